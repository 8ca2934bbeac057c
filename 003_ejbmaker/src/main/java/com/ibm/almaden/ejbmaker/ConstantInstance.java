package com.ibm.almaden.ejbmaker;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *  This class assist the parser in parsing the following syntax
 *  &lt;constantinstance&gt;
 *      &lt;initialize field="status"&gt;OPEN&lt/initialize&gt;
 *      &lt;initialize field="count"&gt;0&lt/initialize&gt;
 *  &lt/constantinstance&gt;
 *
 * @see ConstantInitializer
 */
public class ConstantInstance {
	/**
	 * DOM tag name
	 */
	public final static String INITIALIZE_ELM = "initialize";

	/**
	 * the parsed <code>ConstantInitializer</code>'s
	 */
	private Vector initializers;


	public ConstantInstance() {
	}


	/**
	 *  Constructor
	 *
	 * @param  method_elm  the XML tag containg "constantinstance"
	 */
	public ConstantInstance(Element method_elm) {
		initialize(method_elm);
	}


	/**
	 *  Used to parse the contents
	 *
	 * @param  instance_elm  a DOM tag that contains "constantinstance"
	 */
	public void initialize(Element instance_elm) {
		// The list is built locally and assigned only at the end. If a cast fails partway, the
		// previous initializers stay in place.
		Vector cinitializers = new Vector();

		// get the initializer elements
		NodeList init_nl = instance_elm.getElementsByTagName(INITIALIZE_ELM);
		// getElementsByTagName searches all descendants in document order, not just direct
		// children, so nested initialize tags are included.
		for (int i = 0; i < init_nl.getLength(); i++) {
			Element init_elm = (Element) init_nl.item(i);
			ConstantInitializer ci = new ConstantInitializer(init_elm);
			cinitializers.addElement(ci);
		}
		initializers = cinitializers;
	}


	/**
	 *  Returns the number of objects that contain the values for the constants
	 *
	 * @return  the number of objects that contain the values for the constants
	 *
	 * @see ConstantInitializer
	 */
	public int getNufInitializers() {
		// Requires initialize to have run. Before that the list is null.
		return initializers.size();
	}


	/**
	 *  Returns the nth object that contains the values for the constants
	 *
	 * @param  n  the index (0 based) to the initialier
	 * @return  the nth constant initializer
	 *
	 * @see ConstantInitializer
	 */
	public ConstantInitializer getNthInitializer(int n) {
		return (ConstantInitializer) initializers.elementAt(n);
	}
}
