/*
 * Writes one Java interface source file per bean and per relation held in an EJBCollection. Each
 * file contains SQL query strings as static constants. Every file goes through a SmartWriter:
 * createFile supplies the writer, the content is written, then copyAndClose finishes. All writing
 * must happen between those two calls. The static EJBSourceGenerator.version picks the table
 * naming scheme: below 4 the table is EJB.<name>BEANTBL, while from 4 onward it is the bean name
 * alone. A bean's helper also gets join queries for every relation that names that bean, followed
 * by its custom finder SQL.
 */
package com.ibm.almaden.ejbmaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class EJBFinderHelperGenerator implements EJBGenerator {
  private String java_source_folder;
  private String package_name;
  private EJBCollection ejbCollection;

  /**
   * Keeps a reference to the collection rather than a snapshot, so generate sees whatever the
   * collection holds when it runs.
   */
  public EJBFinderHelperGenerator(String source, String pname, EJBCollection coll) {
    java_source_folder = source;
    package_name = pname;
    ejbCollection = coll;
  }

  /**
   * Beans are written first and relations after them. An IOException from any file stops the loop,
   * so later files are not written.
   */
  public void generate() throws IOException {
    // Generate description bean finder helper
    for (int i=0; i<ejbCollection.getNufDescriptions(); i++) {
      EJBDescription ejbDesc = ejbCollection.getNthDescription(i);
      String bean_name = ejbDesc.getBeanName();
      // Example: with source folder "src" and bean "Order", the target is
      // src/Order/OrderBeanFinderHelper.java, using the platform separator.
      String java_file_name = java_source_folder + File.separator + bean_name + File.separator +
        bean_name + "BeanFinderHelper.java";
      SmartWriter sw = new SmartWriter(java_file_name);
      FileWriter fw = sw.createFile();
      writeDescriptionSouce(fw, ejbDesc);
      sw.copyAndClose();
    }

    // Generate relation bean finder helper
    for (int i=0; i<ejbCollection.getNufRelations(); i++) {
      EJBRelation ejbRel = ejbCollection.getNthRelation(i);
      String bean_name = ejbRel.getBeanName();
      String java_file_name = java_source_folder + File.separator + bean_name + File.separator +
        bean_name + "BeanFinderHelper.java";
      SmartWriter sw = new SmartWriter(java_file_name);
      FileWriter fw = sw.createFile();
      writeRelationSouce(fw, ejbRel);
      sw.copyAndClose();
    }
  }


  /**
   * The body is written in a fixed order: all-instances query, per-field queries, an optional
   * topic query, relation joins, then custom finders.
   */
  private void writeDescriptionSouce(FileWriter fw, EJBDescription ejbDesc) throws IOException {
    String name = ejbDesc.getBeanName();


    // The package is package_name plus the bean name, which matches the per-bean folder chosen in
    // generate.
    fw.write("package " + package_name +"."+ name + ";" + "\n\n");    
    SourceHeaderWriter.writeHeader(fw);
    fw.write("\n");

    fw.write("/**\n");
    fw.write("* FinderHelper interface for " + name + "\n");
    fw.write("*\n");
    fw.write("* @author Not known, this file was generated automatically\n");
    fw.write("**/\n");
    fw.write("\n");


    fw.write("public interface " + name + "BeanFinderHelper" + " { \n\n");

    if (EJBSourceGenerator.version < 4) {
      fw.write("\tfinal static String ");
      fw.write("findAllInstancesQueryString ");
      // Example: bean "Order" gives SELECT * FROM EJB.OrderBEANTBL.
      fw.write(" = \"SELECT * FROM EJB.");
      fw.write(name + "BEANTBL\";\n");

      PersistantFieldCollection pfColl = ejbDesc.getPersistantFieldCollection();
      // Produces one findBy<field>QueryString constant per persistent field, using the field name
      // directly as the column name in the WHERE clause.
      for (int i=0; i<pfColl.getNufPersistantFields(); i++) {
        PersistantField pf = pfColl.getNthPersistantField(i);
        fw.write("\tfinal static String ");
        fw.write("findBy" + pf.getFieldName() + "QueryString ");
        fw.write(" = \"SELECT * FROM EJB." + name + "BEANTBL WHERE ");
        fw.write(pf.getFieldName() + " = ?\";\n");
      }

      // Beans whose type is "topic", in any letter case, get an extra query that sorts by REC_CRTD
      // in descending order.
      if (ejbDesc.getBeanType().equalsIgnoreCase("topic") ) {
	      // add a hidden keyword REC_CRTD to order by
	      fw.write("   final static String findByRecordCreatedQueryString = \"SELECT * FROM EJB.");
	      fw.write(name + "BEANTBL ORDER BY REC_CRTD DESC\";\n");
      }


      int i;
      // Every relation is scanned, and both the first-bean and second-bean checks run. For a
      // relation linking the bean to itself, the second branch overwrites the first, so pfield
      // becomes the second field and otherpfield becomes the first.
      for (i=0; i<ejbCollection.getNufRelations(); i++) {
        EJBRelation rel = ejbCollection.getNthRelation(i);
        String related_bean = null;
        String pfield = null;
        String otherpfield = null;
        if (rel.getFirstBean().equals(name)) {
          related_bean = rel.getSecondBean();
          pfield = rel.getFirstPField();
	  otherpfield = rel.getSecondPField();
        }
        if (rel.getSecondBean().equals(name)) {
          related_bean = rel.getFirstBean();
          pfield = rel.getSecondPField();
	  otherpfield = rel.getFirstPField();
        }
        if (related_bean != null) {
          String relation_name = rel.getBeanName();
          // A self relation yields two queries, one for each direction. Example: relation Link on
          // bean Node with fields PARENT and CHILD ends with pfield CHILD and otherpfield PARENT.
          // The From query filters on T2.CHILD and joins T2.PARENT, and the To query does the
          // reverse.
          if (related_bean.equals(name)) {
            fw.write("\tfinal static String ");
            fw.write("findBy" + relation_name + "FromQueryString ");
            fw.write(" = \"SELECT * FROM EJB." + name + "BEANTBL T1, EJB.");
            fw.write(relation_name + "BEANTBL T2 WHERE T2." + pfield + " = ? AND T1.PRIMARYKEY = T2." + otherpfield + "\";\n");

            fw.write("\tfinal static String ");
            fw.write("findBy" + relation_name + "ToQueryString ");
            fw.write(" = \"SELECT * FROM EJB." + name + "BEANTBL T1, EJB." + relation_name + 
			"BEANTBL T2 WHERE T2." + otherpfield + " = ? AND T1.PRIMARYKEY = T2." + pfield + "\";\n");
          }
	  else  {
            // Example: relation Owns from Person (field PERSON) to Car (field CAR). For bean Car,
            // pfield is CAR and otherpfield is PERSON, giving SELECT * FROM EJB.CarBEANTBL T1,
            // EJB.OwnsBEANTBL T2 WHERE T2.PERSON = ? AND T1.PRIMARYKEY = T2.CAR.
            fw.write("\tfinal static String ");
            fw.write("findBy" + relation_name + "QueryString ");
            fw.write(" = \"SELECT * FROM EJB." + name + "BEANTBL T1, EJB.");
            fw.write(relation_name + "BEANTBL T2 WHERE T2." + otherpfield + " = ? AND T1.PRIMARYKEY = T2." + pfield + "\";\n");
          }
        }
      }

    } else {	// version 4 and later

      // Same set of queries as the branch above, but each table is named by the bean or relation
      // name alone, with no EJB schema prefix or BEANTBL suffix.
      fw.write("\tfinal static String ");
      fw.write("findAllInstancesQueryString ");
      fw.write(" = \"SELECT * FROM ");
      fw.write(name + "\";\n");

      PersistantFieldCollection pfColl = ejbDesc.getPersistantFieldCollection();
      for (int i=0; i<pfColl.getNufPersistantFields(); i++) {
        PersistantField pf = pfColl.getNthPersistantField(i);
        fw.write("\tfinal static String ");
        fw.write("findBy" + pf.getFieldName() + "QueryString ");
        fw.write(" = \"SELECT * FROM " + name + " WHERE ");
        fw.write(pf.getFieldName() + " = ?\";\n");
      }

      if (ejbDesc.getBeanType().equalsIgnoreCase("topic") ) {
	      // add a hidden keyword REC_CRTD to order by
	      fw.write("   final static String findByRecordCreatedQueryString = \"SELECT * FROM ");
	      fw.write(name + " ORDER BY REC_CRTD DESC\";\n");
      }


      int i;
      for (i=0; i<ejbCollection.getNufRelations(); i++) {
        EJBRelation rel = ejbCollection.getNthRelation(i);
        String related_bean = null;
        String pfield = null;
        String otherpfield = null;
        if (rel.getFirstBean().equals(name)) {
          related_bean = rel.getSecondBean();
          pfield = rel.getFirstPField();
	  otherpfield = rel.getSecondPField();
        }
        if (rel.getSecondBean().equals(name)) {
          related_bean = rel.getFirstBean();
          pfield = rel.getSecondPField();
	  otherpfield = rel.getFirstPField();
        }
        if (related_bean != null) {
          String relation_name = rel.getBeanName();
          if (related_bean.equals(name)) {
            fw.write("\tfinal static String ");
            fw.write("findBy" + relation_name + "FromQueryString ");
            fw.write(" = \"SELECT * FROM " + name + " T1, ");
            fw.write(relation_name + " T2 WHERE T2." + pfield + " = ? AND T1.PRIMARYKEY = T2." + otherpfield + "\";\n");

            fw.write("\tfinal static String ");
            fw.write("findBy" + relation_name + "ToQueryString ");
            fw.write(" = \"SELECT * FROM " + name + " T1, " + relation_name + 
			" T2 WHERE T2." + otherpfield + " = ? AND T1.PRIMARYKEY = T2." + pfield + "\";\n");
          }
	  else  {
            fw.write("\tfinal static String ");
            fw.write("findBy" + relation_name + "QueryString ");
            fw.write(" = \"SELECT * FROM " + name + " T1, ");
            fw.write(relation_name + " T2 WHERE T2." + otherpfield + " = ? AND T1.PRIMARYKEY = T2." + pfield + "\";\n");
          }
        }
      }
    }	// version 4 and later




	// Custom finder methods are written after either branch, whatever the version. Their SQL is
	// copied verbatim into the string literal as <method>QueryString.
	FinderMethodCollection fmc = ejbDesc.getFinderMethodCollection();
	for ( int i = 0; i < fmc.getNufFinderMethods(); i++ )  {
		FinderMethod fm = fmc.getNthFinderMethod( i );
		String fname = fm.getMethodName();
		fw.write ( "\tfinal static String " + fname + "QueryString = \""+fm.getSQL()+"\";\n");
	}

    fw.write("\n} // " + name + "FinderHelper");

    SourceFooterWriter.writeFooter(fw);
  }


  /**
   * A relation's helper queries only its own table: all rows, rows matching either field, and rows
   * matching both fields. Example: fields PERSON and CAR give findByPERSON, findByCAR and
   * findByPERSONAndCAR query strings.
   */
  private void writeRelationSouce(FileWriter fw, EJBRelation ejbRel) throws IOException {
    String name = ejbRel.getBeanName();

   
    fw.write("package " + package_name +"."+ name + ";" + "\n\n");    
    SourceHeaderWriter.writeHeader(fw);
    fw.write("\n");

    fw.write("/**\n");
    fw.write("* FinderHelper interface for " + name + "\n");
    fw.write("*\n");
    fw.write("* @author Not known, this file was generated automatically\n");
    fw.write("**/\n");
    fw.write("\n");


    fw.write("public interface " + name + "BeanFinderHelper" + " { \n\n");

    if (EJBSourceGenerator.version < 4) {
      fw.write("\tfinal static String findAllInstancesQueryString ");
      fw.write(" = \"SELECT * FROM EJB." + name + "BEANTBL\";\n");
      fw.write("\tfinal static String findBy" + ejbRel.getFirstPField());
      fw.write("QueryString = \"SELECT * FROM EJB." + name + "BEANTBL WHERE ");
      fw.write(ejbRel.getFirstPField() + " = ?\";\n");
      fw.write("\tfinal static String findBy" + ejbRel.getSecondPField());
      fw.write("QueryString = \"SELECT * FROM EJB." + name + "BEANTBL WHERE ");
      fw.write(ejbRel.getSecondPField() + " = ?\";\n");

      fw.write("\tfinal static String findBy" + ejbRel.getFirstPField() + "And" + ejbRel.getSecondPField());
      fw.write("QueryString = \"SELECT * FROM EJB." + name + "BEANTBL WHERE ");
      fw.write(ejbRel.getFirstPField() + " = ? AND ");
      fw.write(ejbRel.getSecondPField() + "= ? \";\n");
    }
    else {
      fw.write("\tfinal static String findAllInstancesQueryString ");
      fw.write(" = \"SELECT * FROM " + name + "\";\n");
      fw.write("\tfinal static String findBy" + ejbRel.getFirstPField());
      fw.write("QueryString = \"SELECT * FROM " + name + " WHERE ");
      fw.write(ejbRel.getFirstPField() + " = ?\";\n");
      fw.write("\tfinal static String findBy" + ejbRel.getSecondPField());
      fw.write("QueryString = \"SELECT * FROM " + name + " WHERE ");
      fw.write(ejbRel.getSecondPField() + " = ?\";\n");

      fw.write("\tfinal static String findBy" + ejbRel.getFirstPField() + "And" + ejbRel.getSecondPField());
      fw.write("QueryString = \"SELECT * FROM " + name + " WHERE ");
      fw.write(ejbRel.getFirstPField() + " = ? AND ");
      fw.write(ejbRel.getSecondPField() + "= ? \";\n");
    }


    
    // Unlike bean helpers, relation helpers get no topic query, relation joins or custom finders.
    fw.write("} // " + name + "BeanFinderHelper\n");

    SourceFooterWriter.writeFooter(fw);
  }

}
