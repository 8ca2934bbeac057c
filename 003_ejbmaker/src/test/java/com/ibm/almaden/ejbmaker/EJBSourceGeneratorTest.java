/*
 * Generates the bean sources and DDL once for the class, then checks the output three ways: as
 * text, by compiling and loading it, and by running DDMerger on the per-bean deployment
 * descriptors. generate() builds library.xml from the DTD prefix of examples/shop.xml plus
 * DESCRIPTOR_BODY, and the generator writes Java under src/lib and scripts under db. All tests
 * share that output through the static java and db fields. The second-run test regenerates into
 * the same folders, and load() compiles the tree on first use and caches the class loader. Most
 * checks match substrings or regexes, so they pin the exact layout of the generated text.
 */
package com.ibm.almaden.ejbmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.apache.xerces.parsers.DOMParser;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Runs EJBSourceGenerator, then DDMerger on its output, as their users do from the command line.
 */
public class EJBSourceGeneratorTest {

  @ClassRule public static final TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Author has a char field, an encrypted field with a default, and a finder. Book's Editor has an
   * fkey to Author, and Shelf has no fields. Mentor relates Author to itself, so its two ends
   * become Author0Ref and Author1Ref. Genre is a constant bean with one instance.
   */
  private static final String DESCRIPTOR_BODY =
      "<ejbs>\n"
      + "  <transaction-attr>Mandatory</transaction-attr>\n"
      + "  <bean name=\"Author\">\n"
      + "    <persistent-field dt=\"String\" col-dt=\"VARCHAR(40)\">Name</persistent-field>\n"
      + "    <persistent-field dt=\"char\" col-dt=\"CHAR(1)\">Initial</persistent-field>\n"
      + "    <persistent-field dt=\"java.lang.String\" col-dt=\"VARCHAR(64)\" default=\"abc\" encrypt=\"true\">Secret</persistent-field>\n"
      + "    <finder-method name=\"findByNamePrefix\"><arg-type>String</arg-type>"
      + "<sql>SELECT * FROM Author WHERE Name LIKE ?</sql></finder-method>\n"
      + "  </bean>\n"
      + "  <bean name=\"Book\"><persistent-field dt=\"int\" col-dt=\"INTEGER\">Pages</persistent-field>"
      + "<persistent-field dt=\"String\" col-dt=\"VARCHAR(56)\" fkey=\"Author\">Editor</persistent-field></bean>\n"
      + "  <bean name=\"Shelf\" type=\"topic\">\n  </bean>\n"
      + "  <relation name=\"Wrote\"><bean-ref-1>Author</bean-ref-1><bean-ref-2>Book</bean-ref-2></relation>\n"
      + "  <relation name=\"Mentor\"><bean-ref-1>Author</bean-ref-1><bean-ref-2>Author</bean-ref-2></relation>\n"
      + "  <constant-bean name=\"Genre\"><field dt=\"String\">Code</field><field dt=\"int\">Rank</field>"
      + "<instance><initialize field=\"Code\">NOVEL</initialize><initialize field=\"Rank\">1</initialize>"
      + "</instance></constant-bean>\n"
      + "</ejbs>\n";

  private static File java, db;

  @BeforeClass public static void generate() throws Exception {
    // The descriptor takes its internal DTD from the README's example.
    String example = read(new File("../examples/shop.xml"));
    File descriptor = tmp.newFile("library.xml");
    Files.write(descriptor.toPath(),
        (example.substring(0, example.indexOf("]>") + 2) + "\n" + DESCRIPTOR_BODY).getBytes());
    db = tmp.newFolder("db");
    runGenerator(descriptor);
    // Only a path: with -d root/src and -p lib, each bean lands in src/lib/<Bean>/.
    java = new File(tmp.getRoot(), "src/lib");
  }

