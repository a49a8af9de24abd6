package com.melbevan.etis.content;

import java.util.Iterator;

/**
 * 
 * An Fqn represents the name of an object within a hierarchy.  An Fqn consists 
 * of an ordered set of elements that indicate the path to the object.
 * 
 * <p>The toString method returns a formatted String representation.
 * 
 *
 */
public interface Fqn {
    /**
     * Implementations must give the formatted path form, since it names the stored location.
     */
    @Override
    String toString();

    /**
     * Counts the elements of the path.
     */
    int size();

    /**
     * Walks the path elements in order, root first.
     */
    Iterator<String> iterator();
}
