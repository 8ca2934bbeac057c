/*
 * Checks runtime classes that the generated beans rely on: CryptTools with generated and supplied
 * keys, under the default and AES algorithms; XMLAdaptor's text-to-object conversion and its ISO
 * 8601 formatting; and KeyGenerator. The tests share no state.
 */
package com.ibm.almaden.ejbmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.Test;

public class RuntimeClassesTest {

  @Test public void cryptToolsRoundTripsWithGeneratedAndGivenKeys() {
    CryptTools first = new CryptTools();
    // A null key makes encrypt generate one, which getKey returns as 16 characters.
    String encrypted = first.encrypt("secret text", null);
    assertNotEquals("secret text", encrypted);
    assertEquals(16, first.getKey().length());
    assertEquals("secret text", first.decrypt(encrypted, first.getKey()));
    // A fresh instance can decrypt, so the key string alone is enough.
    assertEquals("secret text", new CryptTools().decrypt(encrypted, first.getKey()));

    CryptTools given = new CryptTools();
    encrypted = given.encrypt("other text", "0123456789ABCDEF");
    // A supplied key is kept as given.
    assertEquals("0123456789ABCDEF", given.getKey());
    assertEquals("other text", new CryptTools().decrypt(encrypted, "0123456789ABCDEF"));

    CryptTools aes = new CryptTools("AES");
    encrypted = aes.encrypt("secret text", null);
    assertEquals("secret text", aes.decrypt(encrypted, aes.getKey()));
    assertEquals("secret text", new CryptTools("AES").decrypt(encrypted, aes.getKey()));
  }

  @Test public void xmlAdaptorReadsTextIntoObjectsAndWritesThemBackAsIso8601() {
    assertEquals(Integer.valueOf(42), XMLAdaptor.createNewInstance("Integer", "42"));
    assertEquals(Character.valueOf('B'), XMLAdaptor.createNewInstance("Character", "B"));
    Timestamp timestamp = (Timestamp) XMLAdaptor.createNewInstance("java.sql.Timestamp", "2003-04-05T06:07");
    assertEquals("2003-04-05T06:07", XMLAdaptor.convertSQLtoISO8601(timestamp));
    Date date = (Date) XMLAdaptor.createNewInstance("java.sql.Date", "2003-04-05");
    assertEquals("2003-04-05", XMLAdaptor.convertSQLDatetoISO8601(date));
    Time time = (Time) XMLAdaptor.createNewInstance("java.sql.Time", "06:07:08");
    assertEquals("06:07:08", time.toString());
    // Formatting keeps hours and minutes only, so 06:07:08 becomes 06:07 while toString keeps the
    // seconds.
    assertEquals("06:07", XMLAdaptor.convertSQLTimetoISO8601(time));
  }

  @Test public void xmlAdaptorReadsBackTheHoursAndMinutesItWritesForATime() {
    // Reading "06:07" fills in zero seconds, so a write then read of a Time loses only its
    // seconds.
    assertEquals("06:07:00", XMLAdaptor.createNewInstance("java.sql.Time", "06:07").toString());
  }

  @Test public void keyGeneratorGivesADifferentKeyEachTime() {
    // Compares just two calls; this does not check uniqueness over many keys.
    assertNotEquals(KeyGenerator.generateNewKey(), KeyGenerator.generateNewKey());
  }
}
