/*
 * Exercises the mail sender three ways against an in-process SMTP server: as a child JVM run from
 * the command line, through the static SendMail.send, and through SendMailUDF.send in its text and
 * Clob forms. Before each test the server's port goes into the mail.smtp.port system property, and
 * the child JVM gets the same value with -D, so every send reaches the server that GreenMailRule
 * starts for that test. assertMail is the shared check: it expects exactly one message and
 * compares its subject, body part and each attachment, in order. Tests that expect failure instead
 * assert that the server received nothing.
 */
package com.ibm.almaden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

import COM.ibm.db2.app.Clob;

public class SendMailTest {

  /**
   * A dynamic port lets the server bind any free port, so the port is only known once the rule has
   * started, which is why pointMailAtServer reads it rather than a constant.
   */
  @Rule public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort());
  @Rule public final TemporaryFolder tmp = new TemporaryFolder();

  private String port;

  @Before public void pointMailAtServer() {
    port = String.valueOf(greenMail.getSmtp().getPort());
    // The property is JVM-wide and is overwritten before every test; in-process sends pick up the
    // port from it.
    System.setProperty("mail.smtp.port", port);
  }

  /** The only mail received, after checking its subject; asserts body and attachments as name=text. */
  private void assertMail(String subject, String body, String... attachments) throws Exception {
    // Waits up to 5000 ms for at least one message; the length check below then rejects a second
    // one.
    assertTrue(greenMail.waitForIncomingEmail(5000, 1));
    MimeMessage[] received = greenMail.getReceivedMessages();
    assertEquals(1, received.length);
    assertEquals(subject, received[0].getSubject());
    // The cast requires a multipart message even when there are no attachments; part 0 is the
    // body, so a mail with n attachments has 1 + n parts.
    MimeMultipart parts = (MimeMultipart) received[0].getContent();
    assertEquals(1 + attachments.length, parts.getCount());
    assertEquals(body, parts.getBodyPart(0).getContent());
    for (int i = 0; i < attachments.length; i++) {
      BodyPart part = parts.getBodyPart(i + 1);
      // Each attachment is compared as one string, so "b.txt" holding "beta" must give
      // "b.txt=beta".
      assertEquals(attachments[i], part.getFileName() + "=" + part.getContent());
    }
  }

  /**
   * Runs the same java executable on the same classpath. Without the -D option the child would not
   * see the port. Merging stderr into stdout lets the usage test read everything from
   * getInputStream after waitFor returns.
   */
  private Process sendMailProgram(String... args) throws Exception {
    Vector<String> command = new Vector<String>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java", "-Dmail.smtp.port=" + port,
        "-cp", System.getProperty("java.class.path"), "com.ibm.almaden.SendMail"));
    command.addAll(Arrays.asList(args));
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    process.waitFor();
    return process;
  }

  private File file(String name, String text) throws Exception {
    File file = tmp.newFile(name);
    Files.write(file.toPath(), text.getBytes());
    return file;
  }

  @Test public void commandLineSendsBodyThenEachFileUnderItsPath() throws Exception {
    // The full paths are passed as arguments, and the test expects each attachment to be named by
    // its full path.
    String a = file("a.txt", "alpha").getPath(), b = file("b.txt", "beta").getPath();
    Process process = sendMailProgram("localhost", "from@example.com", "Sender", "to@example.com",
        "Files", "See attached", a, b);
    assertEquals(0, process.exitValue());
    assertMail("Files", "See attached", a + "=alpha", b + "=beta");
  }

  @Test public void commandLineWithTooFewArgumentsPrintsUsageAndExits1() throws Exception {
    // Five arguments, against the eight in the sending test, must give exit code 1, the usage text
    // and no mail.
    Process process = sendMailProgram("localhost", "from@example.com", "Sender", "to@example.com", "Subject");
    assertEquals(1, process.exitValue());
    assertTrue(new String(process.getInputStream().readAllBytes()).startsWith("Usage: java SendMail"));
    assertEquals(0, greenMail.getReceivedMessages().length);
  }

  @Test public void sendAttachesFileStringAndReaderInOrderUnderTheirNames() throws Exception {
    // Raw Vectors match send's signature; the elements are a File, a String and a Reader, and each
    // is paired by index with the name at the same position.
    Vector attachments = new Vector(Arrays.asList(file("f.txt", "from file"), "from string",
        new StringReader("from reader")));
    Vector names = new Vector(Arrays.asList("file.txt", "string.txt", "reader.txt"));
    SendMail.send("localhost", "from@example.com", "Sender", "to@example.com", "Three", "Body",
        attachments, names);
    assertMail("Three", "Body", "file.txt=from file", "string.txt=from string", "reader.txt=from reader");
  }

  @Test public void sendRejectsAnyOtherAttachmentTypeAndSendsNothing() throws Exception {
    try {
      SendMail.send("localhost", "from@example.com", "Sender", "to@example.com", "Bad", "Body",
          new Vector(Arrays.asList("fine", Integer.valueOf(42))), new Vector(Arrays.asList("a", "b")));
      fail("an Integer attachment was accepted");
    } catch (IllegalArgumentException expected) {
    }
    assertEquals(0, greenMail.getReceivedMessages().length);
  }

  @Test public void udfVarcharFormSkipsEmptyAttachmentsKeepsNamesInStepAndSetsResultCode() throws Exception {
    SendMailUDF udf = new SendMailUDF();
    // The arguments follow the SQL signature: six mail fields, three attachment and name pairs,
    // then the result code. The empty and null texts are dropped, yet "second" still travels under
    // second.txt.
    udf.send("localhost", "db2@example.com", "DB2", "to@example.com", "Varchar", "Body",
        "", "empty.txt", "second", "second.txt", null, "null.txt", -1);
    assertMail("Varchar", "Body", "second.txt=second");
    // Parameter 13 is the result code: 6 mail fields plus 6 pair values plus 1. It begins at -1
    // and must read 0 after a successful send.
    assertEquals(0, udf.getOutput(13));
  }

  @Test public void udfClobFormSkipsEmptyAttachmentsKeepsNamesInStepAndSetsResultCode() throws Exception {
    SendMailUDF udf = new SendMailUDF();
    udf.send("localhost", "db2@example.com", "DB2", "to@example.com", "Clob", "Body",
        new Clob("one"), "one.txt", new Clob(""), "empty.txt", new Clob("three"), "three.txt", -1);
    assertMail("Clob", "Body", "one.txt=one", "three.txt=three");
    assertEquals(0, udf.getOutput(13));
  }
}
