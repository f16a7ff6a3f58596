package com.syrobex.preferences.persistence;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * Each item is stored in a child node named after its id. That node holds the
 * protocol version and the serialized data split into numbered segments.
 * </p>
 */
public class PreferenceItemSerializer {
    /**
     * One segment holds 6144 bytes. For example, a 13000-byte item takes 3 segments: 6144, 6144
     * and 712 bytes.
     */
    public static final int SEGMENT_SIZE = 6 * 1024;

    /**
     * Writers accept at most 999 segments (about 6 MB). Readers reject counts above 1000.
     */
    public static final int MAX_NUMBER_OF_SEGMENTS = 1000;

    /**
     * The node containing all  data for all PreferenceItems associated with
     * this preference relating to a particular application (aka product).
     */
    final PreferenceNodeInterface mPreferenceItemPreferenceNode;

    /**
     * Converts the PreferenceItem instances in this domain to and from their
     * serialized form.
     */
    final PreferenceDataSerializer mPreferenceDataSerializer;

    /**
     * Creates a serializer that stores items under the given Preference Node
     * <code>node</code>.
     */
    public PreferenceItemSerializer(PreferenceDataSerializer contentCodingForProtocols, PreferenceNodeInterface node) {
        mPreferenceDataSerializer = contentCodingForProtocols;
        mPreferenceItemPreferenceNode = node;
    }

    /**
     * Deleted PersistentprotocolIds are not returned here.
     */
    public Collection getAllPrefenceNodes() {
        List value = new ArrayList();
        for (String name : mPreferenceItemPreferenceNode.childrenNames()) {
            // A child node with no version key is treated as deleted, since removing an item only
            // clears the node and leaves it in place.
            if (!isDeleted(mPreferenceItemPreferenceNode.preferenceNodeInterface(name))) {
                value.add(PersistanceUtilities.convertStringToId(name));
            }
        }
        return value;
    }

    /**
     * This version will check for the <code>PersistentProtocolId</code> to make
     * sure it's NOT marked as deleted.
     */
    public Object getPreferenceItem(PersistentPreferenceItemId id) {
        PreferenceNodeInterface node = getPreferenceItemPreferenceNode(mPreferenceItemPreferenceNode, id);

        // Asking for an id that was never stored also ends up here, because the looked-up node is
        // empty.
        if (isDeleted(node)) {
            return null;
        } else {
            String majorVersion = node.get(PersistanceUtilities.PROTOCOL_VERSION_KEY, null);
            if (majorVersion == null) {
                // Items written before PROTOCOL_VERSION_KEY existed are read with the serializer's
                // backward-compatible version, if it has one.
                majorVersion = mPreferenceDataSerializer.getBackwardCompatibleProtocol();
            }

            if (majorVersion == null) {
                DebugManager.getDefault().printWarning("Preference Item contains no version.");
                return null;
            }

            byte[] value = extractBytes(node);

            // Corrupt or out-of-range segment data is already logged inside extractBytes.
            if (value == null) {
                return null;
            } else if (value.length == 0) {
                DebugManager.getDefault().printWarning("Preference Item contains no bytes: " + id);
                return null;
            } else {
                return mPreferenceDataSerializer.deserialize(id, new SerializedItem(value, majorVersion));
            }
        }
    }

    /**
     * Serializes the item and stores its bytes in the preference node. It will
     * OVERWRITE any data that is associated with the id.
     * <p>
     * It is up to the caller to ensure there is no duplicate id.
     */
    public void setPreferenceItemContent(final PersistentPreferenceItemId id, final Object preferenceItem) {
        // Clearing, the version keys and the segments are committed together, so a reader never
        // sees old segments mixed with new ones.
        mPreferenceItemPreferenceNode.runAtomicCommit(new Runnable() {
            public void run() {
                PreferenceNodeInterface child = getPreferenceItemPreferenceNode(mPreferenceItemPreferenceNode, id);
                // Clearing first removes leftover segments when the new data needs fewer segments
                // than the old data.
                child.clear();
                SerializedItem serializedProtocol = mPreferenceDataSerializer.serialize(preferenceItem);
                /* Backwards Compatibility Reasons.  Must write this old version of the
                    version number based on old implementation. */
                writeBackwardCompatibleMajorVersion(child, serializedProtocol);

                child.put(PersistanceUtilities.PROTOCOL_VERSION_KEY, serializedProtocol.getProtocolVersion(), null);
                writeSegments(child, serializedProtocol.getSerializedProtocolData());
            }
        });
    }

