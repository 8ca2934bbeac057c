/*
 * Appends a newline and a closing end-marker comment to a generated source file.
 */
package com.ibm.almaden.ejbmaker;

import java.io.FileWriter;
import java.io.IOException;

public class SourceFooterWriter {

  static public void writeFooter(FileWriter fw) throws IOException {
  
    fw.write("\n/** End */");
    
  }
  

}
