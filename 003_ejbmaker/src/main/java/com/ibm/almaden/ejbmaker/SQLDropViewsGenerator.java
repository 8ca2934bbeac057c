/*
 * Writes DropViews.ddl with one drop view line for each EJB description and then for each
 * relation. Each view name is the bean name plus BeanTbl, so bean Order gives view OrderBeanTbl,
 * or ejb.OrderBeanTbl below EJBSourceGenerator.version 4. Only this merged file is produced,
 * through SmartWriter, so it is rewritten only when its content changes.
 */
package com.ibm.almaden.ejbmaker;

import java.io.FileWriter;
import java.io.IOException;

public class SQLDropViewsGenerator implements EJBGenerator {

  private String rdb_source_folder;
  private EJBCollection ejbCollection;


  public SQLDropViewsGenerator(String source, EJBCollection coll) {
    rdb_source_folder = source;
    ejbCollection = coll;
    }
     
  public void generate() throws IOException { 
    
    String merged_file_name =  
      rdb_source_folder + 
      java.io.File.separator+"DropViews.ddl";
    SmartWriter merged_sw = new SmartWriter(merged_file_name);
    FileWriter mfw = merged_sw.createFile();
    
    for (int i = 0; i < ejbCollection.getNufDescriptions(); i++) {
      EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
      String bean_name = ejbDesc.getBeanName();
      // The ejb. schema prefix follows the same version rule that the table generators use.
      if (EJBSourceGenerator.version < 4) {
	      mfw.write("drop view ejb."+bean_name+"BeanTbl"+"\n");
      } else {
	      mfw.write("drop view "+bean_name+"BeanTbl"+"\n");
      }
    }
    for (int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation ejbRel = ejbCollection.getNthRelation(i);
      String bean_name = ejbRel.getBeanName();

      if (EJBSourceGenerator.version < 4) {
	      mfw.write("drop view ejb."+bean_name+"BeanTbl"+"\n");
      } else {
	      mfw.write("drop view "+bean_name+"BeanTbl"+"\n");
      }

    }
    
    merged_sw.copyAndClose();
    
  }
  
  
  
}