    /**
     * Clearing drops the version keys, which is what isDeleted uses to mark the node as deleted.
     */
    public void removePreferenceItemContent(final PersistentPreferenceItemId id) {
        mPreferenceItemPreferenceNode.runAtomicCommit(new Runnable() {
            public void run() {
                PreferenceNodeInterface child = getPreferenceItemPreferenceNode(mPreferenceItemPreferenceNode, id);
                child.clear();
            }
        });
    }

    /**
     * Takes the bytes from preference item given in preferences node 'node' and
     * returns them as an array of bytes.  The preference node 'node' contains a
     * list of consecutive segments of the serialized bytes.  The number of
     * segments is given in the preferences under the key NUMBER_OF_DATA_SEGMENTS.
     *
     * @param node The node containing the segments of the byte array
     */
    public static byte[] extractBytes(PreferenceNodeInterface node) {
        // A missing count reads as 0, which gives an empty array. The caller treats that as an
        // item with no bytes.
        int numberOfSegments = node.getInt(PersistanceUtilities.NUMBER_OF_DATA_SEGMENTS, 0);
        if (numberOfSegments > MAX_NUMBER_OF_SEGMENTS) {
            DebugManager.getDefault().printDebug("number of segments (" + numberOfSegments +
                    ") in the preferences for this preference item > " + MAX_NUMBER_OF_SEGMENTS);
            return null;
        } else if (numberOfSegments < 0) {
            DebugManager.getDefault().printDebug("number of segments (" + numberOfSegments + ") in the preferences for this item is < 0.");
            return null;
        }

        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        for (int segmentNumber = 0; segmentNumber < numberOfSegments; ++segmentNumber) {
            byte[] segment = node.getByteArray(buildDataKeyName(segmentNumber), null);
            // A missing segment makes the whole item unreadable, instead of returning partial
            // data.
            if (segment == null) {
                DebugManager.getDefault().printDebug("Could not read preference item content. Segment missing: " + segmentNumber + " of "
                        + numberOfSegments);
                return null;
            } else {
                try {
                    byteArrayStream.write(segment);
                } catch (IOException e) {
                    // ByteArrayOutputStream does not actually throw IOException, so this branch is
                    // not reached in practice.
                    throw new RuntimeException(e);
                }
            }
        }

        byte[] savedData = byteArrayStream.toByteArray();
        return savedData;
    }

    /**
     * Takes an array of bytes and copies then into the preference node 'node'
     * under consecutive preference keys each having values of up to
     * SEGMENT_SIZE bytes in size.  The number of segments used is given in the
     * preferences under the key NUMBER_OF_DATA_SEGMENTS.
     *
     * @param node The node to contain the segments of the byte array
     * @param data The byte array to break up
     */
    public static void writeSegments(PreferenceNodeInterface node, byte[] data) {
        // This is ceiling division. For example, 12288 bytes gives 2 segments and 12289 bytes
        // gives 3.
        int numberOfSegments = data.length / SEGMENT_SIZE;
        int remainingBytes = data.length % SEGMENT_SIZE;

        if (remainingBytes != 0) {
            ++numberOfSegments;
        }

        // The size limit is checked before empty data. Empty data is rejected because reading
        // treats zero bytes as no item.
        if (numberOfSegments >= MAX_NUMBER_OF_SEGMENTS) {
            throw new IllegalArgumentException("Preference item is huge: " + data.length + " bytes," + numberOfSegments + " segments.");
        } else if (data.length == 0) {
            throw new IllegalArgumentException("Can't write a preference item whose serialized form contains 0 bytes.");
        }

        // The number of segments i.e. full byte arrays plus possibly a partially filled byte array of size remaining
        node.put(PersistanceUtilities.NUMBER_OF_DATA_SEGMENTS, numberOfSegments + "", null);

        // One buffer is reused for every full segment. This relies on putByteArray not keeping a
        // reference to the array it is given.
        byte[] segmentData = new byte[SEGMENT_SIZE];
        for (int segmentNumber = 0; segmentNumber < (data.length / SEGMENT_SIZE); ++segmentNumber) {
            System.arraycopy(data, segmentNumber * SEGMENT_SIZE, segmentData, 0, SEGMENT_SIZE);
            node.putByteArray(buildDataKeyName(segmentNumber), segmentData, null);
        }

        if (remainingBytes == 0) {
            // early bail-out if no left over bytes to copy
            return;
        }

        byte[] remainingData = Arrays.copyOfRange(data, data.length - remainingBytes, data.length);
        // The partial last segment is stored at its own length and is not padded to SEGMENT_SIZE.
        node.putByteArray(buildDataKeyName(numberOfSegments - 1), remainingData, null);
    }

