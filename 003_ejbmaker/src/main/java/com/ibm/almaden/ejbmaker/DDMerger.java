/*
 * Merges two EJB deployment descriptors into one file. Both files are parsed to DOM. Every entity
 * and session element from the second is copied into the first file's enterprise-beans element,
 * and every container-transaction into its assembly-descriptor. The first document is then written
 * out as indented UTF-8. If either target element is missing from the first file, that group is
 * not copied.
 */
package com.ibm.almaden.ejbmaker;

import java.io.FileOutputStream;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *  A class to merge two ejb-jar.xml files
 */
public class DDMerger {
	/**
	 *  Main driver.
	 *
	 * @param  args  the command line parameters
	 */
	public static void main(String[] args) {
		// Two input files are required; the third argument, the output path, is optional.
		if (args.length < 2) {
			System.out.println("Usage: DDMerger <DD1> <DD2> <target DD>\n");
			return;
		}

		try {
			// parse the first dd file
			InputSource is1 = new InputSource(args[0]);
			DOMParser xmlparser = new DOMParser();
			// Turning off external DTD loading lets the DOCTYPE be parsed without fetching the
			// referenced DTD.
			xmlparser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			xmlparser.parse(is1);
			Document doc1 = xmlparser.getDocument();

			// parse the second dd file
			InputSource is2 = new InputSource(args[1]);
			xmlparser = new DOMParser();
			xmlparser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			xmlparser.parse(is2);
			Document doc2 = xmlparser.getDocument();

			Element ejb_jar_1 = doc1.getDocumentElement();

			// insert beans into the enterprise beans tag
			NodeList nl = ejb_jar_1.getElementsByTagName("enterprise-beans");
			if (nl.getLength() > 0) {
				Element enterprise_beans_elm_1 = (Element) nl.item(0);
				Element ejb_jar_2 = doc2.getDocumentElement();

				nl = ejb_jar_2.getElementsByTagName("enterprise-beans");
				if (nl.getLength() > 0) {
					Element enterprise_beans_elm_2 = (Element) nl.item(1);
					// The search covers the whole second document, so any entity element is
					// copied, wherever it sits.
					NodeList entity_nl = ejb_jar_2.getElementsByTagName("entity");
					for (int i = 0; i < entity_nl.getLength(); i++) {
						Element entity_elm = (Element) entity_nl.item(i);
						// Nodes must be deep-imported into doc1 before they can be appended there.
						// Otherwise DOM rejects them as belonging to another document.
						Node en_n = doc1.importNode(entity_elm, true);
						enterprise_beans_elm_1.appendChild(en_n);
					}
					NodeList session_nl = ejb_jar_2.getElementsByTagName("session");
					for (int i = 0; i < session_nl.getLength(); i++) {
						Element session_elm = (Element) session_nl.item(i);
						Node se_n = doc1.importNode(session_elm, true);
						enterprise_beans_elm_1.appendChild(se_n);
					}
				}
			}

			// insert container transactions into the assembly descriptor tag
			nl = ejb_jar_1.getElementsByTagName("assembly-descriptor");
			if (nl.getLength() > 0) {
				Element assembly_desc_elm_1 = (Element) nl.item(0);
				Element ejb_jar_2 = doc2.getDocumentElement();

				nl = ejb_jar_2.getElementsByTagName("assembly-descriptor");
				if (nl.getLength() > 0) {
					Element assembly_desc_elm_2 = (Element) nl.item(1);
					NodeList ct_nl = ejb_jar_2.getElementsByTagName("container-transaction");
					for (int i = 0; i < ct_nl.getLength(); i++) {
						Element ct_elm = (Element) ct_nl.item(i);
						Node ct_n = doc1.importNode(ct_elm, true);
						assembly_desc_elm_1.appendChild(ct_n);
					}
				}
			}

			// write the file
			String filename = "dd.xml";
			// Without a third argument the result goes to dd.xml in the working directory.
			if (args.length == 3)
				filename = args[2];
			FileOutputStream fw = new FileOutputStream(filename);
			XMLSerializer ser = new XMLSerializer(fw, new OutputFormat(doc1, "UTF-8", true));
			ser.serialize(doc1);
			fw.close();
		}
		catch (Exception e) {
			// Any parse, I/O or DOM error ends the merge here with only a stack trace.
			e.printStackTrace();
		}
	}
}
