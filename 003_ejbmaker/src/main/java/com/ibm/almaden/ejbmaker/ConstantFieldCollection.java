package com.ibm.almaden.ejbmaker;

import java.util.Vector;

/**
 *  Class to represent a collection of constant fields within an entity bean.
 *
 * @see ConstantField
 */
public class ConstantFieldCollection {
	/**
	 *  used to hold a list of <code>ConstantField</code>'s
	 *
	 * @see ConstantField
	 */
	Vector constantFields = new Vector();



	/**
	 *  adds a constant field to the collection
	 *
	 * @param  field
	 */
	public void addConstantField(ConstantField field) {
		// Insertion order is kept and duplicates are not checked.
		constantFields.addElement(field);
	}


	/**
	 * @return  int the number of constants within the collection
	 */
	public int getNufConstantFields() {
		return constantFields.size();
	}


	/**
	 *  Returns the nth constant field.
	 *
	 * @param  n  the index (0 based) of the desired constant field instance
	 * @return  the nth <code>ConstantField</code>
	 *
	 * @see ConstantField
	 */
	public ConstantField getNthConstantField(int n) {
		// Throws ArrayIndexOutOfBoundsException unless 0 <= n < getNufConstantFields().
		return (ConstantField) constantFields.elementAt(n);
	}
}
