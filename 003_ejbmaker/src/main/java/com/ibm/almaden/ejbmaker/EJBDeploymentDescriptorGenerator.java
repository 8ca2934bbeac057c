/*
 * Writes EJB deployment descriptors for every bean description and relation held in an
 * EJBCollection. It writes one complete descriptor per bean and one merged descriptor that holds
 * all of them. The static EJBSourceGenerator.version picks the format: below 4 it writes ejb-JAR
 * documents against a local DTD, and from 4 up it writes standard EJB 1.1 ejb-jar documents.
 * generate() opens the merged writer first and passes it to both private writers, so each bean's
 * fragment goes into the merged file as well as its own file. The merged file is closed only after
 * every bean has been appended.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Holds the output folder, the package prefix and the collection to describe; the version flag it
 * reads is shared static state held elsewhere.
 */
public class EJBDeploymentDescriptorGenerator implements EJBGenerator {

    /**
     * Root folder for every written path; the merged file sits directly in it and each bean's file
     * sits in a subfolder named after the bean.
     */
    private String java_source_folder = null;
    /**
     * Prefix of every fully qualified class name written into the descriptors, joined as
     * package.bean.beanSuffix.
     */
    private String package_name       = null;
    private EJBCollection ejbCollection  = null;
    
    /**
     * Only stores its arguments; nothing is checked or written until generate() runs.
     */
    public EJBDeploymentDescriptorGenerator(String source, String pname, EJBCollection coll) {
        java_source_folder = source;
        package_name = pname;
        ejbCollection = coll;
    }

