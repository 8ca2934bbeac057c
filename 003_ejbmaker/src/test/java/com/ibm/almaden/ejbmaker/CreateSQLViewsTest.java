package com.ibm.almaden.ejbmaker;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateSQLViewsTest {

  @Rule public final TemporaryFolder tmp = new TemporaryFolder();

  @Test public void writesAViewOverTheColumnsOfEachBeansPersister() throws Exception {
    // The persister for shop.Customer is the stand-in in stubs/; shop.Price's, with a comma in a
    // column type, is in the tests.
    File beans = tmp.newFile("beans.xml"), views = new File(tmp.getRoot(), "views.ddl");
    // View columns come from each persister's CREATE TABLE. The comma inside DECIMAL(10, 2) must
    // not split a column, so Price yields exactly Amount and Currency.
    Files.write(beans.toPath(), "<BEANS><PACKAGE>shop</PACKAGE><NAME>Customer</NAME><NAME>Price</NAME></BEANS>".getBytes());
    CreateSQLViews.main(new String[] {beans.getPath(), views.getPath()});
    assertEquals("-- Customer\ncreate view ejb.Customerbeantbl as select primaryKey, Name, Age from ejb.Customer\n\n"
        + "-- Price\ncreate view ejb.Pricebeantbl as select primaryKey, Amount, Currency from ejb.Price\n\n",
        new String(Files.readAllBytes(views.toPath())));
  }
}
