/*
 * Keeps each item on its own with probability p, using a Random seeded from the clock. Kept items
 * build up in a list that extract returns. Nothing is ever evicted, so sampleData only fires
 * additions.
 */
package com.ibm.almaden.Summer.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BernouliSampler extends AbstractSampler{
	private double p;
	private Random rand = new Random(System.currentTimeMillis());
	private List samples = new ArrayList();
	public BernouliSampler(double p) {
		this.p = p;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void sampleData(Iterator iter) {
	    while (iter.hasNext()) {
	    	Object next = iter.next();
	        Object ret = addItem(next);
	        if (ret == next) { // an item has been added to the sample without removing any items
	        	super.fireItemAdded(next);
	        }
	    }
	}
	
	public Object addItem(Object item) {
	    // nextDouble lies in [0,1), so p <= 0 keeps nothing and p >= 1 keeps everything. With p =
	    // 0.1, about one item in ten is kept.
	    if (rand.nextDouble() < p) {
	    	samples.add(item);
	    	return item;
	    }
	    else {
	    	return null;
	    }
	}

	public List extract() {
		// Returns the internal list itself, so later addItem calls show up in it.
		return samples;
	}
}
