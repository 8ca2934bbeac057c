/*
 * Writes a generated file only when its content has changed. createFile hands out a writer to a
 * temporary file named filename plus "__". copyAndClose then compares that file with the existing
 * target, ignoring line breaks. It keeps the old file when they match and copies the new content
 * over it when they differ, so createFile must be called before copyAndClose.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SmartWriter {

  private String filename;
  private FileWriter fileWriter;

  public SmartWriter (String fname) {
    filename = fname;
  }
  
  /**
   * The temporary file sits next to the target, e.g. "CreateTables.ddl__", and is removed again by
   * copyAndClose.
   */
  public FileWriter createFile() throws IOException{
    File file = new File(filename+"__");
    fileWriter = new FileWriter(file);
    return fileWriter;
  }

  /**
   * Closes the writer before reading, so everything written reaches the temporary file before the
   * comparison starts.
   */
  public void copyAndClose() throws IOException {
  
    // Both files are read in blocks of up to 256000 characters, one block from each per pass.
    char[] origChar = new char[256000];
    char[] newChar = new char[256000];


    fileWriter.close();
          
    File file = new File(filename) ;
    File newFile;
    FileReader newReader;
    FileWriter origWriter;
     
    if (file.exists()) {	// If original file found

      newFile = new File(filename+"__");
      FileReader origReader = new FileReader(file);
      newReader = new FileReader(newFile);
      
      boolean same = true;
      boolean eof = false;
       
      // Compare the two files, ignoring line breaks.
      while (!eof){
      	     
        int newCount = newReader.read(newChar,0,256000);
        int origCount = origReader.read(origChar,0,256000);
      
        // When either reader reaches its end, the files count as equal only if the other reader
        // ended at the same time.
        if ( (newCount == -1) || (origCount == -1) ) {
          if (newCount != origCount)
            same = false;
          eof = true;
        }
	else {
	  int ni = 0, oi = 0;
	  // Carriage returns and line feeds are skipped in both buffers before each character pair is
	  // compared, so "a\r\nb" and "a\nb" compare equal.
	  for ( ; (ni<newCount)&&(oi<origCount);) {
	
	    while ((newChar[ni] == '\r') || (newChar[ni] == '\n'))
	       ni++;
	    while ((origChar[oi] == '\r') || (origChar[oi] == '\n'))
	       oi++;
	
	    if (newChar[ni++] != origChar[oi++]) {
	      same = false;
	      eof = true;
	    }
	  }
	  // Anything other than line breaks left in one file means they differ.
	  while ((ni<newCount) && ((newChar[ni] == '\r') || (newChar[ni] == '\n')))
	     ni++;
	  while ((oi<origCount) && ((origChar[oi] == '\r') || (origChar[oi] == '\n')))
	     oi++;
	  // A leftover character other than a line break in either block marks the files as different.
	  if ((ni<newCount) || (oi<origCount)) {
	    same = false;
	    eof = true;
	  }
	}
      }	
             
      origReader.close();
      newReader.close();
      
      // When the content is equal, only the temporary file is deleted, leaving the existing file
      // untouched.
      if (same) {
        // If the files are the same, remove the new file.
	newFile = new File(filename+"__");
	boolean success = newFile.delete();
	if (!success) 
	  System.err.println("Error, cannot delete file "+filename+"__");
      } else {
        // If the files are different, move the new file to the place of the
	//   old file.
	System.out.println("Overwriting file "+filename);
        // The new content is copied one character at a time over the original, and then the
        // temporary file is removed.
        origWriter = new FileWriter(filename);
	newReader = new FileReader(filename+"__");

	eof = false;
	while (!eof) {
          int c = newReader.read();
	  if (c != -1)
	    origWriter.write(c);
	  if (c == -1)
	    eof = true;
	}  

        origWriter.close();
	newReader.close();
        
	File delFile = new File(filename+"__");
	delFile.delete();

      }

    } else {
      // Original file not found (new file)
        System.out.println("Creating file "+filename);
        // With no target yet, the temporary content is copied into a newly created file and the
        // temporary file is deleted.
        origWriter = new FileWriter(filename);
	newReader = new FileReader(filename+"__");

	boolean eof = false;
	while (!eof) {
          int c = newReader.read();
	  if (c != -1)
	    origWriter.write(c);
	  if (c == -1)
	    eof = true;
	}  

        origWriter.close();
	newReader.close();
        
	File delFile = new File(filename+"__");
	delFile.delete();

    }
  }
  

}
