/*
 * Writes one Java remote interface source file for each bean description and each relation in the
 * EJB collection handed to the constructor. The generate method walks descriptions first, then
 * relations, and for each one opens a SmartWriter, passes its FileWriter to a private writer
 * method, and finishes with copyAndClose. Both writer methods emit the same frame: a package line,
 * the shared header, an interface extending javax.ejb.EJBObject, property accessors, the
 * getKey/initialize/getXML methods, and the shared footer. They differ in where the accessors come
 * from: the bean's persistent fields, or a relation's two generated reference fields plus its
 * extra fields.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Constuct the remote interface for the bean.
 *
 *
 * @see XMLAdaptorGenerator
 * @see EJBRemoteImplementationGenerator
 **/
public class EJBRemoteInterfaceGenerator
  implements EJBGenerator
{
  /**
   * Root folder of generated sources; each bean gets its own subfolder beneath it, named after the
   * bean.
   */
  private String java_source_folder;
  /**
   * Prefix for generated packages; the bean name is appended to it, so each bean lives in its own
   * subpackage.
   */
  private String package_name;

  // The parsed up CTL information that we are using to build the code with
  private EJBCollection ejbCollection;

  
  /**
   * Construct the source filer given the path to the java source, packahe
   * name and EJB collection
   *
   * @param source Path to java source files (beans)
   * @param pname Package name prefix for generated beans
   * @param coll EJB collection description of beans to generate
   */
  public EJBRemoteInterfaceGenerator(String source, String pname,
				     EJBCollection coll)
  {
    // The collection is stored as given; generate dereferences it, so it must not be null by the
    // time generate runs.
    java_source_folder = source;
    package_name = pname;
    ejbCollection = coll;
  }

  /**
   * Block method, returns only once the remote interface source files
   * have been generated. IO errors are printed, not thrown.
   */
  public void generate()
  {
    // A single try wraps both loops, so one IOException ends the whole run: the remaining beans
    // and every relation after it get no file.
    try
    {
      for (int i =0; i<ejbCollection.getNufDescriptions(); i++)
      {
        EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
        String bean_name = ejbDesc.getBeanName();
        // Path is folder/name/name.java, matching the package written later; for source "src" and
        // bean "Order" this gives src/Order/Order.java in package prefix.Order.
        String java_file_name = java_source_folder+File.separator +
                                 bean_name + File.separator + bean_name + ".java";
        // Each file is written through the FileWriter from createFile and must be ended with
        // copyAndClose before the next bean starts.
        SmartWriter sw = new SmartWriter(java_file_name);
        FileWriter fw = sw.createFile();
        writeDescriptionSource(fw, ejbDesc);
        sw.copyAndClose();
      }

      // Relations are written after all descriptions, using the same path rule with the relation's
      // name attribute as the bean name.
      for (int i =0; i < ejbCollection.getNufRelations(); i++)
      {
        EJBRelation ejbRel = ejbCollection.getNthRelation(i);

        String bean_name = ejbRel.getBeanName();
        String java_file_name = java_source_folder+File.separator +
          bean_name + File.separator + bean_name + ".java";
        SmartWriter sw = new SmartWriter(java_file_name);
        FileWriter fw = sw.createFile();
        writeRelationSource(fw, ejbRel);
        sw.copyAndClose();
      }

    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

  private void writeDescriptionSource(FileWriter fw, EJBDescription ejbDesc) throws IOException
  {
    // The bean name is used verbatim as package segment, interface name and adaptor type prefix,
    // so it must be a valid Java identifier.
    String name = ejbDesc.getBeanName();

    fw.write("package "+package_name + "." + name + ";\n\n");
    SourceHeaderWriter.writeHeader(fw);
    fw.write("\n");

    fw.write("/**\n");
    fw.write("* Remote interface for "+name+"\n");
    fw.write("*\n");
    fw.write("* @author Not known, this file was generated automatically\n");
    fw.write("**/\n");
    fw.write("\n");

    fw.write("public interface "+name+" extends javax.ejb.EJBObject { \n\n");

    //
    // go through all the persistant fields of this bean and 
    // generate the getter/setter methods for this bean
    //
    PersistantFieldCollection pfColl = ejbDesc.getPersistantFieldCollection();
    // One getter and one setter is emitted per persistent field, in collection order; an empty
    // collection simply yields no accessors.
    for (int i = 0; i < pfColl.getNufPersistantFields(); i++)
    {
      PersistantField pf = pfColl.getNthPersistantField(i);

      // The field name is appended to get/set unchanged, so its capitalisation decides the method
      // name; field "Price" of type "double" yields "double getPrice()" and "void setPrice(double
      // val)".
      String field_name = pf.getFieldName();
      String field_type = pf.getJavaDT();

      fw.write("\t/**\n");
      fw.write("\t* Get the "+field_name+" value of the "+name+" bean\n");
      fw.write("\t*\n");
      fw.write("\t* @return "+field_type+" Current value of the "+field_name+" field\n");
      fw.write("\t*/\n");
      fw.write("\n");
      fw.write("\t"+field_type+" get"+field_name+"() throws java.rmi.RemoteException;\n");
      fw.write("\n");

      fw.write("\t/**\n");
      fw.write("\t* Set the "+field_name+" value of the "+name+" bean\n");
      fw.write("\t*\n");
      fw.write("\t* @param val New value of the "+field_name+" field\n");
      fw.write("\t*/\n");
      fw.write("\n");
      fw.write("\tvoid set"+field_name+"("+ field_type+" val) throws java.rmi.RemoteException;\n");
      fw.write("\n");
    }

    //
    // Create getter and setter for the record creation timestamp
    // Note that these methods are only generated for TOPIC beans
    //
    if (ejbDesc.getBeanType().equalsIgnoreCase("topic"))
    { 
      fw.write("\t/**\n");
      fw.write("\t* Get the record created timestamp\n");
      fw.write("\t*\n");
      fw.write("\t* @return java.sql.Timestamp When was the record created?\n");
      fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
      fw.write("\t*/\n");
      fw.write("\n");
      fw.write("\tjava.sql.Timestamp getRecordCreated() throws java.rmi.RemoteException;\n");
      fw.write("\n");

      fw.write("\t/**\n");
      fw.write("\t* Set the record created timestamp\n");
      fw.write("\t*\n");
      fw.write("\t* @param val New value of the record created timestamp\n");
      fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occur\n");
      fw.write("\t*/\n");
      fw.write("\n");
      fw.write("\tvoid setRecordCreated(java.sql.Timestamp val) throws java.rmi.RemoteException;\n");
      fw.write("\n");
    }

    fw.write("\t/**\n");
    fw.write("\t* getKey. Retrive the primary key of the bean as a String\n");
    fw.write("\t* @return String The primary key\n");
    fw.write("\t*/\n");
    fw.write("\n");
    fw.write("\tpublic String getKey() throws java.rmi.RemoteException; \n\n");

    fw.write("\t/**\n");
    fw.write("\t* initialize. Quickly initialize the bean from an XML document\n");
    fw.write("\t* @param doc XML document instance\n");
    fw.write("\t*/\n");
    fw.write("\n");
    fw.write("\tpublic void initialize(org.w3c.dom.Document doc) throws java.rmi.RemoteException; \n\n");

    fw.write("\t/**\n");
    fw.write("\t* initialize. Quickly initialize the bean from an adaptor instance\n");
    fw.write("\t* @param adapt Adaptor class\n");
    fw.write("\t*/\n");
    fw.write("\n");
    // The parameter type is the bean name plus "XMLAdaptor", so the generated interface compiles
    // only where a type of that name can be resolved.
    fw.write("\tpublic void initialize("+name+"XMLAdaptor adapt) throws java.rmi.RemoteException; \n\n");

    fw.write("\t/**\n");
    fw.write("\t* getXML. Convert the bean into an XML document\n");
    fw.write("\t* @return org.w3c.dom.Document XML document instance\n");
    fw.write("\t*/\n");
    fw.write("\n");
    fw.write("\tpublic org.w3c.dom.Document getXML() throws java.rmi.RemoteException; \n");

    //
    // onMessage is only generated for TOPIC beans
    //
    if (ejbDesc.getBeanType().equalsIgnoreCase("topic"))
    {
      fw.write("\t/**\n");
      fw.write("\t* onMessage. Method automatically for JMS messaging. \n");
      fw.write("\t*@param doc XML document instance\n");
      fw.write("\t*/\n");
      fw.write("\n");
      fw.write("\tpublic void onMessage(org.w3c.dom.Document __doc) throws java.rmi.RemoteException; \n");
    }


    // The closing brace carries the bean name as a trailing comment before the shared footer is
    // appended.
    fw.write("} // "+name+"\n");
    SourceFooterWriter.writeFooter(fw);
  }


  private void writeRelationSource(FileWriter fw, EJBRelation ejbRel) 
    throws IOException
  {
    // The relation's name comes from the name attribute of its relation element, read in
    // EJBRelation.initialize.
    String name = ejbRel.getBeanName();

    fw.write("package "+package_name + "." + name + ";\n\n");
    SourceHeaderWriter.writeHeader(fw);
    fw.write("\n");

    fw.write("/**\n");
    fw.write("* Remote interface for "+name+"\n");
    fw.write("*\n");
    fw.write("* @author Not known, this file was generated automatically\n");
    fw.write("**/\n");
    fw.write("\n");

    fw.write("public interface "+name+" extends javax.ejb.EJBObject { \n\n");

    // These bean names only appear inside the generated javadoc; the method names use the derived
    // reference field names instead.
    String bean1 = ejbRel.getFirstBean();
    String bean2 = ejbRel.getSecondBean();
    
    fw.write("\t/**\n");
    // Reference field names come from EJBRelation: beans "Customer" and "Order" give
    // getCustomerRef and getOrderRef, while a self relation on "Node" gives getNode0Ref and
    // getNode1Ref so the two methods do not clash.
    fw.write("\t* Get the "+ejbRel.getFirstPField()+" value of the "+name+" bean\n");
    fw.write("\t*\n");
    fw.write("\t* @return String Primary key value for bean "+bean1+"\n");
    fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occurs\n");
    fw.write("\t*/\n");
    fw.write("\n");
    // Reference accessors are always typed String, holding the primary key of the referenced bean
    // rather than a bean reference.
    fw.write("\tString get"+ejbRel.getFirstPField()+"() throws java.rmi.RemoteException;\n");
    fw.write("\n");
    
    fw.write("\t/**\n");
    fw.write("\t* Get the "+ejbRel.getSecondPField()+" value of the "+name+" bean\n");
    fw.write("\t*\n");
    fw.write("\t* @return String Primary key value for bean "+bean2+"\n");
    fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occurs\n");
    fw.write("\t*/\n");
    fw.write("\n");
    fw.write("\tString get"+ejbRel.getSecondPField()+"() throws java.rmi.RemoteException;\n");
    fw.write("\n");

    fw.write("\t/**\n");
    fw.write("\t* Set the "+ejbRel.getFirstPField()+" value of the "+name+" bean\n");
    fw.write("\t*\n");
    fw.write("\t* @param ref Primary key value for bean "+bean1+"\n");
    fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occurs\n");
    fw.write("\t*/\n");
    fw.write("\n");
    // The setter parameter is named __ref in the generated code even though the javadoc tag says
    // ref.
    fw.write("\tvoid set"+ejbRel.getFirstPField()+"(String __ref) throws java.rmi.RemoteException;\n");
    fw.write("\n");
    
    fw.write("\t/**\n");
    fw.write("\t* Set the "+ejbRel.getSecondPField()+" value of the "+name+" bean\n");
    fw.write("\t*\n");
    fw.write("\t* @param ref Primary key value for bean "+bean2+"\n");
    fw.write("\t* @exception java.rmi.RemoteException Typically thrown when network problems occurs\n");
    fw.write("\t*/\n");
    fw.write("\n");
    fw.write("\tvoid set"+ejbRel.getSecondPField()+"(String __ref) throws java.rmi.RemoteException;\n");
    fw.write("\n");


    //
    // go through the extra pfields of this bean
    //
    PersistantFieldCollection pfColl = 
      ejbRel.getPersistantFieldCollection();
    
    // Extra fields declared inside the relation element get the same getter/setter pattern as bean
    // fields, after the four reference accessors.
    for (int i = 0; i < pfColl.getNufPersistantFields(); i++)    
    {
      PersistantField pf = pfColl.getNthPersistantField(i);
      
      
      String field_name = pf.getFieldName();
      String field_type = pf.getJavaDT();
      
      fw.write("\t/**\n");
      fw.write("\t* Get the "+field_name+" value of the "+name+" bean\n");
      fw.write("\t*\n");
      fw.write("\t* @return "+field_type+" Current value of the "+field_name+" field\n");
      fw.write("\t*/\n");
      fw.write("\n");
      fw.write("\t"+field_type+" get"+field_name+"() throws java.rmi.RemoteException;\n");
      fw.write("\n");
      
      fw.write("\t/**\n");
      fw.write("\t* Set the "+field_name+" value of the "+name+" bean\n");
      fw.write("\t*\n");
      fw.write("\t* @param val New value of the "+field_name+" field\n");
      fw.write("\t*/\n");
      fw.write("\n");
      fw.write("\tvoid set"+
               field_name+
               "("+
               field_type+
               " val) throws java.rmi.RemoteException;\n");
      fw.write("\n");
    }

    fw.write("\t/**\n");
    fw.write("\t* getKey. Retrive the primary key of the bean as a String\n");
    fw.write("\t* @return String The primary key\n");
    fw.write("\t*/\n");
    fw.write("\n");
    // Relations get getKey and both initialize methods like beans, but never the topic-only
    // timestamp or onMessage methods.
    fw.write("\tpublic String getKey() throws java.rmi.RemoteException; \n\n");

    fw.write("\t/**\n");
    fw.write("\t* initialize. Quickly initialize the bean from an XML document\n");
    fw.write("\t* @param doc XML document instance\n");
    fw.write("\t*/\n");
    fw.write("\n");
    fw.write("\tpublic void initialize(org.w3c.dom.Document doc) throws java.rmi.RemoteException; \n\n");

    fw.write("\t/**\n");
    fw.write("\t* initialize. Quickly initialize the bean from an adaptor instance\n");
    fw.write("\t* @param adapt Adaptor class\n");
    fw.write("\t*/\n");
    fw.write("\n");
    fw.write("\tpublic void initialize("+name+"XMLAdaptor adapt) throws java.rmi.RemoteException; \n\n");

    fw.write("\t/**\n");
    fw.write("\t* getXML. Convert the bean into an XML document\n");
    fw.write("\t* @return org.w3c.dom.Document XML document instance\n");
    fw.write("\t*/\n");
    fw.write("\n");
    fw.write("\tpublic org.w3c.dom.Document getXML() throws java.rmi.RemoteException; \n");


    // Unlike the bean version, the newline comes before the brace and none follows the trailing
    // comment, so the footer starts on that same line.
    fw.write("\n} // "+name);
    SourceFooterWriter.writeFooter(fw);
  }
}
