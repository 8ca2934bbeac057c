/*
 * Generates Java source for XML adaptor classes: one for each entity bean description, each
 * relation and each constant description in the collection. Each file is written to
 * <folder>/<bean>/<bean>XMLAdaptor.java in package <package>.<bean>. generate walks the three
 * lists in that order, opens a SmartWriter for each target path and hands its FileWriter to the
 * matching writer method, which emits a complete class extending the base XMLAdaptor. Entity and
 * relation adaptors hold field values as wrapper types, convert to and from a DOM Document, load
 * themselves from an EJB object and push themselves back through synchronize; constant adaptors
 * hold a fixed set of instances built at class load. The entity writer also reads the collection's
 * relations, so every relation naming a bean adds list fields and navigation methods to that
 * bean's adaptor.
 */
package com.ibm.almaden.ejbmaker;

/**
 * The three fields are set once by the constructor and only read afterwards, by generate and the
 * private writer methods.
 */
public class XMLAdaptorGenerator implements EJBGenerator {
	/**
	 * Root output folder; each generated file goes into a subfolder named after its bean, e.g.
	 * "gen" and bean "Order" give gen/Order/OrderXMLAdaptor.java.
	 */
	private String java_source_folder;
	/**
	 * Base package; every generated class lives in <package_name>.<bean>, and the same prefix
	 * builds fully qualified names of other adaptors, e.g. "p" and "Customer" give
	 * p.Customer.CustomerXMLAdaptor.
	 */
	private String package_name;
	/**
	 * Source of all descriptions; besides driving generate, its relation list is scanned again
	 * while each entity adaptor is written.
	 */
	private EJBCollection ejbCollection;

