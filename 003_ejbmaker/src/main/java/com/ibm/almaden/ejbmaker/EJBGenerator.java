/*
 * Common contract for source generators: generate writes every output file and passes any I/O
 * failure on to the caller.
 */
package com.ibm.almaden.ejbmaker;

import java.io.IOException;

public interface EJBGenerator {
  public void generate() throws IOException;
}
