package com.ibm.almaden.ejbmaker;

import java.util.Vector;

/**
 *  Class to represent a collection of constant instances within an entity bean.
 *
 * @see ConstantInstance
 */
public class ConstantInstanceCollection {
	/**
	 *  used to hold a list of <code>ConstantInstance</code>'s
	 *
	 * @see ConstantInstance
	 */
	Vector instances = new Vector();


	/**
	 *  adds a constant instance to the collection
	 *
	 * @param  ins
	 */
	public void addInstance(ConstantInstance ins) {
		// Instances keep insertion order and duplicates are not checked.
		instances.addElement(ins);
	}


	/**
	 * @return  int the number of instances within the collection
	 */
	public int getNufInstances() {
		return instances.size();
	}


	/**
	 *  Returns the nth constant instance.
	 *
	 * @param  n  the index (0 based) of the desired constant instance
	 * @return  the nth constant instance
	 *
	 * @see ConstantInstance
	 */
	public ConstantInstance getNthConstantInstance(int n) {
		// Throws ArrayIndexOutOfBoundsException unless 0 <= n < getNufInstances().
		return (ConstantInstance) instances.elementAt(n);
	}
}
