/*
 * Keeps persistent fields in a Vector in insertion order; getNthPersistantField takes zero-based
 * positions from 0 to getNufPersistantFields() minus one.
 */
package com.ibm.almaden.ejbmaker;

import java.util.Vector;

public class PersistantFieldCollection {
	Vector persistantFields;
	
	public PersistantFieldCollection() {
		persistantFields = new Vector();
	}

	public void addPersistantField(PersistantField field) {
		persistantFields.addElement(field);
	}
	
	public int getNufPersistantFields() {
		return persistantFields.size();
	}
	
	public PersistantField getNthPersistantField(int n) {
		return (PersistantField)persistantFields.elementAt(n);
	}
}
