/*
 * Generates the Java source for HomeObjectPool, a client-side singleton that keeps one Vector of
 * EJB home objects for each bean and each relation in an EJBCollection. generate builds the output
 * path, gets a FileWriter from SmartWriter, lets writeSource emit the whole class, then calls
 * copyAndClose. writeSource walks the descriptions and then the relations in the same order four
 * times: for the pool fields, the constructor's prefill calls, the branches of get, and the
 * release overloads. Each bean name therefore appears the same way in all four places. The static
 * EJBSourceGenerator.version chooses between two JNDI setups and two narrow calls.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HomePoolGenerator implements EJBGenerator
{		
	private String java_source_folder;
	/**
	 * Base package of the generated code; the pool goes in its HomePool subpackage, and each home
	 * interface is referenced as package_name.Name.NameHome.
	 */
	private String package_name;
	private EJBCollection ejbCollection;
	
	public HomePoolGenerator(String source, String pname, EJBCollection coll) {
		java_source_folder = source;
		package_name = pname;
		ejbCollection = coll;
	}
	
	
	/**
	 * Writes the complete file in one pass; copyAndClose comes only after writeSource has written
	 * everything through the FileWriter that createFile returned, and any IOException propagates
	 * to the caller.
	 */
	public void generate() throws IOException
	{
		// For source "src" with '/' as separator, the target is src/HomePool/HomeObjectPool.java.
		String java_file_name = java_source_folder+File.separator+"HomePool"+File.separator+"HomeObjectPool.java";
		SmartWriter sw = new SmartWriter(java_file_name);
		FileWriter fw = sw.createFile();
		writeSource(fw);
		sw.copyAndClose();			
	}
	
	private void writeSource(FileWriter fw) throws IOException
	{
		//--------------------------------------------------------------------------
		// Output the package name
		//--------------------------------------------------------------------------
		fw.write("package "+package_name+".HomePool;\n\n");

		//--------------------------------------------------------------------------
		// Output the source header
		//--------------------------------------------------------------------------
		SourceHeaderWriter.writeHeader(fw);
		fw.write("\n");
		fw.write("	import java.io.*;\n");
		fw.write("	import javax.naming.*;\n");
		fw.write("	import javax.ejb.*;\n");	
		fw.write("	import java.util.*;\n");	
		fw.write("\n");

		fw.write("	/**\n");
		fw.write("	* HomeObjectPool. \n");
		fw.write("	* \n");
		fw.write("	* The home object pool initializes a pool containing client side home objects for all beans in a project.\n");
		fw.write("	* It enables quick retrieval and release of home objects when required by client applications.\n");
		fw.write("	* \n");
		fw.write("	* @author This file was generated\n");
		fw.write("	*/\n");
		
		fw.write("	public class HomeObjectPool\n");
		fw.write("	{\n");

		// Emits one Vector field per bean; for bean Order this is OrderHomeObjects, the name the
		// constructor, get and release below all use for that pool.
		for(int i=0; i<ejbCollection.getNufDescriptions(); ++i) {
			EJBDescription desc = ejbCollection.getNthDescription(i);
			String name = desc.getBeanName();
			fw.write("		private java.util.Vector "+name+"HomeObjects = new java.util.Vector();\n");
		}
		for(int i=0; i<ejbCollection.getNufRelations(); ++i) {
			EJBRelation rel = ejbCollection.getNthRelation(i);
			String name = rel.getBeanName();
			fw.write("		private java.util.Vector "+name+"HomeObjects = new java.util.Vector();\n");
		}				
		fw.write("		private javax.naming.InitialContext ic;\n");
		fw.write("		private int initial_size;\n");		                																
		fw.write("		private static HomeObjectPool instance;\n\n");
		
		//------------------------------------------------------------------------
		// Begin writing the constructor
		//------------------------------------------------------------------------	
		fw.write("		/**\n");
		fw.write("		* Constructor. Takes the size as argument\n");
		fw.write("		* \n");
		fw.write("		* @param size Size of pool (in instances for each bean type)\n");
		fw.write("		*/\n");
		// The generated constructor is private, so callers reach the pool only through
		// getInstance; it stores the size, creates the naming context, then prefills each pool, an
		// order that matters because expandPool looks names up through ic.
		fw.write("		private HomeObjectPool(int size) {\n");
		fw.write("		initial_size = size;\n");

		// Version 3 output builds the context from a Properties object and catches only
		// NamingException; any other version uses a Hashtable, a different factory class and a
		// lowercase iiop provider URL, and catches every Exception; either way a failure is
		// printed and ic stays unset.
		if ( EJBSourceGenerator.version == 3 )
		{
			fw.write("		Properties p = new Properties();\n");
			fw.write("		p.put(Context.INITIAL_CONTEXT_FACTORY, \"com.ibm.ejs.ns.jndi.CNInitialContextFactory\");\n");
			fw.write("		p.put(Context.PROVIDER_URL, \"IIOP:///\");\n");
			fw.write("		try { \n");
			fw.write("			ic = new InitialContext(p);\n\n");
			fw.write("		} catch(javax.naming.NamingException ne) {\n");
			fw.write("			ne.printStackTrace();\n");
			fw.write("		}\n");			
		}
		else
		{			
			//------------------------------------------------------------
			// Output the code fragment to establish a connection to the 
			// server JNDI interface
			//-----------------------------------------------------------
			fw.write("		try {\n");
			fw.write("			Hashtable env = new Hashtable();\n");
			fw.write("			env.put(Context.INITIAL_CONTEXT_FACTORY, \"com.ibm.websphere.naming.WsnInitialContextFactory\");\n");
			fw.write("			env.put(Context.PROVIDER_URL, \"iiop:///\");\n");
			fw.write("			ic = new InitialContext(env);\n");
			fw.write("\t\t}\t\t\t\t\t\t\t\t\t\t// end try\n");
			fw.write("			catch (Exception ex)\n");
			fw.write("		{\n");
			fw.write("			ex.printStackTrace();\n");
			fw.write("\t\t}\t\t\n");
		}
		//-----------------------------------------------------------
		// Loop through the home interfaces and expand their pools
		//-----------------------------------------------------------
		for(int i=0; i<ejbCollection.getNufDescriptions(); ++i) {		
			EJBDescription desc = ejbCollection.getNthDescription(i);							
			String name = desc.getBeanName();			
			// Each prefill call passes the bean name as the JNDI name; with package com.x and bean
			// Order the generated line is expandPool("Order", com.x.Order.OrderHome.class,
			// OrderHomeObjects, size).
			fw.write("		expandPool(\""+name+"\", "+package_name+"."+name+"."+name+"Home.class, "+name+"HomeObjects, size);\n");			    		
		}
		
		for(int i=0; i<ejbCollection.getNufRelations(); ++i) {		
			EJBRelation rel = ejbCollection.getNthRelation(i);							
			String name = rel.getBeanName();			
			fw.write("		expandPool(\""+name+"\", "+package_name+"."+name+"."+name+"Home.class, "+name+"HomeObjects, size);\n");			    		
		}		
		//-----------------------------------------------------------
		// End of actual pool expansion. Close the constructor
		//----------------------------------------------------------
		fw.write("	} //HomeObjectPool\n");		
				
		//----------------------------------------------------------------
		// Output the retrieval method for the static instance of this
		// class (singleton) and end by the homeObjectPool instance class
		//----------------------------------------------------------------
		fw.write("	/**\n");
		fw.write("	* getInstance. Use default size of 50\n");
		fw.write("	* \n");
		fw.write("	* @return HomeObjectPool\n");
		fw.write("	*/\n\n");				
		// The lazy singleton check is synchronized, so threads on first use share one pool.
		fw.write("	public static synchronized HomeObjectPool getInstance() {\n");
		fw.write("	if(instance == null)\n");
		fw.write("		instance = new HomeObjectPool(50);\n");
		fw.write("	return instance;\n");
		fw.write("	}\n\n");
		
		fw.write("	/**\n");
		fw.write("	* getInstance. Get instance using the specified pool size. \n");
		fw.write("	* \n");
		fw.write("	* @param size Size of pool (in number of home objects for each bean)\n");
		fw.write("	* @return HomeObjectPool\n");		
		fw.write("	*/\n\n");			
		// The size argument only counts on the call that creates the instance; once a pool exists,
		// both getInstance overloads return it unchanged.
		fw.write("	public static HomeObjectPool getInstance(int size) {\n");
		fw.write("		if(instance == null)\n");
		fw.write("			instance = new HomeObjectPool(size);\n");
		fw.write("		return instance;\n");					
		fw.write("	}\n\n");
		
		//----------------------------------------------------------------
		// Get method. Takes JNDI name, and returns home object
		//----------------------------------------------------------------
		fw.write("	/**\n");		
		fw.write("	* get. Return a home interface for the specified bean (JNDI name)\n");		
		fw.write("	* \n");
		fw.write("	* @param bean (JNDI name)\n");
		fw.write("	* @return javax.ejb.EJBHome Home interface\n");		
		fw.write("	*/\n\n");
		// The generated get compares the JNDI name with each bean and relation name in turn and
		// returns null when none matches.
		fw.write("	public javax.ejb.EJBHome get(String jndi) {\n");
		
		for(int i=0; i<ejbCollection.getNufDescriptions(); ++i) {
			EJBDescription desc = ejbCollection.getNthDescription(i);
			String name = desc.getBeanName();
			// An empty pool is refilled with initial_size fresh lookups, then one home is removed
			// from the end of the Vector, so the most recently added or released home is handed
			// out first.
			fw.write("	if(jndi.equals(\""+name+"\")) {\n");
			fw.write("		if("+name+"HomeObjects.size() == 0) \n");
			fw.write("			expandPool(\""+name+"\", "+package_name+"."+name+"."+name+"Home.class, "+name+"HomeObjects, initial_size);\n");			
			fw.write("		javax.ejb.EJBHome home = (javax.ejb.EJBHome)"+name+"HomeObjects.remove("+name+"HomeObjects.size()-1);\n");
			fw.write("		return home;\n");			
			// Description branches are joined by else; with beans A and B the output is if(A){...}
			// else if(B){...}, with the closing brace written only after the last one.
			if( i < ejbCollection.getNufDescriptions()-1 )
				fw.write("	} else\n");
			else
				fw.write("}\n");			
		}
		for(int i=0; i<ejbCollection.getNufRelations(); ++i) {
			EJBRelation rel = ejbCollection.getNthRelation(i);
			String name = rel.getBeanName();
			// A relation branch starts with else only when description branches precede it, since
			// otherwise the else would have no if before it.
			if ( ejbCollection.getNufDescriptions() > 0 )
				fw.write("	else if(jndi.equals(\""+name+"\")) {\n");
			else
				fw.write("	if(jndi.equals(\""+name+"\")) {\n");									
			fw.write("		if("+name+"HomeObjects.size() == 0) \n");
			fw.write("			expandPool(\""+name+"\", "+package_name+"."+name+"."+name+"Home.class, "+name+"HomeObjects, initial_size);\n");			
			fw.write("		javax.ejb.EJBHome home = (javax.ejb.EJBHome)"+name+"HomeObjects.remove("+name+"HomeObjects.size()-1);\n");
			fw.write("		return home;\n");			
			fw.write("	}\n");			
		}		
		fw.write("	return null;\n");		
		fw.write("	}\n\n");
		
		//----------------------------------------------------------------
		// Release method(s). Adds the home object back to the pool
		//----------------------------------------------------------------		
		for(int i=0; i<ejbCollection.getNufDescriptions(); ++i) {
			EJBDescription desc = ejbCollection.getNthDescription(i);
			String name = desc.getBeanName();
			fw.write("\n	/**\n");
			fw.write("	* release. Return a "+name+" home interface to the pool when it's not used anymore.\n");
			fw.write("	* \n");
			fw.write("	* @param home Home interface\n");
			fw.write("	*/\n\n");						
			// One release overload is written per bean, typed to that bean's home interface so
			// overload resolution picks the right pool; it appends to the same Vector that get
			// removes from.
			fw.write("	public void release("+package_name+"."+name+"."+name+"Home home) {\n");
			fw.write("		"+name+"HomeObjects.add(home);\n");
			fw.write("	}\n");
		}
		for(int i=0; i<ejbCollection.getNufRelations(); ++i) {
			EJBRelation rel = ejbCollection.getNthRelation(i);
			String name = rel.getBeanName();
			fw.write("\n	/**\n");
			fw.write("	* release. Return a "+name+" home interface to the pool when it's not used anymore.\n");
			fw.write("	* \n");
			fw.write("	* @param home Home interface\n");
			fw.write("	*/\n\n");						
			fw.write("	public void release("+package_name+"."+name+"."+name+"Home home) {\n");
			fw.write("		"+name+"HomeObjects.add(home);\n");
			fw.write("	}\n");
		}				
		//----------------------------------------------------------------
		// Expand pool method
		//----------------------------------------------------------------
		fw.write("	/**\n");		
		fw.write("	* expandPool. Expand the pool size for a home container\n");
		fw.write("	* \n");
		fw.write("	* @param name\n");						
		fw.write("	* @param home_class\n");			
		fw.write("	* @param container\n");					
		fw.write("	* @param size Size of increment\n");		
		fw.write("	*/\n\n");				
		// The generated expandPool performs size separate lookups of the same name and appends
		// each narrowed home; a NamingException is printed and skipped for that iteration, so a
		// pool can end up with fewer than size entries.
		fw.write("	private void expandPool(String name, Class home_class, java.util.Vector container, int size) {\n");
		fw.write("	for(int i=0;i<size;++i) {\n");		
		fw.write("		try {\n");
		fw.write("			Object obj = ic.lookup(name);\n");
		// Version 3 output narrows the looked-up object directly; other versions cast it to
		// org.omg.CORBA.Object first.
		if ( EJBSourceGenerator.version == 3 )
			fw.write("			javax.ejb.EJBHome home = (javax.ejb.EJBHome)javax.rmi.PortableRemoteObject.narrow(obj, home_class);\n");
		else 
			fw.write("			javax.ejb.EJBHome home = (javax.ejb.EJBHome)javax.rmi.PortableRemoteObject.narrow((org.omg.CORBA.Object)obj, home_class);\n");
		fw.write("			container.addElement(home);\n");
		fw.write("		} catch(javax.naming.NamingException ne) {\n");
		fw.write("			ne.printStackTrace();\n");
		fw.write("		}\n");
		fw.write("	}\n");
		fw.write("	}\n");
		fw.write("} // HomeObjectPool\n");											
		//-----------------------------------------------------------
		// Finish up by outputting the source footer
		//------------------------------------------------------------
		SourceFooterWriter.writeFooter(fw);			
	}
}
