/*
 * Maps XML tag names from a series header onto DICOM element keys using a table of TagDescriptor
 * entries. Simple tags are saved as text on this node itself. Tags whose descriptor carries a
 * creator get their own child node, built one level deeper and kept by tag name. After parsing,
 * getDicomValueAccessors exposes the collected values as one DicomValueAccessor. That accessor
 * looks up each DICOM key and returns simple values as saved text, and complex ones through the
 * child's getElementValue.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.AbstractDicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.HashMap;
import java.util.Map;

public class DicomElementNode extends AbstractTagNode {
    final TagDescriptors mTagDescriptors;
    final Map mTagNodes = Maps.newHashMap();

    public DicomElementNode(int depth, TagDescriptors descriptors) {
        super(depth);
        mTagDescriptors = descriptors;
    }

    void processTagValue(String[] pathToTag, int level, String value) {
        // A tag in the table is handled here, either as a simple value or by the child registered
        // for it. Tags not in the table fall through to the current child kept by AbstractTagNode.
        final TagDescriptor mapping = mTagDescriptors.getDescriptor(pathToTag[level - 1]);
        if (mapping != null) {
            if (mapping.isSimpleTag()) {
                saveSimpleTag(pathToTag, level, value);
            } else {
                ((AbstractTagNode) mTagNodes.get(mapping.mXmlTag)).processTagValue(pathToTag, level, value);
            }
            return;
        }
        super.processTagValue(pathToTag, level, value);
    }


    @Override
    protected TagNode createTagNode(String tag) {
        assert tag != null : "XML tag is null!";

        final TagDescriptor tagNodePair = mTagDescriptors.getDescriptor(tag);
        // A tag not in the table gets no child. Returning null leaves the parent with no current
        // node, so the next entered tag is looked up in this table again.
        if (tagNodePair == null) {
            return null;
        }

        if (tagNodePair.isSimpleTag()) {
            // A simple tag makes this node the current node, so its value is saved here rather
            // than in a child.
            return this;
        } else {
            AbstractTagNode tagNode = tagNodePair.createNewInstance(mDepth + 1);
            if (tagNode == null) {
                throw new NullPointerException("Cannot have a null TagNode");
            }
            // Children are kept by XML name; a repeated complex tag replaces the earlier child.
            mTagNodes.put(tag, tagNode);
            return tagNode;
        }
    }

    /**
     * Wraps this node's values in a one-element DicomValueAccessor array. The accessor queries the
     * maps each time it is called, so it sees every value parsed before that lookup.
     */
    public Object getDicomValueAccessors() throws SeriesHeaderMissingValueException {
        final AbstractDicomValueAccessor accessor = new AbstractDicomValueAccessor() {
            @Override
            public Object getElementValue(int key) {
                final TagDescriptor tagNodePair = mTagDescriptors.getDescriptor(key);
                if (tagNodePair == null) {
                    return null;
                }
                if (tagNodePair.isSimpleTag()) {
                    return getSimpleTag(tagNodePair.mXmlTag);
                }
                final AbstractTagNode tagNode = (AbstractTagNode) mTagNodes.get(tagNodePair.mXmlTag);
                if (tagNode != null) {
                    // A child whose value is missing or fails to parse yields null instead of
                    // failing the whole lookup.
                    try {
                        return tagNode.getElementValue();
                    } catch (SeriesHeaderMissingValueException e) {
                    }
                }
                return null;
            }

            @Override
            public int[] getTags() {
                return mTagDescriptors.getDicomTags();
            }
        };

        return new DicomValueAccessor[]{accessor};
    }

    public interface AbstractTagNodeCreator {
        AbstractTagNode create(int depth);
    }

    /**
     * Pairs a DICOM key with its XML tag name. A null creator marks a simple tag stored as text; a
     * non-null one supplies the node type that parses the tag.
     */
    public static class TagDescriptor {
        final int mDicomTag;
        final String mXmlTag;
        private final AbstractTagNodeCreator mCreator;

        public TagDescriptor(int dicomTag, String xmlTag) {
            this(dicomTag, xmlTag, null);
        }

        public TagDescriptor(int dicomTag, String xmlTag, AbstractTagNodeCreator creator) {
            mDicomTag = dicomTag;
            mXmlTag = xmlTag;
            mCreator = creator;
        }

        public AbstractTagNode createNewInstance(int nextDepth) {
            return mCreator != null ? mCreator.create(nextDepth) : null;
        }

        public boolean isSimpleTag() {
            return mCreator == null;
        }
    }

    /**
     * Indexes descriptors by DICOM key and by XML name, and keeps the keys in declaration order
     * for getTags. A duplicate key or name keeps the later descriptor in the map, while both keys
     * stay in the array.
     */
    public static class TagDescriptors {
        private final Map mTagDescriptosByDicomTag = new HashMap();
        private final Map mTagDescriptosByXmlTag = new HashMap();
        private final int[] mDicomTags;

        TagDescriptors(final TagDescriptor... descriptors) {
            mDicomTags = new int[descriptors.length];
            int i = 0;
            for (TagDescriptor descriptor : descriptors) {
                mTagDescriptosByDicomTag.put(descriptor.mDicomTag, descriptor);
                mTagDescriptosByXmlTag.put(descriptor.mXmlTag, descriptor);
                mDicomTags[i++] = descriptor.mDicomTag;
            }
        }

        private TagDescriptor getDescriptor(int dicomTag) {
            return (TagDescriptor) mTagDescriptosByDicomTag.get(dicomTag);
        }
        private TagDescriptor getDescriptor(String xmlTag) {
            return (TagDescriptor) mTagDescriptosByXmlTag.get(xmlTag);
        }

        final int[] getDicomTags() {
            return mDicomTags;
        }
    }
}
