/*
 * Writes the Java source of an EJB home interface, extending javax.ejb.EJBHome, for every bean
 * description and every relation in the EJBCollection. generate handles descriptions first and
 * relations second. For each one it builds a path from the source folder and bean name, takes a
 * FileWriter from SmartWriter.createFile, fills it through one of two private writers, and then
 * calls copyAndClose. Both writers emit the package line, the shared header, create,
 * findByPrimaryKey and findAllInstances, then their own finders, and end with the shared footer.
 * The description writer also scans every relation in the collection, so each description's output
 * depends on the whole collection.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

// Inplements the EJBGenerator interface
public class EJBHomeInterfaceGenerator implements EJBGenerator {

	/**
	 * Root folder under which each bean gets its own subfolder for its generated sources.
	 */
	private String java_source_folder;
	/**
	 * Base package; each generated interface goes into package_name plus "." plus the bean name,
	 * matching the per-bean subfolder.
	 */
	private String package_name;
	/**
	 * Read by generate for both loops, and again by writeDescriptionSouce when it looks for
	 * relations touching a bean.
	 */
	private EJBCollection ejbCollection;

	// Construct

	public EJBHomeInterfaceGenerator(String source, String pname, EJBCollection coll) {
		java_source_folder = source;
		package_name = pname;
		ejbCollection = coll;
	}

	// **************************************
	// generate
	// **************************************
	public void generate() throws IOException {
		// Generate java source for the descriptions
		for (int i = 0; i < ejbCollection.getNufDescriptions(); i++) {
			EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
			String bean_name = ejbDesc.getBeanName();
			// With folder "src", bean "Doc" and "/" as separator, this gives
			// "src/Doc/DocHome.java", one subfolder per bean.
			String java_file_name = java_source_folder + File.separator + bean_name + File.separator + bean_name + "Home.java";
			SmartWriter sw = new SmartWriter(java_file_name);
			FileWriter fw = sw.createFile();
			writeDescriptionSouce(fw, ejbDesc);
			// copyAndClose is called only after the whole interface, footer included, has been
			// written to the writer from createFile.
			sw.copyAndClose();
		}
		// Generate java source for the relations
		for (int i = 0; i < ejbCollection.getNufRelations(); i++) {
			EJBRelation ejbRel = ejbCollection.getNthRelation(i);
			// Each relation is treated as a bean of its own and gets a home interface named after
			// the relation's bean name, in the same folder layout.
			String bean_name = ejbRel.getBeanName();
			String java_file_name = java_source_folder + File.separator + bean_name + File.separator + bean_name + "Home.java";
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
		// The package line is written before the shared header, so the header text follows it.
		fw.write("package " + package_name + "." + name + ";\n\n");
		SourceHeaderWriter.writeHeader(fw);
		fw.write("\n");
		fw.write("/**\n");
		fw.write("* Home interface for " + name + "\n");
		fw.write("*\n");
		fw.write("* @author Not known, this file was generated automatically\n");
		fw.write("**/\n");
		fw.write("\n");
		fw.write("public interface " + name + "Home" + " extends javax.ejb.EJBHome  { \n\n");
		fw.write("\t/**\n");
		fw.write("\t* Create a new " + name + " with default field values. \n");
		fw.write("\t*/\n");
		fw.write("\n");

		// Below version 4 the create signature leaves javax.ejb.EJBException out of its throws
		// clause; from 4 upward it is listed. writeRelationSouce repeats the same test, so both
		// must change together.
		if (EJBSourceGenerator.version < 4) {
			fw.write(
					"\tpublic " + name + " create ( " + package_name + "." + name + "." + name + "Key primaryKey)  throws javax.ejb.CreateException, java.rmi.RemoteException;\n");
		} else {
			fw.write("\tpublic " + name + " create ( " + package_name + "." + name + "." + name
					+ "Key primaryKey)  throws javax.ejb.CreateException, javax.ejb.EJBException, java.rmi.RemoteException;\n");
		}

		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* findByPrimaryKey Retrieve a " + name + " by its primary key\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// The key type named here is the name + "Key" class that EJBKeyGenerator writes into the
		// same package, so the two generators must agree on that name.
		fw.write("\tpublic " + name + " findByPrimaryKey (" + package_name + "." + name + "." + name
				+ "Key primaryKey) throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* findAllInstances Retrieve all instances of the bean \n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic java.util.Enumeration findAllInstances () throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
		fw.write("\n");
		PersistantFieldCollection pfColl = ejbDesc.getPersistantFieldCollection();
		// One finder per persistent field, named findBy plus the field name and taking that
		// field's Java type; field "Title" of type String gives findByTitle(String ___val). With
		// no fields, no such finders are written.
		for (int i = 0; i < pfColl.getNufPersistantFields(); i++) {
			PersistantField pf = pfColl.getNthPersistantField(i);
			fw.write("\t/**\n");
			fw.write("\t* Retrieve " + name + " instances matching the " + pf.getFieldName() + " persistant field\n");
			fw.write("\t*\n");
			fw.write("\t* @return java.util.Enumeration Enumeration of instances of matching " + name + " instances\n");
			fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
			fw.write("\t* @exception javax.ejb.FinderException Thrown when the find fails\n");
			fw.write("\t*/\n");
			fw.write("\n");
			fw.write("\tjava.util.Enumeration findBy" + pf.getFieldName() + "(" + pf.getJavaDT()
					+ " ___val) throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
			fw.write("\n");
		}
		// Only beans whose type is "topic", in any letter case, get findByRecordCreated.
		if (ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
			fw.write("\t/**\n");
			fw.write("\t* Retrieve " + name + " instances in the order they were created\n");
			fw.write("\t*\n");
			fw.write("\t* @return java.util.Enumeration Enumeration of " + name + " instances\n");
			fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
			fw.write("\t* @exception javax.ejb.FinderException Thrown when the find fails\n");
			fw.write("\t*/\n");
			fw.write("\n");
			fw.write("\tjava.util.Enumeration findByRecordCreated() throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
			fw.write("\n");
		}
		// Each relation is checked for this bean on either end; a relation naming it on neither
		// end leaves related_bean null and is skipped.
		for (int i = 0; i < ejbCollection.getNufRelations(); i++) {
			EJBRelation rel = ejbCollection.getNthRelation(i);
			String related_bean = null;
			if (rel.getFirstBean().equals(name))
				related_bean = rel.getSecondBean();
			// When both ends name this bean, this second test also matches and related_bean
			// becomes the bean itself, which is how the recursive case below is detected.
			if (rel.getSecondBean().equals(name))
				related_bean = rel.getFirstBean();
			if (related_bean != null) {
				String relation_name = rel.getBeanName();
				// A relation "Link" with both ends "Doc" gives DocHome the finders findByLinkFrom
				// and findByLinkTo. With ends "Doc" and "User", both DocHome and UserHome get a
				// single findByLink(String __ptr).
				if (related_bean.equals(name)) {
					// Recursive relations get separate From and To finders
					fw.write("\t/**\n");
					fw.write("\t* Retrieve " + name + " instances related to the " + relation_name + " bean\n");
					fw.write("\t*\n");
					fw.write("\t* @return java.util.Enumeration Enumeration of instances related to the " + relation_name + " bean\n");
					fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
					fw.write("\t* @exception javax.ejb.FinderException Thrown when the find fails\n");
					fw.write("\t*/\n");
					fw.write("\n");
					fw.write("\tjava.util.Enumeration findBy" + relation_name
							+ "From(String __ptr) throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
					fw.write("\n");
					fw.write("\t/**\n");
					fw.write("\t* Retrieve " + name + " instances related to the " + relation_name + " bean\n");
					fw.write("\t*\n");
					fw.write("\t* @return java.util.Enumeration Enumeration of instances related to the " + relation_name + " bean\n");
					fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
					fw.write("\t* @exception javax.ejb.FinderException Thrown when the find fails\n");
					fw.write("\t*/\n");
					fw.write("\n");
					fw.write("\tjava.util.Enumeration findBy" + relation_name
							+ "To(String __ptr) throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
					fw.write("\n");

				} else {
					// Normal relations use the relation name for their finder
					fw.write("\t/**\n");
					fw.write("\t* Retrieve " + name + " instances related to the " + relation_name + " bean\n");
					fw.write("\t*\n");
					fw.write("\t* @return java.util.Enumeration Enumeration of instances related to the " + relation_name + " bean\n");
					fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
					fw.write("\t* @exception javax.ejb.FinderException Thrown when the find fails\n");
					fw.write("\t*/\n");
					fw.write("\n");
					fw.write("\tjava.util.Enumeration findBy" + relation_name + "(String __ptr) throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
					fw.write("\n");
				}
			}
		}

		FinderMethodCollection fmc = ejbDesc.getFinderMethodCollection();
		// User-defined finders are written last, each returning an Enumeration, with the method
		// name taken as given.
		for (int i = 0; i < fmc.getNufFinderMethods(); i++) {
			FinderMethod fm = fmc.getNthFinderMethod(i);
			String fname = fm.getMethodName();
			fw.write("\t/**\n");
			fw.write("\t* User defined finder method\n");
			fw.write("\t*\n");
			fw.write("\t* @return java.util.Enumeration of " + name + " beans\n");
			fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
			fw.write("\t* @exception javax.ejb.FinderException Thrown when the find fails\n");
			fw.write("\t*/\n");
			fw.write("\n");
			fw.write("\tjava.util.Enumeration " + fname + "(");
			// Arguments are named arg0, arg1 and so on, with a comma after every one but the last.
			// Types "String" and "int" give (String arg0, int arg1); zero arguments give ().
			for (int j = 0; j < fm.getNufArguments(); j++) {
				String arg_type = fm.getNthArgType(j);
				fw.write(arg_type + " arg" + j);
				if (j < fm.getNufArguments() - 1) {
					fw.write(", ");
				}
			}
			fw.write(") throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
			fw.write("\n");
		}

		// No newline follows the closing brace here; whatever comes next is written by the shared
		// footer.
		fw.write("} // " + name + "Home");
		SourceFooterWriter.writeFooter(fw);
	}

	// **************************************
	// writeRelationSouce
	// **************************************
	private void writeRelationSouce(FileWriter fw, EJBRelation ejbRel) throws IOException {
		// A relation bean gets the same create, findByPrimaryKey and findAllInstances as a
		// description bean, plus pointer finders built from the relation's two field names instead
		// of persistent fields.
		String name = ejbRel.getBeanName();
		fw.write("package " + package_name + "." + name + ";\n\n");
		SourceHeaderWriter.writeHeader(fw);
		fw.write("\n");
		fw.write("/**\n");
		fw.write("* Home interface for " + name + "\n");
		fw.write("*\n");
		fw.write("* @author Not known, this file was generated automatically\n");
		fw.write("**/\n");
		fw.write("\n");
		fw.write("public interface " + name + "Home" + " extends javax.ejb.EJBHome  { \n\n");
		fw.write("\t/**\n");
		fw.write("\t* Create a new " + name + " with default field values. \n");
		fw.write("\t*/\n");
		fw.write("\n");

		if (EJBSourceGenerator.version < 4) {
			fw.write(
					"\tpublic " + name + " create ( " + package_name + "." + name + "." + name + "Key primaryKey)  throws javax.ejb.CreateException, java.rmi.RemoteException;\n");
		} else {
			fw.write("\tpublic " + name + " create ( " + package_name + "." + name + "." + name
					+ "Key primaryKey)  throws javax.ejb.CreateException, javax.ejb.EJBException, java.rmi.RemoteException;\n");
		}

		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* findByPrimaryKey Retrieve a " + name + " by its primary key\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic " + name + " findByPrimaryKey (" + package_name + "." + name + "." + name
				+ "Key primaryKey) throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* findAllInstances Retrieve all instances of the bean \n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic java.util.Enumeration findAllInstances () throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
		fw.write("\n");

		fw.write("\t/**\n");
		// The doc text names the first bean, while the method name uses the first pointer field; a
		// field "DocPtr" gives findByDocPtr(String __val).
		fw.write("\t* Retrieve " + name + " instances matching the " + ejbRel.getFirstBean() + " pointer\n");
		fw.write("\t*\n");
		fw.write("\t* @return java.util.Enumeration Enumeration of instances of matching " + name + " instances\n");
		fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
		fw.write("\t* @exception javax.ejb.FinderException Thrown when the find fails\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write(
				"\tjava.util.Enumeration findBy" + ejbRel.getFirstPField() + "(String __val) throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
		fw.write("\n");

		fw.write("\t/**\n");
		fw.write("\t* Retrieve " + name + " instances matching the " + ejbRel.getSecondBean() + " pointer\n");
		fw.write("\t*\n");
		fw.write("\t* @return java.util.Enumeration Enumeration of instances of matching " + name + " instances\n");
		fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
		fw.write("\t* @exception javax.ejb.FinderException Thrown when the find fails\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write(
				"\tjava.util.Enumeration findBy" + ejbRel.getSecondPField() + "(String __val) throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
		fw.write("\t/**\n");
		fw.write("\t* Retrive " + name + " instances matching both the " + ejbRel.getFirstBean() + " pointer and the " + ejbRel.getSecondBean() + " pointer \n");
		fw.write("\t*\n");
		fw.write("\t* @return java.util.Enumeration Enumeration of instances of matching " + name + " instances\n");
		fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
		fw.write("\t* @exception javax.ejb.FinderException Thrown when the find fails\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// The combined finder joins both pointer field names with "And": "DocPtr" and "UserPtr"
		// give findByDocPtrAndUserPtr(String __val1, String __val2).
		fw.write("\tjava.util.Enumeration findBy" + ejbRel.getFirstPField() + "And" + ejbRel.getSecondPField()
				+ "(String __val1, String __val2) throws java.rmi.RemoteException, javax.ejb.FinderException;\n");
		fw.write("\n");
		fw.write("} // " + name + "Home");
		SourceFooterWriter.writeFooter(fw);
	}
}
