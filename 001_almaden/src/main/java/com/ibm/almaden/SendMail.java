/*
 * Builds and sends one MIME email through an SMTP host, made of a text body part followed by one
 * part per attachment. Each attachment may be a file, a string, or a character stream read fully
 * into text. The command-line entry point turns its trailing arguments into file attachments and
 * passes everything to the static send routine, which other classes also call directly. The send
 * routine is synchronized on the class, so only one send runs at a time.
 */
package com.ibm.almaden;

import java.io.File;
import java.io.Reader;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendMail {

  public static synchronized void send (
    String gateway,
    String sender,
    String senderPersonal,
    String recipient,
    String subject,
    String body,
    Vector attachments, // should contain Files, Strings or Readers
    Vector attachmentNames
  )
    throws Exception {

    // Set mail gateway
    Properties props = System.getProperties();
    // This writes into the JVM-wide system properties, so the host stays set for any later code in
    // the same process that reads them.
    props.put ("mail.smtp.host", gateway);

    // Get a Session
    Session session = Session.getDefaultInstance (props, null);

    // Construct, send message
    MimeMessage msg = new MimeMessage (session);
    msg.setFrom (new InternetAddress (sender, senderPersonal));
    InternetAddress[] address = { new InternetAddress (recipient) };
    msg.setRecipients (Message.RecipientType.TO, address);
    msg.setSubject (subject);
    MimeBodyPart mbp = new MimeBodyPart();
    mbp.setText (body);
    Multipart mp = new MimeMultipart();
    mp.addBodyPart (mbp);
    // attachmentNames is read at the same index i, so it must hold at least as many entries as
    // attachments, each a String.
    for (int i = 0; i < attachments.size(); i++) {
      Object att = attachments.elementAt(i);
      MimeBodyPart attachment = new MimeBodyPart();
      if (att instanceof File) {
        File fatt = (File) att;
        FileDataSource fds = new FileDataSource(fatt);
        attachment.setDataHandler (new DataHandler (fds));
        attachment.setFileName ((String) attachmentNames.elementAt(i));
      }
      else if (att instanceof String) {
        String satt = (String) att;
        attachment.setText (satt);
        attachment.setFileName ((String) attachmentNames.elementAt(i));
      }
      else if (att instanceof Reader) {
        Reader ratt = (Reader) att;
        StringBuffer sbuf = new StringBuffer();
        char [] buf = new char [16384];
        int charsread = 0;
        // read returns -1 at end of stream, which ends the loop; the whole stream is buffered in
        // memory, 16384 chars at a time, before becoming a text part.
        while ((charsread = ratt.read (buf) ) > 0) {
          sbuf.append (buf, 0, charsread);
        }
        attachment.setText (sbuf.toString());
        attachment.setFileName ((String) attachmentNames.elementAt(i));
        
      }
      else {
        // Any other type, null included, aborts the send before anything is transmitted.
        throw new IllegalArgumentException ("Invalid attachment type");
      }
      mp.addBodyPart (attachment);
    }
    msg.setContent (mp);
    msg.setSentDate (new Date());
    Transport.send (msg);
  } // method send

  public static void main (String [] argv)
    throws Exception {
    
    // Six arguments are required; for example, host, sender, display name, recipient, subject,
    // body plus "a.txt" gives one attachment named a.txt.
    if (argv.length < 6) {
      printUsage();
      System.exit (1);
    }
    
    String gateway = argv[0];
    String sender = argv[1];
    String senderPersonal = argv[2];
    String recipient = argv[3];
    String subject = argv[4];
    String body = argv[5];

    Vector attachments = new Vector();
    Vector attachmentNames = new Vector();
    for (int i = 6; i < argv.length; i++) {
      System.out.println ("Attaching file " + argv[i]);
      attachments.add (new File (argv[i]) );
      // The path exactly as typed becomes the attachment's file name.
      attachmentNames.add (argv[i]);
    }

    send (
      gateway,
      sender,
      senderPersonal,
      recipient,
      subject,
      body,
      attachments,
      attachmentNames
    );

    System.exit (0);

  } // method main

  protected static void printUsage() {
    System.out.println ("Usage: java SendMail gateway sender senderPersonal recipient subject body [attachment ...]");
  }

} // class SendMail
