/*
 * Writes Java source for one singleton Helper class per bean description and per relation held in
 * the EJBCollection, each under the subpackage package_name.<bean>. generate walks the
 * descriptions first and then the relations. For each one it opens the target through SmartWriter,
 * passes the FileWriter to writeDescriptionSouce or writeRelationSouce, and finishes with
 * copyAndClose. Every generated method takes the Home objects it needs from HomeObjectPool and
 * releases them at the end of its normal path, so the get and release code for a given set of
 * names is emitted as a matching pair. Generated expand methods call each other across helpers.
 * The bean side passes its own adaptor as the caller to a relation helper, so the relation can
 * hand that adaptor back instead of looking the bean up again.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/** The HelperGenerator class generates the Helper class for an EJBs
 */
public class HelperGenerator
	implements EJBGenerator {

  /**
   * Root directory under which each helper is written, in a folder named after its bean; together
   * with package_name it decides both the file path and the package line written into the file.
   */
  private String java_source_folder;
  /**
   * Base package: every generated helper is placed in package_name.<bean> and imports sibling
   * packages built from the same prefix, such as package_name.HomePool.
   */
  private String package_name;
  /**
   * Shared model read by both writers: descriptions and relations are iterated to produce files,
   * and relations and constant descriptions are consulted again while writing each bean to decide
   * which Homes, imports and lookups to emit.
   */
  private EJBCollection ejbCollection;

  /**
   * HelperGenerator constructor.
   */
  public HelperGenerator(String source, String pname, EJBCollection coll) {
    // Only stores the three arguments; nothing is read or written until generate is called.
    java_source_folder = source;
    package_name = pname;
    ejbCollection = coll;
  }

  /**
   * Writes all description helpers, then all relation helpers; an IOException from any file stops
   * the run, and files already finished stay in place.
   */
  public void generate() throws IOException {
    // Do the EJBDescriptions
    for(int i = 0; i < ejbCollection.getNufDescriptions(); i++) {
      // write the Helper class for each description
      EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
      String bean_name = ejbDesc.getBeanName();
      // For source "gen" and bean "Order" this gives gen/Order/OrderHelper.java, using the
      // platform's File.separator, so the folder matches the package_name.Order package written
      // inside the file.
      String java_file_name = java_source_folder + File.separator + bean_name + File.separator +
                bean_name + "Helper.java";

      // Each file gets its own SmartWriter: createFile hands out the FileWriter that the writer
      // method fills, and copyAndClose must follow once the whole class text has been written.
      SmartWriter sw = new SmartWriter(java_file_name);
      FileWriter fw = sw.createFile();

      // create source
      writeDescriptionSouce(fw, ejbDesc);
      // Called only after the writer method returns, so the class text is complete before the file
      // is finished.
      sw.copyAndClose();
    }

    // Do the EJBRelations
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      // write the Helper class for each relationship
      EJBRelation ejbRel = ejbCollection.getNthRelation(i);
      // Relations use the same layout as beans, so a relation named Link is written to its own
      // Link folder and package.
      String bean_name = ejbRel.getBeanName();
      String java_file_name = java_source_folder + File.separator + bean_name + File.separator +
                bean_name + "Helper.java";

      SmartWriter sw = new SmartWriter(java_file_name);
      FileWriter fw = sw.createFile();

      // create source
      writeRelationSouce(fw, ejbRel);
      sw.copyAndClose();
    }
  }

  /**
   * Emits the full helper for one bean as text; the generated code names the bean's Home, Key,
   * XMLAdaptor and remote types as <name>Home, <name>Key, <name>XMLAdaptor and <name>, and does
   * the same for each foreign key target and each relation touching the bean.
   */
  private void writeDescriptionSouce(FileWriter fw, EJBDescription ejbDesc)
	throws IOException {
    String name = ejbDesc.getBeanName();
    // The package line must be written first, ahead of the header text and the imports.
    fw.write("package " + package_name + "." + name + ";\n\n");
    SourceHeaderWriter.writeHeader(fw);
    fw.write("import java.util.*;\n");
    fw.write("import java.io.*;\n");
    // The HomePool package supplies HomeObjectPool, which every generated method uses to get and
    // release Homes.
    fw.write("import " + package_name + ".HomePool.*;\n"); 

    // import foreign key classes
    PersistantFieldCollection col = ejbDesc.getPersistantFieldCollection();
    // Each field with a non-blank foreign key imports the target bean's package, because the
    // generated expand refers to that bean's Home, Key, XMLAdaptor and Helper types. A target
    // named by two fields is imported twice, which Java accepts for on-demand imports.
    for(int i = 0; i < col.getNufPersistantFields(); i++) {
      PersistantField f = col.getNthPersistantField(i);
      String fkey = f.getFKey();
      if(fkey != null && !fkey.trim().equals("")) {
        fw.write("import " + package_name + "." + fkey + ".*;\n");
      }
    }

    // Import all relevant Relation classes
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      // A relation touches this bean when either end names it; the test uses ||, so a
      // self-relation matches once and its package is imported once.
      if(rel.getFirstBean().equals(name) || rel.getSecondBean().equals(name))
        fw.write("import " + package_name + "." + _name + ".*;\n");
    }
    
    // key generation
    fw.write("import com.ibm.almaden.ejbmaker.KeyGenerator;\n");

    fw.write("/**\n");
    fw.write("* " + name + "Helper. Helper class for " + name + " bean\n");
    fw.write("* \n");
    fw.write("*/\n\n");
    
    // Generated helpers extend com.ibm.almaden.ejbmaker.Helper and are singletons; the expand code
    // in other generated helpers reaches this class through getInstance.
    fw.write("public class " + name + "Helper extends com.ibm.almaden.ejbmaker.Helper\n");
    fw.write("{\n");
    fw.write("\tprivate static " + name + "Helper instance;\n\n");
    
    fw.write("\t/**\n");
    fw.write("\t* Constructor. Private\n");
    fw.write("\t*/\n\n");
    fw.write("\tprivate " + name + "Helper() {\n");
    fw.write("\t}\n\n");
    
    fw.write("\t/**\n");
    fw.write("\t* getInstance\n");
    fw.write("\t*/\n\n");
    
    fw.write("\tpublic static " + name + "Helper getInstance() {\n");
    // The instance is created lazily on the first getInstance call and reused afterwards.
    fw.write("\tif (instance == null) \n");
    fw.write("\t\tinstance = new " + name + "Helper();\n");
    fw.write("\treturn instance;\n");
    fw.write("\t}\n\n");

