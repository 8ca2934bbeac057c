/*
 * Turns an XML list of a package name and bean names into SQL view definitions. For each NAME it
 * loads a persister class by reflection and calls its static getCreateTableSQLStrings_DB2 method.
 * It then reads the column names out of the first CREATE TABLE statement and writes one "create
 * view" statement to the DDL file. Any failure while opening, parsing or loading prints a message
 * and exits with -1.
 */
package com.ibm.almaden.ejbmaker;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class CreateSQLViews {
	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("Usage: CreateSQLViews <xml file> <ddl file>");
			System.exit(-1);
		}

		String ddlfilename;
		// The DDL file name is optional and defaults to CreateViews.ddl in the working directory.
		if (args.length == 2)
			ddlfilename = args[1];
		else
			ddlfilename = "CreateViews.ddl";

		FileReader fr = null;
		try {
			fr = new FileReader(args[0]);
		}
		catch (Exception e) {
			System.out.println("Cannot open " + args[0]);
			System.exit(-1);
		}

		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			fw = new FileWriter(ddlfilename);
			pw = new PrintWriter(fw);
		}
		catch (Exception e) {
			System.out.println("Cannot write " + ddlfilename);
			System.exit(-1);
		}

		DOMParser parser = new DOMParser();
		InputSource inputXML = new InputSource(fr);
		try {
			parser.parse(inputXML);
		}
		catch (Exception e) {
			System.out.println("Error parsing XML file: " + e.getMessage());
			System.exit(-1);
		}

		Document doc = parser.getDocument();
		String package_name = null;

		// get package name
		NodeList package_nl = doc.getElementsByTagName("PACKAGE");
		// Only the first PACKAGE element is used, and its first child is taken as the package
		// text.
		if (package_nl.getLength() > 0) {
			Element pack_el = (Element) package_nl.item(0);
			package_name = pack_el.getFirstChild().getNodeValue();
		}

		NodeList name_tags = doc.getElementsByTagName("NAME");
		for (int i = 0; i < name_tags.getLength(); i++) {
			// load the class
			Element name_el = (Element) name_tags.item(i);
			Text name_text = (Text) name_el.getFirstChild();
			String name = (name_text == null) ? null : name_text.getData();
			if (name == null || name.equals("")) {
				System.err.println("Error, bean has empty name, exiting ... ");
				System.exit(-1);
			}

			// For package "p" and name "Order" this builds "p.Order.EJSJDBCPersisterOrderBean", so
			// each bean has its own subpackage.
			String classname =
				package_name
					+ "."
					+ name
					+ ".EJSJDBCPersister"
					+ name
					+ "Bean";
			System.out.println("Loading class: " + classname);
			java.lang.Class persisterClass = null;
			try {
				persisterClass = java.lang.Class.forName(classname);
			}
			catch (Exception e) {
				System.err.println(
					"Error, cannot load class "
						+ classname
						+ " "
						+ e.getMessage());
				System.exit(-1);
			}

			// get the create function
			Method method = null;
			try {
				// A null parameter-type array looks up the no-argument form of the method.
				method =
					persisterClass.getMethod(
						"getCreateTableSQLStrings_DB2",
						null);
			}
			catch (Exception e) {
				System.err.println(
					"Error, problems getting method getCreateTableSQLStrings_DB2: "
						+ e.getClass()
						+ e.getMessage());
				System.exit(-1);
			}

			// run the function
			Object obj = null;
			try {
				// A null target works because the method is static, and the null argument array
				// means no arguments.
				obj = method.invoke(null, null);
			}
			catch (Exception e) {
				System.err.println(
					"Problems invoking method getCreateTableSQLStrings_DB2: "
						+ e.getClass()
						+ " "
						+ e.getMessage());
				System.exit(-1);
			}

			// get the column names from the DDL used to create the table		
			String[] sql_str = (String[]) obj;
			// Only the first statement is read, and its opening parenthesis marks where the column
			// list starts.
			String sql = sql_str[0];
			int p_ind = sql.indexOf("(");
			StringBuffer sb =
				new StringBuffer(
					"create view ejb." + name + "beantbl as select ");
			sql = sql.substring(p_ind + 1).trim();
			// Each pass takes the text before the first space as a column name and drops
			// everything up to the comma that ends that entry. The loop stops at the PRIMARY KEY
			// clause, so the column list must contain one. With "ID INTEGER, NAME VARCHAR(30),
			// PRIMARY KEY (ID))" it yields "ID, NAME".
			while (true) {
				// A comma inside the type's parentheses, as in DECIMAL(10, 2), does not end the column.
				int pind = sql.indexOf("(");
				int cind = sql.indexOf(",", (pind >= 0 && pind < sql.indexOf(",")) ? sql.indexOf(")") : 0);
				int spind = sql.indexOf(" ");
				String cname = sql.substring(0, spind);
				if (cname.equalsIgnoreCase("primary"))
					break;
				sb.append(cname + ", ");
				sql = sql.substring(cind + 1).trim();
			}
			// drop the trailing ", "
			sb = new StringBuffer(sb.toString().substring(0, sb.length() - 2));
			// For bean "Order" the result is "create view ejb.Orderbeantbl as select ID, NAME from
			// ejb.Order".
			sb.append(" from ejb." + name);
			pw.println(
				"-- " + name + "\n" + sb.toString() + "\n");
		}

		try {
			// Closing the FileWriter flushes the views written through the PrintWriter.
			fw.close();
			fr.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
