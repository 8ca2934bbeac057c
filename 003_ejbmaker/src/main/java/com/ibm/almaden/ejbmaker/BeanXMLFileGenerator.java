package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 *  A class for generating an XML file that contains the package name and the names of
 *  all the beans in the package.
 *
 * @see EJBGenerator
 */
public class BeanXMLFileGenerator implements EJBGenerator {
	/**
	 * Fields are set once by the constructor and only read by generate.
	 */
	private String rdb_source_folder;
	private EJBCollection ejbCollection;
	private String package_name;

	/**
	 *  Constructor
	 *
	 * @param  source  the name of the folder where the contents of the jar file are stored
	 * @param  packagen  the package name of the beans in this jar file
	 * @param  coll  the EJBCollection that will contain the names of the ejbs
	 */
	public BeanXMLFileGenerator(String source, String packagen, EJBCollection coll) {
		rdb_source_folder = source;
		ejbCollection = coll;
		package_name = packagen;
	}


	/**
	 *  Method that will do all the work
	 *
	 * @exception  IOException
	 */
	public void generate() throws IOException {
		// The file is always named beans.xml and placed directly in the source folder. Its PACKAGE
		// and NAME tags match the tags CreateSQLViews reads.
		String merged_file_name = rdb_source_folder + File.separator + "beans.xml";

		// create the file to be written
		SmartWriter merged_sw = new SmartWriter(merged_file_name);
		FileWriter mfw = merged_sw.createFile();

		mfw.write("<?xml version = \"1.0\" ?>\n");	
		mfw.write("<!DOCTYPE BEANS [<!ELEMENT BEANS (NAME*)><!ELEMENT NAME (#PCDATA)>]>\n");
		mfw.write("<BEANS>\n");
		mfw.write("\t<PACKAGE>" + package_name + "</PACKAGE>\n");

		int i = 0;

		// write names of EJB dds
		for (i = 0; i < ejbCollection.getNufDescriptions(); i++) {
			// get the description
			EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
			String bean_name = ejbDesc.getBeanName();

			// write the bean name
			mfw.write("      <NAME>" + bean_name + "</NAME>\n");
		}

		// write names of RDB ejbs
		for (i = 0; i < ejbCollection.getNufRelations(); i++) {
			// Relation beans are written after all description beans, so NAME order follows that
			// sequence. An empty collection yields only the PACKAGE line.
			EJBRelation ejbRel = ejbCollection.getNthRelation(i);
			String bean_name = ejbRel.getBeanName();
			// write the bean name
			mfw.write("      <NAME>" + bean_name + "</NAME>\n");
		}

		mfw.write("</BEANS>\n");
		// This is reached only if every write above succeeds. An IOException skips it.
		merged_sw.copyAndClose();
	}
}
