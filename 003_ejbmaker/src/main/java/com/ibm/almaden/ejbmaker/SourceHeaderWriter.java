package com.ibm.almaden.ejbmaker;

import java.io.FileWriter;
import java.io.IOException;

public class SourceHeaderWriter {

  static public void writeHeader(FileWriter fw) throws IOException {
  
    // The block is a Java comment, so it must come before any code written after it.
    fw.write("/*\n");
    fw.write("*  Licensed Materials - Property of IBM\n");
    fw.write("*\n");
    fw.write("*  (C) COPYRIGHT IBM Corp. 2000  All rights reserved\n");
    fw.write("*\n");
    fw.write("*  US Government Users Restricted Rights - Use, duplication or\n");
    fw.write("*  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n");
    fw.write("*/\n");
    
  }
  

}