    /**
     * Writes the merged header, then every description, then every relation, then the merged
     * footer, one merged file and one file per bean in all.
     */
    public void generate() throws IOException {

	// With folder "src" the merged file is src/ejbs.xml below version 4, and src/ejb-jar.xml from
	// version 4 up.
	String merged_file_name = null;
        if (EJBSourceGenerator.version<4)
            merged_file_name = java_source_folder + File.separator + "ejbs" + ".xml";
        else
            merged_file_name = java_source_folder + File.separator + "ejb-jar" + ".xml";
            
        // The merged writer stays open through both loops so the private writers can append
        // fragments to it, and it is finished only at the end of the method.
        SmartWriter merged_sw = new SmartWriter(merged_file_name);
        FileWriter mfw  = merged_sw.createFile();

        // The old format keeps entity-bean elements directly under the root, so the header only
        // opens the root and names the input and output jars.
        if (EJBSourceGenerator.version<4)
        {
            mfw.write("<?xml version='1.0' encoding=\"ISO-8859-1\" ?>\n");
            mfw.write("<!DOCTYPE ejb-JAR SYSTEM \"JetAceDTD.dtd\">\n");
            mfw.write("<ejb-JAR>\n");
            mfw.write("<input-file>ejbs_ACE.jar</input-file>\n");
            mfw.write("<output-file>ejbs.jar</output-file>\n");
        }
        else
        {
            mfw.write("<?xml version='1.0' encoding=\"UTF-8\" ?>\n");
            mfw.write("<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems Inc.//DTD Enterprise JavaBeans 1.1//EN\" \"http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd\">\n");
            mfw.write("<ejb-jar>\n");
            mfw.write("   <description>Generated deployment descriptors</description>\n");
            // enterprise-beans is opened here and left open, because each bean's entity element is
            // appended inside it by the loops below.
            mfw.write("\t  <enterprise-beans>\n");
        }
	// EJB Description
	for (int i=0; i<ejbCollection.getNufDescriptions(); i++) {
            // Descriptions come first, in collection order, so their entity fragments come before
            // the relations' fragments in the merged file.
            EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
	    String bean_name = ejbDesc.getBeanName();
	    String java_file_name = null;
            // For bean "Order" under folder "src" this gives src/Order/Order.xml below version 4,
            // and src/Order/ejb-jar.xml from version 4 up.
            if (EJBSourceGenerator.version<4)
                java_file_name = java_source_folder + File.separator + bean_name + File.separator + bean_name + ".xml";
            else
                java_file_name = java_source_folder + File.separator + bean_name + File.separator + "ejb-jar" + ".xml";
                
	    SmartWriter sw = new SmartWriter(java_file_name);
	    FileWriter fw = sw.createFile();
	    // The bean's own writer gets a whole document, while the merged writer gets only the
	    // entity fragment and the blank-line separator.
	    writeDescriptionSouce(fw, mfw, ejbDesc);
	    // Each per-bean writer is finished before the next bean starts, so only the merged writer
	    // is open across iterations.
	    sw.copyAndClose();
	}
	// EJB Relation
	for (int i=0; i<ejbCollection.getNufRelations(); i++) {
	    // Relations follow the same path pattern as descriptions, so a relation and a description
	    // with the same bean name resolve to the same file path.
	    EJBRelation ejbRel = ejbCollection.getNthRelation(i);
	    String bean_name = ejbRel.getBeanName();
	    String java_file_name = null;
            if (EJBSourceGenerator.version<4)
                java_file_name = java_source_folder + File.separator + bean_name + File.separator + bean_name + ".xml";
            else
                java_file_name = java_source_folder + File.separator + bean_name + File.separator + "ejb-jar" + ".xml";
                
	    SmartWriter sw = new SmartWriter(java_file_name);
	    FileWriter fw = sw.createFile();
	    writeRelationSouce(fw, mfw, ejbRel);
	    sw.copyAndClose();
	}

        // The assembly descriptor must follow the closed enterprise-beans element, so it can be
        // written only after every entity has been appended.
        if (EJBSourceGenerator.version>=4)
        {
            mfw.write("\t</enterprise-beans>\n");
            mfw.write("\t<assembly-descriptor>\n");
            // Adds one container-transaction per bean, in the same order as the entities,
            // descriptions first and then relations.
            for (int i=0; i<ejbCollection.getNufDescriptions(); i++) {
                EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
                String bean_name = ejbDesc.getBeanName();
                mfw.write("\t\t<container-transaction>\n");
                mfw.write("\t\t\t<method>\n");
                mfw.write("\t\t\t\t<ejb-name>"+bean_name+"</ejb-name>\n");
                // The wildcard method name applies the bean's transaction attribute to every
                // method of that bean.
                mfw.write("\t\t\t\t<method-name>*</method-name>\n");
                mfw.write("\t\t\t</method>\n");
                mfw.write("\t\t\t<trans-attribute>"+ejbDesc.getTransactionAttribute()+"</trans-attribute>\n");
                mfw.write("\t\t</container-transaction>\n");
            }
            // Relations get the same transaction block as descriptions, built from the relation's
            // own attribute.
            for (int i=0; i<ejbCollection.getNufRelations(); i++) {
                EJBRelation ejbRel = ejbCollection.getNthRelation(i);
                String bean_name = ejbRel.getBeanName();
                mfw.write("\t\t<container-transaction>\n");
                mfw.write("\t\t\t<method>\n");
                mfw.write("\t\t\t\t<ejb-name>"+bean_name+"</ejb-name>\n");
                mfw.write("\t\t\t\t<method-name>*</method-name>\n");
                mfw.write("\t\t\t</method>\n");
                mfw.write("\t\t\t<trans-attribute>"+ejbRel.getTransactionAttribute()+"</trans-attribute>\n");
                mfw.write("\t\t</container-transaction>\n");
            }
            mfw.write("\t</assembly-descriptor>\n");
            mfw.write("</ejb-jar>\n");
        }
        else
            mfw.write("</ejb-JAR>\n");
        // Called after the root element is closed, so the merged document is complete only when
        // both loops have run without an exception.
        merged_sw.copyAndClose();
    }

