package com.syrobex.lib.j2cprotocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A read-only collection of key values of active images.
 * Objects of this class can be constructed with ActiveImageSet.Builder.
 */
public class ActiveImageSet implements Iterable {
    private final Set mActiveImages;

    /**
     * Construct an empty ActiveImageSet.
     */
    public ActiveImageSet() {
        mActiveImages = new LinkedHashSet();
    }

    /**
     * Construct an ActiveImageSet from a collection of Integers.
     * @param activeImages the collection of ActiveImages
     */
    public ActiveImageSet(Collection activeImages) {
        mActiveImages = Collections.unmodifiableSet(new LinkedHashSet(activeImages));
    }
    
    /**
     * Copy constructor
     * 
     * @param activeImageSet the set whose image keys are shared
     */
    public ActiveImageSet(ActiveImageSet activeImageSet) {
        mActiveImages = activeImageSet.mActiveImages;
    }

    /**
     * @return the number of active images.
     */
    public int size() {
        return mActiveImages.size();
    }

    /**
     * @return an iterator for the active images.
     */
    public Iterator iterator() {
        return mActiveImages.iterator();
    }

    /**
     * @param imageKey the image key
     * @return <code>true</code> if and only if iterator() would
     *         return the given key
     */
    public boolean contains(Object imageKey) {
        return mActiveImages.contains(imageKey);
    }
    
    /**
     * Compare the internal image keys, in order, with the image keys in the
     * <i>ActiveImageSet</i> parameter.
     * 
     * @param activeImages
     * @return True if the active images match
     */
    public boolean imagesMatch(ActiveImageSet activeImages)
    {
        if (activeImages == null)
            return false;
        
        if (activeImages.size() != this.size())
            return false;
        
        Iterator activeImageIterator = activeImages.iterator();
        Iterator thisActiveImageIterator = this.iterator();
        
        while (activeImageIterator.hasNext())
        {
            Integer activeImageKey = (Integer)(activeImageIterator.next());
            Integer thisActiveImageKey = (Integer)(thisActiveImageIterator.next());
            if (!activeImageKey.equals(thisActiveImageKey))
                return false;
        }
        
        return true;
    }

    /**
     * @return a human-readable string listing the image keys.
     */
    public String toString() {
        StringBuffer result = new StringBuffer("Active images:");
        for (Iterator iter = mActiveImages.iterator(); iter.hasNext(); ) {
            int key = ((Integer) iter.next()).intValue();
            result.append(" ").append(key);
        }
        return result.toString();
    }

    /**
     * A builder for the ActiveImageSet class.
     */
    public static class Builder {
        private final List mActiveImages;

        /**
         * Construct an ActiveImageSet builder.
         */
        public Builder() {
            mActiveImages = new ArrayList();
        }

        /**
         * Add a frame to the set of active images.
         * 
         * @param imageKey the image key
         */
        public void add(int imageKey) {
            mActiveImages.add(Integer.valueOf(imageKey));
        }

        /**
         * @return a read-only ActiveImageSet.
         */
        public ActiveImageSet build() {
            return new ActiveImageSet(mActiveImages);
        }
    }
}
