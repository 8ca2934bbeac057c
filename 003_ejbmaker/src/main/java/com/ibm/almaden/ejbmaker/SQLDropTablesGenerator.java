/*
 * Writes DropTables.ddl, one drop table line for each EJB description and then for each relation,
 * in collection order. It uses the same table names as the create generator: prefixed with ejb.
 * below EJBSourceGenerator.version 4, bare from 4 on. No per-bean files are produced; only this
 * merged file goes through SmartWriter.
 */
package com.ibm.almaden.ejbmaker;

import java.io.FileWriter;
import java.io.IOException;

public class SQLDropTablesGenerator implements EJBGenerator {

  private String rdb_source_folder;
  private EJBCollection ejbCollection;


  public SQLDropTablesGenerator(String source, EJBCollection coll) {
    rdb_source_folder = source;
    ejbCollection = coll;
    }
     
  public void generate() throws IOException { 
    
    String merged_file_name =  
      rdb_source_folder + 
      java.io.File.separator+"DropTables.ddl";
    SmartWriter merged_sw = new SmartWriter(merged_file_name);
    FileWriter mfw = merged_sw.createFile();
    
    for (int i = 0; i < ejbCollection.getNufDescriptions(); i++) {
      EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
      String bean_name = ejbDesc.getBeanName();
      if (EJBSourceGenerator.version < 4) {
	      mfw.write("drop table ejb."+bean_name+"\n");
      } else {
	      mfw.write("drop table "+bean_name+"\n");
      }
    }
    for (int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation ejbRel = ejbCollection.getNthRelation(i);
      String bean_name = ejbRel.getBeanName();

      if (EJBSourceGenerator.version < 4) {
	      mfw.write("drop table ejb."+bean_name+"\n");
      } else {
	      mfw.write("drop table "+bean_name+"\n");
      }
    }
    
    // SmartWriter replaces DropTables.ddl only when this content differs from the file already on
    // disk.
    merged_sw.copyAndClose();
    
  }
  
  
  
}
