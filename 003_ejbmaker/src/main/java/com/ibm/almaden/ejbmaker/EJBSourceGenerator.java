/*
 * Command-line driver that reads an XML bean descriptor, parses it with validation into a DOM,
 * turns it through an EJBMaker into an EJBCollection, and hands that collection to a fixed
 * sequence of generators. The Java-side generators write under the package-derived source folder,
 * and the SQL and bean XML generators write under the database folder. main fills the static
 * settings from the arguments and then calls generate on the single instance, so generate relies
 * on those settings being set first. The class also acts as the parser's SAX error handler and
 * reports problems to standard error.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class EJBSourceGenerator implements EJBGenerator, ErrorHandler
{	
	private static String ATTR_TRUE  = "true";
	private static String ATTR_FALSE = "false";
	/**
	 * Lazily created single instance returned by getInstance; the constructor is private, so
	 * instances come only from there.
	 */
	private static EJBSourceGenerator ejbSourceGen = null;
	/**
	 * Set by main to the -d folder (default ".") with the package path appended; createFolders and
	 * the Java-side generators write beneath it.
	 */
	private static String java_source_folder;
	private static String package_name = null;
	/**
	 * Value of -m, or null when absent; passed, together with encrypt, only to the remote
	 * implementation generator.
	 */
	private static String monitor_package = null;
  private static boolean encrypt = false;
  /**
   * Set by -v, default 4; it is parsed with Integer.parseInt, so a non-numeric value throws
   * NumberFormatException in main.
   */
  public static int version; 

	private static String database_folder = null;
	/**
	 * Taken from the last command-line argument; generate opens it as the descriptor.
	 */
	private static String xml_inp_file;

	/**
	 * Built in generate from the parsed document, then read by createFolders and every generator.
	 */
	private EJBCollection ejbCollection;
	
	public static EJBSourceGenerator getInstance()
	{
		if (ejbSourceGen == null)
			ejbSourceGen = new EJBSourceGenerator();
		return ejbSourceGen;
	}

	private EJBSourceGenerator()
	{       }

	public void generate() throws IOException 
	{	 
		try
		{
			FileReader fr = new FileReader(xml_inp_file);
			DOMParser xmlparser = new DOMParser();
			// Validation checks the descriptor against its declared grammar, and problems are
			// passed to the warning, error and fatalError callbacks below.
			xmlparser.setFeature("http://xml.org/sax/features/validation", true);
			// error and warning return without throwing, so under the SAX contract validation
			// errors are printed and parsing continues.
			xmlparser.setErrorHandler(this);
			InputSource xmlin = new InputSource(fr);
			xmlparser.parse(xmlin);
			fr.close();
			Document doc = xmlparser.getDocument();
			EJBMakerFactory ejbmFactory = EJBMakerFactory.getInstance();
			EJBMaker ejbMaker = ejbmFactory.createEJBMaker();
			ejbCollection = ejbMaker.generateCollection(doc);
            
			// Create the needed folders:
			createFolders();

			// Folders are already created at this point, so the per-bean and HomePool subfolders
			// exist before any generator runs; each Java-side generator receives the same source
			// folder, package name and collection.
			EJBHomeInterfaceGenerator homeinterfacegen 
				= new EJBHomeInterfaceGenerator(java_source_folder, package_name, ejbCollection);
			homeinterfacegen.generate();

			EJBFinderHelperGenerator finderHelperGenerator
				= new EJBFinderHelperGenerator(java_source_folder, package_name, ejbCollection); 
			finderHelperGenerator.generate();

			EJBRemoteInterfaceGenerator remoteInterfaceGenerator
				= new EJBRemoteInterfaceGenerator(java_source_folder, package_name, ejbCollection);
			remoteInterfaceGenerator.generate();

			EJBRemoteImplementationGenerator remoteImplementationGenerator
				= new EJBRemoteImplementationGenerator(java_source_folder, package_name, monitor_package, encrypt, ejbCollection);
			remoteImplementationGenerator.generate();

			EJBKeyGenerator keyGenerator
				= new EJBKeyGenerator(java_source_folder, package_name, ejbCollection);
			keyGenerator.generate();

			XMLAdaptorGenerator adaptorGenerator
				= new XMLAdaptorGenerator(java_source_folder, package_name, ejbCollection);
			adaptorGenerator.generate();

			HelperGenerator helperGenerator
				= new HelperGenerator(java_source_folder, package_name, ejbCollection);
			helperGenerator.generate();

			HomePoolGenerator homePoolGenerator
				= new HomePoolGenerator(java_source_folder, package_name, ejbCollection);
			homePoolGenerator.generate();

			EJBDeploymentDescriptorGenerator deplDescGenerator	    
				= new EJBDeploymentDescriptorGenerator(java_source_folder, package_name, ejbCollection);
			deplDescGenerator.generate();

			// From here the SQL and bean XML generators write to the database folder instead of
			// the Java source folder.
			SQLCreateStatementGenerator sqlCreateGen
				= new SQLCreateStatementGenerator(database_folder, ejbCollection);
			sqlCreateGen.generate();

			SQLDropTablesGenerator sqlDropTablesGen
				= new SQLDropTablesGenerator(database_folder, ejbCollection);
			sqlDropTablesGen.generate();

			SQLDropViewsGenerator sqlDropViewsGen
				= new SQLDropViewsGenerator(database_folder, ejbCollection);
			sqlDropViewsGen.generate();

			SQLExporterGenerator sqlExpGen
				= new SQLExporterGenerator(database_folder, ejbCollection);
			sqlExpGen.generate();

			SQLImporterGenerator sqlImpGen
				= new SQLImporterGenerator(database_folder, ejbCollection);
			sqlImpGen.generate();
	
			BeanXMLFileGenerator beanXMLFileGen
				= new BeanXMLFileGenerator(database_folder, package_name, ejbCollection);
			beanXMLFileGen.generate();
	
			SQLCreateIndexGenerator indexGen
				= new SQLCreateIndexGenerator(database_folder, ejbCollection);
			indexGen.generate();

			SQLCreateIndexStatGenerator indexStatGen
				= new SQLCreateIndexStatGenerator(database_folder, ejbCollection);
			indexStatGen.generate();
		}
		catch (SAXException se) 
		{
			// A SAXException from parse is only printed, so generate returns normally without
			// generating anything. An IOException, such as a missing input file, propagates to
			// main.
			se.printStackTrace();
		}
	}

	/**
	 * Makes one subfolder of the Java source folder per description, relation and constant
	 * description, each named by its bean name, plus a HomePool folder. Folders that already exist
	 * are kept, and a path that exists as a plain file is reported to standard error and ends the
	 * method.
	 */
	private void createFolders()
	{
		for (int i=0; i<ejbCollection.getNufDescriptions(); i++)
		{
			EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
			String bean_name = ejbDesc.getBeanName();
			String folder_name = java_source_folder + File.separator + bean_name;
			File dir = new File(java_source_folder + File.separator + bean_name);
			if (!dir.exists())
				dir.mkdirs();
			else if (!dir.isDirectory())
			{
				System.err.println("Error, cannot create folder "+folder_name
					+", it already exists as a file!");
				return;
			}
		}

		for (int i=0; i<ejbCollection.getNufRelations(); i++)
		{
			EJBRelation ejbRel = ejbCollection.getNthRelation(i);
			String bean_name = ejbRel.getBeanName();
			String folder_name = java_source_folder + File.separator + bean_name;
			File dir = new File(java_source_folder + File.separator + bean_name);
			if (!dir.exists())
				dir.mkdirs();
			else if (!dir.isDirectory())
			{
				System.err.println("Error, cannot create folder "+folder_name
					+", it already exists as a file!");
				return;
			}
		}

		for (int i=0; i<ejbCollection.getNufConstantDescriptions(); i++)
		{
			EJBConstantDescription ejbConst = ejbCollection.getNthConstantDescription(i);
			String bean_name = ejbConst.getBeanName();
			String folder_name = java_source_folder + File.separator + bean_name;
			File dir = new File(java_source_folder + File.separator + bean_name);
			if (!dir.exists())
				dir.mkdirs();
			else if (!dir.isDirectory())
			{
				System.err.println("Error, cannot create folder "+folder_name
					+", it already exists as a file!");
				return;
			}
		}

		// Also homepool:
		String folder_name = java_source_folder + File.separator + "HomePool";
		File dir = new File(folder_name);
		if (!dir.exists())
			dir.mkdirs();
		else if (!dir.isDirectory())
		{
			System.err.println("Error, cannot create folder "+folder_name
					+", it already exists as a file!");
			return;
		}
	}

	/**
	 * Each parser callback prints the line and column of the problem to standard error; only error
	 * also includes the exception text.
	 */
	public void warning(SAXParseException e) throws SAXException
	{
		System.err.println("Warning:  "+e.getLineNumber()
		+" column: "+e.getColumnNumber());
	}

	public void error(SAXParseException e) throws SAXException
	{
		System.err.println("Error:  "+e+" line "+e.getLineNumber()
		+" column: "+e.getColumnNumber());
	}

	public void fatalError(SAXParseException e) throws SAXException
	{
		System.err.println("Fatal Error:  "+e.getLineNumber()+" column: "+e.getColumnNumber());
	}

	public static void main (String args[]) 
	{
		// With no arguments only the usage line is printed.
		if (args.length<1)
		{
			System.out.println("Usage: EJBSourceGenerator [-d <java source dir>] [-p <package name>] [-db <database folder>] [-e] [-v <3 | 4>] <xml bean descriptor>");
			return;
		}

		// Defaults used when the matching option is absent.
		java_source_folder = ".";
		package_name = "";
		database_folder = ".";

		monitor_package = null;
		encrypt = false;
		version = 4; 

		// Each flag is matched case-insensitively and, except -e, takes the next argument as its
		// value. Every argument is scanned, so a value is only taken for a flag if it spells one.
		for (int i=0; i<args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-d"))
				java_source_folder = args[i+1];

			if (args[i].equalsIgnoreCase("-p"))
				package_name = args[i+1];

			if (args[i].equalsIgnoreCase("-db"))
					database_folder = args[i+1];

			if (args[i].equalsIgnoreCase("-m"))
					monitor_package = args[i+1];	
       
			if (args[i].equalsIgnoreCase("-e"))
				  encrypt = true;
       
			if (args[i].equalsIgnoreCase("-v"))
				  version = Integer.parseInt(args[i+1]);	
		}

		// Converts the package name to a path: with -d src -p a.b.c and / as separator the folder
		// becomes src/a/b/c. Without -p it becomes "." followed by a bare separator.
		StringBuffer sb = new StringBuffer(package_name);
		for (int i=0; i<sb.length(); i++)
		    if (sb.charAt(i)=='.')
			    sb.setCharAt(i, File.separatorChar);

		java_source_folder += File.separatorChar + sb.toString();

		// The descriptor is always the last argument, whatever options come before it.
		xml_inp_file = args[args.length-1];
		
		EJBSourceGenerator sourcegen = EJBSourceGenerator.getInstance();
		try
		{
			sourcegen.generate();
		} catch (IOException ioe)
		{
			// IOExceptions thrown out of generate end here and are reported on standard output.
			System.out.println("**** IOException caugt: "+ioe.getMessage()+" (Make sure the file is write enabled)");
		}
	}
}
