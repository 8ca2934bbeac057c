package com.ibm.almaden.ejbmaker;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 *  This class represents a constant field within an entity bean.
 */
public class ConstantField {
	/**
	 *  DOM attribute name representing the java type
	 */
	public final static String JAVA_TYPE_ATTR = "dt";

	/**
	 *  the name of the field
	 */
	private String pname;

	/**
	 *  the java type of the constant within the EJB.
	 */
	private String java_dt_type;


	/**
	 * Both fields stay null until initialize is called.
	 */
	public ConstantField() {
	}


	/**
	 *  Constructor that uses a DOM elment to initialize the object
	 *
	 *@param  field_elm  a DOM <code>Element</code> describing the field
	 */
	public ConstantField(Element field_elm) {
		initialize(field_elm);
	}


	/**
	 *  initializes this object using a DOM Element
	 *
	 *@param  field_elm  the DOM Element to use ot initalize the object
	 */
	public void initialize(Element field_elm) {
		// get the field name
		Text field_name_txt = (Text) field_elm.getFirstChild();
		// An element with no child leaves the name null. A missing dt attribute yields an empty
		// string rather than null, as DOM getAttribute does.
		if (field_name_txt != null) {
			pname = field_name_txt.getNodeValue();
		}

		// The Java datatype to represent the field
		java_dt_type = field_elm.getAttribute(JAVA_TYPE_ATTR);
	}



	/**
	 * @return  the name of the field
	 */
	public String getFieldName() {
		return pname;
	}


	/**
	 * @return  the Java datatype the field represents
	 */
	public String getJavaDT() {
		return java_dt_type;
	}
}