    /**
     * Writes bean ejbDesc as a full document to fw and as an entity fragment to mfw. Both writers
     * get the entity content line by line in the same order, and only fw gets the document header
     * and footer.
     */
    private void writeDescriptionSouce(FileWriter fw, FileWriter mfw, EJBDescription ejbDesc) 
        throws IOException {
	String name = ejbDesc.getBeanName();
        // Each version branch here is matched by a second version branch after the field loops,
        // which closes the elements this one opens.
        if (EJBSourceGenerator.version<4)
        {
            fw.write("<?xml version='1.0' encoding=\"ISO-8859-1\" ?>\n");
            fw.write("<!DOCTYPE ejb-JAR SYSTEM \"JetAceDTD.dtd\">\n");
            fw.write("<ejb-JAR>\n");
            // The per-bean input and output jar names are built from the bean name, unlike the
            // fixed names written in the merged header.
            fw.write("\t<input-file>" + name + "_ACE.jar</input-file>\n");
            fw.write("\t<output-file>" + name + ".jar</output-file>\n");
            fw.write("\t<entity-bean dname=\"" + name + ".ser\">\n");
            // Every entity line goes to both writers in pairs, so the merged copy matches the
            // per-bean entity; the entity lines of both writers must be changed together.
            mfw.write("\t<entity-bean dname=\"" + name + ".ser\">\n");
            fw.write("\t\t<primary-key>" + package_name + "." + name + "." + name + "Key</primary-key>\n");
            mfw.write("\t\t<primary-key>" + package_name + "." + name + "." + name + "Key</primary-key>\n");
            fw.write("\t\t<re-entrant value=\"" + ejbDesc.getReentrant() + "\"/>\n");
            mfw.write("\t\t<re-entrant value=\"" + ejbDesc.getReentrant() + "\"/>\n");
            // primaryKey is always listed first among the managed fields, before the fields from
            // the persistent field collection.
            fw.write("\t\t<container-managed>primaryKey</container-managed>\n");
            mfw.write("\t\t<container-managed>primaryKey</container-managed>\n");
        }
        else
        {
            // The document header, description and enterprise-beans opening go only to the
            // per-bean file, because the merged file already has its own.
            fw.write("<?xml version='1.0' encoding=\"UTF-8\" ?>\n");
            fw.write("<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems Inc.//DTD Enterprise JavaBeans 1.1//EN\" \"http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd\">\n");
            fw.write("<ejb-jar>\n");
            fw.write("\t<description>Generated deployment descriptor for "+name+" CMP EJB</description>\n");
            fw.write("\t<enterprise-beans>\n");
            // Not for merged file

            fw.write("\t\t<entity>\n");
            // Entity child elements are written in the order the EJB 1.1 ejb-jar DTD requires,
            // ejb-name through reentrant and then the cmp-fields, so moving lines can make the
            // document invalid.
            mfw.write("\t\t<entity>\n");
            fw.write("\t\t\t<ejb-name>"+name+"</ejb-name>\n");
            mfw.write("\t\t\t<ejb-name>"+name+"</ejb-name>\n");
            // With package "com.x" and bean "Order" this gives com.x.Order.OrderHome; the remote,
            // bean and key classes use the same prefix with no suffix, "Bean" and "Key".
            fw.write("\t\t\t<home>" + package_name + "." + name + "." + name + "Home</home>\n");
            mfw.write("\t\t\t<home>" + package_name + "." + name + "." + name + "Home</home>\n");
            fw.write("\t\t\t<remote>" + package_name + "." + name + "." + name + "</remote>\n");
            mfw.write("\t\t\t<remote>" + package_name + "." + name + "." + name + "</remote>\n");
            fw.write("\t\t\t<ejb-class>" + package_name + "." + name + "." + name + "Bean</ejb-class>\n");
            mfw.write("\t\t\t<ejb-class>" + package_name + "." + name + "." + name + "Bean</ejb-class>\n");
            fw.write("\t\t\t<persistence-type>Container</persistence-type>\n");
            mfw.write("\t\t\t<persistence-type>Container</persistence-type>\n");
            fw.write("\t\t\t<prim-key-class>" + package_name + "." + name + "." + name + "Key</prim-key-class>\n");
            mfw.write("\t\t\t<prim-key-class>" + package_name + "." + name + "." + name + "Key</prim-key-class>\n");
            fw.write("\t\t\t<reentrant>" + ejbDesc.getReentrant() + "</reentrant>\n");
            mfw.write("\t\t\t<reentrant>" + ejbDesc.getReentrant() + "</reentrant>\n");
            // The primaryKey field is the one named by primkey-field further down, so it is
            // declared as a cmp-field ahead of the listed fields.
            fw.write("\t\t\t<cmp-field><field-name>primaryKey</field-name></cmp-field>\n");
            mfw.write("\t\t\t<cmp-field><field-name>primaryKey</field-name></cmp-field>\n");
        }
	// The persistent fields are written in collection order and in the element form of the chosen
	// version; an empty collection writes nothing here.
	for (int i=0; i<ejbDesc.getPersistantFieldCollection().getNufPersistantFields(); i++) {
	    PersistantField pf = ejbDesc.getPersistantFieldCollection().getNthPersistantField(i);
            if (EJBSourceGenerator.version<4)
            {
                fw.write("\t\t<container-managed>" + pf.getFieldName() + "</container-managed>\n");
                mfw.write("\t\t<container-managed>" + pf.getFieldName() + "</container-managed>\n");
            }
            else
            {
                fw.write("\t\t\t<cmp-field><field-name>" + pf.getFieldName() + "</field-name></cmp-field>\n");
                mfw.write("\t\t\t<cmp-field><field-name>" + pf.getFieldName() + "</field-name></cmp-field>\n");
            }
	}
	// An encrypted bean gets one more managed field, CRYPTKEY, placed after the listed fields; the
	// two branches differ only in the element form.
	if (ejbDesc.needsEncryption() && EJBSourceGenerator.version<4) {
	    fw.write("\t\t<container-managed>CRYPTKEY</container-managed>\n");
	    mfw.write("\t\t<container-managed>CRYPTKEY</container-managed>\n");
	}
	else if (ejbDesc.needsEncryption() && EJBSourceGenerator.version>=4) {
	    fw.write("\t\t\t<cmp-field><field-name>CRYPTKEY</field-name></cmp-field>\n");
	    mfw.write("\t\t\t<cmp-field><field-name>CRYPTKEY</field-name></cmp-field>\n");
	}
	// The match ignores case, so "Topic" or "TOPIC" also adds the REC_CRTD field; any other bean
	// type adds nothing.
	if (ejbDesc.getBeanType().equalsIgnoreCase("topic")) {
            if (EJBSourceGenerator.version<4)
            {
                fw.write("\t\t<container-managed>REC_CRTD</container-managed>\n");
                mfw.write("\t\t<container-managed>REC_CRTD</container-managed>\n");
            }
            else
            {
                fw.write("\t\t\t<cmp-field><field-name>REC_CRTD</field-name></cmp-field>\n");
                mfw.write("\t\t\t<cmp-field><field-name>REC_CRTD</field-name></cmp-field>\n");
            }
	}
        // Below version 4 the interface, JNDI, transaction, isolation and run-as elements come
        // after all managed fields, and the entity-bean element is closed here.
        if (EJBSourceGenerator.version<4)
        {
            fw.write("\t\t<home-interface>" + package_name + "." + 
                name + "." + name + "Home</home-interface>\n");	
            mfw.write("\t\t<home-interface>" + package_name + "." + 
                name + "." + name + "Home</home-interface>\n");	
            fw.write("\t\t<remote-interface>" + package_name + "." + 
                name + "." + name + "</remote-interface>\n");	
            mfw.write("\t\t<remote-interface>" + package_name + "." + 
                name + "." + name + "</remote-interface>\n");	
            fw.write("\t\t<enterprise-bean>" + package_name + "." + 
                name + "." + name + "Bean</enterprise-bean>\n");
            mfw.write("\t\t<enterprise-bean>" + package_name + "." + 
                name + "." + name + "Bean</enterprise-bean>\n");
            // The JNDI name is the bare bean name, without the package prefix.
            fw.write("\t\t<jndi-name>" + name + "</jndi-name>\n");
            mfw.write("\t\t<jndi-name>" + name + "</jndi-name>\n");
            fw.write("\t\t<transaction-attr value=\"" + 
                ejbDesc.getTransactionAttribute() + "\"/>\n");
            mfw.write("\t\t<transaction-attr value=\"" + 
                ejbDesc.getTransactionAttribute() + "\"/>\n");
            fw.write("\t\t<isolation-level value=\"" + 
                ejbDesc.getIsolationLevel() + "\"/>\n");
            mfw.write("\t\t<isolation-level value=\"" + 
                ejbDesc.getIsolationLevel() + "\"/>\n");
            fw.write("\t\t<run-as-mode value=\"" + ejbDesc.getRunAsMode() + "\"/>\n"); 
            mfw.write("\t\t<run-as-mode value=\"" + ejbDesc.getRunAsMode() + "\"/>\n"); 
            fw.write("\t</entity-bean>\n");
            mfw.write("\t</entity-bean>\n");
            // Only the per-bean file gets the closing root tag; the merged file gets blank lines,
            // and its root is closed by generate().
            fw.write("</ejb-JAR>\n");
            mfw.write("\n\n"); // To separate entries
        }
        else
        {
            // primkey-field comes last inside the entity, after all cmp-fields, and names the
            // primaryKey field declared first.
            fw.write("\t\t\t<primkey-field>primaryKey</primkey-field>\n");
            mfw.write("\t\t\t<primkey-field>primaryKey</primkey-field>\n");
            fw.write("\t\t</entity>\n");
            mfw.write("\t\t</entity>\n");
            // The per-bean document closes enterprise-beans and adds its own one-bean assembly
            // descriptor, so each per-bean file stands alone; the merged file gets its shared
            // assembly descriptor from generate().
            fw.write("\t</enterprise-beans>\n");
            fw.write("\t<assembly-descriptor>\n");
            fw.write("\t\t<container-transaction>\n");
            fw.write("\t\t\t<method>\n");
            fw.write("\t\t\t\t<ejb-name>"+name+"</ejb-name>\n");
            fw.write("\t\t\t\t<method-name>*</method-name>\n");
            fw.write("\t\t\t</method>\n");
            fw.write("\t\t\t<trans-attribute>"+ejbDesc.getTransactionAttribute()+"</trans-attribute>\n");
            fw.write("\t\t</container-transaction>\n");
            fw.write("\t</assembly-descriptor>\n");
            fw.write("</ejb-jar>\n");
            mfw.write("\n\n"); // To separate entries
        }
    }

