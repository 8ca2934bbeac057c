/*
 * Produces string keys from the current time plus a random long, using one shared Random and a
 * lazily created shared instance.
 */
package com.ibm.almaden.ejbmaker;

import java.io.Serializable;
import java.util.Date;
import java.util.Random;

public class KeyGenerator implements Serializable
{
	private static KeyGenerator keyGenerator = null;
		
	private static Random rand = null;		
	
	public static String generateNewKey() {
		if(rand == null)			
			rand = new Random( (new Date()).getTime() );
		// The sum wraps on overflow; toHexString prints it unsigned, so 255 gives "FF" and a
		// negative sum gives 16 hex digits.
		long nr = (new Date()).getTime() + rand.nextLong();		
		String new_id = Long.toHexString(nr).toUpperCase();
		return new_id;
	}
	
	public static KeyGenerator getInstance()
	{
		if(keyGenerator == null) {
			keyGenerator = new KeyGenerator();
			return keyGenerator;
		}
		return keyGenerator;
	}
	
}
