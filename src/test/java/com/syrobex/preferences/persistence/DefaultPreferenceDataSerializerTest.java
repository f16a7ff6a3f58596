/*
 * Serializes a RoamingTemplateIdentifier with a serializer bound to RoamingProfileProtocol2 and
 * checks that it reads back equal. It also checks the protocol-version label recorded with the
 * data, and that deserialize returns null for a major-version-1 label and for unreadable bytes.
 */
package com.syrobex.preferences.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.preferences.persistence.PreferenceItemSerializer.SerializedItem;
import com.syrobex.roamingprofiles.RoamingProfileProtocol2;

import org.junit.Test;

/**
 * Preference items stored as compressed Hessian under the name of their protocol, and read back
 * only under the same major version.
 */
public class DefaultPreferenceDataSerializerTest {
    private final DefaultPreferenceDataSerializer mSerializer =
            new DefaultPreferenceDataSerializer(RoamingProfileProtocol2.getInstance());
    /**
     * The id is passed to deserialize along with the stored item, and both tests share it.
     */
    private final PersistentPreferenceItemId mId = new PersistentPreferenceItemId("item-1");

    @Test
    public void storedItemReadsBackUnderItsProtocol() {
        RoamingTemplateIdentifier item = new RoamingTemplateIdentifier("Site", Category.getCategoryByName("Layout"), null);

        SerializedItem stored = mSerializer.serialize(item);

        // The label joins the protocol's name with its version, here major 2 and minor 0.
        assertEquals("RoamingProfileProtocol2.0", stored.getProtocolVersion());
        assertEquals(item, mSerializer.deserialize(mId, stored));
    }

    @Test
    public void itemsOfAnotherMajorVersionOrUnreadableAreSkipped() {
        byte[] data = mSerializer.serialize(new RoamingTemplateIdentifier("Site", null, null)).getSerializedProtocolData();

        // The bytes themselves are readable, so the null here comes from the version label alone.
        assertNull(mSerializer.deserialize(mId, new SerializedItem(data, "RoamingProfileProtocol1.0")));
        // Three arbitrary bytes under a matching label are expected to give null rather than an
        // exception.
        assertNull(mSerializer.deserialize(mId, new SerializedItem(new byte[] {1, 2, 3}, "RoamingProfileProtocol2.0")));
    }
}
