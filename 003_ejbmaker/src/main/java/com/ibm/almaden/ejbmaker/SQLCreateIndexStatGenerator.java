/*
 * Writes RunStats.ddl into the given folder with one runstats line for every bean description and
 * then every relation, naming the table after the bean name and covering all its indexes.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SQLCreateIndexStatGenerator
	implements EJBGenerator
{
	private String rdb_source_folder;	
	private EJBCollection ejbCollection;
	
	public SQLCreateIndexStatGenerator(
		String source,
		EJBCollection coll)
	{
		rdb_source_folder = source;
		ejbCollection = coll;
	}
		
	public void generate() throws IOException
	{						
		//-----------------------------------------------------------------
		// Resolve file name
		//-----------------------------------------------------------------
		String sep = File.separator;				
		String file_name = rdb_source_folder+sep+"RunStats.ddl";			
		SmartWriter sw = new SmartWriter(file_name);
		FileWriter mfw = sw.createFile();			
		
		for(int i=0; i<ejbCollection.getNufDescriptions(); ++i) {
			EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
			writeDescriptionSource(mfw, ejbDesc);
		}				
		for(int i=0; i<ejbCollection.getNufRelations(); ++i) {
			EJBRelation ejbRel = ejbCollection.getNthRelation(i);
			writeRelationSource(mfw, ejbRel);
		}				
		sw.copyAndClose();				
		
	}
	
	private void writeDescriptionSource(FileWriter fw, EJBDescription ejbDesc) throws IOException
	{
		String name = ejbDesc.getBeanName();
		// Below version 4 the table gets an ejb. prefix, so bean Order gives runstats on table
		// ejb.Order and indexes all; from version 4 on, the name is used without prefix.
		if ( EJBSourceGenerator.version < 4 )
			fw.write("runstats on table ejb."+name+" and indexes all\n");
		else
			fw.write("runstats on table "+name+" and indexes all\n");						
	}
	
	private void writeRelationSource(FileWriter fw, EJBRelation ejbRel) throws IOException
	{
		// Relations follow the same version rule as bean descriptions, using the relation's bean
		// name as the table.
		String name = ejbRel.getBeanName();
		if (EJBSourceGenerator.version < 4)
			fw.write("runstats on table ejb."+name+" and indexes all\n");
		else 
			fw.write("runstats on table "+name+" and indexes all\n");											
	}	
}
