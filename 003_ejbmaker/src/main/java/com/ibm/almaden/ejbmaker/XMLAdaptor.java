package com.ibm.almaden.ejbmaker;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import javax.ejb.EJBObject;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;

/** 
 * This class isolates the code that generates the XML representation of each entity EJB.
 */
public abstract class XMLAdaptor {

	public static final String _dateTimeFormat = "yyyy-MM-dd'T'HH:mm";
	public static final String _usdateTimeFormat = "MM/dd/yy HH:mm a";
	public static final String _dateFormat = "yyyy-MM-dd";
	public static final int YEAR = 0;
	public static final int MONTH = 1;
	public static final int DAYINMONTH =2;
	public static final int HOURS = 3;
	public static final int MINUTES = 4;
	
	protected Handle handle = null;
	
	/**
	 Format one of the entity EJBs in XML.
	@return XML document.
	*/
	public abstract Document getXML();

	/**
	 Initialize this adaptor from an entity EJBObject instance.
	@param ejb EJBObject.
	*/
	public abstract void initialize (EJBObject ejb) throws RemoteException;

	/**
	 Initialize this adaptor from an XML document.
	@param doc XML document.
	*/
	public abstract void initialize (Document doc);
	/**
	 Initialize this adaptor with the values of the passed in XML adaptor.
	@param other other XMLAdaptor.
	*/
	public abstract void initialize (XMLAdaptor other);

	protected Document createDocument() {
		return new DocumentImpl ();
	}

	public void setHandle(Handle h) { handle = h; }
	public Handle getHandle() { return handle; }