////// expand
    fw.write("\t/**\n");
    fw.write("\t* expand. Expand an " + name + "XMLAdaptor to the level specified\n");
    fw.write("\t* \n");
    fw.write("\t* @param adaptor " + name + "XMLadaptor to expand\n");
    fw.write("\t* @param level Expansion level\n");
    fw.write("\t*/\n\n");

    // The generated expand builds a new adaptor from the stored bean and, while levels remain,
    // attaches foreign key targets and relation rows, each expanded one level lower. With level 1:
    // the input is not below zero, so the bean is found and wrapped, level drops to 0, and links
    // are attached and expanded at level 0. A call given level 0 drops to -1, skips the links and
    // returns the adaptor it was given.
    fw.write("\tpublic " + name + "XMLAdaptor expand(" + name + "XMLAdaptor adaptor, int level) throws javax.ejb.FinderException, java.rmi.RemoteException {\n");
    fw.write("\tif(level < 0) return adaptor; // no change\n");
    
    // Homes are fetched from the pool by bean name; every get written here has a matching release
    // near the end of the generated method.
    fw.write("\tHomeObjectPool pool = HomeObjectPool.getInstance();\n\n");

    // import Home Objects
    fw.write("\t" + name + "Home " + name + "HomeObj = (" + name + "Home)pool.get(\"" + name + "\");\n");
    // Tracks the foreign key targets whose Home is already declared. Two fields pointing at the
    // same bean then yield one local variable instead of a duplicate declaration that would not
    // compile. The release code later rebuilds the same list, so each of these Homes is released
    // once.
    ArrayList included = new ArrayList();
    for(int i = 0; i < col.getNufPersistantFields(); i++) {
      PersistantField f = col.getNthPersistantField(i);
      String fkey = f.getFKey();
      // Constant descriptions get no Home, because their adaptors are fetched with the static
      // findByPrimaryKey on the XMLAdaptor class.
      if(!ejbCollection.containsConstantDescription(fkey) && fkey != null && !fkey.trim().equals("") && !included.contains(fkey)) {
        fw.write("\t" + fkey + "Home " + fkey + "HomeObj = (" + fkey + "Home)pool.get(\"" + fkey + "\");\n");
        included.add(fkey);
      }
    }

    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      // Relation Homes are declared once for each relation touching the bean, with no duplicate
      // check; a self-relation still matches only once because the test uses ||.
      if(rel.getFirstBean().equals(name) || rel.getSecondBean().equals(name)) {
        fw.write("\t" + _name + "Home " + _name + "HomeObj = (" + _name + "Home)pool.get(\"" + _name + "\");\n");
      }
    }
    
    fw.write("\tString primaryKey = adaptor.getPrimaryKey();\n");
    // The key string from the incoming adaptor is wrapped in a new <name>Key for the finder, so
    // that adaptor must already carry the primary key of a stored bean.
    fw.write("\t" + name + " " + name + "_obj = " + name + "HomeObj.findByPrimaryKey(new " + name + "Key(primaryKey));\n\n");
    fw.write("\t// This is level 0.\n");
    fw.write("\t" + name + "XMLAdaptor " + name + "Adaptor = new " + name + "XMLAdaptor(" + name + "_obj);\n\n");
    // Decrementing before the test below means links are attached only when expand was called with
    // level 1 or more, and the nested calls receive the reduced level.
    fw.write("\t--level;\n");

    // Below level 0 the links are left out, but the Homes are still released before returning.
    fw.write("\tif(level >= 0) {\n");
    
    // Handle Foreign Keys
    for(int i = 0; i < col.getNufPersistantFields(); i++) {
      PersistantField f = col.getNthPersistantField(i);
      String fkey = f.getFKey();
      String pf_name = f.getFieldName();
      if(fkey == null || fkey.trim().equals(""))
        continue;

        // For a non-constant target whose field value is not null, the generated block finds the
        // referenced bean and wraps it. It then expands the wrapper through that bean's helper
        // with the remaining level and stores the result with set<field>Adaptor. A null field
        // value leaves the link unset.
        if(!ejbCollection.containsConstantDescription(fkey)) {
          fw.write("\tif(" + name + "Adaptor.get" + f.getFieldName() + "() != null) { \n");
          fw.write("\t\t" + fkey + " " + fkey + "Obj = " + fkey + "HomeObj.findByPrimaryKey(new " + fkey + "Key(" + name + "Adaptor.get" + f.getFieldName() + "()));\n");
          fw.write("\t\t" + fkey + "XMLAdaptor " + fkey + "Adaptor = new " + fkey + "XMLAdaptor(" + fkey + "Obj);\n" ); 
          fw.write("\t\t" + fkey + "Helper " + fkey + "HelperObj = " + fkey + "Helper.getInstance();\n");
          fw.write("\t\t" + fkey + "XMLAdaptor new" + fkey + "XMLAdaptor = " + fkey + "HelperObj.expand(" + fkey + "Adaptor, level);\n");
          fw.write("\t\t" + name + "Adaptor.set" + pf_name + "Adaptor(new" + fkey + "XMLAdaptor);\n"); 
          fw.write("\t}\n");
        } else {
          // Constant targets are not expanded further: one static lookup fills the link.
          fw.write("\tif(" + name + "Adaptor.get" + f.getFieldName() + "() != null) { \n");
          fw.write("\t\t" + fkey + "XMLAdaptor " + fkey + "Adaptor = " + fkey + "XMLAdaptor.findByPrimaryKey(" + name + "Adaptor.get" + f.getFieldName() + "());\n" ); 
          fw.write("\t\t" + name + "Adaptor.set" + pf_name + "Adaptor(" + fkey + "Adaptor);\n"); 
          fw.write("\t}\n");

        }
      }
      
    // A single Enumeration variable is declared here and reused by every relation block below, so
    // each block only assigns it.
    fw.write("\tEnumeration en;\n");
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      String suffix0 = "";
      String suffix1 = "";
      // When a relation links a bean to itself, the two ends would produce the same finder, getter
      // and adder names, so suffixes "0" and "1" tell them apart. As in the adaptor, for a
      // self-relation on Part the first end uses findByPart0Ref and addRel1, and the second end
      // uses findByPart1Ref and addRel0.
      if(rel.getFirstBean().equals(rel.getSecondBean())) {
        suffix0 = "0";
        suffix1 = "1";
      }

      // Each end that matches this bean is written, so a self-relation gets both.
      if(rel.getFirstBean().equals(name)) {
        // find by first refs
        fw.write("\ten = " + _name + "HomeObj.findBy" + name + suffix0 + "Ref(primaryKey);\n");
        // Each relation row whose reference to this bean equals primaryKey is passed through
        // PortableRemoteObject.narrow, because the finder's Enumeration yields plain Objects that
        // must become the relation's remote type.
        fw.write("\twhile(en.hasMoreElements()) {\n");
        fw.write("\t\t" + _name + " " + _name + "Obj = (" +_name
                 + ")javax.rmi.PortableRemoteObject.narrow(en.nextElement(), "
                 + _name + ".class);\n");
        fw.write("\t\t" + _name + "XMLAdaptor " + _name + "Adaptor = new " + _name + "XMLAdaptor(" + _name + "Obj);\n");
        fw.write("\t\t" + _name + "Helper " + _name + "HelperObj = " + _name + "Helper.getInstance();\n");
        // The original adaptor is passed as the caller, so the relation helper can recognise this
        // bean's key on its own end and reuse the adaptor instead of finding and expanding the
        // bean again. For example, when Order expands a Link row, Link sees its OrderRef equal to
        // the caller's key and expands only its Item end.
        fw.write("\t\t" + _name + "XMLAdaptor expandedAdaptor = " + _name + "HelperObj.expand(" + _name + "Adaptor, level, adaptor);\n");
        // For a relation Link from Order to Item both suffixes are empty, so the Order helper
        // emits findByOrderRef and addLink here. The Item helper takes the second-end branch
        // instead, with findByItemRef and the same addLink.
        fw.write("\t\t" + name + "Adaptor.add" + _name + suffix1 + "(expandedAdaptor);\n");
        fw.write("\t}\n");
      }
      // Not an else: for a self-relation both branches run, one per end.
      if (rel.getSecondBean().equals(name)) {
        // find by second refs
        fw.write("\ten = " + _name + "HomeObj.findBy" + name + suffix1 + "Ref(primaryKey);\n");
        fw.write("\twhile(en.hasMoreElements()) {\n");
        fw.write("\t\t" + _name + " " + _name + "Obj = (" +_name
                 + ")javax.rmi.PortableRemoteObject.narrow(en.nextElement(), "
                 + _name + ".class);\n");
        fw.write("\t\t" + _name + "XMLAdaptor " + _name + "Adaptor = new " + _name + "XMLAdaptor(" + _name + "Obj);\n");
        fw.write("\t\t" + _name + "Helper " + _name + "HelperObj = " + _name + "Helper.getInstance();\n");
        fw.write("\t\t" + _name + "XMLAdaptor expandedAdaptor = " + _name + "HelperObj.expand(" + _name + "Adaptor, level, adaptor);\n");
        fw.write("\t\t" + name + "Adaptor.add" + _name + suffix0 + "(expandedAdaptor);\n");
        fw.write("\t}\n");
      }
    }

    // Closes the generated if(level >= 0) block.
    fw.write("\t}\n");
    // release Homes
    fw.write("\tpool.release(" + name + "HomeObj);\n");
    // Releases mirror the gets above: the bean's Home, then the Home of each relation touching the
    // bean, then the foreign key Homes without duplicates.
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      if(rel.getFirstBean().equals(name) || rel.getSecondBean().equals(name))
      fw.write("\tpool.release(" + _name + "HomeObj);\n");
    }
    
    // A fresh list, so the release filter matches the declaration filter exactly and each declared
    // foreign key Home is released once.
    included = new ArrayList();
    for(int i = 0; i < col.getNufPersistantFields(); i++) {
      PersistantField f = col.getNthPersistantField(i);
      String fkey = f.getFKey();
      if(!ejbCollection.containsConstantDescription(fkey) && fkey != null && !fkey.trim().equals("") && !included.contains(fkey)) {
        fw.write("\tpool.release(" + fkey + "HomeObj);\n");
        included.add(fkey);
      }
    }
        
    // After the decrement, a level below zero means no link was attached, so the incoming adaptor
    // is returned; otherwise the new adaptor with its links is returned.
    fw.write("\treturn level < 0 ? adaptor : "+ name + "Adaptor;\n");
    fw.write("\t} // expand\n");

