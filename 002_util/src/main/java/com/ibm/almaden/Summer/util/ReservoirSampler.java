/*
 * Keeps a uniform random sample of at most sampleSize items from a stream of unknown length. The
 * first sampleSize items fill the reservoir. After that, each later item takes a random slot with
 * probability sampleSize/(seen+1), and addItem returns the item it displaced. Each stored item
 * carries its arrival index, so extract can give the sample back in stream order.
 */
package com.ibm.almaden.Summer.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ReservoirSampler extends AbstractSampler{

	// -----------------------------------------------------------------------------------------

      
        // sample size
        private int sampleSize;
        
        // list holding the samples
        private List<SamplePair> reservoir = new ArrayList();
        
        // points of data seen
        private int seen;

		private Random random = new Random(System.currentTimeMillis());
        
        // -------------------------------------------------------------------------------------
        
        public ReservoirSampler(int sampleSize)
        {
            this.sampleSize = sampleSize;
        } 
        
        // -------------------------------------------------------------------------------------
        
		@Override
		@SuppressWarnings("unchecked")
		public Object addItem(Object next) {
			Object ret = null;	
			// Fill phase: the item is stored in the next free slot. With sampleSize 0 nothing is
			// ever stored, because pos < 0 never holds.
			if (seen < sampleSize) {
		        reservoir.add(new SamplePair(seen,next));
		        ret = next;
		    }
		    else {
		        // pos is uniform over 0..seen. Example: with sampleSize 3 and the tenth item (seen
		        // = 9), pos falls in 0..9 and the item is kept if pos < 3, which has probability
		        // 3/10.
		        int pos = random.nextInt(seen+1);
		        if (pos < sampleSize) {
		        	// The displaced data is returned so the caller can report it as removed.
		        	ret = reservoir.get(pos).data;
		            reservoir.set(pos, new SamplePair(seen,next));
		        }
		    }
		    // Counts every item offered, kept or not, so the replacement odds keep falling as the
		    // stream grows.
		    seen++;
		    return ret;
		}
		
	
		@SuppressWarnings("unchecked")
		public List extract() {
            List<Object> retList = new ArrayList<Object>();
            // Sorts a copy, which leaves the slot positions used by addItem untouched.
            List existingList = new ArrayList(reservoir);
	        Collections.sort(existingList);
	    	for (Object pair : existingList) {
	    		retList.add(((SamplePair) pair).data);
	        }
			return retList;
		}

		/**
         * A helper class for sorting the data at the end of the process.
         */
        @SuppressWarnings("unchecked")
        private static class SamplePair implements Comparable {
            /**
             * Arrival index, taken from seen when the item was stored.
             */
            int pos = 0;
            Object data = null;
            
            public SamplePair(int pos, Object data) {
                this.pos = pos;
                this.data = data;
            }
            
            /* (non-Javadoc)
             * @see java.lang.Comparable#compareTo(java.lang.Object)
             */
            public int compareTo(Object o) {
                SamplePair p = (SamplePair)o;
                // Gives ascending arrival order. Indices are non-negative, so the subtraction
                // stays within int range.
                return pos - p.pos;
            }
            
            /* (non-Javadoc)
             * @see java.lang.Object#toString()
             */
            public String toString() {
                return "" + pos + ": " + data;
            }
        }
}
