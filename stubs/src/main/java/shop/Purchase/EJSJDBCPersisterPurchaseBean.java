/*
 * Stand-in for the persister that the application server's deploy tool generates for the README
 * example's Purchase bean (examples/shop.xml, package shop). The deploy tool can't be had here;
 * this keeps only what CreateSQLViews calls: the bean's CREATE TABLE statement, with the columns of
 * the generated CreateTables.ddl.
 */
package shop.Purchase;

public class EJSJDBCPersisterPurchaseBean {

  public static String[] getCreateTableSQLStrings_DB2() {
    return new String[] {
      "CREATE TABLE EJB.PURCHASEBEANTBL (primaryKey VARCHAR(56) NOT NULL, Item VARCHAR(40), Amount DOUBLE, Placed TIMESTAMP, PRIMARY KEY (primaryKey))"
    };
  }
}
