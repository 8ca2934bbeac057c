/*
 * Writes CreateIndexes.ddl into the given folder by passing each bean description and then each
 * relation of the collection to a writer method, and ends with SmartWriter.copyAndClose. Each
 * relation yields two CREATE INDEX statements, one for each of its two fields, each on its own
 * line.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SQLCreateIndexGenerator
	implements EJBGenerator
{
	//-------------------------------------------------------------------------
	// General source-related member vars
	//-------------------------------------------------------------------------
	private String rdb_source_folder;	
	private EJBCollection ejbCollection;
	
	//-------------------------------------------------------------------------
	// Constructor simply sets up the doc gen parms
	//-------------------------------------------------------------------------
	public SQLCreateIndexGenerator(
		String source,
		EJBCollection coll)
	{
		rdb_source_folder = source;
		ejbCollection = coll;
	}
		
	//-------------------------------------------------------------------------
	// Main function to run the SQL Create Index generator. 
	//-------------------------------------------------------------------------
	public void generate() throws IOException
	{						
		//-----------------------------------------------------------------
		// Resolve file name
		//-----------------------------------------------------------------
		String sep = File.separator;				
		// The script name is fixed, so every run targets the same file in rdb_source_folder.
		String file_name = rdb_source_folder+sep+"CreateIndexes.ddl";			
		SmartWriter sw = new SmartWriter(file_name);
		FileWriter mfw = sw.createFile();			
		
		for(int i=0; i<ejbCollection.getNufDescriptions(); ++i) {
			EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
			writeDescriptionSouce(mfw, ejbDesc);
		}				
		for(int i=0; i<ejbCollection.getNufRelations(); ++i) {
			EJBRelation ejbRel = ejbCollection.getNthRelation(i);
			writeRelationSouce(mfw, ejbRel);
		}				
		sw.copyAndClose();				
	}
	
	private void writeDescriptionSouce(FileWriter fw, EJBDescription ejbDesc) throws IOException
	{
	}
	
	/**
	 * Index names append 00 for the first field and 01 for the second; for relation Link with
	 * fields A and B below version 4 this writes CREATE INDEX EJB.Link00 ON EJB.Link (A ASC) and
	 * then EJB.Link01 on B, while version 4 and above drops the EJB. prefix from both index and
	 * table names.
	 */
	private void writeRelationSouce(FileWriter fw, EJBRelation ejbRel) throws IOException
	{
		String name = ejbRel.getBeanName();
		if ( EJBSourceGenerator.version < 4 )
		{
			fw.write("CREATE INDEX EJB."+name+"00 "+"ON EJB."+name+" ("+ejbRel.getFirstPField()+" ASC) PCTFREE 10 MINPCTUSED 10 ALLOW REVERSE SCANS\n");
			fw.write("CREATE INDEX EJB."+name+"01 "+"ON EJB."+name+" ("+ejbRel.getSecondPField()+" ASC) PCTFREE 10 MINPCTUSED 10 ALLOW REVERSE SCANS\n");
		}
		else
		{
			fw.write("CREATE INDEX "+name+"00"+" ON "+name+" ("+ejbRel.getFirstPField()+" ASC) PCTFREE 10 MINPCTUSED 10 ALLOW REVERSE SCANS\n");
			fw.write("CREATE INDEX "+name+"01"+" ON "+name+" ("+ejbRel.getSecondPField()+" ASC) PCTFREE 10 MINPCTUSED 10 ALLOW REVERSE SCANS\n");
		}
	}
}