////// remove
    fw.write("/**\n");
    fw.write("* remove. Remove instance of " + name + "\n");
    fw.write("*\n");
    fw.write("* @param " + name + " " + name + "XMLAdaptor\n");
    fw.write("*/\n\n");

    // The generated remove deletes every relation row that references this bean from either end,
    // then the bean itself; foreign key targets are left untouched.
    fw.write("public void remove(" + name + "XMLAdaptor " + name + ") throws javax.ejb.RemoveException, java.rmi.RemoteException, javax.ejb.FinderException {\n");

    // Need Home objects
    fw.write("\tHomeObjectPool pool = HomeObjectPool.getInstance();\n");

    // Only the bean's Home and the relation Homes are fetched, since removal never looks up
    // foreign key targets.
    fw.write("\t" + name + "Home " + name + "HomeObj = (" + name + "Home)pool.get(\"" + name + "\");\n");

    // import Home Objects for Relation objects
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      if(rel.getFirstBean().equals(name) || rel.getSecondBean().equals(name)) {
        fw.write("\t" + _name + "Home " + _name + "HomeObj = (" + _name + "Home)pool.get(\"" + _name + "\");\n");
      }
    }
    
    // Start by removing the relationships first -- no need for the Foreign keys at this time

    fw.write("\t// Remove links first\n\n");
    fw.write("\tjava.util.Enumeration enum;\n");

    // Relation rows are removed before the bean, so none is left pointing at a key that no longer
    // exists; each lookup uses the key of the adaptor parameter.
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      String suffix0 = "";
      String suffix1 = "";
      if(rel.getFirstBean().equals(rel.getSecondBean())) {
        suffix0 = "0";
        suffix1 = "1";
      }

      if(rel.getFirstBean().equals(name)) {
	fw.write("\tenum = " + _name + "HomeObj.findBy" + name + suffix0 + "Ref(" + name + ".getPrimaryKey());\n");
	fw.write("\twhile(enum.hasMoreElements()) {\n");
	fw.write("\t\t" + _name + " " + _name + "Obj = (" + _name + ")javax.rmi.PortableRemoteObject.narrow(enum.nextElement(), " + _name + ".class);\n");
	fw.write("\t\t" + _name + "Obj.remove();\n");
        fw.write("\t};\n"); 
      }

      if(rel.getSecondBean().equals(name)) {
	fw.write("\tenum = " + _name + "HomeObj.findBy" + name + suffix1 + "Ref(" + name + ".getPrimaryKey());\n");
	fw.write("\twhile(enum.hasMoreElements()) {\n");
	fw.write("\t\t" + _name + " " + _name + "Obj = (" + _name + ")javax.rmi.PortableRemoteObject.narrow(enum.nextElement(), " + _name + ".class);\n");
	fw.write("\t\t" + _name + "Obj.remove();\n");
        fw.write("\t};\n"); 
      }
    }
 
    // Finally remove the bean itself
    fw.write("\t// finally remove the bean itself \n");
    // The bean is removed through the adaptor parameter's own remove, after all of its relation
    // rows are gone.
    fw.write("\t" + name + ".remove();\n");

    // Same release set as the gets at the top of the generated remove.
    fw.write("\tpool.release(" + name + "HomeObj);\n");
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      if(rel.getFirstBean().equals(name) || rel.getSecondBean().equals(name))
      fw.write("\tpool.release(" + _name + "HomeObj);\n");
    }

    fw.write(" }//remove\n\n");

