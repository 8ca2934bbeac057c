/*
 * Plays DB2's part for SendMailUDF, as DB2 does when SQL calls the Java UDF / stored procedure
 * (PARAMETER STYLE DB2GENERAL): it creates SendMailUDF, calls send once with VARCHAR attachments
 * and once with CLOB attachments, and prints output parameter 13 (resultCode) after each call.
 * Runs on the DB2 stand-in classes in stubs/; the text to attach comes from the arguments.
 *
 * Usage: SendMailUDFCall gateway sender recipient text
 */
import COM.ibm.db2.app.Clob;
import com.ibm.almaden.SendMailUDF;

public class SendMailUDFCall {

  public static void main(String[] args) throws Exception {
    // Four arguments are required, and fewer end in ArrayIndexOutOfBoundsException.
    String gateway = args[0], sender = args[1], recipient = args[2], text = args[3];

    SendMailUDF udf = new SendMailUDF();
    // The empty attachment and the null third pair are dropped. resultCode starts at -1, so any
    // other value printed comes from send.
    udf.send(gateway, sender, "DB2", recipient, "VARCHAR attachments", "Sent by SendMailUDF",
        text, "varchar.txt", "", "empty.txt", null, null, -1);
    System.out.println("VARCHAR form: result code " + udf.getOutput(13));

    // A new instance means getOutput(13) cannot show the value left by the first call.
    udf = new SendMailUDF();
    udf.send(gateway, sender, "DB2", recipient, "CLOB attachments", "Sent by SendMailUDF",
        new Clob(text), "clob.txt", new Clob(""), "empty.txt", null, null, -1);
    System.out.println("CLOB form: result code " + udf.getOutput(13));
  }
}
