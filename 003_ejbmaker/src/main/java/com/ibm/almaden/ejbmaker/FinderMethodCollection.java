/*
 * Ordered list of FinderMethod objects, read by index from 0 to getNufFinderMethods() - 1 in the
 * order they were added.
 */
package com.ibm.almaden.ejbmaker;

import java.util.Vector;

public class FinderMethodCollection {
	Vector finderMethods;

	public FinderMethodCollection()
	{
		finderMethods = new Vector();
	}

	public void addFinderMethod(FinderMethod fmethod)
	{
		finderMethods.addElement(fmethod);
	}

	public int getNufFinderMethods()
	{ return finderMethods.size(); }

	public FinderMethod getNthFinderMethod(int n)
	{ return (FinderMethod)finderMethods.elementAt(n); }
	
}
