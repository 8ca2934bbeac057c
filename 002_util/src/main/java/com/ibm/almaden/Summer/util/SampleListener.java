package com.ibm.almaden.Summer.util;

/**
 * Told of each item a sampler adds to or removes from its sample. The library's caller implements
 * it and hands it to Sampler.addSampleListener.
 */
public interface SampleListener {
	public void itemAdded(Object item);
	/**
	 * For a replacement, this comes before itemAdded for the new item.
	 */
	public void itemRemoved(Object item);
}
