/*
 * Runs a sampler over an iterator and reports each outcome to registered SampleListener objects,
 * in the order they were added. The addItem result carries the outcome: null means the item was
 * skipped, the same object means it was added with nothing evicted, and any other object is the
 * item it displaced.
 */
package com.ibm.almaden.Summer.util;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractSampler implements Sampler{
	
	private ArrayList<SampleListener> listeners = new ArrayList<SampleListener>();
	public void addSampleListener(SampleListener listener) {
		listeners.add(listener);
	}
	
	protected void fireItemAdded(Object item) {
		for (int i = 0; i < listeners.size(); i++) {
			SampleListener listener = listeners.get(i);
			listener.itemAdded(item);
		}
	}
	
	protected void fireItemRemoved(Object item) {
		for (int i = 0; i < listeners.size(); i++) {
			SampleListener listener = listeners.get(i);
			listener.itemRemoved(item);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void sampleData(Iterator iter) {
	    while (iter.hasNext()) {
	    	Object next = iter.next();
	        Object ret = addItem(next);
	        if (ret == null) { // item not added to sample
	        	continue;
	        }
	        if (ret == next) { // item added, nothing removed (reservoir not full)
	        	fireItemAdded(ret);
	        	continue;
	        }
        	// A replacement is reported as the removal of the displaced item first and then the
        	// addition of the new one. Listeners therefore see the sample shrink before it grows.
        	fireItemRemoved(ret);
        	fireItemAdded(next);
	    }
	}

}
