/*
 * Turns volume loading parameters plus a connection id into a Java properties XML document and
 * back again. Serialize writes only the fields that are not null, and writes the slice bounds only
 * when they are present. Deserialize reads the entries into a builder, uses 0 for the two numeric
 * fields when they are missing, and leaves out the connection id and bounds when their entries are
 * absent. The two methods must agree on the key names, so a key changed in one must be changed in
 * the other.
 */
package com.syrobex.volumerendering.service.protocol;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.DicomVolumeBounds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

/**
 * Writes volume loading parameters as the XML text that travels to the renderer's custom loader
 * and back, and reads them again.
 */
public class FoviaProtocolSerializer {
    private static final String CHARSET_NAME = "UTF-8";

    public static String serialize(VolumeLoadingParameters parameters, UUID connectionId) {
        Properties properties = new Properties();
        put(properties, "seriesLocation", parameters.getSeriesLocation());
        put(properties, "seriesInstanceUid", parameters.getSeriesInstanceUid());
        put(properties, "sortingAlgorithm", parameters.getSortingAlgorithm());
        put(properties, "firstSliceSopInstanceUid", parameters.getFirstSliceSopInstanceUid());
        put(properties, "lastSliceSopInstanceUid", parameters.getLastSliceSopInstanceUid());
        put(properties, "volumeDataPixelValueShift", Integer.toString(parameters.getVolumeDataPixelValueShift()));
        put(properties, "compressionFraction", Double.toString(parameters.getCompressionFraction()));
        put(properties, "clientId", parameters.getClientId());
        put(properties, "username", parameters.getUsername());
        put(properties, "sessionId", parameters.getSessionId());
        put(properties, "connectionId", connectionId == null ? null : connectionId.toString());
        DicomVolumeBounds bounds = parameters.getDicomVolumeBounds();
        if (bounds != null) {
            put(properties, "firstSlicePosition", toText(bounds.getFirstSlicePosition()));
            put(properties, "lastSlicePosition", toText(bounds.getLastSlicePosition()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The stream is in memory; any IOException is rethrown unchecked, so serialize
            // declares no checked exception.
            properties.storeToXML(out, null, CHARSET_NAME);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The bytes are decoded with the same UTF-8 encoding that the XML declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static VolumeLoadingParameters deserialize(String xml) {
        Properties properties = new Properties();
        try {
            // Malformed XML fails with an IllegalArgumentException that carries the whole input
            // text.
            properties.loadFromXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid volume loading parameters: " + xml, e);
        }
        // Absent text fields stay null. A missing shift or fraction becomes 0, while a value that
        // is present but not a number throws NumberFormatException.
        VolumeLoadingParameters.Builder builder = new VolumeLoadingParameters.Builder()
                .setSeriesLocation(properties.getProperty("seriesLocation"))
                .setSeriesInstanceUid(properties.getProperty("seriesInstanceUid"))
                .setSortingAlgorithm(properties.getProperty("sortingAlgorithm"))
                .setFirstSliceSopInstanceUid(properties.getProperty("firstSliceSopInstanceUid"))
                .setLastSliceSopInstanceUid(properties.getProperty("lastSliceSopInstanceUid"))
                .setVolumeDataPixelValueShift(Integer.parseInt(properties.getProperty("volumeDataPixelValueShift", "0")))
                .setCompressionFraction(Double.parseDouble(properties.getProperty("compressionFraction", "0")))
                .setClientId(properties.getProperty("clientId"))
                .setUsername(properties.getProperty("username"))
                .setSessionId(properties.getProperty("sessionId"));
        String connectionId = properties.getProperty("connectionId");
        if (connectionId != null) {
            builder.setConnectionId(UUID.fromString(connectionId));
        }
        String first = properties.getProperty("firstSlicePosition");
        String last = properties.getProperty("lastSlicePosition");
        // Bounds are rebuilt only when both positions are present; a single position on its own is
        // dropped.
        if (first != null && last != null) {
            builder.setDicomVolumeBounds(new DicomVolumeBounds(fromText(first), fromText(last)));
        }
        return builder.build();
    }

    private static void put(Properties properties, String key, String value) {
        // Properties rejects null values, so null fields are skipped here and read back as null.
        if (value != null) {
            properties.setProperty(key, value);
        }
    }

    private static String toText(Coordinate4D c) {
        // A position is written as x, y and z separated by single spaces, for example "1.0 -2.5
        // 30.0".
        return c.getX() + " " + c.getY() + " " + c.getZ();
    }

    private static Coordinate4D fromText(String text) {
        // The text is trimmed and split on single spaces back into x, y and z, the reverse of
        // toText.
        String[] parts = text.trim().split(" ");
        return new Coordinate4D(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
    }
}