////// create
    fw.write("/**\n");
    fw.write("* create. Create new instance of an " + name + "\n");
    fw.write("*\n");
    fw.write("* @param " + name + " " + name + "XMLAdaptor\n");
    fw.write("* @return " + name + "XMLAdaptor with keys initialized. The method changes the\n");
    fw.write("*   " + name + " parameter and returns it.\n");
    fw.write("*/\n\n");

    // EJBSourceGenerator.version selects the throws clause: below 4 the signature ends at
    // RemoteException, and from 4 on it also declares javax.ejb.EJBException. The same switch is
    // applied to update and to the relation create.
    if(EJBSourceGenerator.version < 4) {
      fw.write("public " + name + "XMLAdaptor create(" + name + "XMLAdaptor " + name + ") throws javax.ejb.CreateException, java.rmi.RemoteException {\n");
    } else {
      fw.write("public " + name + "XMLAdaptor create(" + name + "XMLAdaptor " + name + ") throws javax.ejb.CreateException, java.rmi.RemoteException, javax.ejb.EJBException {\n");
    }
    //need Home objects
    fw.write("\tHomeObjectPool pool = HomeObjectPool.getInstance();\n");

    fw.write("\t" + name + "Home " + name + "HomeObj = (" + name + "Home)pool.get(\"" + name + "\");\n");

    // import Home Objects
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      if(rel.getFirstBean().equals(name) || rel.getSecondBean().equals(name)) {
        fw.write("\t" + _name + "Home " + _name + "HomeObj = (" + _name + "Home)pool.get(\"" + _name + "\");\n");
      }
    }
    
    // One KeyGenerator serves the whole call: it supplies one key for the bean and a fresh key for
    // every relation row created below.
    fw.write("\tKeyGenerator gen = KeyGenerator.getInstance();\n");

    // create the object
    fw.write("  String primaryKey = gen.generateNewKey();\n");
    // Attribute values move twice: the new bean is initialized from the adaptor, then the adaptor
    // from the bean, so the adaptor returned to the caller carries the generated key and the
    // stored values.
    fw.write("\t" + name + " " + name + "Obj = " + name + "HomeObj.create(new " + name + "Key(primaryKey));\n");

    // update the attributes
    fw.write("\t" + name + "Obj.initialize(" + name + ");\n\n");

    //update Attributes so Adaptor gets modified
    fw.write("\t" + name + ".initialize(" + name + "Obj);\n\n");

    // Deal with relationships -- NO foreign keys at this time
    fw.write("\t// Now initialize relationships\n\n");
    // A single Iterator variable is reused by every relation block that follows.
    fw.write("\tjava.util.Iterator iter;\n");

    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      String suffix0 = "";
      String suffix1 = "";
      if(rel.getFirstBean().equals(rel.getSecondBean())) {
        suffix0 = "0";
        suffix1 = "1";
      }

      if(rel.getFirstBean().equals(name)) {
	// Each relation adaptor listed on the new bean becomes a new relation row with its own key.
	// With Link from Order to Item and an Order being created, the row gets setItemRef from the
	// listed adaptor's ItemRef and setOrderRef set to the new Order's primaryKey.
	fw.write("\titer = " + name + ".get" + _name + suffix0 + "();\n");
	fw.write("\twhile(iter.hasNext()) {\n");
	fw.write("\t\t" + _name + "XMLAdaptor " + _name + "Adaptor = (" + _name + "XMLAdaptor)iter.next();\n");
	fw.write("\t\t" + _name + " " + _name + "Obj = " + _name + "HomeObj.create(new " + _name + "Key(gen.generateNewKey()));\n");
	fw.write("\t\t" + _name + "Obj.set" + rel.getSecondBean() + suffix0 + "Ref(" + _name + "Adaptor.get" + rel.getSecondBean() + suffix0 + "Ref());\n");
	fw.write("\t\t" + _name + "Obj.set" + rel.getFirstBean() + suffix1 + "Ref(primaryKey);\n");
	// The relation's own persistent fields are copied one by one from the listed adaptor, through
	// get and set methods with matching names.
	PersistantFieldCollection rcol = rel.getPersistantFieldCollection();
          for(int j = 0; j < rcol.getNufPersistantFields(); j++) {
	    PersistantField f = rcol.getNthPersistantField(j);
	    String pf_name = f.getFieldName();

	    fw.write("\t" + _name + "Obj.set" + pf_name + "(" + _name + "Adaptor.get" + pf_name + "());\n");	
          }	
        // Initializing the listed adaptor from the stored row writes the row's new key back into
        // the adaptor the caller holds.
        fw.write("\t\t" + _name + "Adaptor.initialize(" + _name + "Obj);\n");
	fw.write("\t}\n");
      }

      // Second end: the listed adaptor supplies the first-end reference and this bean's key fills
      // the second end. For a self-relation on Part, this branch emits setPart0Ref(primaryKey) and
      // setPart1Ref with the listed adaptor's Part1Ref.
      if(rel.getSecondBean().equals(name)) {
	fw.write("\titer = " + name + ".get" + _name + suffix1 + "();\n");
	fw.write("\twhile(iter.hasNext()) {\n");
	fw.write("\t\t" + _name + "XMLAdaptor " + _name + "Adaptor = (" + _name + "XMLAdaptor)iter.next();\n");
	fw.write("\t\t" + _name + " " + _name + "Obj = " + _name + "HomeObj.create(new " + _name + "Key(gen.generateNewKey()));\n");
	fw.write("\t\t" + _name + "Obj.set" + rel.getSecondBean() + suffix0 + "Ref(primaryKey);\n");
	fw.write("\t\t" + _name + "Obj.set" + rel.getFirstBean() + suffix1 + "Ref(" + _name + "Adaptor.get" + rel.getFirstBean() + suffix1 + "Ref());\n");
        PersistantFieldCollection rcol = rel.getPersistantFieldCollection();
          for(int j = 0; j < rcol.getNufPersistantFields(); j++) {
	    PersistantField f = rcol.getNthPersistantField(j);
	    String pf_name = f.getFieldName();

	    fw.write("\t" + _name + "Obj.set" + pf_name + "(" + _name + "Adaptor.get" + pf_name + "());\n");	
          }	
        fw.write("\t\t" + _name + "Adaptor.initialize(" + _name + "Obj);\n");
	fw.write("\t}\n");
      }
    }

    fw.write("\tpool.release(" + name + "HomeObj);\n");
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      if(rel.getFirstBean().equals(name) || rel.getSecondBean().equals(name))
        fw.write("\tpool.release(" + _name + "HomeObj);\n");
    }

    // The adaptor parameter, changed in place by initialize, is the return value.
    fw.write("\treturn " + name + ";\n");
    fw.write(" }//create\n\n");

      ////// update

    fw.write("/**\n");
    // The update works by replacing relations. Every existing relation row of this bean is
    // removed, and the rows are then recreated from the lists in the update parameter, so any
    // relation not in those lists is lost.
    fw.write("* update. Update top level " + name + ", remove and recreate all relationships\n");
    fw.write("*\n");
    fw.write("* @param " + name + " " + name + "XMLAdaptor\n");
    fw.write("* @param update " + name + "XMLAdaptor\n");
    fw.write("* @return " + name + "XMLAdaptor with keys and attributes updated. The method\n");
    fw.write("*   changes the update parameter and returns it. All relationships of " + name + "\n");
    fw.write("*   parameter, that should not be removed, must be part of the update parameter.\n");
    fw.write("*/\n\n");

    // Same version switch as in create, with Finder and Remove exceptions added because update
    // both looks up the bean and deletes relation rows.
    if(EJBSourceGenerator.version < 4) {
      fw.write("public " + name + "XMLAdaptor update(" + name + "XMLAdaptor " + name + ", " + name + "XMLAdaptor update) throws javax.ejb.FinderException, javax.ejb.CreateException, javax.ejb.RemoveException, java.rmi.RemoteException {\n");
    } else {
      fw.write("public " + name + "XMLAdaptor update(" + name + "XMLAdaptor " + name + ", " + name + "XMLAdaptor update) throws javax.ejb.FinderException, javax.ejb.CreateException, javax.ejb.RemoveException, java.rmi.RemoteException, javax.ejb.EJBException {\n");
    }
    //need Home objects
    fw.write("\tHomeObjectPool pool = HomeObjectPool.getInstance();\n");

    // update fetches the same Homes as create: the bean's Home plus one for each relation touching
    // the bean.
    fw.write("\t" + name + "Home " + name + "HomeObj = (" + name + "Home)pool.get(\"" + name + "\");\n");

    // import Home Objects
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      if(rel.getFirstBean().equals(name) || rel.getSecondBean().equals(name)) {
        fw.write("\t" + _name + "Home " + _name + "HomeObj = (" + _name + "Home)pool.get(\"" + _name + "\");\n");
      }
    }

    // Keys are needed here only for the recreated relation rows; the bean keeps its existing key.
    fw.write("\tKeyGenerator gen = KeyGenerator.getInstance();\n\n");

    // get the object
    fw.write("  // update the top level " + name + "\n\n");
    // The stored bean is found by the key of the first parameter; the second parameter supplies
    // the new values and receives the stored state back.
    fw.write("  " + name + " " + name + "Obj = " + name + "HomeObj.findByPrimaryKey(new " + name + "Key(" + name + ".getPrimaryKey()));\n");

    // update the attributes
    fw.write("  " + name + "Obj.initialize(update);\n");
    // update Attributes so Adaptor gets modified
    fw.write("  update.initialize(" + name + "Obj);\n\n");

    // remove relationships
    fw.write("  // remove relationships from " + name + "\n\n");
    // Every relation row that refers to this bean from either end is removed before the lists in
    // update are read.
    fw.write("\tjava.util.Enumeration enum;\n");
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      String suffix0 = "";
      String suffix1 = "";
      if(rel.getFirstBean().equals(rel.getSecondBean())) {
        suffix0 = "0";
        suffix1 = "1";
      }

      if(rel.getFirstBean().equals(name)) {
	fw.write("\tenum = " + _name + "HomeObj.findBy" + name + suffix0 + "Ref(" + name + ".getPrimaryKey());\n");
	fw.write("\twhile(enum.hasMoreElements()) {\n");
	fw.write("\t\t" + _name + " " + _name + "Obj = (" + _name + ")javax.rmi.PortableRemoteObject.narrow(enum.nextElement(), " + _name + ".class);\n");
	fw.write("\t\t" + _name + "Obj.remove();\n");
        fw.write("\t};\n"); 
      }

      if(rel.getSecondBean().equals(name)) {
	fw.write("\tenum = " + _name + "HomeObj.findBy" + name + suffix1 + "Ref(" + name + ".getPrimaryKey());\n");
	fw.write("\twhile(enum.hasMoreElements()) {\n");
	fw.write("\t\t" + _name + " " + _name + "Obj = (" + _name + ")javax.rmi.PortableRemoteObject.narrow(enum.nextElement(), " + _name + ".class);\n");
	fw.write("\t\t" + _name + "Obj.remove();\n");
        fw.write("\t};\n"); 
      }
    }

    // recreate relationships
    fw.write("\n  // recreate relationships from update\n\n");
    fw.write("\tjava.util.Iterator iter;\n");
    // Rows are recreated from update's lists with the same end and suffix rules as in create, each
    // with a new key.
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      String suffix0 = "";
      String suffix1 = "";
      if(rel.getFirstBean().equals(rel.getSecondBean())) {
        suffix0 = "0";
        suffix1 = "1";
      }

      if(rel.getFirstBean().equals(name)) {
	fw.write("\titer = update.get" + _name + suffix0 + "();\n");
	fw.write("\twhile(iter.hasNext()) {\n");
	fw.write("\t\t" + _name + "XMLAdaptor " + _name + "Adaptor = (" + _name + "XMLAdaptor)iter.next();\n");
	fw.write("\t\t" + _name + " " + _name + "Obj = " + _name + "HomeObj.create(new " + _name + "Key(gen.generateNewKey()));\n");

	fw.write("\t\t" + _name + "Obj.set" + rel.getSecondBean() + suffix0 + "Ref(" + _name + "Adaptor.get" + rel.getSecondBean() + suffix0 + "Ref());\n");
	// Here the bean's key comes from the first parameter's getPrimaryKey, since update creates no
	// new key for the bean itself.
	fw.write("\t\t" + _name + "Obj.set" + rel.getFirstBean() + suffix1 + "Ref(" + name + ".getPrimaryKey());\n");
        PersistantFieldCollection rcol = rel.getPersistantFieldCollection();
          for(int j = 0; j < rcol.getNufPersistantFields(); j++) {
	    PersistantField f = rcol.getNthPersistantField(j);
	    String pf_name = f.getFieldName();

	    fw.write("\t" + _name + "Obj.set" + pf_name + "(" + _name + "Adaptor.get" + pf_name + "());\n");	
          }	

        fw.write("\t\t" + _name + "Adaptor.initialize(" + _name + "Obj);\n");
	fw.write("\t}\n");
      }

      if(rel.getSecondBean().equals(name)) {
	fw.write("\titer = update.get" + _name + suffix1 + "();\n");
	fw.write("\twhile(iter.hasNext()) {\n");
	fw.write("\t\t" + _name + "XMLAdaptor " + _name + "Adaptor = (" + _name + "XMLAdaptor)iter.next();\n");
	fw.write("\t\t" + _name + " " + _name + "Obj = " + _name + "HomeObj.create(new " + _name + "Key(gen.generateNewKey()));\n");
	fw.write("\t\t" + _name + "Obj.set" + rel.getSecondBean() + suffix0 + "Ref(" + name + ".getPrimaryKey());\n");
	fw.write("\t\t" + _name + "Obj.set" + rel.getFirstBean() + suffix1 + "Ref(" + _name + "Adaptor.get" + rel.getFirstBean() + suffix1 + "Ref());\n");
        PersistantFieldCollection rcol = rel.getPersistantFieldCollection();
          for(int j = 0; j < rcol.getNufPersistantFields(); j++) {
	    PersistantField f = rcol.getNthPersistantField(j);
	    String pf_name = f.getFieldName();

	    fw.write("\t" + _name + "Obj.set" + pf_name + "(" + _name + "Adaptor.get" + pf_name + "());\n");	
          }	
        fw.write("\t\t" + _name + "Adaptor.initialize(" + _name + "Obj);\n");
	fw.write("\t}\n");
      }
    }
    
    fw.write("\tpool.release(" + name + "HomeObj);\n");
    for(int i = 0; i < ejbCollection.getNufRelations(); i++) {
      EJBRelation rel = ejbCollection.getNthRelation(i);
      String _name = rel.getBeanName();
      if(rel.getFirstBean().equals(name) || rel.getSecondBean().equals(name))
        fw.write("\tpool.release(" + _name + "HomeObj);\n");
    }

    // update returns its second parameter, while create and updateFields return the first.
    fw.write("\treturn update;\n");
    fw.write(" }//update\n\n");

    ////// updateFields

    fw.write("/**\n");
    fw.write("* updateFields. Update top level " + name + " only, primary key, fields that are null, and relationships are IGNORED!\n");
    fw.write("*\n");
    fw.write("* @param " + name + " " + name + "XMLAdaptor\n");
    fw.write("* @param update " + name + "XMLAdaptor\n");
    fw.write("* @return " + name + "XMLAdaptor with keys and attributes updated. The method\n");
    fw.write("*   changes the " + name + " parameter and returns it (unlike update()).\n");
    fw.write("*/\n\n");

    // updateFields changes only the bean's own attributes: it fetches no relation Home, uses no
    // KeyGenerator, and its throws clause does not depend on the version.
    fw.write("public " + name + "XMLAdaptor updateFields(" + name + "XMLAdaptor " + name + ", " + name + "XMLAdaptor update) throws javax.ejb.FinderException, java.rmi.RemoteException {\n");

    //need Home objects
    fw.write("\tHomeObjectPool pool = HomeObjectPool.getInstance();\n");

    fw.write("\t" + name + "Home " + name + "HomeObj = (" + name + "Home)pool.get(\"" + name + "\");\n");

    // get the object
    fw.write("  // update the top level " + name + "\n\n");
    // The same lookup as in update, by the first parameter's key.
    fw.write("  " + name + " " + name + "Obj = " + name + "HomeObj.findByPrimaryKey(new " + name + "Key(" + name + ".getPrimaryKey()));\n");

    // update the attributes
    fw.write("  " + name + "Obj.initialize(update);\n");
    // update Attributes so Adaptor gets modified
    fw.write("  " + name + ".initialize(" + name + "Obj);\n");
    fw.write("\tpool.release(" + name + "HomeObj);\n");
    // The first parameter, refreshed from the stored bean by the initialize call above, is
    // returned.
    fw.write("\treturn " + name + ";\n");
    fw.write(" }//updateFields\n");
    
    // The class's closing brace is written before the footer, so the footer text follows the class
    // body.
    fw.write("}\n");
    SourceFooterWriter.writeFooter(fw);
  }

  /**
   * Emits the helper for a relation bean. Its expand takes an extra caller argument, and its
   * remove and create work only on the relation row, never on the beans at its ends.
   */
  private void writeRelationSouce(FileWriter fw, EJBRelation ejbRel)
	throws IOException {
    String name = ejbRel.getBeanName();
    PersistantFieldCollection pfc = ejbRel.getPersistantFieldCollection();
    fw.write("package " + package_name + "." + name + ";\n\n");
    SourceHeaderWriter.writeHeader(fw);
    fw.write("import java.util.*;\n");
    fw.write("import java.io.*;\n");
    // The wildcard import of com.ibm.almaden.ejbmaker covers KeyGenerator and the XMLAdaptor type
    // used for the caller parameter.
    fw.write("import com.ibm.almaden.ejbmaker.*;\n");
    fw.write("import " + package_name + ".HomePool.*;\n"); 

    // The two end bean names decide the imports, the Home locals, the Ref accessors and the
    // set<end>Adaptor calls throughout this helper.
    String firstBean = ejbRel.getFirstBean();
    String secondBean = ejbRel.getSecondBean();

    // import foreign key classes
    for(int i = 0; i < pfc.getNufPersistantFields(); i++) {
      PersistantField pf = pfc.getNthPersistantField(i);
      String fkey = pf.getFKey();
      if(fkey != null && !fkey.trim().equals("")) {
        fw.write("import " + package_name + "." + fkey + ".*;\n");
      }
    }

    // Both end packages are imported in every case, because the generated expand refers to each
    // end's XMLAdaptor type whether that end is constant or not.
    fw.write("import " + package_name + "." + firstBean + ".*;\n");
    fw.write("import " + package_name + "." + secondBean + ".*;\n");

    fw.write("/**\n");
    fw.write("* " + name + "Helper. Helper class for " + name + " bean\n");
    fw.write("* \n");
    fw.write("*/\n\n");
    
    fw.write("public class " + name + "Helper extends com.ibm.almaden.ejbmaker.Helper\n");
    fw.write("{\n");
    fw.write("\tprivate static " + name + "Helper instance;\n\n");
    
    fw.write("\t/**\n");
    fw.write("\t* Constructor. Private\n");
    fw.write("\t*/\n\n");
    fw.write("\tprivate " + name + "Helper() {\n");
    fw.write("\t}\n\n");
    
    fw.write("\t/**\n");
    fw.write("\t* getInstance\n");
    fw.write("\t*/\n\n");
    
    fw.write("\tpublic static " + name + "Helper getInstance() {\n");
    fw.write("\tif (instance == null) \n");
    fw.write("\t\tinstance = new " + name + "Helper();\n");
    fw.write("\treturn instance;\n");
    fw.write("\t}\n\n");

////// expand
    fw.write("\t/**\n");
    fw.write("\t* expand. Expand an " + name + "XMLAdaptor to the level specified\n");
    fw.write("\t* \n");
    fw.write("\t* @param adaptor " + name + "XMLadaptor to expand\n");
    fw.write("\t* @param level Expansion level\n");
    fw.write("\t* @param caller XMLAdaptor of caller object.\n");
    fw.write("\t*/\n\n");

    // The caller is the adaptor of whichever bean started the expansion; bean helpers pass their
    // own incoming adaptor here.
    fw.write("\tpublic " + name + "XMLAdaptor expand(" + name + "XMLAdaptor adaptor, int level, com.ibm.almaden.ejbmaker.XMLAdaptor caller) throws javax.ejb.FinderException, java.rmi.RemoteException {\n");
    fw.write("\tif(level < 0) return adaptor; // no change\n");
    
    fw.write("\tHomeObjectPool pool = HomeObjectPool.getInstance();\n\n");

    // import Home Objects
    fw.write("\t" + name + "Home " + name + "HomeObj = (" + name + "Home)pool.get(\"" + name + "\");\n");
    // For a self-relation on Part, the two ends get distinct locals Part0HomeObj and Part1HomeObj,
    // both taken from pool.get("Part"), and accessors getPart0Ref and getPart1Ref. Otherwise both
    // suffixes are empty and the names come from the bean names alone.
    String suffix0 = "";
    String suffix1 = "";
    if(firstBean.equals(secondBean)) {
       suffix0 = "0";
       suffix1 = "1";
    }
    // Constant ends get no Home; they are filled below by a static lookup.
    if(!ejbCollection.containsConstantDescription(firstBean)) {
      fw.write("\t" + firstBean + "Home " + firstBean + suffix0 + "HomeObj = (" + firstBean + "Home)pool.get(\"" + firstBean + "\");\n");
    }
    if(!ejbCollection.containsConstantDescription(secondBean)) { 
      fw.write("\t" + secondBean + "Home " + secondBean + suffix1 + "HomeObj = (" + secondBean + "Home)pool.get(\"" + secondBean + "\");\n");
    }

    // Removes duplicate foreign key Homes as the bean helper does, so a target named by two fields
    // is declared once and released once.
    ArrayList included = new ArrayList();
    for(int i = 0; i < pfc.getNufPersistantFields(); i++) {
      PersistantField pf = pfc.getNthPersistantField(i);
      String fkey = pf.getFKey();
      if(fkey != null && !fkey.trim().equals("")) {
        if(!ejbCollection.containsConstantDescription(fkey) && !included.contains(fkey)) {
          fw.write("\t" + fkey + "Home " + fkey + "HomeObj = (" + fkey + "Home)pool.get(\"" + fkey + "\");\n");
          included.add(fkey);
        }
      }
    }

    // The relation row itself is found by the incoming adaptor's key and wrapped as the level-0
    // result.
    fw.write("\tString primaryKey = adaptor.getPrimaryKey();\n");
    fw.write("\t" + name + " " + name + "_obj = " + name + "HomeObj.findByPrimaryKey(new " + name + "Key(primaryKey));\n\n");
    fw.write("\t// This is level 0.\n");
    fw.write("\t" + name + "XMLAdaptor " + name + "Adaptor = new " + name + "XMLAdaptor(" + name + "_obj);\n\n");
    fw.write("\t--level;\n");

    // Links are attached only when expand was called with level 1 or more.
    fw.write("\tif(level >= 0) {\n");
    
    // Handle relationships
    if(!ejbCollection.containsConstantDescription(firstBean)) {
      // If the end's stored reference equals the caller's key, the caller's adaptor is cast to
      // this end's adaptor type and attached as it is, which stops the back-and-forth between a
      // bean and its relation rows. Otherwise the end bean is found, wrapped and expanded through
      // its helper's two-argument expand.
      fw.write("\tif(!caller.getPrimaryKey().equals(" + name + "Adaptor.get" + firstBean + suffix0 + "Ref())) {\n");
      fw.write("\t\t" + firstBean + " " + firstBean + suffix0 + "Obj = " + firstBean + suffix0 + "HomeObj.findByPrimaryKey(new " + firstBean + "Key(" + name + "Adaptor.get" + firstBean + suffix0 + "Ref()));\n");
      fw.write("\t\t" + firstBean + "XMLAdaptor " + firstBean + suffix0 + "Adaptor = new " + firstBean + "XMLAdaptor(" + firstBean + suffix0 + "Obj);\n" ); 
      fw.write("\t\t" + firstBean + "Helper " + firstBean + suffix0 + "HelperObj = " + firstBean + "Helper.getInstance();\n");
      fw.write("\t\t" + firstBean + "XMLAdaptor " + firstBean + suffix0 + "ExpandedAdaptor = " + firstBean + suffix0 + "HelperObj.expand(" + firstBean + suffix0 + "Adaptor, level);\n");
      fw.write("\t\t" + name + "Adaptor.set" + firstBean + suffix0 + "Adaptor(" + firstBean + suffix0 + "ExpandedAdaptor);\n\n");
      fw.write("\t} else " + name + "Adaptor.set" + firstBean + suffix0 + "Adaptor((" + firstBean + "XMLAdaptor)caller);\n");
    } else {
      // Constant end: one static lookup with no caller comparison and no Home.
      fw.write("\t" + firstBean + "XMLAdaptor " + firstBean + suffix0 + "Adaptor = " + firstBean + "XMLAdaptor.findByPrimaryKey(" + name + "Adaptor.get" + firstBean + suffix0 + "Ref());\n");
      fw.write("\t" + name + "Adaptor.set" + firstBean + suffix0 + "Adaptor(" + firstBean + suffix0 + "Adaptor);\n\n");
    }

    if(!ejbCollection.containsConstantDescription(secondBean)) {
      fw.write("\tif(!caller.getPrimaryKey().equals(" + name + "Adaptor.get" + secondBean + suffix1 + "Ref())) {\n");
      fw.write("\t\t" + secondBean + " " + secondBean + suffix1 + "Obj = " + secondBean + suffix1 + "HomeObj.findByPrimaryKey(new " + secondBean + "Key(" + name + "Adaptor.get" + secondBean + suffix1 + "Ref()));\n");
      fw.write("\t\t" + secondBean + "XMLAdaptor " + secondBean + suffix1 + "Adaptor = new " + secondBean + "XMLAdaptor(" + secondBean + suffix1 + "Obj);\n" ); 
      fw.write("\t\t" + secondBean + "Helper " + secondBean + suffix1 + "HelperObj = " + secondBean + "Helper.getInstance();\n");
      fw.write("\t\t" + secondBean + "XMLAdaptor " + secondBean + suffix1 + "ExpandedAdaptor = " + secondBean + suffix1 + "HelperObj.expand(" + secondBean + suffix1 + "Adaptor, level);\n");
      fw.write("\t\t" + name + "Adaptor.set" + secondBean + suffix1 + "Adaptor(" + secondBean + suffix1 + "ExpandedAdaptor);\n");
      fw.write("\t} else " + name + "Adaptor.set" + secondBean + suffix1 + "Adaptor((" + secondBean + "XMLAdaptor) caller);\n");
    } else {
      fw.write("\t" + secondBean + "XMLAdaptor " + secondBean + suffix1 + "Adaptor = " + secondBean + "XMLAdaptor.findByPrimaryKey(" + name + "Adaptor.get" + secondBean + suffix1 + "Ref());\n");
      fw.write("\t" + name + "Adaptor.set" + secondBean + suffix1 + "Adaptor(" + secondBean + suffix1 + "Adaptor);\n\n");
    }
    
    // Handle Foreign Keys
    for(int i = 0; i < pfc.getNufPersistantFields(); i++) {
      PersistantField pf = pfc.getNthPersistantField(i);
      String fkey = pf.getFKey();
      String field_name = pf.getFieldName();
      if(fkey == null || fkey.trim().equals(""))
        continue;

      // The relation's foreign key fields follow the bean helper's rules, except that here the
      // null test encloses both the constant and the non-constant branch.
      fw.write("\tif(" + name + "Adaptor.get" + field_name + "() != null) { \n");
      if(!ejbCollection.containsConstantDescription(fkey)) {
        fw.write("\t\t" + fkey + " " + fkey + "Obj = " + fkey + "HomeObj.findByPrimaryKey(new " + fkey + "Key(" + name + "Adaptor.get" + field_name + "()));\n");
        fw.write("\t\t" + fkey + "XMLAdaptor " + fkey + "Adaptor = new " + fkey + "XMLAdaptor(" + fkey + "Obj);\n" ); 
        fw.write("\t\t" + fkey + "Helper " + fkey + "HelperObj = " + fkey + "Helper.getInstance();\n");
        fw.write("\t\t" + fkey + "XMLAdaptor " + fkey + "ExpandedAdaptor = " + fkey + "HelperObj.expand(" + fkey + "Adaptor, level);\n");
        fw.write("\t\t" + name + "Adaptor.set" + field_name + "Adaptor(" + fkey + "ExpandedAdaptor);\n");
      } else {
        fw.write("\t\t" + fkey + "XMLAdaptor " + fkey + "Adaptor = " + fkey + "XMLAdaptor.findByPrimaryKey(" + name + "Adaptor.get" + field_name + "());\n");
        fw.write("\t\t" + name + "Adaptor.set" + field_name + "Adaptor(" + fkey + "Adaptor);\n");
      }
      fw.write("\t}\n");
    }

    fw.write("\t}\n");
    // release Homes
    fw.write("\tpool.release(" + name + "HomeObj);\n");
    // Releases mirror the conditional gets above, using the same suffixed local names.
    if(!ejbCollection.containsConstantDescription(firstBean)) {
      fw.write("\tpool.release(" + firstBean + suffix0 + "HomeObj);\n");
    }
    if(!ejbCollection.containsConstantDescription(secondBean)) {
      fw.write("\tpool.release(" + secondBean + suffix1 + "HomeObj);\n");
    }
    
    included = new ArrayList();
    for(int i = 0; i < pfc.getNufPersistantFields(); i++) {
      PersistantField pf = pfc.getNthPersistantField(i);
      String fkey = pf.getFKey();
      if(fkey != null && !fkey.trim().equals("")) {
        if(!ejbCollection.containsConstantDescription(fkey) && !included.contains(fkey)) {
          fw.write("\tpool.release(" + fkey + "HomeObj);\n");
          included.add(fkey);
        }
      }
    }

    // As in the bean helper, a level below zero after the decrement returns the incoming adaptor
    // unchanged.
    fw.write("\treturn level < 0 ? adaptor : "+ name + "Adaptor;\n");
    fw.write("\t} // expand\n");

////// remove
    fw.write("/**\n");
    fw.write("* remove. Remove instance of " + name + "\n");
    fw.write("*\n");
    fw.write("* @param " + name + " " + name + "XMLAdaptor\n");
    fw.write("*/\n\n");

    // Relation remove does no Home lookup and nothing beyond calling remove on the given
    // parameter.
    fw.write("public void remove(" + name + "XMLAdaptor " + name + ") throws javax.ejb.RemoveException, java.rmi.RemoteException, javax.ejb.FinderException {\n");
    fw.write("\t" + name + ".remove();\n");
    fw.write(" }//remove\n\n");

////// create
    fw.write("/**\n");
    fw.write("* create. Create new instance of an " + name + "\n");
    fw.write("*\n");
    fw.write("* @param " + name + " " + name + "XMLAdaptor\n");
    fw.write("* @return " + name + "XMLAdaptor with keys initialized. The method changes the\n");
    fw.write("*   " + name + " parameter and returns it.\n");
    fw.write("*/\n\n");

    // Same version switch for the throws clause as in the bean helper's create.
    if(EJBSourceGenerator.version < 4) {
      fw.write("public " + name + "XMLAdaptor create(" + name + "XMLAdaptor " + name + ") throws javax.ejb.CreateException, java.rmi.RemoteException {\n");
    } else {
      fw.write("public " + name + "XMLAdaptor create(" + name + "XMLAdaptor " + name + ") throws javax.ejb.CreateException, java.rmi.RemoteException, javax.ejb.EJBException {\n");
    }
    //need Home objects
    fw.write("\tHomeObjectPool pool = HomeObjectPool.getInstance();\n");

    fw.write("\t" + name + "Home " + name + "HomeObj = (" + name + "Home)pool.get(\"" + name + "\");\n");
    
    // Only one key is generated, for the new relation row itself.
    fw.write("\tKeyGenerator gen = KeyGenerator.getInstance();\n");

    // create the object
    fw.write("  String primaryKey = gen.generateNewKey();\n");
    // The row is created under the new key, then values move from the adaptor to the row and back,
    // so the adaptor ends up holding the generated key.
    fw.write("\t" + name + " " + name + "Obj = " + name + "HomeObj.create(new " + name + "Key(primaryKey));\n");

    // update the attributes
    fw.write("\t" + name + "Obj.initialize(" + name + ");\n\n");

    // update Attributes so Adaptor gets modified
    fw.write("\t" + name + ".initialize(" + name + "Obj);\n\n");

    // release Homes
    fw.write("\tpool.release(" + name + "HomeObj);\n");

    // The changed adaptor parameter is returned, as in the bean helper's create.
    fw.write("\treturn " + name + ";\n");
    fw.write(" }//create\n\n");
      
    fw.write("}\n");
    SourceFooterWriter.writeFooter(fw);
  }


}
