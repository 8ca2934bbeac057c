/*
 * Writes Export.ddl, one export command for each EJB description and each relation; each command
 * saves a table's rows to an IXF file named after the bean, e.g. Order.ixf. The import generator
 * reads the same bean-named files, so the two scripts pair up. Table names follow the shared
 * version rule: the ejb. prefix applies below EJBSourceGenerator.version 4.
 */
package com.ibm.almaden.ejbmaker;

import java.io.FileWriter;
import java.io.IOException;

public class SQLExporterGenerator implements EJBGenerator {

  private String rdb_source_folder;
  private EJBCollection ejbCollection;


  public SQLExporterGenerator(String source, EJBCollection coll) {
    rdb_source_folder = source;
    ejbCollection = coll;
    }
     
  public void generate() throws IOException { 
    
    String merged_file_name =  
      rdb_source_folder + 
      java.io.File.separator+"Export.ddl";
    SmartWriter merged_sw = new SmartWriter(merged_file_name);
    FileWriter mfw = merged_sw.createFile();
    
    for (int i = 0; i < ejbCollection.getNufDescriptions(); i++) {
      EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
      
      PersistantFieldCollection pfc = ejbDesc.getPersistantFieldCollection();
      String bean_name = ejbDesc.getBeanName();
      
      mfw.write("export to "+bean_name+".ixf of ixf select primarykey");
      
      for (int n=0;n<pfc.getNufPersistantFields();n++) {
        PersistantField pf = pfc.getNthPersistantField(n);
	// A comma goes before each field; e.g. fields a,b give "primarykey, a, b".
	mfw.write(", "+pf.getFieldName());
      }

      // Topic tables carry the extra REC_CRTD column, so it is exported too; for example, a topic
      // bean with fields a and b selects primarykey, a, b, REC_CRTD.
      if (ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
    		mfw.write(", REC_CRTD ");
      }
      if (EJBSourceGenerator.version < 4) {
	      mfw.write(" from ejb."+bean_name+"\n");
      } else		{
	      mfw.write(" from "+bean_name+"\n");
      }
    }
    
    
    // Relation exports select only primarykey and the two relationship columns; any other
    // persistent fields of a relation are left out.
    for (int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation ejbRel = ejbCollection.getNthRelation(i);
      String bean_name = ejbRel.getBeanName();

      if (EJBSourceGenerator.version < 4) {
	      mfw.write("export to "+bean_name+".ixf of ixf select primarykey, "+ejbRel.getFirstPField()+", "+ejbRel.getSecondPField()+" from ejb."+bean_name+"\n");
      } else {
	      mfw.write("export to "+bean_name+".ixf of ixf select primarykey, "+ejbRel.getFirstPField()+", "+ejbRel.getSecondPField()+" from "+bean_name+"\n");
      }
    }
    
    merged_sw.copyAndClose();
    
  }
  
  
  
}
