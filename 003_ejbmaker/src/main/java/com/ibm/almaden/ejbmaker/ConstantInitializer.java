package com.ibm.almaden.ejbmaker;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 *  This class represents the assignment of a constant within a constant instance
 */
public class ConstantInitializer {
	/**
	 * DOM attribute holding the name of the field represented as a constant within the EJB
	 */
	public final static String FIELD_ATTR = "field";

	/**
	 * the name of the field
	 */
	private String field;

	/**
	 * Represents the value being assigned to the field.  For example, if the field was
	 * "status" and its value was "open", the ejb.xml file, would look similar to
	 * &lt;initialize field="status"&gt;OPEN&lt/initialize&gt;
	 */
	private String value;

	/**
	 * Field and value stay null until initialize is called.
	 */
	public ConstantInitializer() {
	}


	/**
	 *  Constructor to initialize this object using an DOM element
	 *
	 * @param  method_elm  the DOM Element to initialize with
	 */
	public ConstantInitializer(Element method_elm) {
		initialize(method_elm);
	}


	/**
	 *  Method to initialize from a DOM Element
	 *
	 * @param  init_elm  the DOM element containg the initialization
	 */
	public void initialize(Element init_elm) {
		// get the field name
		field = init_elm.getAttribute(FIELD_ATTR);

		// Only the first child is read, and it must be a Text node or the cast fails. For example,
		// with status given as OPEN, value becomes "OPEN". An empty element leaves value null,
		// while a missing field attribute gives an empty string.
		Text val_txt = (Text) init_elm.getFirstChild();
		if (val_txt != null) {
			value = val_txt.getNodeValue();
		}
	}

	/**
	 * returns the field name
	 *
	 * @return  name of the field represented as a constant within the EJB
	 */
	public String getFieldName() {
		return field;
	}


	/**
	 *  returns the field value
	 *
	 * @return  The value being assigned to the field.  For example, if the field was
	 *      "status" and its value was "open", the ejb.xml file, would look similar to
	 *      &lt;initialize field="status"&gt;OPEN&lt/initialize&gt;
	 */
	public String getFieldValue() {
		return value;
	}
}
