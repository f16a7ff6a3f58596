package com.syrobex.core.dicom.lib;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

/**
 * Follows where the parser is: the path of tags from the data set down to the current attribute,
 * through the sequences that hold it.
 */
public class TagPathCollectorImpl {

    private final LinkedList<Integer> mPath = Lists.newLinkedList();

    /**
     * Enters an attribute and returns its path, for example [0040A730, 0040A160] for a text
     * value inside a content sequence.
     */
    public List<Integer> startAttribute(int tag, boolean isPrivateData, boolean isPrivateCreator) {
        mPath.addLast(tag);
        return ImmutableList.copyOf(mPath);
    }

    public void endAttribute() {
        mPath.removeLast();
    }
}