  private static void runGenerator(File descriptor) {
    // The db folder must already exist when this runs, since generate() creates it first.
    EJBSourceGenerator.main(new String[] {"-e", "-d", tmp.getRoot() + "/src", "-p", "lib",
        "-db", db.getPath(), descriptor.getPath()});
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()));
  }

  private static String generated(String path) throws Exception {
    return read(new File(java, path));
  }

  private static ClassLoader compiled;

  /** Compiles the generated sources, but the helpers, whose "enum" variables need a pre-1.5 compiler. */
  private static synchronized Class<?> load(String bean, String type) throws Exception {
    if (compiled == null) {
      File classes = tmp.newFolder("classes");
      List<String> args = new ArrayList<>(Arrays.asList("-nowarn", "-d", classes.getPath(),
          "-cp", System.getProperty("java.class.path")));
      try (Stream<Path> files = Files.walk(java.toPath())) {
        // Every generated .java file is passed to the compiler except those ending in Helper.java.
        files.map(Path::toString).filter(f -> f.endsWith(".java") && !f.endsWith("Helper.java")).forEach(args::add);
      }
      // The system compiler returns 0 only on success; its diagnostics go to the standard streams.
      assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
      // The test's own loader is the parent, so the generated classes resolve runtime classes such
      // as XMLAdaptor from the test classpath.
      compiled = new URLClassLoader(new URL[] {classes.toURI().toURL()}, EJBSourceGeneratorTest.class.getClassLoader());
    }
    return compiled.loadClass("lib." + bean + "." + type);
  }

  @Test public void writesEachBeanAndRelationAsTheDescriptorSays() throws Exception {
    // Shelf is left out of this loop, and Genre is only expected to get its adaptor, checked
    // below.
    for (String bean : new String[] {"Author", "Book", "Wrote", "Mentor"})
      for (String suffix : new String[] {"Home.java", ".java", "Bean.java", "Key.java",
          "BeanFinderHelper.java", "XMLAdaptor.java", "Helper.java"})
        assertTrue(bean + suffix, new File(java, bean + "/" + bean + suffix).isFile());
    assertTrue(new File(java, "Genre/GenreXMLAdaptor.java").isFile());
    for (String script : new String[] {"CreateAuthor.ddl", "CreateWrote.ddl", "DropTables.ddl",
        "DropViews.ddl", "Export.ddl", "Import.ddl", "CreateIndexes.ddl", "RunStats.ddl"})
      assertTrue(script, new File(db, script).isFile());

    assertTrue(generated("Author/AuthorHome.java").contains("findByNamePrefix(String arg0)"));
    String tables = read(new File(db, "CreateTables.ddl"));
    // The expected text holds literal tabs: "Initial", a tab, a space, then CHAR(1); and
    // "Author1Ref", a tab, then VARCHAR(56).
    assertTrue(tables.contains("CREATE TABLE Author") && tables.contains("Initial	 CHAR(1)"));
    assertTrue(tables.contains("CREATE TABLE Mentor") && tables.contains("Author1Ref	VARCHAR(56)"));
    // Beans and relations are listed in descriptor order, and Genre is not among them.
    assertTrue(read(new File(db, "beans.xml")).matches("(?s).*<PACKAGE>lib</PACKAGE>\\s*"
        + "<NAME>Author</NAME>\\s*<NAME>Book</NAME>\\s*<NAME>Shelf</NAME>\\s*<NAME>Wrote</NAME>\\s*<NAME>Mentor</NAME>.*"));
    String merged = generated("ejb-jar.xml");
    // Splitting on "<entity>" gives one more piece than there are occurrences, so 5 means Author,
    // Book, Shelf, Wrote and Mentor.
    assertEquals(5, merged.split("<entity>").length - 1);
    assertTrue(merged.contains("<home>lib.Wrote.WroteHome</home>"));
    assertTrue(merged.contains("<trans-attribute>Mandatory</trans-attribute>"));
  }

  @Test public void secondRunOverUnchangedOutputLeavesFilesUntouched() throws Exception {
    File home = new File(java, "Author/AuthorHome.java"), tables = new File(db, "CreateTables.ddl");
    // A fixed old timestamp: if the rerun rewrote either file, its lastModified would change.
    home.setLastModified(1000000000L);
    tables.setLastModified(1000000000L);
    runGenerator(new File(tmp.getRoot(), "library.xml"));
    assertEquals(1000000000L, home.lastModified());
    assertEquals(1000000000L, tables.lastModified());
    // No file whose name ends in "__" may remain in the Author folder after the rerun.
    assertEquals(0, new File(java, "Author").list((dir, name) -> name.endsWith("__")).length);
  }

  @Test public void homePoolGetTakesTheHomeOutOfThePool() throws Exception {
    String pool = generated("HomePool/HomeObjectPool.java");
    // remove(size()-1) takes the last home out of the list instead of reading it in place.
    assertTrue(pool.contains("AuthorHomeObjects.remove(AuthorHomeObjects.size()-1)"));
    assertTrue(pool.contains("WroteHomeObjects.remove(WroteHomeObjects.size()-1)"));
  }

  @Test public void helperUpdateRecreatesRelationsFromTheUpdateAdaptor() throws Exception {
    String author = generated("Author/AuthorHelper.java");
    assertTrue(author.contains("iter = update.getWrote();"));
    // Because Mentor is a self relation, the update adaptor has two getters, one for each end.
    assertTrue(author.contains("iter = update.getMentor0();"));
    assertTrue(author.contains("iter = update.getMentor1();"));
    assertTrue(generated("Book/BookHelper.java").contains("iter = update.getWrote();"));
  }

  @Test public void helperExpandLoadsBothEndsOfASelfRelationWithTheAdaptorsAdders() throws Exception {
    String author = generated("Author/AuthorHelper.java");
    // [^}]* keeps each match within one block. The finder on Author0Ref must feed addMentor1, and
    // the one on Author1Ref must feed addMentor0.
    assertTrue(Pattern.compile("findByAuthor0Ref\\(primaryKey\\);[^}]*AuthorAdaptor\\.addMentor1\\(").matcher(author).find());
    assertTrue(Pattern.compile("findByAuthor1Ref\\(primaryKey\\);[^}]*AuthorAdaptor\\.addMentor0\\(").matcher(author).find());
    assertTrue(Pattern.compile("findByAuthorRef\\(primaryKey\\);[^}]*AuthorAdaptor\\.addWrote\\(").matcher(author).find());
  }

  @Test public void adaptorDeclaresACharFieldAsCharacter() throws Exception {
    assertTrue(generated("Author/AuthorXMLAdaptor.java").contains("private Character Initial;"));
  }

  @Test public void constantAdaptorBuildsAPrimitiveFieldAsItsWrapper() throws Exception {
    assertTrue(generated("Genre/GenreXMLAdaptor.java")
        .contains("instance0.Rank=(Integer)createNewInstance(\"Integer\", \"1\");"));
  }

  @Test public void exportSelectsEachColumnOnceWithCommasBetween() throws Exception {
    String export = read(new File(db, "Export.ddl"));
    // Exact text pins single commas and spaces; Shelf, with no fields, gives REC_CRTD followed by
    // two spaces.
    assertTrue(export.contains("select primarykey, Name, Initial, Secret from Author\n"));
    assertTrue(export.contains("select primarykey, REC_CRTD  from Shelf\n"));
  }

  @Test public void helperExpandReleasesItsHomesBeforeReturningBelowLevelZero() throws Exception {
    for (String helper : new String[] {"Author/AuthorHelper.java", "Wrote/WroteHelper.java"}) {
      String expand = generated(helper);
      // The slice runs from the level decrement to the end of expand; if either marker is missing,
      // substring throws. The first return must come after the last release.
      expand = expand.substring(expand.indexOf("--level;"), expand.indexOf("} // expand"));
      assertTrue(helper, expand.indexOf("return") > expand.lastIndexOf("pool.release("));
    }
  }

  @Test public void adaptorsReadBackTheKeyOfARelatedBeanNestedInTheirXml() throws Exception {
    DOMParser parser = new DOMParser();
    // A bare Author element with key A1 is enough to build the author adaptor from a Document.
    parser.parse(new InputSource(new StringReader("<Author key=\"A1\"/>")));
    Class<?> author = load("Author", "AuthorXMLAdaptor");
    Object ann = author.getConstructor(Document.class).newInstance(parser.getDocument());
    // Each row gives the bean, the property holding the Author key, and the name of the adaptor
    // setter. Book's Editor comes from the fkey, and Wrote's AuthorRef from the relation.
    for (String[] bean : new String[][] {{"Book", "Editor", "EditorAdaptor"}, {"Wrote", "AuthorRef", "AuthorAdaptor"}}) {
      Class<?> adaptor = load(bean[0], bean[0] + "XMLAdaptor");
      Object written = adaptor.getConstructor().newInstance();
      adaptor.getMethod("set" + bean[1], String.class).invoke(written, "A1");
      // The helper in the adaptor's package sets the related adaptor as expand does.
      Method setAdaptor = adaptor.getDeclaredMethod("set" + bean[2], author);
      setAdaptor.setAccessible(true);
      setAdaptor.invoke(written, ann);
      Document xml = (Document) adaptor.getMethod("getXML").invoke(written);
      // Round trip: the written XML is parsed by a new adaptor, which must read back A1.
      Object read = adaptor.getConstructor(Document.class).newInstance(xml);
      assertEquals(bean[0], "A1", adaptor.getMethod("get" + bean[1]).invoke(read));
    }
  }

  @Test public void beanCreateStoresTheDefaultOfAnEncryptedFieldEncrypted() throws Exception {
    Class<?> bean = load("Author", "AuthorBean"), key = load("Author", "AuthorKey");
    Object author = bean.getConstructor().newInstance();
    bean.getMethod("ejbCreate", key).invoke(author, key.getConstructor(String.class).newInstance("A1"));
    // The public Secret field holds the stored value, which differs from the default, while
    // getSecret returns the default itself.
    assertNotEquals("abc", bean.getField("Secret").get(author));
    assertEquals("abc", bean.getMethod("getSecret").invoke(author));
  }

  @Test public void ddMergerWritesUtf8AsItsHeaderSaysUnderAnotherDefaultCharset() throws Exception {
    File dd1 = tmp.newFile("dd1.xml"), target = new File(tmp.getRoot(), "merged-latin1.xml");
    Files.write(dd1.toPath(), generated("Author/ejb-jar.xml")
        .replace("Generated deployment", "Caf\u00e9 deployment").getBytes(StandardCharsets.UTF_8));
    // The child JVM runs with an ISO-8859-1 default charset, so the output stays UTF-8 only if the
    // merger honours the header. inheritIO shows the merger's output in the test log.
    Process merger = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1",
        "-cp", System.getProperty("java.class.path"), DDMerger.class.getName(), dd1.getPath(),
        new File(java, "Book/ejb-jar.xml").getPath(), target.getPath()).inheritIO().start();
    assertEquals(0, merger.waitFor());
    assertTrue(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8).contains("Caf\u00e9 deployment"));
  }

  @Test public void ddMergerAddsTheSecondDescriptorsBeansAndTransactionsWithoutNetwork() throws Exception {
    File target = new File(tmp.getRoot(), "merged.xml");
    DDMerger.main(new String[] {new File(java, "Author/ejb-jar.xml").getPath(),
        new File(java, "Book/ejb-jar.xml").getPath(), target.getPath()});
    String merged = read(target);
    assertTrue(merged.contains("<!DOCTYPE ejb-jar"));
    assertTrue(merged.matches("(?s).*<entity>\\s*<ejb-name>Author</ejb-name>.*<entity>\\s*<ejb-name>Book</ejb-name>.*"));
    assertTrue(merged.matches("(?s).*<container-transaction>.*<ejb-name>Author</ejb-name>.*"
        + "<container-transaction>.*<ejb-name>Book</ejb-name>.*"));
  }
}
