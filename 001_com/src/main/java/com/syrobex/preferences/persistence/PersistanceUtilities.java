package com.syrobex.preferences.persistence;

import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.UUID;

public class PersistanceUtilities {

    /**
     * Kept for backwards compatibility with items stored with the old version key.
     */
    @Deprecated
    public final static String MAJOR_VERSION_KEY = "Major Version";

    /**
     * The current version key. An item node with neither version key is treated as deleted.
     */
    public static final String PROTOCOL_VERSION_KEY = "Protocol Version";

    /**
     * Prefix for the key names in a preference leaf used to the store the bytes
     * of the serialized PersistantPreferenceItem object.  To this prefix is
     * appended an integer index.  Numbering starts at 0.
     */
    public static final String DATA_KEY_PREFIX = "definitions bytes";

    /**
     * The name of the key string in a preference node whose value gives the
     * number of non-null data segments for the serialized PersistentProtocol.
     */
    public static final String NUMBER_OF_DATA_SEGMENTS = "Number of Data Segments";

    /**
     * Any string, including an empty one, is wrapped as is, without validation.
     */
    public static PersistentPreferenceItemId convertStringToId(String id) {
        return new PersistentPreferenceItemId(id);
    }

    /**
     * Each call gives a new random id.
     */
    public static PersistentPreferenceItemId generateTestProtocolDefinitionId() {
        final String id = UUID.randomUUID().toString();
        return new PersistentPreferenceItemId(id);
    }

    /**
     * The child node name is the id's string form. ListItemSerializer stores the same form.
     */
    public static String encodeAsNodeName(PersistentPreferenceItemId id) {
        return id.getId() + "";
    }

    /**
     * Returns true if a version key of the Preference Item with the specified id
     * is stored locally under the specified node path.
     */
    public static boolean isNodePrivate(String query,
                                        DefaultPreferenceItemRepository.UserPreferenceProvider userPreferenceProvider,
                                        PersistentPreferenceItemId id) {
        String encodedString = encodeAsNodeName(id);
        // Both keys are checked because items written before PROTOCOL_VERSION_KEY existed carry
        // only MAJOR_VERSION_KEY.
        return userPreferenceProvider.isKeyValueLocal(new KeyPath(query + "/" + encodedString, MAJOR_VERSION_KEY))
                || userPreferenceProvider.isKeyValueLocal(new KeyPath(query + "/" + encodedString, PROTOCOL_VERSION_KEY));
    }

    public static PreferenceItemSerializer createProtocolSerializerFromRootNode(PreferenceItemSerializer.PreferenceDataSerializer preferenceDataSerializer,
                                                                                PreferenceNodeInterface preferenceRootNodeInterface,
                                                                                String preferenceNodeName) {
        // The serializer works on the named child of the root node, not on the root node itself.
        return new PreferenceItemSerializer(preferenceDataSerializer, preferenceRootNodeInterface.preferenceNodeInterface(preferenceNodeName));
    }
}
