/*
 * Stand-in for the persister that the application server's deploy tool generates for the README
 * example's Customer bean (examples/shop.xml, package shop). The deploy tool can't be had here;
 * this keeps only what CreateSQLViews calls: the bean's CREATE TABLE statement, with the columns of
 * the generated CreateTables.ddl.
 */
package shop.Customer;

public class EJSJDBCPersisterCustomerBean {

  public static String[] getCreateTableSQLStrings_DB2() {
    return new String[] {
      "CREATE TABLE EJB.CUSTOMERBEANTBL (primaryKey VARCHAR(56) NOT NULL, Name VARCHAR(40), Age INTEGER, PRIMARY KEY (primaryKey))"
    };
  }
}
