package com.ibm.almaden.Summer.util;

import java.util.List;

/**
 * This is not sampler, rather a helper to limit the amount of if() in the code
 */
public class NonExistentSampler extends AbstractSampler{

	@Override
	public Object addItem(Object item) {
		// Every item counts as added, so listeners see the whole stream.
		return item;  // always added 
	}

	@Override
	public List extract() {
		// There is no sample to return; callers get null, not an empty list.
		return null; 
	}
}
