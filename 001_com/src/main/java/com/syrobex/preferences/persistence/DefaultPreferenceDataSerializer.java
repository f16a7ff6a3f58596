/*
 * Turns preference items into protocol bytes and back through SyrobexHessianOutput and
 * SyrobexHessianInput with gzip enabled, tagging each result with the current application protocol
 * name. Deserializing accepts only data whose major version equals the current protocol's; a
 * mismatch and a read error both yield null, so the item is skipped instead of failing.
 * getBackwardCompatibleProtocol reports the protocol name only for the listed major versions.
 */
package com.syrobex.preferences.persistence;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.hessian.io.SyrobexHessianOutput;
import com.syrobex.lib.hessian.io.ObjectResolver;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.ProtocolUtils;
import com.syrobex.preferences.persistence.PreferenceItemSerializer.PreferenceDataSerializer;
import com.syrobex.preferences.persistence.PreferenceItemSerializer.SerializedItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Serializer/Deserializer
public class DefaultPreferenceDataSerializer implements PreferenceDataSerializer {
    // Major versions whose protocol name is reported as backward compatible.
    private static final ImmutableCollection PROTOCOLS_REQUIRE_VERSION_NUMBER_KEY = ImmutableList.of(
            "SequenceProtocolApplicationProfile1", "SequenceProtocolApplicationProfile2",
            "TemplateAssociationProtocol1");

    /**
     * Writing and reading must agree on compression, so this one flag is passed to both sides.
     */
    private static final boolean USE_GZIP = true;
    private final ApplicationProtocol mApplicationProtocol;
    private final ObjectResolver mResolver;

    public DefaultPreferenceDataSerializer(ApplicationProtocol applicationProtocol) {
        this(applicationProtocol, ObjectResolver.IDENTITY_OBJECT_RESOLVER);
    }

    public DefaultPreferenceDataSerializer(ApplicationProtocol applicationProtocol, ObjectResolver resolver) {
        mApplicationProtocol = applicationProtocol;
        mResolver = resolver;
    }

    @Override
	public Object deserialize(PersistentPreferenceItemId id, SerializedItem serializedItem) {
        byte[] serializedData = serializedItem.getSerializedProtocolData();

        String version = serializedItem.getProtocolVersion();

        if (!ProtocolUtils.getMajorVersion(version).equals(mApplicationProtocol.getMajorVersion())) {
            //skip items serialized with other major versions than currently used.
            return null;
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(serializedData);
        try {
            return SyrobexHessianInput.readObject(mApplicationProtocol, mResolver, inputStream, USE_GZIP);
        }
        catch (Exception e) {
            // Any failure, including runtime errors from the stream or protocol, is logged with
            // the item id and turned into null rather than thrown.
            DebugUtilities.printException("Error while trying to deserialize. Skipping this item: " + id, e);
            return null;
        }
    }
    
    @Override
	public SerializedItem serialize(Object value) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            SyrobexHessianOutput.writeObject(mApplicationProtocol, outputStream, value, USE_GZIP);
            outputStream.close();
        }
        catch (IOException e) {
            // Writing to an in-memory stream is not expected to fail.
            throw new RuntimeException(e);
        }

        byte[] serializedData = outputStream.toByteArray();
        // A zero-length result means nothing was written, and it is rejected rather than stored as
        // an empty item.
        if (serializedData.length == 0) {
            throw new IllegalStateException("Serialized item \"" + value + "\"is 0 bytes.");
        }
        return new SerializedItem(serializedData, mApplicationProtocol.getName());
    }

    @Override
	public String getBackwardCompatibleProtocol() {
        // Returns the full protocol name, not the major version, and only when that major version
        // is in the list; otherwise null.
        if (isBackwardCompatibleVersion(mApplicationProtocol.getMajorVersion())) {
            return mApplicationProtocol.getName();
        }
        return null;
    }

    static boolean isBackwardCompatibleVersion(String majorVersion) {
        // Exact, case-sensitive string match against the three listed names; null or unknown
        // versions give false.
        return PROTOCOLS_REQUIRE_VERSION_NUMBER_KEY.contains(majorVersion);
    }
}
