package shop.Price;

/** A persister as the deploy tool writes it for a bean with a DECIMAL column, for CreateSQLViewsTest. */
public class EJSJDBCPersisterPriceBean {

  public static String[] getCreateTableSQLStrings_DB2() {
    // The comma inside DECIMAL(10, 2) must not be taken as a column separator.
    return new String[] {
      "CREATE TABLE EJB.PRICEBEANTBL (primaryKey VARCHAR(56) NOT NULL, Amount DECIMAL(10, 2), Currency CHAR(3), PRIMARY KEY (primaryKey))"
    };
  }
}
