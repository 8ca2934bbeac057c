/*
 * Exposes mail sending as DB2 user-defined function methods that take up to three attachments,
 * either as strings or as CLOBs. Each method collects the non-empty attachments into parallel
 * attachment and name vectors and delegates to SendMail.send. After a successful send the
 * resultCode output parameter is set to 0; if sending throws, the exception propagates and the
 * parameter is not set.
 */
package com.ibm.almaden;

import COM.ibm.db2.app.Clob;
import COM.ibm.db2.app.UDF;

import java.util.Vector;

public class SendMailUDF extends UDF {
  
  // Sends mail with up to three text attachments; empty or null attachments are skipped.
  public synchronized void send (
    String gateway,
    String sender,
    String senderPersonal,
    String recipient,
    String subject,
    String body,
    String att1,
    String attName1,
    String att2,
    String attName2,
    String att3,
    String attName3,
    int resultCode
  )
    throws Exception {

    Vector attachments = new Vector();
    Vector attachmentNames = new Vector();
    // Names are added only alongside their attachment, which keeps both vectors index-aligned; if
    // att1 is empty and att2 is present, att2 and attName2 land at index 0.
    if (att1 != null && att1.length() > 0) {
      attachments.add (att1);
      attachmentNames.add (attName1);
    }
    if (att2 != null && att2.length() > 0) {
      attachments.add (att2);
      attachmentNames.add (attName2);
    }
    if (att3 != null && att3.length() > 0) {
      attachments.add (att3);
      attachmentNames.add (attName3);
    }

    SendMail.send (
      gateway,
      sender,
      senderPersonal,
      recipient,
      subject,
      body,
      attachments,
      attachmentNames
    );

    set (13, 0); // resultCode output parameter
  } // method send

  // Similar to previous method, but uses CLOBs as attachments
  public synchronized void send (
    String gateway,
    String sender,
    String senderPersonal,
    String recipient,
    String subject,
    String body,
    Clob att1,
    String attName1,
    Clob att2,
    String attName2,
    Clob att3,
    String attName3,
    int resultCode
  )
    throws Exception {

    Vector attachments = new Vector();
    Vector attachmentNames = new Vector();
    if (att1 != null && att1.size() > 0L) {
      // Each CLOB is passed as a Reader, which SendMail.send drains into a text part.
      attachments.add (att1.getReader() );
      attachmentNames.add (attName1);
    }
    if (att2 != null && att2.size() > 0L) {
      attachments.add (att2.getReader() );
      attachmentNames.add (attName2);
    }
    if (att3 != null && att3.size() > 0L) {
      attachments.add (att3.getReader() );
      attachmentNames.add (attName3);
    }

    SendMail.send (
      gateway,
      sender,
      senderPersonal,
      recipient,
      subject,
      body,
      attachments,
      attachmentNames
    );

    set (13, 0); // resultCode output parameter
  } // method send

} // class SendMailUDF
