/*
 * Holds objects appended with add and hands them out once, in insertion order, through a cursor
 * that only moves forward. Because it is Serializable, both the list and the cursor position are
 * written out with it.
 */
package com.ibm.almaden.ejbmaker;

import java.util.ArrayList;

/**
 * Enumeration implementation that supports serialization.
 */
public class SerializableEnumeration implements java.util.Enumeration, java.io.Serializable {
    /**
     * Index of the next element to return; it only grows, so the elements can be walked only once.
     */
    private int count = 0;
    ArrayList objects = new ArrayList();

    public void add(Object o) {
        // Re-initialize the object list if necessary.
        if (objects == null) {
            objects = new ArrayList();
        }
        objects.add(o);
    }

    public boolean hasMoreElements() {
        return count < objects.size();
    }

    /**
     * Past the end this returns null rather than throwing, so callers should check hasMoreElements
     * first. Elements added later still show up, because the check uses the list's current size.
     */
    public Object nextElement() {
        if (count >= objects.size()) {
            return null;
        } else {
            return objects.get(count++);
        }
    }

}
