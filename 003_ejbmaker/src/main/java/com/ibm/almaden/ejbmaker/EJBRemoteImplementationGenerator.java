/*
 * Generates the Java source of one entity bean class for each description and each relation held
 * in an EJBCollection. generate() walks all descriptions and then all relations, builds a path of
 * the form folder/name/nameBean.java, and opens it through a SmartWriter. It passes the writer to
 * writeDescriptionSource or writeRelationSource and then calls copyAndClose. Both writers emit the
 * class in a fixed order: package line, shared header, imports, fields, accessors, getKey, two
 * initialize methods, getXML, the container lifecycle methods, closing brace and shared footer.
 * The settings stored by the constructor and the static EJBSourceGenerator.version decide which
 * optional parts of that output appear.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;

/**
* Generate the remote implementation (bean class) source for entity beans and relations
**/

public class EJBRemoteImplementationGenerator implements EJBGenerator {
    private static String ATTR_TRUE = "true";
    
    /**
     * Root folder for output; each bean gets its own subfolder under it, named after the bean.
     */
    private String java_source_folder;
    /**
     * Base package; each generated class is placed in base + "." + bean name, which matches the
     * per-bean subfolder used by generate().
     */
    private String package_name;
    /**
     * Package imported with a wildcard into generated classes so that their CacheManager calls
     * resolve; a null value turns all monitoring code off.
     */
    private String monitor_package;
    /**
     * Global encryption switch; encryption code is emitted for a field only when this is true and
     * that field's own encrypt flag is also set.
     */
    private boolean encrypt;
    /**
     * Never set directly; the constructor derives it from monitor_package.
     */
    private boolean monitorUpdates = false;
    /**
     * Supplies both the entity descriptions and the relations that generate() turns into files.
     */
    private EJBCollection ejbCollection;

    /**
     * Only stores the settings; nothing is checked, and no file is touched until generate() runs.
     */
    public EJBRemoteImplementationGenerator(String source, String pname, String mon_pack, 
		boolean enc, EJBCollection coll) {
        java_source_folder = source;
        package_name = pname;
        monitor_package = mon_pack;
        encrypt = enc;
        ejbCollection = coll;
        
        // For example, a null monitor package leaves this false, so no monitor import and no
        // invalidate calls appear in any generated class.
        if (monitor_package != null) monitorUpdates = true;
    }

    /**
    * Iterate over all beans and write their remote implementation source
    *@exception java.io.IOException I/O problems writing file
    **/

    public void generate() throws java.io.IOException {
        // Descriptions are written before relations, one file each; if a relation has the same
        // bean name as a description, both map to the same path and the relation's output is
        // produced second.
        for (int i=0; i<ejbCollection.getNufDescriptions(); i++) {
            EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
            
            String bean_name = ejbDesc.getBeanName();
            
            // For example, folder src and bean Order give src/Order/OrderBean.java, using the
            // platform's separator.
            String java_file_name = java_source_folder + 
            					File.separator + bean_name + File.separator + bean_name + "Bean" + ".java";        
            
            // createFile supplies the stream the writer method fills, and copyAndClose is called
            // only after the whole class is written; an IOException in between leaves generate()
            // at once, skipping copyAndClose for that file and every later bean.
            SmartWriter sw = new SmartWriter(java_file_name);
            FileWriter fw = sw.createFile();
            writeDescriptionSource(fw, ejbDesc);
            sw.copyAndClose();
        }
        
        // Relations go through the same path and file naming as descriptions, only with the
        // relation writer.
        for (int i=0; i<ejbCollection.getNufRelations(); i++) {
            EJBRelation ejbRel = ejbCollection.getNthRelation(i);
            
            String bean_name = ejbRel.getBeanName();
                        
            String java_file_name = java_source_folder + 
            					File.separator + bean_name + File.separator + bean_name + "Bean" + ".java";
            
            SmartWriter sw = new SmartWriter(java_file_name);
            FileWriter fw = sw.createFile();
            writeRelationSource(fw, ejbRel);
            sw.copyAndClose();
        }
    }

    /**
    * writeDescriptionSource. Geneate the source code for the bean.
    *@param fw FileWriter Output source code stream
    *@param ejbDesc EJBDescription Object representing the relevant entity bean from the deployment descriptor
    *@exception java.io.IOException I/O problems writing file
    **/