    /**
     * Writes relation ejbRel the same way as writeDescriptionSouce writes a description, with two
     * differences: it adds the relation's first and second field names as managed fields, and it
     * has no topic check.
     */
    private void writeRelationSouce(FileWriter fw, FileWriter mfw, EJBRelation ejbRel) 
        throws IOException {
	String name = ejbRel.getBeanName();
        if (EJBSourceGenerator.version<4)
        {
            fw.write("<?xml version='1.0' encoding=\"ISO-8859-1\" ?>\n");
            fw.write("<!DOCTYPE ejb-JAR SYSTEM \"JetAceDTD.dtd\">\n");
            fw.write("<ejb-JAR>\n");
            fw.write("\t<input-file>" + name + "_ACE.jar</input-file>\n");
            fw.write("\t<output-file>" + name + ".jar</output-file>\n");
            fw.write("\t<entity-bean dname=\"" + name + ".ser\">\n");
            mfw.write("\t<entity-bean dname=\"" + name + ".ser\">\n");
            fw.write("\t\t<primary-key>" + package_name + "." + name + "." + name + "Key</primary-key>\n");
            mfw.write("\t\t<primary-key>" + package_name + "." + name + "." + name + "Key</primary-key>\n");
            fw.write("\t\t<re-entrant value=\"" + ejbRel.getReentrant() + "\"/>\n");
            mfw.write("\t\t<re-entrant value=\"" + ejbRel.getReentrant() + "\"/>\n");
            fw.write("\t\t<container-managed>primaryKey</container-managed>\n");
            mfw.write("\t\t<container-managed>primaryKey</container-managed>\n");
        }
        else
        {
            fw.write("<?xml version='1.0' encoding=\"UTF-8\" ?>\n");
            fw.write("<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems Inc.//DTD Enterprise JavaBeans 1.1//EN\" \"http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd\">\n");
            fw.write("<ejb-jar>\n");
            fw.write("\t<description>Generated deployment descriptor for "+name+" CMP EJB</description>\n");
            fw.write("\t<enterprise-beans>\n");
            // Not for merged file

            fw.write("\t\t<entity>\n");
            mfw.write("\t\t<entity>\n");
            fw.write("\t\t\t<ejb-name>"+name+"</ejb-name>\n");
            mfw.write("\t\t\t<ejb-name>"+name+"</ejb-name>\n");
            fw.write("\t\t\t<home>" + package_name + "." + name + "." + name + "Home</home>\n");
            mfw.write("\t\t\t<home>" + package_name + "." + name + "." + name + "Home</home>\n");
            fw.write("\t\t\t<remote>" + package_name + "." + name + "." + name + "</remote>\n");
            mfw.write("\t\t\t<remote>" + package_name + "." + name + "." + name + "</remote>\n");
            fw.write("\t\t\t<ejb-class>" + package_name + "." + name + "." + name + "Bean</ejb-class>\n");
            mfw.write("\t\t\t<ejb-class>" + package_name + "." + name + "." + name + "Bean</ejb-class>\n");
            fw.write("\t\t\t<persistence-type>Container</persistence-type>\n");
            mfw.write("\t\t\t<persistence-type>Container</persistence-type>\n");
            fw.write("\t\t\t<prim-key-class>" + package_name + "." + name + "." + name + "Key</prim-key-class>\n");
            mfw.write("\t\t\t<prim-key-class>" + package_name + "." + name + "." + name + "Key</prim-key-class>\n");
            fw.write("\t\t\t<reentrant>" + ejbRel.getReentrant() + "</reentrant>\n");
            mfw.write("\t\t\t<reentrant>" + ejbRel.getReentrant() + "</reentrant>\n");
            fw.write("\t\t\t<cmp-field><field-name>primaryKey</field-name></cmp-field>\n");
            mfw.write("\t\t\t<cmp-field><field-name>primaryKey</field-name></cmp-field>\n");
            // From version 4 up the two relation fields come straight after primaryKey, before the
            // listed persistent fields.
            fw.write("\t\t\t<cmp-field><field-name>"+ejbRel.getFirstPField()+"</field-name></cmp-field>\n");
            mfw.write("\t\t\t<cmp-field><field-name>"+ejbRel.getFirstPField()+"</field-name></cmp-field>\n");
            fw.write("\t\t\t<cmp-field><field-name>"+ejbRel.getSecondPField()+"</field-name></cmp-field>\n");
            mfw.write("\t\t\t<cmp-field><field-name>"+ejbRel.getSecondPField()+"</field-name></cmp-field>\n");
        }
	// The listed persistent fields follow in collection order; an empty collection adds no lines.
	for (int i=0; i<ejbRel.getPersistantFieldCollection().getNufPersistantFields(); i++) {
	    PersistantField pf = ejbRel.getPersistantFieldCollection().getNthPersistantField(i);
            if (EJBSourceGenerator.version<4)
            {
                fw.write("\t\t<container-managed>" + pf.getFieldName() + "</container-managed>\n");
                mfw.write("\t\t<container-managed>" + pf.getFieldName() + "</container-managed>\n");
            }
            else
            {
                fw.write("\t\t\t<cmp-field><field-name>" + pf.getFieldName() + "</field-name></cmp-field>\n");
                mfw.write("\t\t\t<cmp-field><field-name>" + pf.getFieldName() + "</field-name></cmp-field>\n");
            }
	}
	// CRYPTKEY is added only when the relation needs encryption, in the element form of the chosen
	// version.
	if (ejbRel.needsEncryption() && EJBSourceGenerator.version<4) {
	    fw.write("\t\t<container-managed>CRYPTKEY</container-managed>\n");
	    mfw.write("\t\t<container-managed>CRYPTKEY</container-managed>\n");
	}
	else if (ejbRel.needsEncryption() && EJBSourceGenerator.version>=4) {
	    fw.write("\t\t\t<cmp-field><field-name>CRYPTKEY</field-name></cmp-field>\n");
	    mfw.write("\t\t\t<cmp-field><field-name>CRYPTKEY</field-name></cmp-field>\n");
	}
        // Below version 4 the two relation fields come after the listed fields and CRYPTKEY,
        // unlike the newer format, so each format has its own field order.
        if (EJBSourceGenerator.version<4)
        {
            fw.write("\t\t<container-managed>" + 
                ejbRel.getFirstPField() + "</container-managed>\n");
            mfw.write("\t\t<container-managed>" + 
                ejbRel.getFirstPField() + "</container-managed>\n");
            fw.write("\t\t<container-managed>" + 
                ejbRel.getSecondPField() + "</container-managed>\n");
            mfw.write("\t\t<container-managed>" + 
                ejbRel.getSecondPField() + "</container-managed>\n");
            fw.write("\t\t<home-interface>" + package_name + "." + 
                name + "." + name + "Home</home-interface>\n");	
            mfw.write("\t\t<home-interface>" + package_name + "." + 
                name + "." + name + "Home</home-interface>\n");	
            fw.write("\t\t<remote-interface>" + package_name + "." + 
                name + "." + name + "</remote-interface>\n");	
            mfw.write("\t\t<remote-interface>" + package_name + "." + 
                name + "." + name + "</remote-interface>\n");
            fw.write("\t\t<enterprise-bean>" + package_name + "." + 
                name + "." + name + "Bean</enterprise-bean>\n");
            mfw.write("\t\t<enterprise-bean>" + package_name + "." + 
                name + "." + name + "Bean</enterprise-bean>\n");	
            fw.write("\t\t<jndi-name>" + name + "</jndi-name>\n");
            mfw.write("\t\t<jndi-name>" + name + "</jndi-name>\n");
            fw.write("\t\t<transaction-attr value=\"" + 
                ejbRel.getTransactionAttribute() + "\"/>\n");
            mfw.write("\t\t<transaction-attr value=\"" + 
                ejbRel.getTransactionAttribute() + "\"/>\n");
            fw.write("\t\t<isolation-level value=\"" + 
                ejbRel.getIsolationLevel() + "\"/>\n");
            mfw.write("\t\t<isolation-level value=\"" + 
                ejbRel.getIsolationLevel() + "\"/>\n");
            fw.write("\t\t<run-as-mode value=\"" + ejbRel.getRunAsMode() + "\"/>\n"); 
            mfw.write("\t\t<run-as-mode value=\"" + ejbRel.getRunAsMode() + "\"/>\n"); 
            fw.write("\t</entity-bean>\n");
            mfw.write("\t</entity-bean>\n");
            // As with descriptions, the closing root tag goes only to the relation's own file, and
            // the merged file gets a blank-line separator.
            fw.write("</ejb-JAR>\n");
            mfw.write("\n\n");
        }
        else
        {
            // The newer-format tail matches the description writer's: primkey-field, the closed
            // entity, and in the per-bean file a one-bean assembly descriptor using the relation's
            // transaction attribute.
            fw.write("\t\t\t<primkey-field>primaryKey</primkey-field>\n");
            mfw.write("\t\t\t<primkey-field>primaryKey</primkey-field>\n");
            fw.write("\t\t</entity>\n");
            mfw.write("\t\t</entity>\n");
            fw.write("\t</enterprise-beans>\n");
            fw.write("\t<assembly-descriptor>\n");
            fw.write("\t\t<container-transaction>\n");
            fw.write("\t\t\t<method>\n");
            fw.write("\t\t\t\t<ejb-name>"+name+"</ejb-name>\n");
            fw.write("\t\t\t\t<method-name>*</method-name>\n");
            fw.write("\t\t\t</method>\n");
            fw.write("\t\t\t<trans-attribute>"+ejbRel.getTransactionAttribute()+"</trans-attribute>\n");
            fw.write("\t\t</container-transaction>\n");
            fw.write("\t</assembly-descriptor>\n");
            fw.write("</ejb-jar>\n");
            mfw.write("\n\n"); // To separate entries
        }
    }

}
