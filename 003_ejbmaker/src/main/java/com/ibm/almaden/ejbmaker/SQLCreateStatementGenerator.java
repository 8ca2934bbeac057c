/*
 * Writes the DDL that creates a database table for each EJB description and each EJB relation in
 * the collection. Each table goes to its own Create<bean>.ddl file and is also appended to a
 * shared CreateTables.ddl. generate opens the shared writer first and keeps it open while each
 * per-bean writer is opened, filled by writeDescriptionSouce or writeRelationSouce, and closed.
 * Both kinds of writer go through SmartWriter, so a file on disk is rewritten only when its
 * content changes.
 */
package com.ibm.almaden.ejbmaker;

import java.io.FileWriter;
import java.io.IOException;

public class SQLCreateStatementGenerator  implements EJBGenerator{

  /**
   * Folder that receives every generated .ddl file; file names are built by joining it with the
   * platform file separator.
   */
  private String rdb_source_folder;
      
  private EJBCollection ejbCollection;


 
  public SQLCreateStatementGenerator(String source, EJBCollection coll) {
    rdb_source_folder = source;
    ejbCollection = coll;
  }



  public void generate() throws IOException { 

        // For a folder "ddl" on Unix this gives "ddl/CreateTables.ddl".
        String merged_file_name =  
  	  rdb_source_folder + 
  	  java.io.File.separator+"CreateTables.ddl";
	  SmartWriter merged_sw = new SmartWriter(merged_file_name);
	  FileWriter mfw = merged_sw.createFile();


    // Handle EJB Descriptions
    for (int i = 0; i < ejbCollection.getNufDescriptions(); i++) {
        EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
	String bean_name = ejbDesc.getBeanName();
       

        // For example, bean "Order" gives "ddl/CreateOrder.ddl", a file of its own beside the
        // merged one.
        String rdb_file_name =  
  			rdb_source_folder + 
  			java.io.File.separator + 
  			"Create"+
  			bean_name + ".ddl";
    
	  SmartWriter sw = new SmartWriter(rdb_file_name);
	  FileWriter fw = sw.createFile();
   
          writeDescriptionSouce( fw , mfw , ejbDesc);       

	  // Closing here, before the next bean, lets SmartWriter compare and replace each per-bean
	  // file on its own while the merged writer stays open.
	  sw.copyAndClose();
      
    }

    
    // Handle EJB Relations
    for (int i = 0; i < ejbCollection.getNufRelations(); i++) {
      
        EJBRelation ejbRel = ejbCollection.getNthRelation(i);
	String bean_name = ejbRel.getBeanName();
        
        String rdb_file_name =  
  			rdb_source_folder + 
  			java.io.File.separator + 
  			"Create"+
  			bean_name +".ddl";

	SmartWriter sw = new SmartWriter(rdb_file_name);
	FileWriter fw = sw.createFile();

        writeRelationSouce(fw, mfw, ejbRel);
 
        sw.copyAndClose();
    }

    // Closed only after both loops, so the merged file holds all description tables first and then
    // all relation tables, in collection order.
    merged_sw.copyAndClose();

  }

    
  /**
   * Columns come in a fixed order: primaryKey, each persistent field with its RDB type, REC_CRTD
   * for beans of type topic (in any case), and CRYPTKEY when encryption is needed. The primary key
   * constraint comes last. Each written line ends in a backslash before the newline, marking the
   * statement as continued.
   */
  private void  writeDescriptionSouce(FileWriter fw,FileWriter mfw, EJBDescription ejbDesc) throws IOException {
    
    String name=ejbDesc.getBeanName();
    // Below version 4 the table sits under the EJB schema, e.g. EJB.Order; otherwise it is the
    // bare name, e.g. Order.
    if (EJBSourceGenerator.version < 4) {
      fw.write("CREATE TABLE EJB."+name+" (		\\\n ");
      mfw.write("CREATE TABLE EJB."+name+" (		\\\n ");
    } else {
      fw.write("CREATE TABLE "+name+" (		\\\n ");
      mfw.write("CREATE TABLE "+name+" (		\\\n ");
    }
    fw.write("\tprimaryKey		VARCHAR(56) NOT NULL,		\\\n");
    mfw.write("\tprimaryKey		VARCHAR(56) NOT NULL,		\\\n");
    for (int i = 0; i < ejbDesc.getPersistantFieldCollection().getNufPersistantFields(); i++) {
      PersistantField pf = ejbDesc.getPersistantFieldCollection().getNthPersistantField(i);
      fw.write("\t"+pf.getFieldName()+"	"+pf.getRDBType()+",		\\\n");
      mfw.write("\t "+pf.getFieldName()+"	 "+pf.getRDBType()+",		 \\\n");
    }
    if (ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
    	fw.write("   REC_CRTD   TIMESTAMP,        \\\n"); 
    	mfw.write("   REC_CRTD   TIMESTAMP,        \\\n"); 
    }
    if (ejbDesc.needsEncryption()) {
      fw.write("	CRYPTKEY	VARCHAR(251), \\\n");
      mfw.write("	CRYPTKEY	VARCHAR(251), \\\n");
    }
    fw.write("	PRIMARY KEY		(primaryKey)		\\\n");
    mfw.write("	 PRIMARY KEY		(primaryKey)		\\\n");
    
    fw.write(")");
    mfw.write (")");
    // Only the merged copy gets blank lines after the closing parenthesis, which keeps apart the
    // statements it collects.
    mfw.write("\n\n");
    
  }
  /**
   * Same layout as a description table, except that the two VARCHAR(56) columns named by
   * getFirstPField and getSecondPField follow primaryKey, and there is never a REC_CRTD column.
   */
  private void writeRelationSouce(FileWriter fw, FileWriter mfw, EJBRelation ejbRel) throws IOException {
    
    String name=ejbRel.getBeanName();
    if (EJBSourceGenerator.version < 4) {

    fw.write("CREATE TABLE EJB."+name+" (		\\\n ");
    mfw.write("CREATE TABLE EJB."+name+" (		 \\\n ");
    } else {
      fw.write("CREATE TABLE "+name+" (		\\\n ");
      mfw.write("CREATE TABLE "+name+" (		 \\\n ");

    }
    fw.write("	primaryKey		VARCHAR(56) NOT NULL,		\\\n");
    mfw.write("	 primaryKey		VARCHAR(56) NOT NULL,		\\\n");
    fw.write("	"+ejbRel.getFirstPField()+"		VARCHAR(56),		\\\n");
    mfw.write("  "+ejbRel.getFirstPField()+"		VARCHAR(56),		\\\n");
    fw.write("	"+ejbRel.getSecondPField()+"	VARCHAR(56),		\\\n");
    mfw.write("	 "+ejbRel.getSecondPField()+"	VARCHAR(56),		\\\n");
    

    for (int i = 0; i < ejbRel.getPersistantFieldCollection().getNufPersistantFields(); i++) {
      PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
      fw.write("	"+pf.getFieldName()+"	"+pf.getRDBType()+",		\\\n");
      mfw.write("	 "+pf.getFieldName()+"	 "+pf.getRDBType()+",		 \\\n");
    }	
    
    if (ejbRel.needsEncryption()) {
      fw.write("	CRYPTKEY	VARCHAR(251), \\\n");
      mfw.write("	CRYPTKEY	VARCHAR(251), \\\n");
    }
    fw.write("	PRIMARY KEY		(primaryKey)		\\\n");
    mfw.write("	 PRIMARY KEY		(primaryKey)		\\\n");
    fw.write(")");
    mfw.write(")");
    mfw.write("\n\n");
    
  }


}
