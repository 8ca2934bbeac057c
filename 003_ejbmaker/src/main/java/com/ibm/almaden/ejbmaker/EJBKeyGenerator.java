/*
 * Writes a serializable primary key class, named after the bean plus "Key", for every bean
 * description and every relation in the EJBCollection. Each class goes into the bean's own
 * subfolder and package. generate runs descriptions first, then relations: it takes a FileWriter
 * from SmartWriter.createFile, fills it through one of two private writers, and then calls
 * copyAndClose. Both writers emit identical text and differ only in where the name comes from. The
 * result is a class wrapping one public String primaryKey, with a no-argument constructor, a
 * one-argument constructor, and equals and hashCode that both work on that string.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

// Inplements the EJBGenerator interface
public class EJBKeyGenerator implements EJBGenerator {

	/**
	 * Folder, package and collection must match those given to the home interface generator, so
	 * that each Key class sits in the package where the Home interface refers to it.
	 */
	private String java_source_folder;
	private String package_name;
	private EJBCollection ejbCollection;

	// Construct
	public EJBKeyGenerator(String source, String pname, EJBCollection coll) {
		java_source_folder = source;
		package_name = pname;
		ejbCollection = coll;
	}

	// **************************************
	// generate
	// **************************************
	public void generate() throws IOException {
		for (int i = 0; i < ejbCollection.getNufDescriptions(); i++) {
			EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
			String bean_name = ejbDesc.getBeanName();
			// With folder "src", bean "Doc" and "/" as separator, this gives
			// "src/Doc/DocKey.java".
			String java_file_name = java_source_folder + File.separator + bean_name + File.separator + bean_name + "Key.java";
			SmartWriter sw = new SmartWriter(java_file_name);
			FileWriter fw = sw.createFile();
			writeDescriptionSouce(fw, ejbDesc);
			// copyAndClose is called only after the whole class, footer included, has been
			// written.
			sw.copyAndClose();
		}
		for (int i = 0; i < ejbCollection.getNufRelations(); i++) {
			EJBRelation ejbRel = ejbCollection.getNthRelation(i);
			String bean_name = ejbRel.getBeanName();
			String java_file_name = java_source_folder + File.separator + bean_name + File.separator + bean_name + "Key.java";
			SmartWriter sw = new SmartWriter(java_file_name);
			FileWriter fw = sw.createFile();
			writeRelationSouce(fw, ejbRel);
			sw.copyAndClose();
		}
	}

	// **************************************
	// writeDescriptionSouce
	// **************************************
	private void writeDescriptionSouce(FileWriter fw, EJBDescription ejbDesc) throws IOException {
		String name = ejbDesc.getBeanName();
		fw.write("package " + package_name + "." + name + ";\n\n");
		SourceHeaderWriter.writeHeader(fw);
		fw.write("\n");
		fw.write("/**\n");
		fw.write("* Key class of " + name + "\n");
		fw.write("*\n");
		fw.write("* @author Not known, this file was generated automatically\n");
		fw.write("**/\n");
		fw.write("\n");
		// The key always holds a single String regardless of the bean's persistent fields, so each
		// bean and relation is keyed by one string value.
		fw.write("public class " + name + "Key" + " implements java.io.Serializable { \n\n");
		fw.write("\tpublic java.lang.String primaryKey;\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* Default constructor\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic " + name + "Key() {\n");
		fw.write("\t\tsuper();\n");
		fw.write("\t}\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* Initialize a key from the passed values\n");
		fw.write("\t* @param argPrimaryKey java.lang.String\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic " + name + "Key(java.lang.String argPrimaryKey) {\n");
		fw.write("\t\tprimaryKey = argPrimaryKey;\n");
		fw.write("\t}\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* equals method\n");
		fw.write("\t* @return boolean\n");
		fw.write("\t* @param o java.lang.Object\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// The generated equals accepts only instances of the same Key class and compares their
		// primaryKey strings. hashCode below hashes that same string, so keys that are equal also
		// hash alike, as hash-based lookups require.
		fw.write("\tpublic boolean equals(Object o) {\n");
		fw.write("\t\tif (o instanceof " + name + "Key) {\n");
		fw.write("\t\t\t" + name + "Key otherKey = (" + name + "Key) o;\n");
		fw.write("\t\t\treturn ((primaryKey.equals(otherKey.primaryKey)));\n");
		fw.write("\t\t}\n");
		fw.write("\t\telse\n");
		fw.write("\t\treturn false;\n");
		fw.write("\t}\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* hashCode method\n");
		fw.write("\t* @return int\n");
		fw.write("\t*/\n");
		fw.write("\tpublic int hashCode() {\n");
		fw.write("\t\treturn (primaryKey.hashCode());\n");
		fw.write("\t}\n");
		// The leading newline ends the hashCode body before the closing brace; the shared footer
		// follows directly.
		fw.write("\n} // " + name + "Key");
		SourceFooterWriter.writeFooter(fw);
	}

	// **************************************
	// writeRelationSouce
	// **************************************
	private void writeRelationSouce(FileWriter fw, EJBRelation ejbRel) throws IOException {
		// A relation bean gets exactly the same key shape as a description bean; only the source
		// of the name differs.
		String name = ejbRel.getBeanName();
		fw.write("package " + package_name + "." + name + ";\n\n");
		SourceHeaderWriter.writeHeader(fw);
		fw.write("\n");
		fw.write("/**\n");
		fw.write("* Key class of " + name + "\n");
		fw.write("*\n");
		fw.write("* @author Not known, this file was generated automatically\n");
		fw.write("**/\n");
		fw.write("\n");
		fw.write("public class " + name + "Key" + " implements java.io.Serializable { \n\n");
		fw.write("\tpublic java.lang.String primaryKey;\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* Default constructor\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic " + name + "Key() {\n");
		fw.write("\t\tsuper();\n");
		fw.write("\t}\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* Initialize a key from the passed values\n");
		fw.write("\t* @param argPrimaryKey java.lang.String\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic " + name + "Key(java.lang.String argPrimaryKey) {\n");
		fw.write("\t\tprimaryKey = argPrimaryKey;\n");
		fw.write("\t}\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* equals method\n");
		fw.write("\t* @return boolean\n");
		fw.write("\t* @param o java.lang.Object\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic boolean equals(Object o) {\n");
		fw.write("\t\tif (o instanceof " + name + "Key) {\n");
		fw.write("\t\t\t" + name + "Key otherKey = (" + name + "Key) o;\n");
		fw.write("\t\t\treturn ((primaryKey.equals(otherKey.primaryKey)));\n");
		fw.write("\t\t}\n");
		fw.write("\t\telse\n");
		fw.write("\t\treturn false;\n");
		fw.write("\t}\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* hashCode method\n");
		fw.write("\t* @return int\n");
		fw.write("\t*/\n");
		fw.write("\tpublic int hashCode() {\n");
		fw.write("\t\treturn (primaryKey.hashCode());\n");
		fw.write("\t}\n");
		fw.write("\n} // " + name + "Key");
		SourceFooterWriter.writeFooter(fw);
	}
}