	/**
	* Generate XML adaptors
	* 
	* @param source Output folder
	* @param pname Package for all beans
	* @param coll Collection of description of all beans
	*/
	public XMLAdaptorGenerator(String source, String pname, EJBCollection coll) {
		// Only stores the arguments; nothing is checked or written until generate is called.
		java_source_folder = source;
		package_name = pname;
		ejbCollection = coll;
	}
	/**
	* Generate all XML adaptors.
	*/
	public void generate() throws java.io.IOException {
		// generate XML Adaptors for entity beans
		for(int i=0;i<ejbCollection.getNufDescriptions();++i) {
			// Entity beans come first, then relations, then constants; each list is walked in
			// index order from 0 up to its count, and an empty list emits nothing.
			EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
			String bean_name = ejbDesc.getBeanName();
			// Folder and file name both come from the bean name, so each bean name maps to exactly
			// one path, and the subfolder matches the package segment the generated class
			// declares.
			String java_file_name = java_source_folder+java.io.File.separator+bean_name+java.io.File.separator+bean_name+"XMLAdaptor.java";
			// createFile supplies the writer that receives all generated text, and copyAndClose is
			// called once the class is complete. If a writer method throws IOException,
			// copyAndClose for that file is not reached and the exception leaves generate, so the
			// remaining beans are not generated.
			SmartWriter sw = new SmartWriter(java_file_name);
			java.io.FileWriter fw = sw.createFile();
			writeDescriptionSource(fw,ejbDesc);
                	sw.copyAndClose();
		}
		// Relations follow the same path rule, named after the relation's own bean name rather
		// than either of the beans it links.
		for(int i=0;i<ejbCollection.getNufRelations();++i) {
			EJBRelation ejbRel = ejbCollection.getNthRelation(i);
			String bean_name = ejbRel.getBeanName();
			String java_file_name = java_source_folder+java.io.File.separator+bean_name+java.io.File.separator+bean_name+"XMLAdaptor.java";
			SmartWriter sw = new SmartWriter(java_file_name);
			java.io.FileWriter fw = sw.createFile();
			writeRelationSource(fw,ejbRel);
                	sw.copyAndClose();
		}
		// Constant descriptions are written last, again one file for each bean name.
		for(int i=0;i<ejbCollection.getNufConstantDescriptions();++i) {
			EJBConstantDescription ejbConst = ejbCollection.getNthConstantDescription(i);
			String bean_name = ejbConst.getBeanName();
			String java_file_name = java_source_folder+java.io.File.separator+bean_name+java.io.File.separator+bean_name+"XMLAdaptor.java";
			SmartWriter sw = new SmartWriter(java_file_name);
			java.io.FileWriter fw = sw.createFile();
			writeConstantSource(fw,ejbConst);
                	sw.copyAndClose();
		}

	}
	/**
	* Generate the XML adaptor for EJB entity beans
	*/
	private void writeDescriptionSource(java.io.FileWriter fw, EJBDescription ejbDesc) throws  java.io.IOException {
		// The bean name serves as class-name prefix, package segment, root element name in the
		// XML, and the remote interface type the EJB argument is cast to in initialize(EJBObject).
		String name = ejbDesc.getBeanName();
		//
		// Package
		//
		fw.write("package "+package_name+"."+name+";\n\n");
		//
		SourceHeaderWriter.writeHeader(fw);
		// imports
		fw.write("\n");
		fw.write("import java.net.*;\n");
		fw.write("import java.util.*;\n");
		fw.write("import org.w3c.dom.*;\n");
		// The HomePool package supplies HomeObjectPool, which the generated findByPrimaryKey uses
		// to borrow the bean's home object.
		fw.write("import "+package_name+".HomePool.*;\n");
		fw.write("\n");
		
		fw.write("/**\n");
		fw.write("* XML Adaptor class for "+name+"\n");
		fw.write("*\n");
		fw.write("* @author Not known, this file was generated automatically\n");
		fw.write("**/\n");
		fw.write("\n");
		//
		// Class declaration
		//
		fw.write("public class "+name+"XMLAdaptor extends "+"com.ibm.almaden.ejbmaker.XMLAdaptor implements java.io.Serializable { \n\n");
		//
		// Field descriptions
		//
		// PERSISTANT FIELDS
		fw.write("\t/**\n");
		fw.write("\t* Field instances\n");
		fw.write("\t*/\n");
		// Each persistent field becomes a private field of wrapper type; a field "Qty" of type
		// "int" writes "private Integer Qty;". A field with a non-blank foreign key also gets a
		// companion adaptor field, e.g. key "Customer" on field "CustId" with package "p" gives
		// "private p.Customer.CustomerXMLAdaptor CustIdAdaptor = null;".
		for(int i=0;i<ejbDesc.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbDesc.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			String fkey = pf.getFKey(); 
			// Wrapper types let the generated code treat an unset field as null and leave it out
			// of the XML.
			pf_type = getNonPrimitiveClass(pf_type);
			fw.write("\tprivate "+pf_type+" "+pf_name+";\n");
			// A null or whitespace-only foreign key counts as none; the same test chooses the
			// getXML branch and the companion accessors below, so field declarations and methods
			// stay in step.
			if(fkey != null && fkey.trim().equals("") == false) {
				fw.write("\tprivate "+package_name+"."+fkey+"."+fkey+"XMLAdaptor "+pf_name+"Adaptor = null;\n");
			}
		}
		// PRIMARY KEY
		fw.write("\tprivate String primaryKey;\n");
                // PRIVATE TIME STAMP
                if(ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
                        // Only beans whose type is "topic", ignoring case, get the REC_CRTD
                        // timestamp; the same test also gates its XML output, its parsing, its
                        // copy from the EJB and its accessors, so all five places must change
                        // together.
                        fw.write("\tprivate java.sql.Timestamp REC_CRTD;\n");
                }
		// COLLECTION OF ENUMERATION
		for(int i=0;i<ejbCollection.getNufRelations();++i) {
			// Every relation in the whole collection is checked against this bean. When the bean
			// is the first side the list is named <relation>XMLAdaptors2, when it is the second
			// side <relation>XMLAdaptors1; a relation "Link" from "A" to "B" gives A a
			// LinkXMLAdaptors2 and B a LinkXMLAdaptors1, and a relation of a bean with itself
			// gives it both.
			EJBRelation rel = ejbCollection.getNthRelation(i);
			String related_bean = null;
			String pfield=null;
			String otherpfield=null;
			if(rel.getFirstBean().equals(name)) {
				fw.write("\tprivate ArrayList "+rel.getBeanName()+"XMLAdaptors2 = new ArrayList();\n");
			}
			if(rel.getSecondBean().equals(name)) {
				fw.write("\tprivate ArrayList "+rel.getBeanName()+"XMLAdaptors1 = new ArrayList();\n");
			}
		}
		//-------------
		// CONSTRUCTORS...
		//
		// Standard constructor
		//
		fw.write("\n\tpublic "+name+"XMLAdaptor()  {\n");
		fw.write("\t} // XMLAdaptor\n");
		//
		// Explicit constructor
		//
		// Initialize the XMLAdaptor with a DOM XML Document
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* Constructor. Constructed from an XML Document\n");
		fw.write("\t* \n");
		fw.write("\t* @param doc XML document description\n");
		fw.write("\t*/\n");
		// Delegates to initialize(Document), so fields missing from the document stay null.
		fw.write("\tpublic "+name+"XMLAdaptor(Document doc) {\n");
		fw.write("\t\tthis.initialize(doc);\n");
		fw.write("\t} // "+name+"XMLAdaptor\n");
		// Initialize the XMLAdaptor with an EJB object
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* Constructor. Constructed from an EJB instance\n");
		fw.write("\t* \n");
		fw.write("\t* @param ejb Ejb instance\n");
		fw.write("\t*/\n");
		// Delegates to initialize(EJBObject); a null EJB leaves the adaptor as the no-arg
		// constructor would.
		fw.write("\tpublic "+name+"XMLAdaptor(javax.ejb.EJBObject ejb) throws java.rmi.RemoteException {\n");
		fw.write("\t\tthis.initialize(ejb);\n");
		fw.write("\t} // "+name+"XMLAdaptor\n");
		//-------------
		// XML Extraction
		//
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* getXML. Transform into XML (for passing over a network for instance)\n");
		fw.write("\t* \n");
		fw.write("\t* @return Document\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// Starts a serialization with an empty visited list.
		fw.write("\tpublic Document getXML() {\n");
		fw.write("\t\treturn this.getXML(new java.util.ArrayList());\n");
		fw.write("\t}\n");
		fw.write("\t/**\n");
		fw.write("\t* getXML. Transform into XML (for passing over a network for instance)\n");
		fw.write("\t* \n");
		fw.write("\t*@param traversed_object Objects already visited\n");
		fw.write("\t* @return Document\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// traversed_objects collects the primary keys already written during one serialization.
		// This adaptor adds its own key first, so a related adaptor that points back to it finds
		// the key and is written as plain key text instead of recursing; for A linking to B
		// linking back to A, A is expanded once and B's reference to A becomes text. A null key is
		// added too, since ArrayList accepts null.
		fw.write("\tpublic Document getXML(java.util.ArrayList traversed_objects) {\n");
		fw.write("\t\ttraversed_objects.add(primaryKey);\n");
		fw.write("\t\tDocument doc = this.createDocument();\n");
		fw.write("\n");
		// The root element carries the bean name and, only when a key is set, a "key" attribute
		// that initialize(Document) reads back.
		fw.write("\t\tElement root = doc.createElement(\""+name+"\");\n");
		fw.write("\t\tif(primaryKey != null) root.setAttribute(\"key\", primaryKey);\n");
		fw.write("\t\tdoc.appendChild(root);\n");
		fw.write("\n");
		for(int i=0;i<ejbDesc.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbDesc.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			String fkey = pf.getFKey();
			pf_type = getNonPrimitiveClass(pf_type);
			fw.write("\t\t// "+pf_name+"\n");
			// For a foreign key field the companion adaptor is expanded when it is set and its key
			// is not yet in the visited list: its key is recorded, its own XML is built with the
			// same list, and its root is nested in an element named after the field. Otherwise the
			// field's own value is written as text, and a null value writes no element.
			if(fkey != null && fkey.trim().equals("") == false) {
				fw.write("\t\tif("+pf_name+"Adaptor != null && traversed_objects.contains("+pf_name+"Adaptor.getPrimaryKey()) == false) {\t\n");
				fw.write("\t\t\ttraversed_objects.add("+pf_name+"Adaptor.getPrimaryKey());\n");
				fw.write("\t\t\tElement "+pf_name+"_elm = doc.createElement(\""+pf_name+"\");\n");
				fw.write("\t\t\tDocument _d = "+pf_name+"Adaptor.getXML(traversed_objects);\n");
				fw.write("\t\t\tElement _elm = _d.getDocumentElement();\n");
				// DOM nodes belong to the document that created them, so the nested root is
				// deep-copied with importNode before it can be appended.
				fw.write("\t\t\tNode _n = doc.importNode(_elm, true);\n");
				fw.write("\t\t\t"+pf_name+"_elm.appendChild(_n);\n");
				fw.write("\t\t\troot.appendChild("+pf_name+"_elm);\n");
				fw.write("\t\t} else {\n");
				fw.write("\t\t\tif("+pf_name+" != null) {\n");
				fw.write("\t\t\t\tElement "+pf_name+"_elm = doc.createElement(\""+pf_name+"\");\n");
				fw.write("\t\t\t\tText "+pf_name+"_text = doc.createTextNode(super.createXMLText("+pf_name+"));\n");
				fw.write("\t\t\t\t"+pf_name+"_elm.appendChild("+pf_name+"_text);\n");
				fw.write("\t\t\t\troot.appendChild("+pf_name+"_elm);\n");
				fw.write("\t\t\t}\n\n");
				fw.write("\t\t}\n");
			} else {
				// A plain field gives one element whose text is createXMLText of the value; a null
				// field is left out, which initialize(Document) then reads as no change.
				fw.write("\t\tif("+pf_name+" != null) {\n");
				fw.write("\t\t\tElement "+pf_name+"_elm = doc.createElement(\""+pf_name+"\");\n");
				fw.write("\t\t\tText "+pf_name+"_text = doc.createTextNode(super.createXMLText("+pf_name+"));\n");
				fw.write("\t\t\t"+pf_name+"_elm.appendChild("+pf_name+"_text);\n");
				fw.write("\t\t\troot.appendChild("+pf_name+"_elm);\n");
				fw.write("\t\t}\n\n");
			}
		}
                // REC_CRTD
                if(ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
                        // The timestamp element follows all persistent fields and is left out
                        // while REC_CRTD is null.
                        fw.write("\t\t// REC_CRTD \n");
			fw.write("\t\tif(REC_CRTD != null) {\n");
			fw.write("\t\t\tElement crtd_elm = doc.createElement(\"REC_CRTD\");\n");
			fw.write("\t\t\tText crtd_text = doc.createTextNode(super.createXMLText(REC_CRTD));\n");
			fw.write("\t\t\tcrtd_elm.appendChild(crtd_text);\n");
			fw.write("\t\t\troot.appendChild(crtd_elm);\n");
			fw.write("\t\t}\n\n");
                }
		// list_elem is declared once because every relation block below reuses it; for a bean in
		// no relation it is declared and never assigned.
		fw.write("\t\tElement list_elem;\n");
		for(int i=0;i<ejbCollection.getNufRelations();++i) {
			EJBRelation rel = ejbCollection.getNthRelation(i);
			String rname = rel.getBeanName();
			if(rel.getFirstBean().equals(name)) {
				// Each relation list is written only when it holds entries, as a "<relation>-list"
				// element wrapping the full XML of each relation adaptor in list order. Entries
				// are serialized with the shared visited list, so relation adaptors can stop at
				// beans already written; for a bean related to itself both blocks run and two
				// elements with the same name can appear.
				fw.write("\t\tif("+rname+"XMLAdaptors2.size() > 0) {\n");
				fw.write("\t\t\tlist_elem = doc.createElement(\""+rname+"-list\");\n");
				fw.write("\t\t\troot.appendChild(list_elem);\n");
				fw.write("\t\t\tfor(int i=0;i<"+rname+"XMLAdaptors2.size();++i) {\n");
				fw.write("\t\t\t\t"+package_name+"."+rname+"."+rname+"XMLAdaptor adapt = ("+package_name+"."+rname+"."+rname+"XMLAdaptor)"+rname+"XMLAdaptors2.get(i);\n"); 
				fw.write("\t\t\t\tDocument _doc = adapt.getXML(traversed_objects);\n");
				fw.write("\t\t\t\tElement _elm = _doc.getDocumentElement();\n");
				fw.write("\t\t\t\tNode n = doc.importNode(_elm, true);\n");
				fw.write("\t\t\t\tlist_elem.appendChild(n);\n");
				fw.write("\t\t\t}\n");
				fw.write("\t\t}//if\n");
			}
			if(rel.getSecondBean().equals(name)) {
				fw.write("\t\tif("+rname+"XMLAdaptors1.size() > 0) {\n");
				fw.write("\t\t\tlist_elem = doc.createElement(\""+rname+"-list\");\n");
				fw.write("\t\t\troot.appendChild(list_elem);\n");
				fw.write("\t\t\tfor(int i=0;i<"+rname+"XMLAdaptors1.size();++i) {\n");
				fw.write("\t\t\t\t"+package_name+"."+rname+"."+rname+"XMLAdaptor adapt = ("+package_name+"."+rname+"."+rname+"XMLAdaptor)"+rname+"XMLAdaptors1.get(i);\n"); 
				fw.write("\t\t\t\tDocument _doc = adapt.getXML(traversed_objects);\n");
				fw.write("\t\t\t\tElement _elm = _doc.getDocumentElement();\n");
				fw.write("\t\t\t\tNode n = doc.importNode(_elm, true);\n");
				fw.write("\t\t\t\tlist_elem.appendChild(n);\n");
				fw.write("\t\t\t}\n");
				fw.write("\t\t}//if\n");
			}
		}
		fw.write("\t\treturn doc;\n");
		fw.write("\t} // getXML\n");
		fw.write("\n");
		//-------------
		// Initialize:
		//
		fw.write("\n");
		// From another XML Adaptor
		fw.write("\t/**\n");
		fw.write("\t* initialize. Initialize the adaptor using another adaptor. The handle is not set by this methid \n");
		fw.write("\t* @param _adaptor Another XMLAdaptor instancet\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		// The argument is cast to this bean's adaptor class, so another adaptor class raises
		// ClassCastException. The key is taken only when non-null and non-empty, so an existing
		// key survives a keyless source; persistent fields are copied through the source's
		// getters, while companion adaptors, relation lists, REC_CRTD and the handle keep their
		// current values.
		fw.write("\tpublic void initialize(com.ibm.almaden.ejbmaker.XMLAdaptor _adaptor)  {\n");
		// DOWN-CASTING
		fw.write("\t\t"+name+"XMLAdaptor adaptor = ("+name+"XMLAdaptor)_adaptor;\n");
		fw.write("\t\tif(adaptor.getPrimaryKey() != null && adaptor.getPrimaryKey().equals(\"\") == false) primaryKey = adaptor.getPrimaryKey();\n");
		for(int i=0;i<ejbDesc.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbDesc.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			fw.write("\t\t"+pf_name+" = adaptor.get"+pf_name+"();\n");
		}
		fw.write("\t}\n");
		fw.write("\n");
		// From XML
		fw.write("\t/**\n");
		fw.write("\t* initialize. Initialize the adaptor using XML. Observe: The handle reference is not set by this method \n");
		fw.write("\t* @param doc Document\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		// DOM getAttribute returns an empty string for a missing attribute, so the blank test
		// keeps the current key when the root has none.
		fw.write("\tpublic void initialize(Document doc)  {\n");
		fw.write("\t\tElement root = doc.getDocumentElement();\n");
		fw.write("\t\tString _key = root.getAttribute(\"key\");\n");
		fw.write("\t\tif(_key != null && _key.trim().equals(\"\") == false) primaryKey = _key;\n");
		// One NodeList variable is reused for every field lookup below.
		fw.write("\t\tNodeList nl = null;\n");
		for(int i=0;i<ejbDesc.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbDesc.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			pf_type = getNonPrimitiveClass(pf_type);
			fw.write("\t\t//\t"+pf_name+"\n");
			// Only the first element with this tag is read. An element that has no text child
			// leaves the field unchanged; one holding a related bean's XML gives that bean's key.
			fw.write("\t\tnl = root.getElementsByTagName(\""+pf_name+"\");\n");
			fw.write("\t\t// should be only one\n");
			fw.write("\t\tif(nl.getLength() > 0) {\n");
			fw.write("\t\t\tElement "+pf_name+"_el = (Element)nl.item(0);\n");
			fw.write("\t\t\tText "+pf_name+"_text = ("+pf_name+"_el.getFirstChild() instanceof Element) ? doc.createTextNode(((Element)"+pf_name+"_el.getFirstChild()).getAttribute(\"key\")) : (Text)"+pf_name+"_el.getFirstChild();\n");
			// Text is converted by createNewInstance into the wrapper type named in the generated
			// code; a field of type "int" writes "(Integer) createNewInstance("Integer", ...)", so
			// the base class must build that type from its string form.
			fw.write("\t\t\tif("+pf_name+"_text != null) "+pf_name+" = ("+pf_type+") createNewInstance(\""+pf_type+"\", "+pf_name+"_text.getData());\n");
			fw.write("\t\t}\n\n");
		}
                // REC_CRTD
                if(ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
                        fw.write("\t\t//  REC_CRTD field \n");
		        // REC_CRTD is parsed the same way into a java.sql.Timestamp, but its first child
		        // is cast straight to Text, so that element must hold text.
		        fw.write("\t\tnl = root.getElementsByTagName(\"REC_CRTD\");\n");
			fw.write("\t\t// should be only one\n");
			fw.write("\t\tif(nl.getLength() > 0) {\n");
			fw.write("\t\t\tElement crtd_el = (Element)nl.item(0);\n");
			fw.write("\t\t\tText crtd_text = (Text)crtd_el.getFirstChild();\n");
			fw.write("\t\t\tREC_CRTD = (java.sql.Timestamp) createNewInstance(\"java.sql.Timestamp\", crtd_text.getData());\n");
			fw.write("\t\t}\n\n");
                }
		fw.write("\t} // initialize\n");
		fw.write("\n");
		// From EJB
		fw.write("\t/**\n");
		fw.write("\t* initialize. Initialize the adaptor from ejb instance. This also sets the handle reference and the primary key \n");
		fw.write("\t* @param _ejb EJB instance\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		// A null EJB returns before anything is set. The argument is cast to the bean's remote
		// interface, which must offer a getter for each persistent field, getKey and, for topic
		// beans, getRecordCreated; key and handle are set after all field values.
		fw.write("\tpublic void initialize(javax.ejb.EJBObject _ejb) throws java.rmi.RemoteException {\n");
		fw.write("\t\tif(_ejb == null) return;\n");
		fw.write("\t"+name+" ejb = ("+name+") _ejb;\n");
		for(int i=0;i<ejbDesc.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbDesc.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			// isPrimitive looks at the declared type before wrapping. For a primitive no cast is
			// written, e.g. "int Qty" gives setQty(this.getNonPrimitiveInstance(ejb.getQty())), so
			// that call must yield the wrapper type; any other type gets an explicit cast such as
			// "(String)this.getNonPrimitiveInstance(ejb.getName())".
			if(this.isPrimitive(pf_type)) {
				fw.write("\t\tthis.set"+pf_name+"(this.getNonPrimitiveInstance(ejb.get"+pf_name+"()));\n");
			} else {
				fw.write("\t\tthis.set"+pf_name+"(("+pf_type+")this.getNonPrimitiveInstance(ejb.get"+pf_name+"()));\n");
			}
		}
                // REC_CRTD
                if(ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
                        fw.write("\t\tthis.setREC_CRTD(ejb.getRecordCreated());\n");
                }

		// The handle set here is what synchronize later uses to reach the same bean without a key
		// lookup.
		fw.write("\t\t\tthis.setPrimaryKey(ejb.getKey());\n");
		fw.write("\t\t\tthis.setHandle(ejb.getHandle());\n");
		fw.write("\t}\n");
		//-------------
		// Setters and getters for all values :
		//
		for(int i=0;i<ejbDesc.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbDesc.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			String fkey = pf.getFKey();
			pf_type = getNonPrimitiveClass(pf_type);
			//
			// Setter for the field
			//
			fw.write("\t/**\n");
			fw.write("\t* set"+pf_name+"\n");
			fw.write("\t* \n");
			fw.write("\t* @param val New value for "+pf_name+"\n");
			fw.write("\t*/\n");
			fw.write("\n");
			fw.write("\tpublic void set"+pf_name+"("+pf_type+" val) {\n");
			fw.write("\t\t"+pf_name+" = val;\n");
			fw.write("\t} // set"+pf_name+"\n");
			fw.write("\n");
			//
			// Getter for the field
			//
			fw.write("\t/**\t\n");
			fw.write("\t* get"+pf_name+"\n");
			fw.write("\t* \n");
			fw.write("\t* @return "+pf_type+" Current value of "+pf_name+"\n");
			fw.write("\t*/\n");
			fw.write("\n");
			fw.write("\tpublic "+pf_type+" get"+pf_name+"() {\n");
			fw.write("\t\treturn "+pf_name+";\n");
			fw.write("\t} // get"+pf_name+"\n");
			fw.write("\n");
			if(fkey != null && fkey.trim().equals("") == false) {
				//
				// Setter for the adaptor
				//
				fw.write("\t/**\n");
				fw.write("\t* set"+pf_name+"Adaptor\n");
				fw.write("\t* \n");
				fw.write("\t* @param a New value for "+pf_name+"Adaptor\n");
				fw.write("\t*/\n");
				fw.write("\n");
				// The companion adaptor setter is protected and its getter public, so code outside
				// the generated package and its subclasses can read an expanded related adaptor
				// but not replace it.
				fw.write("\tprotected void set"+pf_name+"Adaptor("+package_name+"."+fkey+"."+fkey+"XMLAdaptor a) {\n");
				fw.write("\t\t"+pf_name+"Adaptor = a;\n");
				fw.write("\t} // set"+pf_name+"\n");
				fw.write("\n");
				fw.write("\t/**\n");
				fw.write("\t* get"+pf_name+"Adaptor\n");
				fw.write("\t* \n");
				fw.write("\t* @return "+pf_name+"XMLAdaptor instance (null if not set)\n");
				fw.write("\t*/\n");
				fw.write("\n");
				fw.write("\tpublic "+package_name+"."+fkey+"."+fkey+"XMLAdaptor get"+pf_name+"Adaptor() {\n");
				fw.write("\t\treturn "+pf_name+"Adaptor;\n");
				fw.write("\t} // get"+pf_name+"Adaptor\n");
				fw.write("\n");
			}
		}
		//
		// Setter and getter for primary key
		//
		fw.write("\t/**\n");
		fw.write("\t* setPrimaryKey\n");
		fw.write("\t* \n");
		fw.write("\t* @param val New value for primaryKey\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// setPrimaryKey is protected, so outside the package and subclasses the key changes only
		// through the initialize methods; getPrimaryKey is public and is what the visited-list
		// checks call on related adaptors.
		fw.write("\tprotected void setPrimaryKey(String val) {\n");
		fw.write("\t\tprimaryKey = val;\n");
		fw.write("\t} // setPrimaryKey\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* getPrimaryKey\n");
		fw.write("\t* \n");
		fw.write("\t* @return String primaryKey\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic String getPrimaryKey() {\n");
		fw.write("\t\treturn primaryKey;\n");
		fw.write("\t} // getPrimaryKey\n");
		fw.write("\n");
		   
		//-------------
		// Navigation:
		//
		for(int i=0;i<ejbCollection.getNufRelations();++i) {
			// Navigation methods are written for each relation naming this bean. When both sides
			// are the same bean the names get suffixes: first-side methods end in "1" and use
			// XMLAdaptors2, second-side ones end in "0" and use XMLAdaptors1, so relation "Parent"
			// on "Node" gives addParent1, getParent1, addParent0 and getParent0; otherwise both
			// suffixes are empty.
			EJBRelation rel = ejbCollection.getNthRelation(i);
			String pfield1 = rel.getFirstPField();
			String pfield2 = rel.getSecondPField();
			String rname = rel.getBeanName();
			String related_bean = null;
			String pfield=null;
			String otherpfield=null;
			String suffix0 = "";
			String suffix1 = "";

			if(rel.getFirstBean().equals(rel.getSecondBean())) {
				suffix0 = "0";
				suffix1 = "1";
			}
			if(rel.getFirstBean().equals(name)) {
				fw.write("\t/**\n");
				fw.write("\t* Add "+rname+" adds a new link to the object specified by the key\n");
				fw.write("\t* \n");
				fw.write("\t* @param key Primary key\n");
				fw.write("\t* @return "+rname+"XMLAdaptor adaptor instance\n");
				fw.write("\t*/\n");
				fw.write("\n");
				// Builds a relation adaptor with its first key field set to this adaptor's
				// primaryKey and its second to the given key, appends it to this side's list and
				// returns it so the caller can fill in relation values. The current primaryKey is
				// copied at call time, so a null key here stays null in the link.
				fw.write("\tpublic  "+package_name+"."+rname+"."+rname+"XMLAdaptor add"+rname+suffix1+"(String key) {\n");
				fw.write("\t\t"+package_name+"."+rname+"."+rname+"XMLAdaptor adapt = new "+package_name+"."+rname+"."+rname+"XMLAdaptor();\n");
				fw.write("\t\tadapt.set"+pfield1+"(primaryKey);\n");
				fw.write("\t\tadapt.set"+pfield2+"(key);\n");
				fw.write("\t\t"+rname+"XMLAdaptors2.add(adapt);\n");
				fw.write("\t\treturn adapt;\n");
				fw.write("\t}\n\n");
				fw.write("\t/**\n");
				fw.write("\t* Add "+rname+" adds a new link to the object specified by the adaptor\n");
				fw.write("\t* \n");
				fw.write("\t* @param a Adaptor\n");
				fw.write("\t* @return "+rname+"XMLAdaptor adaptor instance\n");
				fw.write("\t*/\n");
				fw.write("\n");
				// Appends the given adaptor unchanged; its key fields are not set, and a null
				// argument is stored as is.
				fw.write("\tprotected  "+package_name+"."+rname+"."+rname+"XMLAdaptor add"+rname+suffix1+"("+package_name+"."+rname+"."+rname+"XMLAdaptor a) {\n");
				fw.write("\t\t"+rname+"XMLAdaptors2.add(a);\n");
				fw.write("\t\treturn a;\n");
				fw.write("\t}\n");
				fw.write("\t/**\n");
				fw.write("\t* Get "+rname+" Retrive an enumeration of relationships\n");
				fw.write("\t* \n");
				fw.write("\t* @return Iterator Iterator instance\n");
				fw.write("\t*/\n");
				fw.write("\n");
				// Returns an iterator over the live list, so removing through it changes this
				// adaptor's relation list.
				fw.write("\tpublic  java.util.Iterator get"+rname+suffix1+"() {\n");
				fw.write("\t\tif("+rname+"XMLAdaptors2 != null) \n");
				fw.write("\t\t\treturn "+rname+"XMLAdaptors2.iterator();\n");
				fw.write("\t\telse return null;\n");
                                fw.write("\t}\n\n");
			}
			if(rel.getSecondBean().equals(name)) {
				fw.write("\t/**\n");
				fw.write("\t* Add "+rname+" adds a new link to the object specified by the key\n");
				fw.write("\t* \n");
				fw.write("\t* @param key Primary key\n");
				fw.write("\t* @return "+rname+"XMLAdaptor adaptor instance\n");
				fw.write("\t*/\n");
				// Mirror of the first-side method: this adaptor's key goes into the relation's
				// second key field and the given key into the first, and the link lands in
				// XMLAdaptors1.
				fw.write("\tpublic  "+package_name+"."+rname+"."+rname+"XMLAdaptor add"+rname+suffix0+"(String key) {\n");
				fw.write("\t\t"+package_name+"."+rname+"."+rname+"XMLAdaptor adapt = new "+package_name+"."+rname+"."+rname+"XMLAdaptor();\n");
				fw.write("\t\tadapt.set"+pfield2+"(primaryKey);\n");
				fw.write("\t\tadapt.set"+pfield1+"(key);\n");
				fw.write("\t\t"+rname+"XMLAdaptors1.add(adapt);\n");
				fw.write("\t\treturn adapt;\n");
				fw.write("\t}\n\n");
				fw.write("\t/**\n");
				fw.write("\t* Add "+rname+" adds a new link to the object specified by the key\n");
				fw.write("\t* \n");
				fw.write("\t* @param key Primary key\n");
				fw.write("\t* @return "+rname+"XMLAdaptor adaptor instance\n");
				fw.write("\t*/\n");
				fw.write("\tprotected  "+package_name+"."+rname+"."+rname+"XMLAdaptor add"+rname+suffix0+"("+package_name+"."+rname+"."+rname+"XMLAdaptor a) {\n");
				fw.write("\t\t"+rname+"XMLAdaptors1.add(a);\n");
				fw.write("\t\treturn a;\n");
				fw.write("\t}\n");
				fw.write("\t/**\n");
				fw.write("\t* Get "+rname+" Retrive an enumeration of relationships\n");
				fw.write("\t* \n");
				fw.write("\t* @return Iterator Iterator instance\n");
				fw.write("\t*/\n");
				fw.write("\n");
				fw.write("\tpublic  java.util.Iterator get"+rname+suffix0+"() {\n");
				fw.write("\t\tif("+rname+"XMLAdaptors1 != null) \n");
				fw.write("\t\t\treturn "+rname+"XMLAdaptors1.iterator();\n");
				fw.write("\t\telse return null;\n");
                                fw.write("\t}\n\n");
			}
		}

		//-------------
		// Copy from Adaptor to its EJB
		//
		fw.write("\t/**\n");
		fw.write("\t* synchronize. Synchronize the Adaptor with its associated EJB\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		// Finds the EJB through the stored handle when there is one, otherwise by primary key,
		// then calls initialize on the remote bean with this adaptor, pushing the adaptor's values
		// into the EJB. With no handle a message goes to standard error, a FinderException is
		// rethrown as RemoteException carrying the key and message, and a missing key makes the
		// lookup return null so nothing is pushed.
		fw.write("\tpublic void synchronize() throws java.rmi.RemoteException {\n");
		fw.write("    "+name+" bean = null;\n");
		//
                        fw.write("\t  if(handle == null) {\n");
                        fw.write("      System.err.println(\"??? "+name+"XMLAdaptor: EJB handle is null in synchronize(), primary key is '\"+primaryKey+\"'.\");\n");
                        fw.write("      try {\n");
                        fw.write("\t      bean = ("+name+") this.findByPrimaryKey();\n");
                        fw.write("      } catch (javax.ejb.FinderException fx) {\n");
                        fw.write("        throw new java.rmi.RemoteException(\"javax.ejb.FinderException retrieving "+name+" bean by primary key \"+primaryKey+\": \" + fx.getMessage());\n");
                        fw.write("      }\n");
                        fw.write("    } else {\n");
                        fw.write("\t    bean = ("+name+") handle.getEJBObject();\n");
                        fw.write("    }\n");
                //
                fw.write("\t  if (bean!=null) bean.initialize(this);\n");
		//
		fw.write("\t} // synchronize\n\n");
		//-------------
		// Look up the EJB by the primary key
		//
		fw.write("\t/**\n");
		fw.write("\t* findByPrimaryKey. Find the EJB object by this adaptor's primary key.\n");
		fw.write("\t* \n");
		fw.write("\t* @return EJBObject the bean\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// Returns null without touching the pool when the key is null or empty; otherwise the
		// home's finder is called once and any FinderException or RemoteException passes to the
		// caller.
		fw.write("\tprotected javax.ejb.EJBObject findByPrimaryKey() throws java.rmi.RemoteException, javax.ejb.FinderException {\n");
                fw.write("    if(primaryKey==null || primaryKey.equals(\"\")) {\n");
                fw.write("      return null; // no associated ejb\n");
                fw.write("    }\n");
		fw.write("    javax.ejb.EJBObject bean = null;\n");
                
		fw.write("\tHomeObjectPool pool = HomeObjectPool.getInstance();\n\n");
		// The home object is fetched from the shared pool under the bean name and handed back
		// after the single finder call, even when it throws.
		fw.write("\t"+name+"Home "+name+"HomeObj = ("+name+"Home)pool.get(\""+name+"\");\n");
                // The key class <bean>Key must offer a constructor taking the string key, and the
                // pool must hold a home object registered under the bean name.
                fw.write("  "+name+"Key pkey = new "+name+"Key(primaryKey);\n");
                fw.write("   try { bean = "+name+"HomeObj.findByPrimaryKey(pkey); }\n");
		fw.write("\tfinally { pool.release("+name+"HomeObj); }\n");
		fw.write("    return bean;\n");
		fw.write("  } // findByPrimaryKey\n\n");

                // REC_CRTD
                if(ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
		        // REC_CRTD accessors exist only for topic beans; the public setter is what
		        // initialize(EJBObject) calls with the bean's record-created value.
		        fw.write("\t/**\n");
		        fw.write("\t* setREC_CRTD\n");
		        fw.write("\t* \n");
		        fw.write("\t* @param val New value for REC_CRTD\n");
		        fw.write("\t*/\n");
		        fw.write("\n");
		        fw.write("\tpublic void setREC_CRTD(java.sql.Timestamp val) {\n");
		        fw.write("\t\tREC_CRTD = val;\n");
		        fw.write("\t} // setREC_CRTD\n");
		        fw.write("\n");
		        //
		        // Getter for the field
		        //
		        fw.write("\t/**\t\n");
		        fw.write("\t* getREC_CRTD\n");
		        fw.write("\t* \n");
		        fw.write("\t* @return java.sql.Timestamp Current value of REC_CRTD\n");
		        fw.write("\t*/\n");
		        fw.write("\n");
		        fw.write("\tpublic java.sql.Timestamp getREC_CRTD() {\n");
		        fw.write("\t\treturn REC_CRTD;\n");
		        fw.write("\t} // getREC_CRTD\n\n");
                }

		//-------------
		// END class :
		//
		fw.write("\n} // "+name+"XMLAdaptor");
		SourceFooterWriter.writeFooter(fw);
	}
	/**
	* Generate the XML adaptor for EJB entity relationships
	*/
	private void writeRelationSource(java.io.FileWriter fw, com.ibm.almaden.ejbmaker.EJBRelation ejbRel) throws  java.io.IOException {
		// The relation's own bean name names the class, package and root element; firstBean and
		// secondBean name the entity beans it links and type the two related adaptor fields.
		String name = ejbRel.getBeanName();
		String firstBean = ejbRel.getFirstBean();
		String secondBean = ejbRel.getSecondBean();
		//
		// Package
		//
		fw.write("package "+package_name+"."+name+";\n\n");
		//
		SourceHeaderWriter.writeHeader(fw);
		// imports
		fw.write("\n");
		fw.write("import java.net.*;\n");
		fw.write("import java.util.*;\n");
		fw.write("import org.w3c.dom.*;\n");
		fw.write("import "+package_name+".HomePool.*;\n");
		fw.write("\n");
		
		fw.write("/**\n");
		fw.write("* XML Adaptor class for "+name+"\n");
		fw.write("*\n");
		fw.write("* @author Not known, this file was generated automatically\n");
		fw.write("**/\n");
		fw.write("\n");
		//
		// Class declaration
		//
		fw.write("public class "+name+"XMLAdaptor extends "+"com.ibm.almaden.ejbmaker.XMLAdaptor implements java.io.Serializable { \n\n");
		//
		// Field descriptions
		//
		// PERSISTANT FIELDS
		fw.write("\t/**\n");
		fw.write("\t* Field instances\n");
		fw.write("\t*/\n");
		// First we need the two external keys 
		String pf_name1 = ejbRel.getFirstPField();
		String pf_name2 = ejbRel.getSecondPField();
		fw.write("\tprivate String "+pf_name1+";\n");
		fw.write("\tprivate String "+pf_name2+";\n");
		// The relation's own persistent fields are declared exactly as an entity bean's, with
		// companion adaptors for foreign keys.
		for(int i=0;i<ejbRel.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			String fkey = pf.getFKey(); 
			pf_type = getNonPrimitiveClass(pf_type);
			fw.write("\tprivate "+pf_type+" "+pf_name+";\n");
			if(fkey != null && fkey.trim().equals("") == false) {
				fw.write("\tprivate "+package_name+"."+fkey+"."+fkey+"XMLAdaptor "+pf_name+"Adaptor = null;\n");
			}
		}
		// ADAPTORS FOR RELATED BEANS
		String suffix0 = "";
		String suffix1 = "";

		// For a relation of a bean with itself the two related adaptor fields would share a name,
		// so suffixes "0" and "1" separate them: "Node" with "Node" gives Node0Adaptor and
		// Node1Adaptor, while "A" with "B" gives AAdaptor and BAdaptor.
		if(ejbRel.getFirstBean().equals(ejbRel.getSecondBean())) {
			suffix0 = "0";
			suffix1 = "1";
		}

		fw.write("\tprivate "+package_name+"."+ejbRel.getFirstBean()+"."+ejbRel.getFirstBean()+"XMLAdaptor "+ejbRel.getFirstBean()+suffix0+"Adaptor = null;\n");
		fw.write("\tprivate "+package_name+"."+ejbRel.getSecondBean()+"."+ejbRel.getSecondBean()+"XMLAdaptor "+ejbRel.getSecondBean()+suffix1+"Adaptor = null;\n");
		// PRIMARY KEY
		fw.write("\tprivate String primaryKey;\n");
		//-------------
		// CONSTRUCTORS...
		//
		// Standard constructor
		//
		fw.write("\n\tpublic "+name+"XMLAdaptor()  {\n");
		fw.write("\t} // XMLAdaptor\n");
		//
		// Explicit constructor
		//
		// Initialize the XMLAdaptor with a DOM XML Document
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* Constructor. Constructed from an XML Document\n");
		fw.write("\t* \n");
		fw.write("\t* @param doc XML document description\n");
		fw.write("\t*/\n");
		fw.write("\tpublic "+name+"XMLAdaptor(Document doc) {\n");
		fw.write("\t\tthis.initialize(doc);\n");
		fw.write("\t} // "+name+"XMLAdaptor\n");
		// Initialize the XMLAdaptor with an EJB object
		fw.write("\t/**\n");
		fw.write("\t* Constructor. Constructed from an EJB instance\n");
		fw.write("\t* \n");
		fw.write("\t* @param ejb Ejb instance\n");
		fw.write("\t*/\n");
		fw.write("\tpublic "+name+"XMLAdaptor(javax.ejb.EJBObject ejb) throws java.rmi.RemoteException {\n");
		fw.write("\t\tthis.initialize(ejb);\n");
		fw.write("\t} // "+name+"XMLAdaptor\n");
		//-------------
		// XML Extraction
		//
		fw.write("\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* getXML. Transform into XML (for passing over a network for instance)\n");
		fw.write("\t* \n");
		fw.write("\t* @return Document\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic Document getXML() {\n");
		fw.write("\t\treturn this.getXML(new ArrayList());\n");
		fw.write("\t}\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* getXML. Transform into XML (for passing over a network for instance)\n");
		fw.write("\t* \n");
		fw.write("\t*@param traversed_objects Traversed objects\n");
		fw.write("\t* @return Document\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// The visited-list rule matches the entity adaptors: this relation's key is recorded
		// first, and related adaptors are expanded only when their key is not yet listed.
		fw.write("\tpublic Document getXML(ArrayList traversed_objects) {\n");
		fw.write("\t\tDocument doc = this.createDocument();\n");
		fw.write("\t\ttraversed_objects.add(primaryKey);\n");
		fw.write("\n");
		fw.write("\t\tElement root = doc.createElement(\""+name+"\");\n");
		fw.write("\t\tif(primaryKey != null) root.setAttribute(\"key\", primaryKey);\n");
		fw.write("\t\tdoc.appendChild(root);\n");
		fw.write("\n");
		fw.write("\t\t// "+pf_name1+"\n");
		// A link key is written only when non-null; its element then holds either the linked
		// bean's full XML, when that bean's adaptor is set and unvisited, or just the key text.
		// Serialized from entity X's list, X's key is already listed, so X appears here as a key
		// while the other bean is expanded.
		fw.write("\t\tif("+pf_name1+" != null) {\n");
		fw.write("\t\t\tElement "+pf_name1+"_elm = doc.createElement(\""+pf_name1+"\");\n");
		fw.write("\t\t\tif("+firstBean+suffix0+"Adaptor != null && traversed_objects.contains("+firstBean+suffix0+"Adaptor.getPrimaryKey()) == false) {\n");
		fw.write("\t\t\t\ttraversed_objects.add("+firstBean+suffix0+"Adaptor.getPrimaryKey());\n"); 
		fw.write("\t\t\t\tDocument _d = "+firstBean+suffix0+"Adaptor.getXML(traversed_objects);\n");
		fw.write("\t\t\t\tElement _e = _d.getDocumentElement();\n");
		fw.write("\t\t\t\tNode _n = doc.importNode(_e, true);\n");
		fw.write("\t\t\t\t"+pf_name1+"_elm.appendChild(_n);\n");
		fw.write("\t\t\t} else {\n");
		fw.write("\t\t\t\tText "+pf_name1+"_text = doc.createTextNode(super.createXMLText("+pf_name1+"));\n");
		fw.write("\t\t\t\t"+pf_name1+"_elm.appendChild("+pf_name1+"_text);\n");
		fw.write("\t\t\t}\n");
		fw.write("\t\t\troot.appendChild("+pf_name1+"_elm);\n");
		fw.write("\t\t}\n\n");
		fw.write("\t\t// "+pf_name2+"\n");
		fw.write("\t\tif("+pf_name2+" != null) {\n");
		fw.write("\t\t\tElement "+pf_name2+"_elm = doc.createElement(\""+pf_name2+"\");\n");
		fw.write("\t\t\tif("+secondBean+suffix1+"Adaptor != null && traversed_objects.contains("+secondBean+suffix1+"Adaptor.getPrimaryKey()) == false) {\n");
		fw.write("\t\t\t\ttraversed_objects.add("+secondBean+suffix1+"Adaptor.getPrimaryKey());\n"); 
		fw.write("\t\t\t\tDocument _d = "+secondBean+suffix1+"Adaptor.getXML(traversed_objects);\n");
		fw.write("\t\t\t\tElement _e = _d.getDocumentElement();\n");
		fw.write("\t\t\t\tNode _n = doc.importNode(_e, true);\n");
		fw.write("\t\t\t\t"+pf_name2+"_elm.appendChild(_n);\n");
		fw.write("\t\t\t} else {\n");
		fw.write("\t\t\t\tText "+pf_name2+"_text = doc.createTextNode(super.createXMLText("+pf_name2+"));\n");
		fw.write("\t\t\t\t"+pf_name2+"_elm.appendChild("+pf_name2+"_text);\n");
		fw.write("\t\t\t}\n");
		fw.write("\t\t\troot.appendChild("+pf_name2+"_elm);\n");
		fw.write("\t\t}\n\n");
		// Relation values follow the two link keys and are written with the same rules as entity
		// fields.
		for(int i=0;i<ejbRel.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			String fkey = pf.getFKey();
			pf_type = getNonPrimitiveClass(pf_type);
			fw.write("\t\t// "+pf_name+"\n");
			if(fkey != null && fkey.trim().equals("") == false) {
				fw.write("\t\tif("+pf_name+"Adaptor != null && traversed_objects.contains("+pf_name+"Adaptor.getPrimaryKey()) == false) {\t\n");
				fw.write("\t\t\ttraversed_objects.add("+pf_name+"Adaptor.getPrimaryKey());\n");
				fw.write("\t\t\tElement "+pf_name+"_elm = doc.createElement(\""+pf_name+"\");\n");
				fw.write("\t\t\tDocument _d = "+pf_name+"Adaptor.getXML(traversed_objects);\n");
				fw.write("\t\t\tElement _elm = _d.getDocumentElement();\n");
				fw.write("\t\t\tNode _n = doc.importNode(_elm, true);\n");
				fw.write("\t\t\t"+pf_name+"_elm.appendChild(_n);\n");
				fw.write("\t\t\troot.appendChild("+pf_name+"_elm);\n");
				fw.write("\t\t} else {\n");
				fw.write("\t\t\tif("+pf_name+" != null) {\n");
				fw.write("\t\t\t\tElement "+pf_name+"_elm = doc.createElement(\""+pf_name+"\");\n");
				fw.write("\t\t\t\tText "+pf_name+"_text = doc.createTextNode(super.createXMLText("+pf_name+"));\n");
				fw.write("\t\t\t\t"+pf_name+"_elm.appendChild("+pf_name+"_text);\n");
				fw.write("\t\t\t\troot.appendChild("+pf_name+"_elm);\n");
				fw.write("\t\t\t}\n\n");
				fw.write("\t\t}\n");
			} else {
				fw.write("\t\tif("+pf_name+" != null) {\n");
				fw.write("\t\t\tElement "+pf_name+"_elm = doc.createElement(\""+pf_name+"\");\n");
				fw.write("\t\t\tText "+pf_name+"_text = doc.createTextNode(super.createXMLText("+pf_name+"));\n");
				fw.write("\t\t\t"+pf_name+"_elm.appendChild("+pf_name+"_text);\n");
				fw.write("\t\t\troot.appendChild("+pf_name+"_elm);\n");
				fw.write("\t\t}\n\n");
			}
		}
		fw.write("\t\treturn doc;\n");
		fw.write("\t} // getXML\n");
		fw.write("\n");
		//-------------
		// Initialize:
		//
		fw.write("\n");
		// From another XML Adaptor
		fw.write("\t/**\n");
		fw.write("\t* initialize. Initialize the adaptor using another adaptor. The handle is not set by this methid \n");
		fw.write("\t* @param _adaptor Another XMLAdaptor instancet\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		// Copies the key, both link keys and all relation values; the related bean adaptors and
		// the handle keep their current values.
		fw.write("\tpublic void initialize(com.ibm.almaden.ejbmaker.XMLAdaptor _adaptor) {\n");
		// DOWN-CASTING
		fw.write("\t\t"+name+"XMLAdaptor adaptor = ("+name+"XMLAdaptor)_adaptor;\n");
		fw.write("\t\tif(adaptor.getPrimaryKey() != null && adaptor.getPrimaryKey().equals(\"\") == false) primaryKey = adaptor.getPrimaryKey();\n");
		fw.write("\t\t"+pf_name1+" = adaptor.get"+pf_name1+"();\n");
		fw.write("\t\t"+pf_name2+" = adaptor.get"+pf_name2+"();\n");
		for(int i=0;i<ejbRel.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			fw.write("\t\t"+pf_name+" = adaptor.get"+pf_name+"();\n");
		}
		fw.write("\t}\n");
		fw.write("\n");
		// From XML
		fw.write("\t/**\n");
		fw.write("\t* initialize. Initialize the adaptor using XML. Observe: The handle reference is not set by this method \n");
		fw.write("\t* @param doc Document\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic void initialize(Document doc) {\n");
		fw.write("\t\tElement root = doc.getDocumentElement();\n");
		fw.write("\t\tString _key = root.getAttribute(\"key\");\n");
		fw.write("\t\tif(_key != null && _key.trim().equals(\"\") == false) primaryKey = _key;\n");
		//-------------
		// Keys of the two related beans
		//
		fw.write("\t\tNodeList nl = null;\n");
		fw.write("\t\t//\t"+pf_name1+"\n");
		// Link keys are strings, so their text is stored directly without createNewInstance; when
		// the element holds a nested bean instead of text, that bean's "key" attribute is used,
		// which getXML writes whenever that bean has a key.
		fw.write("\t\tnl = root.getElementsByTagName(\""+pf_name1+"\");\n");
		fw.write("\t\t// should be only one\n");
		fw.write("\t\tif(nl.getLength() > 0) {\n");
		fw.write("\t\t\tElement "+pf_name1+"_el = (Element)nl.item(0);\n");
		fw.write("\t\t\tText "+pf_name1+"_text = ("+pf_name1+"_el.getFirstChild() instanceof Element) ? doc.createTextNode(((Element)"+pf_name1+"_el.getFirstChild()).getAttribute(\"key\")) : (Text)"+pf_name1+"_el.getFirstChild();\n");
		fw.write("\t\t\tif("+pf_name1+"_text != null) "+pf_name1+" = "+pf_name1+"_text.getData();\n");
		fw.write("\t\t}\n\n");
		fw.write("\t\t//\t"+pf_name2+"\n");
		fw.write("\t\tnl = root.getElementsByTagName(\""+pf_name2+"\");\n");
		fw.write("\t\t// should be only one\n");
		fw.write("\t\tif(nl.getLength() > 0) {\n");
		fw.write("\t\t\tElement "+pf_name2+"_el = (Element)nl.item(0);\n");
		fw.write("\t\t\tText "+pf_name2+"_text = ("+pf_name2+"_el.getFirstChild() instanceof Element) ? doc.createTextNode(((Element)"+pf_name2+"_el.getFirstChild()).getAttribute(\"key\")) : (Text)"+pf_name2+"_el.getFirstChild();\n");
		fw.write("\t\t\tif("+pf_name2+"_text != null) "+pf_name2+" = "+pf_name2+"_text.getData();\n");
		fw.write("\t\t}\n\n");
		//-------------
		// Values of the relation
		//
		for(int i=0;i<ejbRel.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			pf_type = getNonPrimitiveClass(pf_type);
			fw.write("\t\t//\t"+pf_name+"\n");
			fw.write("\t\tnl = root.getElementsByTagName(\""+pf_name+"\");\n");
			fw.write("\t\t// should be only one\n");
			fw.write("\t\tif(nl.getLength() > 0) {\n");
			fw.write("\t\t\tElement "+pf_name+"_el = (Element)nl.item(0);\n");
			fw.write("\t\t\tText "+pf_name+"_text = ("+pf_name+"_el.getFirstChild() instanceof Element) ? doc.createTextNode(((Element)"+pf_name+"_el.getFirstChild()).getAttribute(\"key\")) : (Text)"+pf_name+"_el.getFirstChild();\n");
			fw.write("\t\t\tif("+pf_name+"_text != null) "+pf_name+" = ("+pf_type+") createNewInstance(\""+pf_type+"\", "+pf_name+"_text.getData());\n");
			fw.write("\t\t}\n\n");
		}
		fw.write("\t} //  initialize\n");
		fw.write("\n");
		// From EJB
		fw.write("\t/**\n");
		fw.write("\t* initialize. Initialize the adaptor from ejb instance \n");
		fw.write("\t* @param _ejb EJB instance\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		// A null EJB returns before anything changes. The link keys are copied without wrapping,
		// so the remote interface's getters for them must return String; here key and handle are
		// set before the relation values.
		fw.write("\tpublic void initialize(javax.ejb.EJBObject _ejb) throws java.rmi.RemoteException {\n");
		fw.write("\t\tif(_ejb == null) return;\n");
		fw.write("\t"+name+" ejb = ("+name+") _ejb;\n");
		fw.write("\t\tthis.set"+pf_name1+"(ejb.get"+pf_name1+"());\n");
		fw.write("\t\tthis.set"+pf_name2+"(ejb.get"+pf_name2+"());\n");
		fw.write("\t\t\tthis.setPrimaryKey(ejb.getKey());\n");
		fw.write("\t\t\tthis.setHandle(ejb.getHandle());\n");
		for(int i=0;i<ejbRel.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			if(this.isPrimitive(pf_type)) {
				fw.write("\t\tthis.set"+pf_name+"(this.getNonPrimitiveInstance(ejb.get"+pf_name+"()));\n");
			} else {
				fw.write("\t\tthis.set"+pf_name+"(("+pf_type+")this.getNonPrimitiveInstance(ejb.get"+pf_name+"()));\n");
			}
		}
		fw.write("\t}\n");
		//-------------
		// Setters and getters for all values :
		//
		//-------------
		// Keys of the two related beans
		//
		//
		// Setter for the fields
		//
		fw.write("\t/**\n");
		fw.write("\t* set"+pf_name1+"\n");
		fw.write("\t* \n");
		fw.write("\t* @param val New value for "+pf_name1+"\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic void set"+pf_name1+"(String val) {\n");
		fw.write("\t\t"+pf_name1+" = val;\n");
		fw.write("\t} // set"+pf_name1+"\n");
		fw.write("\n");
		//
		// Getter for the fields
		//
		fw.write("\t/**\t\n");
		fw.write("\t* get"+pf_name1+"\n");
		fw.write("\t* \n");
		fw.write("\t* @return String Current value of "+pf_name1+"\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic String get"+pf_name1+"() {\n");
		fw.write("\t\treturn "+pf_name1+";\n");
		fw.write("\t} // get"+pf_name1+"\n");
		fw.write("\n");
		//
		//
		// Setter for the fields
		//
		fw.write("\t/**\n");
		fw.write("\t* set"+pf_name2+"\n");
		fw.write("\t* \n");
		fw.write("\t* @param val New value for "+pf_name2+"\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic void set"+pf_name2+"(String val) {\n");
		fw.write("\t\t"+pf_name2+" = val;\n");
		fw.write("\t} // set"+pf_name2+"\n");
		fw.write("\n");
		//
		// Getter for the field
		//
		fw.write("\t/**\t\n");
		fw.write("\t* get"+pf_name2+"\n");
		fw.write("\t* \n");
		fw.write("\t* @return String Current value of "+pf_name2+"\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic String get"+pf_name2+"() {\n");
		fw.write("\t\treturn "+pf_name2+";\n");
		fw.write("\t} // get"+pf_name2+"\n");
		fw.write("\n");
		//-------------
		// Values of the relation
		//
		for(int i=0;i<ejbRel.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String pf_type = pf.getJavaDT();
			pf_type = getNonPrimitiveClass(pf_type);

			//
			// Setter for the field
			//
			fw.write("\t/**\n");
			fw.write("\t* set"+pf_name+"\n");
			fw.write("\t* \n");
			fw.write("\t* @param val New value for "+pf_name+"\n");
			fw.write("\t*/\n");
			fw.write("\n");
			fw.write("\tpublic void set"+pf_name+"("+pf_type+" val) {\n");
			fw.write("\t\t"+pf_name+" = val;\n");
			fw.write("\t} // set"+pf_name+"\n");
			fw.write("\n");
			//
			// Getter for the field
			//
			fw.write("\t/**\t\n");
			fw.write("\t* get"+pf_name+"\n");
			fw.write("\t* \n");
			fw.write("\t* @return "+pf_type+" Current value of "+pf_name+"\n");
			fw.write("\t*/\n");
			fw.write("\n");
			fw.write("\tpublic "+pf_type+" get"+pf_name+"() {\n");
			fw.write("\t\treturn "+pf_name+";\n");
			fw.write("\t} // get"+pf_name+"\n");
			fw.write("\n");
		}
		//
		// Setter for the first and second adaptors
		//
		suffix1 = "";
		suffix0 = "";
		if(firstBean.equals(secondBean)) {
			suffix0 = "0";
			suffix1 = "1";
		}

		fw.write("\t/**\n");
		fw.write("\t* set"+firstBean+"Adaptor\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tprotected void set"+firstBean+suffix0+"Adaptor("+package_name+"."+firstBean+"."+firstBean+"XMLAdaptor adapt) {\n");
		fw.write("\t\t"+firstBean+suffix0+"Adaptor = adapt;\n");
		fw.write("\t} // set"+firstBean+"\n");
		fw.write("\n\n");
		fw.write("\t/**\n");
		fw.write("\t* set"+secondBean+"Adaptor\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tprotected void set"+secondBean+suffix1+"Adaptor("+package_name+"."+secondBean+"."+secondBean+"XMLAdaptor adapt) {\n");
		fw.write("\t\t"+secondBean+suffix1+"Adaptor = adapt;\n");
		fw.write("\t} // set"+secondBean+"\n");
		fw.write("\n\n");
		//
		// Setter and getter for the adaptors of foreign keys
		//
		for(int i=0;i<ejbRel.getPersistantFieldCollection().getNufPersistantFields();++i) {
			PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
			String pf_name = pf.getFieldName();
			String fkey = pf.getFKey();
			if(fkey != null && fkey.trim().equals("") == false) {
				fw.write("\t/**\n");
				fw.write("\t* set"+pf_name+"Adaptor\n");
				fw.write("\t* \n");
				fw.write("\t*/\n");
				fw.write("\n");
				fw.write("\tprotected void set"+pf_name+"Adaptor("+package_name+"."+fkey+"."+fkey+"XMLAdaptor adapt) {\n");
				fw.write("\t\t"+pf_name+"Adaptor = adapt;\n");
				fw.write("\t} // set"+fkey+"\n");
				fw.write("\n\n");
				fw.write("\t/**\n");
				fw.write("\t* get"+pf_name+"Adaptor\n");
				fw.write("\t* @return "+pf_name+"XMLAdaptor (null if not expanded)\n");
				fw.write("\t*/\n");
				fw.write("\n");
				fw.write("\tpublic "+package_name+"."+fkey+"."+fkey+"XMLAdaptor get"+pf_name+"Adaptor() {\n");
				fw.write("\t\treturn "+pf_name+"Adaptor;\n");
				fw.write("\t} // get"+fkey+"\n");
				fw.write("\n\n");
			}
		}
		//
		// Primary key handling
		//
		fw.write("\t/**\n");
		fw.write("\t* setPrimaryKey\n");
		fw.write("\t* \n");
		fw.write("\t* @param val New value for primaryKey\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tprotected void setPrimaryKey(String val) {\n");
		fw.write("\t\tprimaryKey = val;\n");
		fw.write("\t} // setPrimaryKey\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* getPrimaryKey\n");
		fw.write("\t* \n");
		fw.write("\t* @return String primaryKey\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic String getPrimaryKey() {\n");
		fw.write("\t\treturn primaryKey;\n");
		fw.write("\t} // getPrimaryKey\n");
		fw.write("\n");
		//-------------
		// Copy from Adaptor to its EJB
		//
		fw.write("\t/**\n");
		fw.write("\t* synchronize. Synchronize the Adaptor with its associated EJB\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		// Same lookup and push as in entity adaptors: handle first, key lookup as fallback, then
		// initialize on the remote relation bean.
		fw.write("\tpublic void synchronize() throws java.rmi.RemoteException {\n");
		fw.write("    "+name+" bean = null;\n");
		//
                        fw.write("\t  if(handle == null) {\n");
                        fw.write("      System.err.println(\"??? "+name+"XMLAdaptor: EJB handle is null in synchronize(), primary key is '\"+primaryKey+\"'.\");\n");
                        fw.write("      try {\n");
                        fw.write("\t      bean = ("+name+") this.findByPrimaryKey();\n");
                        fw.write("      } catch (javax.ejb.FinderException fx) {\n");
                        fw.write("        throw new java.rmi.RemoteException(\"javax.ejb.FinderException retrieving "+name+" bean by primary key \"+primaryKey+\": \" + fx.getMessage());\n");
                        fw.write("      }\n");
                        fw.write("    } else {\n");
                        fw.write("\t    bean = ("+name+") handle.getEJBObject();\n");
                        fw.write("    }\n");
                //
                fw.write("\t  if (bean!=null) bean.initialize(this);\n");
		//
		fw.write("\t} // synchronize\n\n");
		//-------------
		// Look up the EJB by the primary key
		//
		fw.write("\t/**\n");
		fw.write("\t* findByPrimaryKey. Find the EJB object by this adaptor's primary key.\n");
		fw.write("\t* \n");
		fw.write("\t* @return EJBObject the bean\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// A null or empty key yields null before the pool is used; otherwise the home object is
		// borrowed under the relation name and released in finally after a single finder call.
		fw.write("\tprotected javax.ejb.EJBObject findByPrimaryKey() throws java.rmi.RemoteException, javax.ejb.FinderException {\n");
                fw.write("    if(primaryKey==null || primaryKey.equals(\"\")) {\n");
                fw.write("      return null; // no associated ejb\n");
                fw.write("    }\n");
		fw.write("    javax.ejb.EJBObject bean = null;\n");
		fw.write("\tHomeObjectPool pool = HomeObjectPool.getInstance();\n\n");
		fw.write("\t"+name+"Home "+name+"HomeObj = ("+name+"Home)pool.get(\""+name+"\");\n");
                // <relation>Key is built from the string key, so the relation's key class needs a
                // String constructor.
                fw.write("  "+name+"Key pkey = new "+name+"Key(primaryKey);\n");
                fw.write("   try { bean = "+name+"HomeObj.findByPrimaryKey(pkey); }\n");
		fw.write("\tfinally { pool.release("+name+"HomeObj); }\n");
		fw.write("    return bean;\n");
		fw.write("  } // findByPrimaryKey\n\n");

		//-------------
		// END class :
		//
		fw.write("\n} // "+name+"XMLAdaptor");
		SourceFooterWriter.writeFooter(fw);

	}
	/**
	* Generate XML Adaptor for constant beans.
	*/
	private void writeConstantSource(java.io.FileWriter fw,com.ibm.almaden.ejbmaker.EJBConstantDescription ejbConst) throws java.io.IOException {
		// A constant adaptor holds a fixed set of instances built from the description when the
		// class loads; static finders search them, the three initialize methods do nothing, and
		// the no-argument findByPrimaryKey returns null.
		String name = ejbConst.getBeanName();
		//
		// Package
		//
		fw.write("package "+package_name+"."+name+";\n\n");
		//
		SourceHeaderWriter.writeHeader(fw);
		// imports
		fw.write("\n");
		// SerializableEnumeration is used unqualified below, so it must resolve through these
		// imports or the generated package.
		fw.write("import java.util.*;\n");
		fw.write("import org.w3c.dom.*;\n");
		fw.write("import com.ibm.almaden.ejbmaker.*;\n");
		fw.write("\n");
		fw.write("/**\n");
		fw.write("* XML Adaptor class for "+name+"\n");
		fw.write("*\n");
		fw.write("* @author Not known, this file was generated automatically\n");
		fw.write("**/\n");
		fw.write("\n");
		//
		// Class declaration
		//
		fw.write("public class "+name+"XMLAdaptor extends com.ibm.almaden.ejbmaker.XMLAdaptor implements java.io.Serializable { \n\n");
		//
		// Field descriptions
		//
		// ALL INSTANCES IN ONE STATIC VARIABLE
		fw.write("\t/**\n");
		fw.write("\t* static collection of constant and final instances\n");
		fw.write("\t*/\n");

		// Static list filled once by the static initializer below and only read afterwards by the
		// finders.
		fw.write("\tprivate static java.util.ArrayList _instances;\n");
		// INITIALIZE ALL INSTANCES DURING CLASS LOAD
		fw.write("\t/**\n");
		fw.write("\t* static initializer. Initialize constant instances\n");
		fw.write("\t*/\n");
		fw.write("\tstatic {\n");
		fw.write("\t\t_instances = new java.util.ArrayList();\n");
		// Each constant instance becomes a local variable instance<i>, created with the default
		// constructor, whose private fields are assigned directly; this compiles because the code
		// runs inside the class itself.
		for(int i=0;i<ejbConst.getConstantInstanceCollection().getNufInstances();++i) {
			ConstantInstance ci = ejbConst.getConstantInstanceCollection().getNthConstantInstance(i);
			fw.write("\t\t"+name+"XMLAdaptor instance"+i+" = new "+name+"XMLAdaptor();\n");
			// ALL INSTANCE VALUES ARE STORED AS TEXT, WE NEED THE TYPE TO 
			// CONSTRUCT THEM AT INITIALIZATION TIME
			// ALL WE NEED IS THE NAME AND TYPE OF THE FIELD, AND A STRING VALUE!
			// MAKE PRIMARY KEY FROM HASH CODE OF INSTANCE VALUES
			int key = 0;
			// The key is the sum, over the instance's initializers, of the hash codes of field
			// name, value text and declared type, with int overflow wrapping silently. Because a
			// sum ignores order, instances with the same set of name and value pairs get the same
			// key, and the static findByPrimaryKey then returns the first in list order.
			for(int j=0;j<ci.getNufInitializers();++j) {
				ConstantInitializer cinit = ci.getNthInitializer(j);
				String field_name = cinit.getFieldName();
				String type = null;
				// GET THE TYPE FROM THE CONSTANT FIELD DESCRIPTOR
				for(int k=0;k<ejbConst.getConstantFieldCollection().getNufConstantFields();++k) {
					ConstantField cf = ejbConst.getConstantFieldCollection().getNthConstantField(k);
					if(cf.getFieldName().equals(field_name)) {
						type = cf.getJavaDT();
						break;
					}
				}
				// An initializer naming an unknown field prints a message and returns at once, so
				// nothing more of the class is written, including its closing brace and footer;
				// generate still calls copyAndClose on what was written.
				if(type==null) {
					System.err.println(" Error, constant initializer for "+name+" references unknown constant field :"+field_name);
					return;
				}
				// Values are stored as text. The cast and the createNewInstance call turn them
				// into the declared field type, or its wrapper for a primitive, when the class is loaded.
				fw.write("\t\tinstance"+i+"."+cinit.getFieldName()+"=("+getNonPrimitiveClass(type)+")createNewInstance(\""+getNonPrimitiveClass(type)+"\", \""+cinit.getFieldValue()+"\");\n");
				key += cinit.getFieldName().hashCode() + cinit.getFieldValue().hashCode() + type.hashCode();
			}
			// The bean name's hash is added and the total written as upper-case hexadecimal. Bean
			// "A" with one initializer, field "x", value "1", type "int": 120 + 49 + 104431 =
			// 104600, plus 65 gives 104665, written as "198D9". A negative total gives eight hex
			// digits from its two's-complement form.
			String skey = Integer.toHexString(key+name.hashCode()).toUpperCase();
			// The key is baked into the generated code as a string literal, so it is fixed when
			// the source is generated.
			fw.write("\t\tinstance"+i+".primaryKey = \""+skey+"\";\n");
			fw.write("\t\t_instances.add(instance"+i+");\n");
		}
		fw.write("\t} // static initializer\n\n");
		fw.write("\t/**\n");
		fw.write("\t* Field instances\n");
		fw.write("\t*/\n");
		// STORE THE HASHCODE AS PRIMARY KEY
		fw.write("\t// Primary key \n");
		fw.write("\tprivate java.lang.String primaryKey;\n\n");
		//
		// CREATE m ATTRIBUTES FROM THE CONSTANT DEFINITION
		//
		for(int i=0;i<ejbConst.getConstantFieldCollection().getNufConstantFields();++i) {
			ConstantField cf = ejbConst.getConstantFieldCollection().getNthConstantField(i);
			String cf_name = cf.getFieldName();
			String cf_type = cf.getJavaDT();
			cf_type = getNonPrimitiveClass(cf_type);
			fw.write("\tprivate "+cf_type+" "+cf_name+";\n");
		}
		//
		// MAKE A SET OF GETTERS FOR ALL ATTRIBUTES
		//
		for(int i=0;i<ejbConst.getConstantFieldCollection().getNufConstantFields();++i) {
			ConstantField cf = ejbConst.getConstantFieldCollection().getNthConstantField(i);
			String cf_name = cf.getFieldName();
			String cf_type = cf.getJavaDT();
			cf_type = getNonPrimitiveClass(cf_type);
			fw.write("\t/**\t\n");
			fw.write("\t* get"+cf_name+"\n");
			fw.write("\t* \n");
			fw.write("\t* @return "+cf_type+" Current value of "+cf_name+"\n");
			fw.write("\t*/\n");
			fw.write("\n");
			fw.write("\tpublic "+cf_type+" get"+cf_name+"() {\n");
			fw.write("\t\treturn "+cf_name+";\n");
			fw.write("\t} // get"+cf_name+"\n\n");
		}
		fw.write("\t/**\t\n");

		// Find by primary key, finds the instance with the given key
		fw.write("\t* findByPrimaryKey. Find an instance by its primary key\n");
		fw.write("\t* \n");
		fw.write("\t*@param pkey Primary key to match\n");
		fw.write("\t* @return "+name+"XMLAdaptor Instance matching the primary key, null if no match\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// Linear search in list order; a null pkey matches nothing because equals(null) is false,
		// and null is returned.
		fw.write("\tpublic static "+name+"XMLAdaptor findByPrimaryKey(String pkey) {\n");
		fw.write("\t\tfor(int i=0;i<_instances.size();++i) {\n");
		fw.write("\t\t\t"+name+"XMLAdaptor "+name+"Adaptor = ("+name+"XMLAdaptor)_instances.get(i);\n");
		fw.write("\t\t\tif("+name+"Adaptor.getPrimaryKey().equals(pkey)) return "+name+"Adaptor;\n");
		fw.write("\t\t}\n");
		fw.write("\t\treturn null;\n");
		fw.write("\t} // findByPrimaryKey\n\n");
		fw.write("\t/**\n");
		fw.write("\t* findByPrimaryKey. Find the EJB object by this adaptor's primary key. NOT SUPPORTED FOR CONSTANT BEANS.\n");
		fw.write("\t* \n");
		fw.write("\t* @return EJBObject the bean\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// Returns null for every instance.
		fw.write("\tprotected javax.ejb.EJBObject findByPrimaryKey() throws java.rmi.RemoteException, javax.ejb.FinderException {\n");
                fw.write("    return null;\n");
                fw.write("  } // findByPrimaryKey\n\n");

		// Finds all object with a given value for the key
		for(int i=0;i<ejbConst.getConstantFieldCollection().getNufConstantFields();++i) {
			ConstantField cf = ejbConst.getConstantFieldCollection().getNthConstantField(i);
			String cf_name = cf.getFieldName();
			String cf_type = cf.getJavaDT();
			fw.write("\t/**\n");
			fw.write("\t* findBy"+cf_name+". Find instances matching the "+cf_name+" field.\n");
			fw.write("\t* \n");
			fw.write("\t* @return java.util.Enumeration Enumeration of matches\n");
			fw.write("\t*/\n");
			fw.write("\n");
			fw.write("\tpublic static java.util.Enumeration findBy"+cf_name+"("+cf_type+" match) {\n");
			fw.write("\t\tSerializableEnumeration result = new SerializableEnumeration();\n");
			fw.write("\t\tfor(int i=0;i<_instances.size();++i) {\n");
			fw.write("\t\t\t"+name+"XMLAdaptor "+name+"Adaptor = ("+name+"XMLAdaptor)_instances.get(i);\n");
			fw.write("\t\t\tif("+name+"Adaptor.get"+cf_name+"().equals(match)) result.add("+name+"Adaptor);\n");
			fw.write("\t\t}\n");
			fw.write("\t\treturn result;\n");
			fw.write("  } // findBy"+cf_name+"\n\n");
		}
		// Findall
		fw.write("\t/**\n");
		fw.write("\t* findAllInstances Return all instances of the bean \n");
		fw.write("\t* \n");
		fw.write("\t* @return java.util.Enumeration Enumeration of all instances\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// Returns every instance in the order the static initializer added them.
		fw.write("\tpublic static java.util.Enumeration findAllInstances() {\n");
		fw.write("\t\tSerializableEnumeration result = new SerializableEnumeration();\n");
		fw.write("\t\tfor(int i=0;i<_instances.size();++i) {\n");
		fw.write("\t\t\t"+name+"XMLAdaptor "+name+"Adaptor = ("+name+"XMLAdaptor)_instances.get(i);\n");
		fw.write("\t\t\tresult.add("+name+"Adaptor);\n");
		fw.write("\t\t}\n");
		fw.write("\t\treturn result;\n");
		fw.write("  } // findAllInstances\n\n");

		//
		// Getter for primary key
		//
		fw.write("\t/**\t\n");
		fw.write("\t* getPrimaryKey Get primary key (String)\n");
		fw.write("\t* \n");
		fw.write("\t* @return String PrimaryKey\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic String getPrimaryKey() {\n");
		fw.write("\t\treturn primaryKey;\n");
		fw.write("\t} // getPrimaryKey\n\n");

		fw.write("\t/**\n");
		fw.write("\t* getXML. Transform into XML (for passing over a network for instance)\n");
		fw.write("\t* \n");
		fw.write("\t* @return Document\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic Document getXML() {\n");
		fw.write("\t\treturn this.getXML(new java.util.ArrayList());\n");
		fw.write("\t}\n");
		fw.write("\t/**\n");
		fw.write("\t* getXML. Transform into XML (for passing over a network for instance)\n");
		fw.write("\t* \n");
		fw.write("\t*@param traversed_object Objects already visited\n");
		fw.write("\t* @return Document\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// Constant XML is flat: the visited list only receives this key, nothing is nested, and a
		// null field is left out.
		fw.write("\tpublic Document getXML(java.util.ArrayList traversed_objects) {\n");
		fw.write("\t\ttraversed_objects.add(primaryKey);\n");
		fw.write("\t\tDocument doc = this.createDocument();\n");
		fw.write("\n");
		fw.write("\t\tElement root = doc.createElement(\""+name+"\");\n");
		fw.write("\t\tif(primaryKey != null) root.setAttribute(\"key\", primaryKey);\n");
		fw.write("\t\tdoc.appendChild(root);\n");
		fw.write("\n");
		for(int i=0;i<ejbConst.getConstantFieldCollection().getNufConstantFields();++i) {
			ConstantField cf = ejbConst.getConstantFieldCollection().getNthConstantField(i);
			String cf_name = cf.getFieldName();
			String cf_type = cf.getJavaDT();
			cf_type = getNonPrimitiveClass(cf_type);
			fw.write("\t\t// "+cf_name+"\n");
			fw.write("\t\tif("+cf_name+" != null) {\n");
			fw.write("\t\t\tElement "+cf_name+"_elm = doc.createElement(\""+cf_name+"\");\n");
			fw.write("\t\t\tText "+cf_name+"_text = doc.createTextNode(super.createXMLText("+cf_name+"));\n");
			fw.write("\t\t\t"+cf_name+"_elm.appendChild("+cf_name+"_text);\n");
			fw.write("\t\t\troot.appendChild("+cf_name+"_elm);\n");
			fw.write("\t\t}\n\n");
		}
		fw.write("\t\treturn doc;\n");
		fw.write("\t} // getXML\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* initialize. NOT POSSIBLE FOR CONSTANTS\n");
		fw.write("\t* @param _adaptor Another XMLAdaptor instancet\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		// The three initialize methods return at once, so a constant's values cannot be replaced
		// through them.
		fw.write("\tpublic void initialize(com.ibm.almaden.ejbmaker.XMLAdaptor _adaptor)  {\n");
		fw.write("\t\treturn; // not supported\n");
		fw.write("\t}\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* initialize. NOT POSSIBLE FOR CONSTANTS!\n");
		fw.write("\t* @param doc Document\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic void initialize(Document doc)  {\n");
		fw.write("\t\treturn; // not supported\n");
		fw.write("\t} // initialize\n");
		fw.write("\n");
		fw.write("\t/**\n");
		fw.write("\t* initialize. NOT POSSIBLE FOR CONSTANTS\n");
		fw.write("\t* @param _ejb EJB instance\n");
		fw.write("\t* \n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic void initialize(javax.ejb.EJBObject _ejb) throws java.rmi.RemoteException {\n");
		fw.write("\t\treturn;\n");
		fw.write("\t} // initialize\n");
		fw.write("\n");
		// The trailing semicolon after the class body is legal Java.
		fw.write("};\n");
		SourceFooterWriter.writeFooter(fw);
	}
	/**
	* Return the object class corresponding to a primitive class
	*/
	private String getNonPrimitiveClass(String primclass) {
		// Strips "java.lang." only for the comparison and returns the unqualified wrapper name for
		// the eight primitives, e.g. "int" and "java.lang.int" both give "Integer". Any other
		// name, including "java.lang.String", is returned exactly as passed. Generated code can
		// use the unqualified wrapper names because java.lang is imported implicitly.
		String sname = primclass;
		if(primclass.startsWith("java.lang.")) {
			sname = primclass.substring(10);
		}
		if(sname.equals("boolean"))	return "Boolean";
		if(sname.equals("short"))	return "Short";
		if(sname.equals("int"))		return "Integer";
		if(sname.equals("long"))	return "Long";
		if(sname.equals("byte"))	return "Byte";
		if(sname.equals("char"))	return "Character";
		if(sname.equals("double"))	return "Double";
		if(sname.equals("float"))	return "Float";
		return primclass;
	}
	/**
	* return true if the given class is a java primitive
	*/
	public boolean isPrimitive(String s) {
		// Matches the eight primitive names exactly, with no prefix stripping, so "java.lang.int"
		// gives false here while getNonPrimitiveClass maps it to "Integer"; a null argument throws
		// NullPointerException.
		return (s.equals("boolean") || 
		s.equals("char") ||
		s.equals("byte") ||	
		s.equals("short") ||
		s.equals("int") ||	
		s.equals("long") || 
		s.equals("float") ||
		s.equals("double"));
	}
}
