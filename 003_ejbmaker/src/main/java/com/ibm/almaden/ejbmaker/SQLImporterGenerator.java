/*
 * Writes Import.ddl with one import command for each EJB description and then for each relation.
 * Each command inserts the rows from the bean-named IXF file, e.g. Order.ixf, into the table of
 * the same name. It walks the collection in the same order as the export generator and uses the
 * same ejb. prefix rule below EJBSourceGenerator.version 4.
 */
package com.ibm.almaden.ejbmaker;

import java.io.FileWriter;
import java.io.IOException;

public class SQLImporterGenerator implements EJBGenerator {

    private String rdb_source_folder;
    private EJBCollection ejbCollection;

    public SQLImporterGenerator(String source, EJBCollection coll) {
	rdb_source_folder = source;
	ejbCollection = coll;
    }

    public void generate() throws IOException {

	String merged_file_name = rdb_source_folder + java.io.File.separator + "Import.ddl";
	SmartWriter merged_sw = new SmartWriter(merged_file_name);
	FileWriter mfw = merged_sw.createFile();

	for (int i = 0; i < ejbCollection.getNufDescriptions(); i++) {
	    EJBDescription ejbDesc = ejbCollection.getNthDescription(i);

	    String bean_name = ejbDesc.getBeanName();

	    // Insert adds rows to an existing table, so the tables must be created before this script
	    // runs.
	    if (EJBSourceGenerator.version < 4) {
		mfw.write("import from " + bean_name + ".ixf of ixf insert into ejb." + bean_name + "\n");
	    } else {
		mfw.write("import from " + bean_name + ".ixf of ixf insert into " + bean_name + "\n");
	    }
	}

	for (int i = 0; i < ejbCollection.getNufRelations(); i++) {
	    EJBRelation ejbRel = ejbCollection.getNthRelation(i);
	    String bean_name = ejbRel.getBeanName();

	    if (EJBSourceGenerator.version < 4) {
		mfw.write("import from " + bean_name + ".ixf of ixf insert into ejb." + bean_name + "\n");
	    } else {
		mfw.write("import from " + bean_name + ".ixf of ixf insert into " + bean_name + "\n");
	    }
	}

	merged_sw.copyAndClose();

    }

}