	public static Object createNewInstance(String cl, String txt) {
		// Bare names are taken as java.lang classes, so "Integer" becomes "java.lang.Integer". Any
		// other class outside java.lang must be given by its full name. Apart from the three
		// java.sql types and Character, which is made from the text's first character, the class
		// needs a public constructor taking one String. Any failure is printed and null is returned.
		if (!cl.startsWith("java.")) cl = "java.lang."+cl;
		try {
			Class objClass = Class.forName(cl);
			if (cl.equals("java.sql.Timestamp")) {
				Calendar cal = convertToCalendar(txt);
				Class [] signature = { Long.TYPE };
				Constructor constr = objClass.getConstructor(signature);
				// Timestamp and Date are built from the epoch milliseconds of the parsed calendar,
				// so they accept the same text formats as convertToCalendar.
				Object [] parms = { new Long(cal.getTime().getTime()) };
				Object obj = constr.newInstance(parms);
				return obj;
			} else if (cl.equals("java.sql.Time")) {
				String hrs = "0"; String min = "0"; String sec = "0";
				// Expects "h:m:s". With no first colon all fields stay 0, and with only one colon
				// ("h:m", as convertSQLTimetoISO8601 writes) the seconds stay 0.
				int cind = txt.indexOf(':');
				if (cind>0) {
					hrs=txt.substring(0, cind); 
					String substr = txt.substring(cind+1);
					cind = substr.indexOf(':');
					if (cind>0) {
						min=substr.substring(0, cind);
						sec=substr.substring(cind+1);
					} else min=substr;
				}
				int hrs_i = Integer.parseInt(hrs);
				int min_i = Integer.parseInt(min);
				int sec_i = Integer.parseInt(sec);
				Time time = new Time(hrs_i, min_i, sec_i);
				return time;
			} else if (cl.equals("java.sql.Date")) {
				Calendar cal = convertToCalendar(txt);
				Class [] signature = { Long.TYPE };
				Constructor constr = objClass.getConstructor(signature);
				Object [] parms = { new Long(cal.getTime().getTime()) };
				Object obj = constr.newInstance(parms);
				return obj;
			} else if (cl.equals("java.lang.Character")) {
				return new Character(txt.charAt(0));
			} else {
				Class [] signature = { String.class };
				Constructor constr = objClass.getConstructor(signature);
				Object [] parms = { txt };
				Object obj = constr.newInstance(parms);
				return obj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

 /**
  * Remove the EJB instance from the database.
  **/
	public void remove() throws RemoteException, FinderException, RemoveException {
		// Without a handle the bean is found again by primary key. If none is found, nothing is
		// removed and no exception is raised.
		if (handle==null) {
			System.err.println("??? "+getClass().getName()+": Handle is null in remove().");
			EJBObject bean = findByPrimaryKey();
			if (bean!=null) {
				bean.remove();
			}
		} else {
			handle.getEJBObject().remove();
		}
	}

 /**
  * Returns the primary key for this EJB.
  **/
	public abstract String getPrimaryKey();
 /**
  * Produces a human readable nickname that identifies this instance.
  **/
	public String toString() {
		String fullName = getClass().getName();
		// Drops the package, so "a.b.Foo" with key "7" gives "Foo[7]".
		return fullName.substring(fullName.lastIndexOf(".")+1, fullName.length())+
					 "["+getPrimaryKey()+"]";
	}
/**
 * Finds the EJB for this adaptor's primary key.
 */
	protected abstract EJBObject findByPrimaryKey() throws RemoteException, FinderException;

/**
 * Finds the correct home interface using an unambiguous JNDI name.
 *
 * @param jndi_name home JNDI name.
 * @param home_class home interface class.
 * @return EJB home interface.
 * @exception NamingException Naming failure.
 */
	protected Object getHome(String jndi_name, Class home_class)
			throws NamingException {

		Context ic = null;

		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY,
			"com.ibm.ejs.ns.jndi.CNInitialContextFactory");
		ic = new InitialContext(p);
	
		// lookup an object, cast result to class type
		ic.lookup(jndi_name);
		return javax.rmi.PortableRemoteObject.narrow(
				ic.lookup(jndi_name), home_class);
	}

 /**
  * Simply wrap a Integer around a simple int.
  */

	public Integer getNonPrimitiveInstance(int p) { return new Integer(p); }
 /**
  * Simply wrap a Boolean around a simple boolean.
  */

	public Boolean getNonPrimitiveInstance(boolean p) { return new Boolean(p); }
 /**
  * Simply wrap a Character around a simple char.
  */

	public Character getNonPrimitiveInstance(char p) { return new Character(p); }
 /**
  * Simply wrap a Byte around a simple byte.
  */

	public Byte getNonPrimitiveInstance(byte p) { return new Byte(p); }
 /**
  * Simply wrap a Short around a simple short.
  */

	public Short getNonPrimitiveInstance(short p) { return new Short(p); }
 /**
  * Simply wrap a Long around a simple long.
  */

	public Long getNonPrimitiveInstance(long p) { return new Long(p); }
 /**
  * Simply wrap a Float around a simple float.
  */
	public Float getNonPrimitiveInstance(float p) { return new Float(p); }
 /**
  * Simply wrap a Double around a simple double.
  */

	public Double getNonPrimitiveInstance(double p) { return new Double(p); }
 /**
  * No wrappers are needed for objects.
  */

	public Object getNonPrimitiveInstance(Object o) { return o; }

 /**
  * Converts an object to an XML-compatible format.
  */
	public String createXMLText(Object obj) {
		// Timestamp and Time both extend java.util.Date, like java.sql.Date. The subclasses must
		// therefore be tested before java.sql.Date.
		if (obj instanceof Timestamp) {
			return convertSQLtoISO8601((Timestamp)obj);
		} else if (obj instanceof Time) {
			return convertSQLTimetoISO8601((Time)obj);
		} else if (obj instanceof Date) {
			return convertSQLDatetoISO8601((Date)obj);
		} else {
			// Any type without a case here is written with its toString(). A null obj throws
			// NullPointerException.
			return obj.toString();
		}
	}

 /**
  * Converts a java.sql.Timestamp object into an ISO8601 date-time string.
  */
	public static String convertSQLtoISO8601(Timestamp ts) {
		// Parsing and then re-padding normalises each field to at least two digits. For example,
		// 2003-04-05 06:07 becomes "2003-04-05T06:07", which matches _dateTimeFormat and can be
		// read back by convertToCalendar. Seconds and fractions are dropped.
		int year  = (new Integer(getPiece(ts,YEAR))).intValue();
		int month = (new Integer(getPiece(ts,MONTH))).intValue();
		int date  = (new Integer(getPiece(ts,DAYINMONTH))).intValue();
		int hours = (new Integer(getPiece(ts,HOURS))).intValue();
		int mins = (new Integer(getPiece(ts,MINUTES))).intValue();
		return year+"-"+(month<10?"0":"")+month+"-"+(date<10?"0":"")+date+
					 "T"+(hours<10?"0":"")+hours+":"+(mins<10?"0":"")+mins;
	}

 /**
  * Converts a java.sql.Time object into an ISO8601 time string.
  */
	public static String convertSQLTimetoISO8601(Time ts) {
		int hours = (new Integer(getPiece(ts,HOURS))).intValue();
		int mins = (new Integer(getPiece(ts,MINUTES))).intValue();
		// Only hours and minutes are written, for example "06:07". When createNewInstance reads
		// this text back, the seconds become 0.
		return (hours<10?"0":"")+hours+":"+(mins<10?"0":"")+mins;
	}

 /**
  * Converts a java.sql.Date object into an ISO8601 date string.
  */
	public static String convertSQLDatetoISO8601(Date ts) {
		int year  = (new Integer(getPiece(ts,YEAR))).intValue();
		int month = (new Integer(getPiece(ts,MONTH))).intValue();
		int date  = (new Integer(getPiece(ts,DAYINMONTH))).intValue();
		// The output matches _dateFormat, for example "2003-04-05".
		return year+"-"+(month<10?"0":"")+month+"-"+(date<10?"0":"")+date;
	}

	/**
	 * Tries the three patterns in order and returns the calendar of the first that parses. The
	 * date-time pattern must come first: parse accepts a matching prefix, so the date-only pattern
	 * would take "2003-04-05T06:07" and drop the time. Null input gives null, and text matching
	 * none of the patterns gives the current time rather than an error.
	 */
	public static Calendar convertToCalendar(String dateStamp) {
		if (dateStamp==null) return null;
		SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(_dateTimeFormat);
		SimpleDateFormat dateFormatter = new SimpleDateFormat(_dateFormat);
		SimpleDateFormat usDateFormat = new SimpleDateFormat(_usdateTimeFormat);
		try {
			dateTimeFormatter.parse (dateStamp);
			return dateTimeFormatter.getCalendar();
		} catch (Exception e) {
			try {
				dateFormatter.parse (dateStamp);
				return dateFormatter.getCalendar();
			} catch (Exception pe) {
				try {
					usDateFormat.parse (dateStamp);
					return usDateFormat.getCalendar();
				} catch (Exception use) {
					System.err.println("Error, cannot parse date-time format");
					use.printStackTrace();
					return Calendar.getInstance();
				}
			}
		}
	}

 /**
  * Parses a time stamp string in the format YYYY-MM-DD HH:mm:ss.ss.
  */
	public static String getPiece(Timestamp sqlTime, int what) {
		// Timestamp.toString() has the form "yyyy-mm-dd hh:mm:ss.fffffffff". For "2003-04-05
		// 06:07:08.0", YEAR gives "2003", MONTH "04", DAYINMONTH "05", HOURS "06" and MINUTES
		// "07". The pieces keep their leading zeros, and an unknown field code gives null.
		String thing=sqlTime.toString();
		int jj=0, ii=0;
		switch (what) {
		case YEAR:
			jj=thing.indexOf("-");
			ii=0;
			break;
		case MONTH:
			ii=thing.indexOf("-")+1;
			jj=thing.indexOf("-",ii);
			break;
		case DAYINMONTH:
			ii=thing.lastIndexOf("-")+1;
			jj=thing.indexOf(" ",ii);
			break;
		case HOURS:
			ii=thing.indexOf(" ")+1;
			jj=thing.indexOf(":");
			break;
		case MINUTES:
			ii=thing.indexOf(":")+1;
			jj=thing.indexOf(":",ii);
			break;
		default:
			return null;
		}  
		return thing.substring(ii,jj);
	}


 /**
  * Parses a time string in the format HH:mm:ss.
  */
	public static String getPiece(Time sqlTime, int what) {
		String thing=sqlTime.toString();
		int jj=0, ii=0;
		switch (what) {
		case HOURS:
			// Time.toString() has the form "hh:mm:ss" with no space, so indexOf gives -1 and ii
			// becomes 0, the start of the string.
			ii=thing.indexOf(" ")+1;
			jj=thing.indexOf(":");
			break;
		case MINUTES:
			ii=thing.indexOf(":")+1;
			jj=thing.indexOf(":",ii);
			break;
		default:
			return null;
		}  
		return thing.substring(ii,jj);
	}


 /**
  * Parses a date string in the format YYYY-MM-DD.
  */
	public static String getPiece(Date sqlTime, int what) {
		String thing=sqlTime.toString();
		int jj=0, ii=0;
		switch (what) {
		case YEAR:
			jj=thing.indexOf("-");
			ii=0;
			break;
		case MONTH:
			ii=thing.indexOf("-")+1;
			jj=thing.indexOf("-",ii);
			break;
		case DAYINMONTH:
			ii=thing.lastIndexOf("-")+1;
			// Date.toString() ends with the day, so the day runs to the end of the string.
			jj=thing.length();
			break;
		default:
			return null;
		}  
		return thing.substring(ii,jj);
	}
}
