/*
 * Stand-in for DB2's COM.ibm.db2.app.Clob, the CLOB argument DB2 hands to a Java UDF or stored
 * procedure. DB2 can't be had here: the host makes one from text, and SendMailUDF reads its size
 * and its characters.
 */
package COM.ibm.db2.app;

import java.io.Reader;
import java.io.StringReader;

public class Clob {

  private final String text;

  public Clob(String text) {
    this.text = text;
  }

  /** Length in characters. */
  public long size() {
    return text.length();
  }

  public Reader getReader() {
    return new StringReader(text);
  }
}
