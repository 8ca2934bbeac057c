package com.ibm.almaden.Summer.util;

import java.util.Iterator;
import java.util.List;

/**
 * A utility class for sampling a collection of elements. 
 */
public interface Sampler {
	/**
	 * GIBBONS has no case in SamplerFactory, so choosing it makes createSampler throw.
	 */
	public static enum Type {
		BERNOULI, RESERVOIR, GIBBONS, NONE};
	
    public void sampleData(Iterator iter);
    /**
     * The return value is null if not kept, the item if added, or an evicted item.
     */
    public Object addItem(Object item);
    public List extract();
    
    public void addSampleListener(SampleListener listener);
}
