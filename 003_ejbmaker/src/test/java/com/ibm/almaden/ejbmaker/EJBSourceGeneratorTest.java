package com.ibm.almaden.ejbmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs EJBSourceGenerator, then DDMerger on its output, as their users do from the command line.
 */
public class EJBSourceGeneratorTest {

  @ClassRule public static final TemporaryFolder tmp = new TemporaryFolder();

  private static final String DESCRIPTOR_BODY =
      "<ejbs>\n"
      + "  <transaction-attr>Mandatory</transaction-attr>\n"
      + "  <bean name=\"Author\">\n"
      + "    <persistent-field dt=\"String\" col-dt=\"VARCHAR(40)\">Name</persistent-field>\n"
      + "    <persistent-field dt=\"char\" col-dt=\"CHAR(1)\">Initial</persistent-field>\n"
      + "    <finder-method name=\"findByNamePrefix\"><arg-type>String</arg-type>"
      + "<sql>SELECT * FROM Author WHERE Name LIKE ?</sql></finder-method>\n"
      + "  </bean>\n"
      + "  <bean name=\"Book\"><persistent-field dt=\"int\" col-dt=\"INTEGER\">Pages</persistent-field></bean>\n"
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
    java = new File(tmp.getRoot(), "src/lib");
  }

  private static void runGenerator(File descriptor) {
    EJBSourceGenerator.main(new String[] {"-d", tmp.getRoot() + "/src", "-p", "lib",
        "-db", db.getPath(), descriptor.getPath()});
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()));
  }

  private static String generated(String path) throws Exception {
    return read(new File(java, path));
  }

  @Test public void writesEachBeanAndRelationAsTheDescriptorSays() throws Exception {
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
    assertTrue(tables.contains("CREATE TABLE Author") && tables.contains("Initial	 CHAR(1)"));
    assertTrue(tables.contains("CREATE TABLE Mentor") && tables.contains("Author1Ref	VARCHAR(56)"));
    assertTrue(read(new File(db, "beans.xml")).matches("(?s).*<PACKAGE>lib</PACKAGE>\\s*"
        + "<NAME>Author</NAME>\\s*<NAME>Book</NAME>\\s*<NAME>Wrote</NAME>\\s*<NAME>Mentor</NAME>.*"));
    String merged = generated("ejb-jar.xml");
    assertEquals(4, merged.split("<entity>").length - 1);
    assertTrue(merged.contains("<home>lib.Wrote.WroteHome</home>"));
    assertTrue(merged.contains("<trans-attribute>Mandatory</trans-attribute>"));
  }

  @Test public void secondRunOverUnchangedOutputLeavesFilesUntouched() throws Exception {
    File home = new File(java, "Author/AuthorHome.java"), tables = new File(db, "CreateTables.ddl");
    home.setLastModified(1000000000L);
    tables.setLastModified(1000000000L);
    runGenerator(new File(tmp.getRoot(), "library.xml"));
    assertEquals(1000000000L, home.lastModified());
    assertEquals(1000000000L, tables.lastModified());
    assertEquals(0, new File(java, "Author").list((dir, name) -> name.endsWith("__")).length);
  }

  @Test public void homePoolGetTakesTheHomeOutOfThePool() throws Exception {
    String pool = generated("HomePool/HomeObjectPool.java");
    assertTrue(pool.contains("AuthorHomeObjects.remove(AuthorHomeObjects.size()-1)"));
    assertTrue(pool.contains("WroteHomeObjects.remove(WroteHomeObjects.size()-1)"));
  }

  @Test public void helperUpdateRecreatesRelationsFromTheUpdateAdaptor() throws Exception {
    String author = generated("Author/AuthorHelper.java");
    assertTrue(author.contains("iter = update.getWrote();"));
    assertTrue(author.contains("iter = update.getMentor0();"));
    assertTrue(author.contains("iter = update.getMentor1();"));
    assertTrue(generated("Book/BookHelper.java").contains("iter = update.getWrote();"));
  }

  @Test public void helperExpandLoadsBothEndsOfASelfRelationWithTheAdaptorsAdders() throws Exception {
    String author = generated("Author/AuthorHelper.java");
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