    private void writeDescriptionSource(FileWriter fw, EJBDescription ejbDesc) throws java.io.IOException {
        // The bean name fixes the package suffix, the class name and the names of the companion
        // types the generated code refers to (nameXMLAdaptor and nameKey).
        String name = ejbDesc.getBeanName();

        // The package line must be written first, because Java allows nothing but comments before
        // it; the header, imports and class all follow it.
        fw.write("package " + package_name + "." + name + ";\n\n");
        
        SourceHeaderWriter.writeHeader(fw);

        // The wildcard import is what lets the unqualified CacheManager in initialize and
        // ejbRemove compile, and it is written only when those calls are written too.
        if (monitorUpdates) fw.write("\nimport " + monitor_package + ".*;\n");
        if (encrypt) fw.write("\nimport javax.crypto.*;\n");

        fw.write("\n");
        fw.write("/**\n");
        fw.write("* Remote implementation of " + name + "\n");
        fw.write("*\n");
        fw.write("* @author Not known, this file was generated automatically\n");
        fw.write("**/\n");
        fw.write("\n");

        // The public class takes the same name as the file built in generate(), nameBean, as Java
        // requires for a public class.
        fw.write("public class " + name + "Bean implements javax.ejb.EntityBean { \n\n");

        // Declared only under the global switch; the encrypted accessors below create the
        // CryptTools instance on their first call.
        if (encrypt) fw.write("\tprivate com.ibm.almaden.ejbmaker.CryptTools crypto = null;\n");
        fw.write("\tprivate javax.ejb.EntityContext entityContext = null;\n");
        // Filled from the key object in the generated ejbCreate and returned by getKey.
        fw.write("\tpublic String primaryKey;\n");

        PersistantFieldCollection pfColl = ejbDesc.getPersistantFieldCollection();

		// First pass over the persistent fields declares them as public fields; the type text from
		// getJavaDT is written verbatim, so it must be a valid Java type name.
		for (int i=0; i<pfColl.getNufPersistantFields(); i++) {
			PersistantField pf = pfColl.getNthPersistantField(i);
			String field_name = pf.getFieldName();
			String field_type = pf.getJavaDT();
			fw.write("\tpublic " + field_type + " " + field_name + ";\n");
		}

		// The encrypted accessors written below read and assign CRYPTKEY, so this field has to be
		// present whenever any field gets encrypted accessors.
		if (ejbDesc.needsEncryption()) {
		    fw.write("\tpublic java.lang.String CRYPTKEY;\n");
		}

		fw.write("\n");

        // Bean type is compared without case, so topic, Topic and TOPIC all add the REC_CRTD
        // timestamp field and its accessors.
        if (ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
            fw.write(" public java.sql.Timestamp REC_CRTD;\n");
        }

        // Second pass over the same fields writes a getter and setter for each, named by prefixing
        // get or set to the field name unchanged; for example a field NAME gives getNAME and
        // setNAME.
        for (int i=0; i<pfColl.getNufPersistantFields(); i++) {
        	PersistantField pf = pfColl.getNthPersistantField(i);
        	String field_name = pf.getFieldName();
        	String field_type = pf.getJavaDT();
        	boolean fieldToBeEncrypted = pf.getEncrypt();

        	fw.write("\t/**\n");
        	fw.write("\t* Get the " + field_name + " value of the " + name + " bean\n");
	        fw.write("\t*\n");
	        fw.write("\t* @return " + field_type + " Current value of the " + field_name + " field\n");
        	fw.write("\t*/\n");
        	fw.write("\n");
        	fw.write("\tpublic " + field_type + " get" + field_name + "() {\n");
        	// Encrypted getters decrypt the stored value with CRYPTKEY on every call and return
        	// the decrypted String; the helper is created on first use, so the bean needs no
        	// set-up beforehand.
        	if (encrypt && fieldToBeEncrypted) {
        		fw.write("\t\tString decryptedText;\n");
        		fw.write("\t\tif (crypto == null)\n");
        		fw.write("\t\t\tcrypto = new com.ibm.almaden.ejbmaker.CryptTools();\n");
        		fw.write("\t\tdecryptedText = crypto.decrypt(" + field_name + ", " + "CRYPTKEY" + ");\n");
        		fw.write("\t\treturn decryptedText;\n");fw.write("\t}\n");
        	}
        	else {
        		fw.write("\t\treturn " + field_name + ";\n");
        		fw.write("\t}\n");
        	}
        	fw.write("\n");
        	fw.write("\t/**\n");
        	fw.write("\t* Set the " + field_name + " value of the " + name + " bean\n");
	        fw.write("\t*\n");
    	    fw.write("\t* @param val New value of the " + field_name + " field\n");
        	fw.write("\t*/\n");
        	fw.write("\n");
        	fw.write("\tpublic void set" + field_name + "(" + field_type + " val) {\n");
        	// The setter encrypts with the current CRYPTKEY first; if that key is still null or
        	// empty it then stores the key the helper reports, so later reads of this bean decrypt
        	// with it.
        	if (encrypt && fieldToBeEncrypted) {
        		fw.write("\t\tString encryptedText;\n");
				fw.write("\t\tif (crypto == null)\n");
				fw.write("\t\t\tcrypto = new com.ibm.almaden.ejbmaker.CryptTools();\n");
				fw.write("\t\tencryptedText = crypto.encrypt(val, CRYPTKEY);\n");
				fw.write("\t\tif ((CRYPTKEY == null) || (CRYPTKEY.equals(\"\")))\n");
				fw.write("\t\t\tCRYPTKEY = crypto.getKey();\n");
				fw.write("\t\t" + field_name + " = encryptedText;\n");
        		fw.write("\t}\n");
        	}
			else {
        		fw.write("\t\t" + field_name + " = val;\n");
        		fw.write("\t}\n");
			}
        	fw.write("\n");
        }
        
        // Topic accessors are named getRecordCreated and setRecordCreated rather than after the
        // REC_CRTD field they wrap.
        if (ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
            fw.write("\t/**\n");
            fw.write("\t* Get the record created timestamp\n");
        	fw.write("\t*\n");
        	fw.write("\t* @return java.sql.Timestamp When was the record created?\n");
        	fw.write("\t*/\n");
        	fw.write("\n");
        	fw.write("\tpublic java.sql.Timestamp getRecordCreated()  {\n");
        	fw.write("\t\treturn REC_CRTD;\n");
        	fw.write("\t}\n");
        	fw.write("\n");
        	fw.write("\t/**\n");
        	fw.write("\t* Set the record created timestamp\n");
        	fw.write("\t*\n");
        	fw.write("\t* @param val New value of the record created timestamp\n");
        	fw.write("\t*/\n");
            fw.write("\n");
        	fw.write("\t public void setRecordCreated(java.sql.Timestamp val) {\n");
        	fw.write("\t\tREC_CRTD = val;\n");
        	fw.write("\t}\n");
        	fw.write("\n");
        }

		// write out getKey()
		
		fw.write("\t/**\n");
        fw.write("\t* getKey. Retrieve the primary key of the bean as a String\n");
		fw.write("\t* @return String The primary key\n");
		fw.write("\t*/\n");
		fw.write("\n");		
        // Returns the primaryKey field that ejbCreate filled from the key object, or whatever
        // initialize left in it.
        fw.write("\tpublic String getKey() { \n");
		fw.write("\t\treturn primaryKey;\n");
		fw.write("\t}\n\n");		
        
		// write out initialize methods

		fw.write("\t/**\n");
        fw.write("\t* initialize. Quickly initialize the bean from an XML document\n");
		fw.write("\t*@param doc XML document instance\n");
		fw.write("\t*/\n");
		fw.write("\n");		
		// The Document overload only wraps the document in the bean's XML adaptor and delegates,
		// so all field copying lives in the adaptor overload.
		fw.write("\tpublic void initialize(org.w3c.dom.Document doc) {\n");		
        fw.write("\t\t" + name + "XMLAdaptor adaptor = new " + name + "XMLAdaptor(doc);\n");
        fw.write("\t\tthis.initialize(adaptor);\n");
		fw.write("\t} // initialize\n\n");
        fw.write("\t/**\n");
        fw.write("\t* initialize. Quickly initialize the bean from an adaptor instance\n");
        fw.write("\t* @param adapt Adaptor class\n");
        fw.write("\t*/\n");
        fw.write("\n");		
        // Copies each field the adaptor holds into the bean, in the order of the persistent field
        // collection.
        fw.write("\tpublic void initialize(" + name + "XMLAdaptor adaptor) { \n");
        for (int i=0; i<ejbDesc.getPersistantFieldCollection().getNufPersistantFields(); i++) {
			PersistantField pf = ejbDesc.getPersistantFieldCollection().getNthPersistantField(i);
			String fname = pf.getFieldName();
			String ftype = pf.getJavaDT();
			// For the eight primitive type names, matched without case, the adaptor getter is
			// expected to return a wrapper object. A null wrapper skips the field, and otherwise
			// it is unwrapped and passed through the setter, so encrypted fields are encrypted on
			// the way in. For example, an int field AGE gives if(adaptor.getAGE() != null)
			// setAGE(adaptor.getAGE().intValue()). Any other type is passed through unchanged.
			if (ftype.equalsIgnoreCase("boolean"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) set" + fname + "(adaptor.get" + fname +
			                                                     "().booleanValue());\n");
			else if (ftype.equalsIgnoreCase("short"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) set" + fname + "(adaptor.get" + fname +
			                                                     "().shortValue());\n");
 			else if (ftype.equalsIgnoreCase("int"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) set" + fname + "(adaptor.get" + fname +
			                                                     "().intValue());\n");
 			else if (ftype.equalsIgnoreCase("long"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) set" + fname + "(adaptor.get" + fname +
			                                                     "().longValue());\n");
 			else if (ftype.equalsIgnoreCase("byte"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) set" + fname + "(adaptor.get" + fname +
			                                                     "().byteValue());\n");
 			else if (ftype.equalsIgnoreCase("char"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) set" + fname + "(adaptor.get" + fname +
			                                                     "().charValue());\n");
 			else if (ftype.equalsIgnoreCase("double"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) set" + fname + "(adaptor.get" + fname +
			                                                     "().doubleValue());\n");
 			else if (ftype.equalsIgnoreCase("float"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) set" + fname + "(adaptor.get" + fname +
			                                                     "().floatValue());\n");
			else
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) set" + fname + "(adaptor.get" + fname + "());\n");
        }

        // REC_CRTD is assigned directly because the generated setter for it is named
        // setRecordCreated, not after the field.
        if (ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
        	fw.write("\t\tif(adaptor.getREC_CRTD() != null) REC_CRTD = adaptor.getREC_CRTD();\n");
        }

		// After the fields are copied, the bean is invalidated in the cache manager; a
		// MonitorInstantiationException is only printed, so initialize still completes.
		if (monitorUpdates) {
           	fw.write("\t\ttry {\n");
           	fw.write("\t\t\tCacheManager.getInstance().invalidate(this);\n");
           	fw.write("\t\t}catch(com.ibm.almaden.cachemanager.MonitorInstantiationException mie) {mie.printStackTrace();}\n");
           }

		fw.write("\t} // initialize\n\n");

		// write out getXML method

		fw.write("\t/**\n");
        fw.write("\t* getXML. Convert the bean into an XML document\n");
		fw.write("\t*@return org.w3c.dom.Document XML document instance\n");
		fw.write("\t*/\n");
		fw.write("\n");
        		
		// getXML builds a new adaptor from the current field values and returns the document the
		// adaptor produces.
		fw.write("\tpublic org.w3c.dom.Document getXML() {\n");
        fw.write("\t\t" + name + "XMLAdaptor adaptor = new " + name + "XMLAdaptor();\n");

   

        for (int i=0; i<ejbDesc.getPersistantFieldCollection().getNufPersistantFields(); i++) {
			PersistantField pf = ejbDesc.getPersistantFieldCollection().getNthPersistantField(i);
			String fname = pf.getFieldName();
			String ftype = pf.getJavaDT();
			// Primitive fields are boxed with their wrapper constructors and always set. Object
			// fields are set only when non-null, so a null field leaves whatever the new adaptor
			// starts with. Fields are read directly, not through their getters, so an encrypted
			// field's stored text is what reaches the adaptor.
			if (ftype.equalsIgnoreCase("boolean"))
			            fw.write("\t\tadaptor.set" + fname + "(new Boolean(" + fname + "));\n");
			else if (ftype.equalsIgnoreCase("short"))
			            fw.write("\t\tadaptor.set" + fname + "(new Short(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("int"))
			            fw.write("\t\tadaptor.set" + fname + "(new Integer(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("long"))
			            fw.write("\t\tadaptor.set" + fname + "(new Long(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("byte"))
			            fw.write("\t\tadaptor.set" + fname + "(new Byte(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("char"))
			            fw.write("\t\tadaptor.set" + fname + "(new Character(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("double"))
			            fw.write("\t\tadaptor.set" + fname + "(new Double(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("float"))
			            fw.write("\t\tadaptor.set" + fname + "(new Float(" + fname + "));\n");
			else
			            fw.write("\t\tif(" + fname + " != null) adaptor.set" + fname + "(" + fname + ");\n");    
        }
        	
        if (ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
        	fw.write("\t\tadaptor.setREC_CRTD(REC_CRTD);\n");
        }
        
        // The primary key is always passed to the adaptor, null included.
        fw.write("\t\tadaptor.setPrimaryKey(primaryKey);\n");        
        fw.write("\treturn adaptor.getXML();\n");
		fw.write("\t} // getXML\n");
		       
		// Topic beans also get onMessage, which reloads the bean from an incoming document through
		// initialize(Document).
		if (ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
    		fw.write("\t/**\n");
	        fw.write("\t* onMessage. Method automatically for JMS messaging. \n");
    		fw.write("\t*@param doc XML document instance\n");
    		fw.write("\t*/\n");
    		fw.write("\n");
    		fw.write("\tpublic void onMessage(org.w3c.dom.Document __doc) {\n");    		
    		fw.write("\t\tthis.initialize(__doc);\n");
    		fw.write("\t} // onMessage\n\n");
		}
		
		// write out ejbActivate

        fw.write("\t/**\n");
        fw.write("\t* ejbActivate Automatically called by container when bean is being activated\n");
		fw.write("\t*/\n");
		fw.write("\n");
        // The lifecycle methods written from here on have empty bodies, apart from ejbCreate,
        // ejbRemove when monitoring is on, and the two context methods.
        fw.write("\tpublic void ejbActivate() throws java.rmi.RemoteException {\n");
		fw.write("\t}\n");
		fw.write("\n");

		// write out ejbCreate

        fw.write("\t/**\n");
        fw.write("\t* ejbCreate method. Create a new instance of the bean. Initialize using default values if possible.\n");
        fw.write("\t* Always initialize java.sql.Timestamp and java.sql.Time fields\n");
		fw.write("\t*@param key The " + name + " key\n");
		fw.write("\t*\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// EJBSourceGenerator.version picks the signature: below 4, for example 3, gives void
		// ejbCreate(nameKey key); 4 or above makes it return nameKey, and the body then ends with
		// return null.
		if (EJBSourceGenerator.version < 4)
			fw.write("\tpublic void ejbCreate(" + name + "Key key)  {\n");
		else
			fw.write("\tpublic " + name + "Key ejbCreate(" + name + "Key key)  {\n");
		// The generated body reads key.primaryKey straight away, so callers must pass a non-null
		// key.
		fw.write("\t\tprimaryKey = key.primaryKey;\n");
		for (int i=0; i<pfColl.getNufPersistantFields(); i++) {
			PersistantField pf = pfColl.getNthPersistantField(i);
			String field_name = pf.getFieldName();
			String field_type = pf.getJavaDT();
			String def = pf.getDefault();
			// Time and Timestamp fields are always set to the creation time, whatever default is
			// given, since the default chain below has no branch for either type.
			if (field_type.equals("java.sql.Timestamp")) {
				fw.write("\t\t" + field_name + " = new java.sql.Timestamp(new java.util.Date().getTime());\n");
			}
			if (field_type.equals("java.sql.Time")) {
				fw.write("\t\t" + field_name + " = new java.sql.Time(new java.util.Date().getTime());\n");
			}
			// A default is applied only for the types listed, and it is pasted into the source as
			// it stands. For example, a String default abc gives field = new
			// java.lang.String("abc") (set through the setter when the field is encrypted), a char
			// default x gives field = 'x', and an int default 42 gives field = 42. Defaults for
			// any other type are ignored.
			if (def != null) {
				// Routing an encrypted String default through the setter both encrypts it and, on
				// this first set, stores the helper's key in CRYPTKEY.
				if (field_type.equals("java.lang.String")) {
					if (encrypt && pf.getEncrypt())
						fw.write("\t\tset" + field_name + "(new java.lang.String(\"" + def + "\"));\n");
					else
						fw.write("\t\t" + field_name + " = new java.lang.String(\"" + def + "\");\n");
				}
				else if (field_type.equals("java.lang.String")) {
					fw.write("\t\t" + field_name + " = new java.lang.String(" + def + ");\n");
				}
				else if (field_type.equals("char")) {
					fw.write("\t\t" + field_name + " = '" + def + "';\n");
				}
				else if (field_type.equals("byte")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
				else if (field_type.equals("short")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
				else if (field_type.equals("int")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
				else if (field_type.equals("long")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
				else if (field_type.equals("float")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
				else if (field_type.equals("double")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
			}
		}
		// Version 4 and above need a return value to match the nameKey return type written above.
		if (EJBSourceGenerator.version >= 4)
			fw.write("\treturn null;\n");
		fw.write("\t}\n");
		fw.write("\n");

		// write out ejbLoad

        fw.write("\t/**\n");
        fw.write("\t* ejbLoad. Called automatically by container\n");
		fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		fw.write("\t*/\n");
		fw.write("\n");
        fw.write("\tpublic void ejbLoad () throws java.rmi.RemoteException {\n");
		fw.write("\t}\n");
		fw.write("\n");		

		// write out ejbPassivate

        fw.write("\t/**\n");
        fw.write("\t* ejbPassivate: Called automatically by container when bean is passivated (not for CMP beans)\n");
		fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		fw.write("\t*/\n");
		fw.write("\n");
        fw.write("\tpublic void ejbPassivate() throws java.rmi.RemoteException {\n");
		fw.write("\t}\n");
		fw.write("\n");		

		// write out ejbPostCreate

        fw.write("\t/**\n");
        fw.write("\t* ejbPostCreate. Called automatcally by container after bean creation\n");
		fw.write("\t*@param key The " + name + " key\n");
		// Both the javadoc and the throws clause follow the version: RemoteException below 4,
		// EJBException from 4 on.
		if (EJBSourceGenerator.version < 4)
			fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		else
			fw.write("\t*@exception javax.ejb.EJBException EJB problem \n");
		fw.write("\t*/\n");
		fw.write("\n");
		if (EJBSourceGenerator.version < 4)
			fw.write("\tpublic void ejbPostCreate(" + name + "Key key) throws java.rmi.RemoteException {\n");
		else
			fw.write("\tpublic void ejbPostCreate(" + name + "Key key) throws javax.ejb.EJBException {\n");
		fw.write("\t}\n");
		fw.write("\n");

		// write out ejbStore

        fw.write("\t/**\n");
        fw.write("\t* ejbStore: Called automatically by container\n");
		fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
        fw.write("   */\n");
		fw.write("\n");
        fw.write("\tpublic void ejbStore () throws java.rmi.RemoteException {\n");
		fw.write("\t}\n");
		fw.write("\n");

		// write out ejbRemove

        fw.write("\t/**\n");
        fw.write("\t* ejbRemove. Bean is being removed. Called automatically by container\n");
        fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		fw.write("\t*/\n");
        fw.write("\tpublic void ejbRemove() throws java.rmi.RemoteException {\n");		

		// A removed bean is invalidated in the cache manager under the same rule as in initialize;
		// a MonitorInstantiationException is printed and removal goes on.
		if (monitorUpdates) {
           	fw.write("\t\ttry {\n");
           	fw.write("\t\t\tCacheManager.getInstance().invalidate(this);\n");
           	fw.write("\t\t}catch(com.ibm.almaden.cachemanager.MonitorInstantiationException mie) {mie.printStackTrace();}\n");
           }
           
		fw.write("\t}\n");
		fw.write("\n");

		// write out setEntityContext

        fw.write("\t/**\n");
        fw.write("\t* setEntityContext Called by container when the bean is initialized (i.e. moved into the pool)\n");
		fw.write("\t*\n");
		fw.write("\t*@param ctx The Entity Context\n");
		fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		fw.write("\t*/\n");
		fw.write("\n");
        // The stored context is cleared again by unsetEntityContext.
        fw.write("\tpublic void setEntityContext(javax.ejb.EntityContext ctx) throws java.rmi.RemoteException {\n");
		fw.write("\t\tentityContext = ctx;\n");
		fw.write("\t}\n");
		fw.write("\n");		

		// write out unsetEntityContext

        fw.write("\t/**\n");
        fw.write("\t* unsetEntityContext. Called by container when the beans leave the pooled state.\n");
		fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		fw.write("\t*/\n");
		fw.write("\n");
        fw.write("\tpublic void unsetEntityContext() throws java.rmi.RemoteException {\n");
		fw.write("\tentityContext = null;\n");
		fw.write("\t}\n");

		// The class's closing brace carries a trailing comment with its name; the shared footer is
		// written after it, outside the class.
		fw.write("\n} // " + name + "Bean");

        SourceFooterWriter.writeFooter(fw);
    }

    
/**
    * writeRelationSource. Geneate the source code for the bean.
    *@param fw FileWriter Output source code stream
    *@param ejbRel EJBRelation Object representing the relevant relation bean from the deployment descriptor
    *@exception java.io.IOException I/O problems writing file
    **/


    private void writeRelationSource(FileWriter fw, EJBRelation ejbRel) throws java.io.IOException {
        // Writes a relation bean in the same order as the description writer, but with no
        // javax.crypto import, no CryptTools field and no encrypted accessors, whatever the flags
        // say.
        String name = ejbRel.getBeanName();

        fw.write("package " + package_name + "." + name + ";\n\n");
        
        SourceHeaderWriter.writeHeader(fw);

        if (monitorUpdates) fw.write("\nimport " + monitor_package + ".*;\n");

        fw.write("\n");
        fw.write("/**\n");
        fw.write("* Remote implementation of " + name + "\n");
        fw.write("*\n");
        fw.write("* @author Not known, this file was generated automatically\n");
        fw.write("**/\n");
        fw.write("\n");

        fw.write("public class " + name + "Bean implements javax.ejb.EntityBean { \n\n");

		fw.write("\tprivate javax.ejb.EntityContext entityContext = null;\n");
        fw.write("\tpublic String primaryKey;\n");
        // Two String fields, named by getFirstPField and getSecondPField, hold the keys of the two
        // related beans named by getFirstBean and getSecondBean.
        fw.write("\tpublic String " + ejbRel.getFirstPField() + ";\n");
        fw.write("\tpublic String " + ejbRel.getSecondPField() + ";\n");

 		for (int i=0; i<ejbRel.getPersistantFieldCollection().getNufPersistantFields(); i++) {
        	PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
        	String field_name = pf.getFieldName();
        	String field_type = pf.getJavaDT();
        	fw.write("\tpublic " + field_type + " " + field_name + ";\n");
		}		
        
		// CRYPTKEY is declared when the relation needs encryption, although none of the accessors
		// written below read or assign it.
		if (ejbRel.needsEncryption()) {
		    fw.write("\tpublic java.lang.String CRYPTKEY;\n");
		}

		fw.write("\n");

		// write out getters and setters for the first and the second persistant fields

        String bean1 = ejbRel.getFirstBean();
        String bean2 = ejbRel.getSecondBean();

        // The two link fields get plain getters and setters whose setter parameter is named __ref.
        fw.write("\t/**\n");
        fw.write("\t* Get the " + ejbRel.getFirstPField() + " value of the " + name + " bean\n");
        fw.write("\t*\n");
        fw.write("\t* @return String Primary key value for bean " + bean1 + "\n");
        fw.write("\t*/\n");
        fw.write("\n");
        fw.write("\tpublic String get" + ejbRel.getFirstPField() + "() {\n");
        fw.write("\t\treturn " + ejbRel.getFirstPField() + ";\n");
        fw.write("\t}\n");
        fw.write("\n");
		fw.write("\t/**\n");
        fw.write("\t* Get the " + ejbRel.getSecondPField() + " value of the " + name + " bean\n");
        fw.write("\t*\n");
        fw.write("\t* @return String Primary key value for bean " + bean2 + "\n");
        fw.write("\t*/\n");
        fw.write("\n");
        fw.write("\tpublic String get" + ejbRel.getSecondPField() + "() {\n");
        fw.write("\t\treturn " + ejbRel.getSecondPField() + ";\n");
        fw.write("\t}\n");
        fw.write("\n");
		fw.write("\t/**\n");
        fw.write("\t* Set the " + ejbRel.getFirstPField() + " value of the " + name + " bean\n");
        fw.write("\t*\n");
        fw.write("\t* @param ref Primary key value for bean " + bean1 + "\n");
        fw.write("\t*/\n");
        fw.write("\n");
        fw.write("\tpublic void set" + ejbRel.getFirstPField() + "(String __ref) {\n");
        fw.write("\t\t" + ejbRel.getFirstPField() + " = __ref;\n");
        fw.write("\t}\n");
        fw.write("\n");
        fw.write("\t/**\n");
        fw.write("\t* Set the " + ejbRel.getSecondPField() + " value of the " + name + " bean\n");
        fw.write("\t*\n");
        fw.write("\t* @param ref Primary key value for bean " + bean2 + "\n");
        fw.write("\t*/\n");
        fw.write("\n");
        fw.write("\tpublic void set" + ejbRel.getSecondPField() + "(String __ref) {\n");
        fw.write("\t\t" + ejbRel.getSecondPField() + " = __ref;\n");
        fw.write("\t}\n");
        fw.write("\n");

		// write out getters and setters for other persistant fields of the relation
		
		PersistantFieldCollection pfColl = ejbRel.getPersistantFieldCollection();

		// The relation's other persistent fields get plain accessors that store and return values
		// unchanged.
		for (int i=0; i<pfColl.getNufPersistantFields(); i++) {
        	PersistantField pf = pfColl.getNthPersistantField(i);
        	String field_name = pf.getFieldName();
        	String field_type = pf.getJavaDT();

        	fw.write("\t/**\n");
        	fw.write("\t* Get the " + field_name + " value of the " + name + " bean\n");
	        fw.write("\t*\n");
	        fw.write("\t* @return " + field_type + " Current value of the " + field_name + " field\n");
        	fw.write("\t*/\n");
        	fw.write("\n");
        	fw.write("\tpublic " + field_type + " get" + field_name + "() {\n");
        	fw.write("\t\treturn " + field_name + ";\n");fw.write("\t}\n");
        	fw.write("\n");
			fw.write("\t/**\n");
        	fw.write("\t* Set the  " + field_name + " value of the " + name + " bean\n");
	        fw.write("\t*\n");
    	    fw.write("\t* @param val New value of the " + field_name + " field\n");
        	fw.write("\t*/\n");
        	fw.write("\n");
        	fw.write("\tpublic void set" + field_name + "(" + field_type + " val) {\n");
        	fw.write("\t\t" + field_name + " = val;\n");
        	fw.write("\t}\n");
        	fw.write("\n");
        }
        
        // write out getKey()
		
		fw.write("\t/**\n");
        fw.write("\t* getKey. Retrieve the primary key of the bean as a String\n");
		fw.write("\t* @return String The primary key\n");
		fw.write("\t*/\n");
		fw.write("\n");		
        fw.write("\tpublic String getKey() { \n");
		fw.write("\t\treturn primaryKey;\n");
		fw.write("\t}\n\n");		
        
		// write out initialize methods
		
		fw.write("\t/**\n");
        fw.write("\t* initialize. Quickly initialize the bean from an XML document\n");
		fw.write("\t*@param doc XML document instance\n");
		fw.write("\t*/\n");
		fw.write("\n");		
		fw.write("\tpublic void initialize(org.w3c.dom.Document doc) {\n");		
        fw.write("\t\t" + name + "XMLAdaptor adaptor = new " + name + "XMLAdaptor(doc);\n");
        fw.write("\t\tthis.initialize(adaptor);\n");
		fw.write("\t} // initialize\n\n");				
        fw.write("\t/**\n");
        fw.write("\t* initialize. Quickly initialize the bean from a XML adaptor\n");
        fw.write("\t*@param adaptor adaptor instance\n");
        fw.write("\t*/\n");
        fw.write("\n");		
        fw.write("\tpublic void initialize(" + name + "XMLAdaptor adaptor) {\n");
        
        // These two names are reused below by both initialize and getXML.
        String fname1 = ejbRel.getFirstPField();
        String fname2 = ejbRel.getSecondPField();
        
        // Link fields are assigned only when the adaptor returns a non-null value, so an absent
        // link keeps the bean's current value.
        fw.write("\t\tif(adaptor.get" + fname1 + "() != null) " + fname1 + " = adaptor.get" + fname1 + "();\n");
        fw.write("\t\tif(adaptor.get" + fname2 + "() != null) " + fname2 + " = adaptor.get" + fname2 + "();\n");        
        
        for (int i=0; i<ejbRel.getPersistantFieldCollection().getNufPersistantFields(); i++) {
			PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
			String fname = pf.getFieldName();
			String ftype = pf.getJavaDT();
			// Unlike the description writer, values are assigned to the fields directly rather
			// than through setters; primitive wrappers are unwrapped after the same null check.
			if (ftype.equalsIgnoreCase("boolean"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) " + fname + " = adaptor.get" + fname +
			                                                     "().booleanValue();\n");
			else if (ftype.equalsIgnoreCase("short"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) " + fname + " = adaptor.get" + fname +
			                                                     "().shortValue();\n");
 			else if (ftype.equalsIgnoreCase("int"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) " + fname + " = adaptor.get" + fname +
			                                                     "().intValue();\n");
 			else if (ftype.equalsIgnoreCase("long"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) " + fname + " = adaptor.get" + fname +
			                                                     "().longValue();\n");
 			else if (ftype.equalsIgnoreCase("byte"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) " + fname + " = adaptor.get" + fname +
			                                                     "().byteValue();\n");
 			else if (ftype.equalsIgnoreCase("char"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) " + fname + " = adaptor.get" + fname +
			                                                     "().charValue();\n");
 			else if (ftype.equalsIgnoreCase("double"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) " + fname + " = adaptor.get" + fname +
			                                                     "().doubleValue();\n");
 			else if (ftype.equalsIgnoreCase("float"))
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) " + fname + " = adaptor.get" + fname +
			                                                     "().floatValue();\n");
			else
			            fw.write("\t\tif(adaptor.get" + fname + "() != null) " + fname + " = adaptor.get" + fname +
			                                                     "();\n");
        }
              
              
		// Invalidation runs after all fields are copied, with the same print-and-continue handling
		// of MonitorInstantiationException.
		if (monitorUpdates) {
           	fw.write("\t\ttry {\n");
           	fw.write("\t\t\tCacheManager.getInstance().invalidate(this);\n");
           	fw.write("\t\t}catch(com.ibm.almaden.cachemanager.MonitorInstantiationException mie) {mie.printStackTrace();}\n");
           }

		fw.write("\t} // initialize\n\n");
		
		// write out getXML method

		fw.write("\t/**\n");
        fw.write("\t* getXML. Convert the bean into an XML document\n");
		fw.write("\t*@return org.w3c.dom.Document XML document instance\n");
		fw.write("\t*/\n");
		fw.write("\n");
		fw.write("\tpublic org.w3c.dom.Document getXML() {\n");
        fw.write("\t\t" + name + "XMLAdaptor adaptor = new " + name + "XMLAdaptor();\n");	
        // Link fields are passed to the adaptor only when non-null; the primary key is set before
        // the other fields, null included.
        fw.write("\t\tif(" + fname1 + " != null) adaptor.set" + fname1 + "(" + fname1 + ");\n");	        
        fw.write("\t\tif(" + fname2 + " != null) adaptor.set" + fname2 + "(" + fname2 + ");\n");
        fw.write("\t\tadaptor.setPrimaryKey(primaryKey);\n");           
                   
        // Other fields follow the same boxing rule as the description writer: primitives always
        // set, objects only when non-null.
        for (int i=0; i<ejbRel.getPersistantFieldCollection().getNufPersistantFields(); i++) {
			PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
			String fname = pf.getFieldName();
			String ftype = pf.getJavaDT();
			if (ftype.equalsIgnoreCase("boolean"))
			            fw.write("\t\tadaptor.set" + fname + "(new Boolean(" + fname + "));\n");
			else if (ftype.equalsIgnoreCase("short"))
			            fw.write("\t\tadaptor.set" + fname + "(new Short(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("int"))
			            fw.write("\t\tadaptor.set" + fname + "(new Integer(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("long"))
			            fw.write("\t\tadaptor.set" + fname + "(new Long(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("byte"))
			            fw.write("\t\tadaptor.set" + fname + "(new Byte(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("char"))
			            fw.write("\t\tadaptor.set" + fname + "(new Character(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("double"))
			            fw.write("\t\tadaptor.set" + fname + "(new Double(" + fname + "));\n");
 			else if (ftype.equalsIgnoreCase("float"))
			            fw.write("\t\tadaptor.set" + fname + "(new Float(" + fname + "));\n");
			else
			            fw.write("\t\tif(" + fname + " != null) adaptor.set" + fname + "(" + fname + ");\n");    
        }
        fw.write("\treturn adaptor.getXML();\n");
		fw.write("\t} // getXML\n");
		
		fw.write("\n");
	
		// write out ejbActivate

        fw.write("\t/**\n");
        fw.write("\t* ejbActivate Automatically called by container when bean is being activated\n");
		fw.write("\t*/\n");
		fw.write("\n");
        fw.write("\tpublic void ejbActivate() throws java.rmi.RemoteException {\n");
		fw.write("\t}\n");
		fw.write("\n");

		// write out ejbCreate

        fw.write("\t/**\n");
        fw.write("\t* ejbCreate method. Init primary key \n");
		fw.write("\t*@param key The " + name + " key\n");
		fw.write("\t*\n");
		fw.write("\t*/\n");
		fw.write("\n");
		// Same version-dependent signature as the description writer; String defaults here are
		// always assigned directly, since relation beans have no encrypted setters.
		if (EJBSourceGenerator.version < 4)
			fw.write("\tpublic void ejbCreate(" + name + "Key key)  {\n");
		else
			fw.write("\tpublic " + name + "Key ejbCreate(" + name + "Key key)  {\n");
		fw.write("\t\tprimaryKey = key.primaryKey;\n");
		for (int i=0; i<pfColl.getNufPersistantFields(); i++) {
			PersistantField pf = pfColl.getNthPersistantField(i);
			String field_name = pf.getFieldName();
			String field_type = pf.getJavaDT();
			String def = pf.getDefault();
			if (field_type.equals("java.sql.Timestamp")) {
				fw.write("\t\t" + field_name + " = new java.sql.Timestamp(new java.util.Date().getTime());\n");
			}
			if (field_type.equals("java.sql.Time")) {
				fw.write("\t\t" + field_name + " = new java.sql.Time(new java.util.Date().getTime());\n");
			}
			if (def != null) {
				if (field_type.equals("java.lang.String")) {
					fw.write("\t\t" + field_name + " = new java.lang.String(\"" + def + "\");\n");
				}
				else if (field_type.equals("java.lang.String")) {
					fw.write("\t\t" + field_name + " = new java.lang.String(" + def + ");\n");
				}
				else if (field_type.equals("char")) {
					fw.write("\t\t" + field_name + " = '" + def + "';\n");
				}
				else if (field_type.equals("byte")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
				else if (field_type.equals("short")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
				else if (field_type.equals("int")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
				else if (field_type.equals("long")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
				else if (field_type.equals("float")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
				else if (field_type.equals("double")) {
					fw.write("\t\t" + field_name + " = " + def + ";\n");
				}
			}
		}
		// Matches the nameKey return type chosen above for version 4 and above.
		if (EJBSourceGenerator.version >= 4)
			fw.write("\treturn null;\n");
		fw.write("   }\n");
		fw.write("\n");

		// write out ejbLoad

        fw.write("\t/**\n");
        fw.write("\t* ejbLoad. Called automatically by container\n");
		fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		fw.write("\t*/\n");
		fw.write("\n");
        fw.write("\tpublic void ejbLoad () throws java.rmi.RemoteException {\n");
		fw.write("\t}\n");
		fw.write("\n");

		// write out ejbPassivate

        fw.write("\t/**\n");
        fw.write("\t* ejbPassivate: Called automatically by container when bean is passivated (not for CMP beans)\n");
		fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		fw.write("\t*/\n");
		fw.write("\n");
        fw.write("\tpublic void ejbPassivate() throws java.rmi.RemoteException {\n");
		fw.write("\t}\n");
		fw.write("\n");

		// write out ejbPostCreate

        fw.write("\t/**\n");
        fw.write("\t* ejbPostCreate. Called automatcally by container after bean creation\n");
		fw.write("\t*@param key The " + name + " key\n");
		// The javadoc and throws clause follow the version the same way as for description beans.
		if (EJBSourceGenerator.version < 4)
			fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		else
			fw.write("\t*@exception javax.ejb.EJBException EJB problems\n");
		fw.write("\t*/\n");
		fw.write("\n");
		if (EJBSourceGenerator.version < 4)
			fw.write("\tpublic void ejbPostCreate(" + name + "Key key) throws java.rmi.RemoteException {\n");
		else
			fw.write("\tpublic void ejbPostCreate(" + name + "Key key) throws javax.ejb.EJBException {\n");
		fw.write("\t}\n");
		fw.write("\n");

		// write out ejbStore

        fw.write("\t/**\n");
        fw.write("\t* ejbStore: Called automatically by container\n");
		fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
        fw.write("   */\n");
		fw.write("\n");
        fw.write("\tpublic void ejbStore () throws java.rmi.RemoteException {\n");
		fw.write("\t}\n");
		fw.write("\n");

		// write out ejbRemove

        fw.write("\t/**\n");
        fw.write("\t* ejbRemove. Bean is being removed. Called automatically by container\n");
        fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		fw.write("\t*/\n");
        fw.write("\tpublic void ejbRemove() throws java.rmi.RemoteException {\n");		

		// Relation beans are invalidated on removal under the same monitoring rule.
		if (monitorUpdates) {
           	fw.write("\t\ttry {\n");
           	fw.write("\t\t\tCacheManager.getInstance().invalidate(this);\n");
           	fw.write("\t\t}catch(com.ibm.almaden.cachemanager.MonitorInstantiationException mie) {mie.printStackTrace();}\n");
           }

		fw.write("\t}\n");
		fw.write("\n");

		// write out setEntityContext

        fw.write("\t/**\n");
        fw.write("\t* setEntityContext Called by container when the bean is initialized (i.e. moved into the pool)\n");
		fw.write("\t*\n");
		fw.write("\t*@param ctx The Entity Context\n");
		fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		fw.write("\t*/\n");
		fw.write("\n");
        // The context is held in entityContext until unsetEntityContext clears it.
        fw.write("\tpublic void setEntityContext(javax.ejb.EntityContext ctx) throws java.rmi.RemoteException {\n");
		fw.write("\t\tentityContext = ctx;\n");
		fw.write("\t}\n");
		fw.write("\n");		

		// write out unsetEntityContext

        fw.write("\t/**\n");
        fw.write("\t* unsetEntityContext. Called by container when the beans leave the pooled state.\n");
		fw.write("\t*@exception java.rmi.RemoteException Network problems\n");
		fw.write("\t*/\n");
		fw.write("\n");
        fw.write("\tpublic void unsetEntityContext() throws java.rmi.RemoteException {\n");
		fw.write("\tentityContext = null;\n");
		fw.write("\t}\n");

		// Closes the class, and the shared footer is written after it, as for description beans.
		fw.write("\n} // " + name + "Bean");

        SourceFooterWriter.writeFooter(fw);
    }        
}
