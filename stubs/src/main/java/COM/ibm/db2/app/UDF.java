/*
 * Stand-in for DB2's COM.ibm.db2.app.UDF, the base class of Java UDFs and stored procedures with
 * PARAMETER STYLE DB2GENERAL. DB2 is the host that loads them and can't be had here: this keeps
 * only what SendMailUDF calls (set) and what DB2 does after the call (reading an output back).
 */
package COM.ibm.db2.app;

import java.util.HashMap;
import java.util.Map;

public abstract class UDF {

  private final Map<Integer, Object> outputs = new HashMap<Integer, Object>();

  /** Sets the output parameter at index, counted from 1 as in the SQL signature. */
  public void set(int index, int value) {
    outputs.put(index, value);
  }

  /** What DB2 reads back after the call: the value last set at index, or null if none was. */
  public Object getOutput(int index) {
    return outputs.get(index);
  }
}