    private static String buildDataKeyName(int segmentNumber) {
        return PersistanceUtilities.DATA_KEY_PREFIX + " " + segmentNumber;
    }

    static PreferenceNodeInterface getPreferenceItemPreferenceNode(PreferenceNodeInterface parentNode,
                                                                   PersistentPreferenceItemId id) {
        return parentNode.preferenceNodeInterface(PersistanceUtilities.encodeAsNodeName(id));
    }

    /**
     * A node counts as present if it has either version key, so nodes written before
     * PROTOCOL_VERSION_KEY still count.
     */
    private static boolean isDeleted(PreferenceNodeInterface node) {
        return null == node.get(PersistanceUtilities.PROTOCOL_VERSION_KEY, null)
                && null == node.get(PersistanceUtilities.MAJOR_VERSION_KEY, null);
    }

    final void writeBackwardCompatibleMajorVersion(PreferenceNodeInterface node, SerializedItem serializedProtocol) {
        String backwardCompatibleProtocol = this.mPreferenceDataSerializer.getBackwardCompatibleProtocol();
        if (backwardCompatibleProtocol == null) {
            return;
        }
        // The old key is written only when the item is serialized in the legacy protocol, so older
        // readers can still find it.
        if (serializedProtocol.getProtocolVersion().equals(backwardCompatibleProtocol)) {
            node.put(PersistanceUtilities.MAJOR_VERSION_KEY, "1", null);
        }
    }

    /**
     * Holds its own copy of the bytes. Both the constructor and the getter copy them, so outside
     * code cannot change the stored data.
     */
    public static final class SerializedItem {
        /**
         * The underlying already marshalled serialized protocol as an array of bytes.
         */
        private final byte[] mSerializedData;

        /**
         * The (shorthand) ID for the protocol version used to serialize the data
         */
        private final String mProtocolVersion;

        public SerializedItem(byte[] serializedData, String protocolVersion) {
            //be safe and defensively copy the array
            mSerializedData = serializedData.clone();
            mProtocolVersion = protocolVersion;
        }

        public byte[] getSerializedProtocolData() {
            //be safe and defensively copy the array
            return mSerializedData.clone();
        }

        public String getProtocolVersion() {
            return mProtocolVersion;
        }
    }

    public interface PreferenceDataSerializer {
        /**
         * Deserialize the (byte data, version tag) pair into a proper PreferenceItem.
         */
        public Object deserialize(PersistentPreferenceItemId id, SerializedItem marshalledItem);

        /**
         * Serialize the given preferenceData into (byte data, version tag) pair.
         */
        public SerializedItem serialize(Object preferenceItem);

        /**
         * This method is used so that we can maintain backwards compatibility
         * with items saved into preferences without a protocol version.  When
         * this method returns null it means that this serializer doesn't need
         * to work with any earlier implementation of the serializers.
         *
         * @return null or the earlier schema version for which the data will be handed
         * to this serializer.
         */
        public String getBackwardCompatibleProtocol();
    }
}
