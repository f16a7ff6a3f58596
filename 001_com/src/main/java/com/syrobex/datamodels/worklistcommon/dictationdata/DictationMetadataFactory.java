/*
 * Wraps a key-to-string map in an anonymous DictationMetaData that copies the map on creation.
 * getValue decodes a stored string through the attribute's codec, setValue encodes before storing,
 * and getAsProperties exposes the raw strings.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Properties;

class DictationMetadataFactory {

    public static DictationMetaData create(final Map map) {
        return new DictationMetaData() {

            // Copying detaches this object from the caller's map, so later builder adds do not
            // change it.
            private final Map mMetadata = Maps.newHashMap(map);

            public Object getValue(DictationMetadataAttribute attr) {
                Preconditions.checkNotNull(attr);
                // Values are stored only as strings, so the cast holds unless the source map held
                // something else.
                String strValue = (String) mMetadata.get(attr.getKey());
                // A missing key yields null rather than passing null to the codec.
                if (strValue == null) {
                    return null;
                }
                return attr.deserialize(strValue);
            }

            public void setValue(DictationMetadataAttribute attr, Object value) {
                Preconditions.checkNotNull(attr);
                // Null is rejected here because codecs such as the date and name codecs would fail
                // on it.
                Preconditions.checkNotNull(value);
                mMetadata.put(attr.getKey(), attr.serialize(value));
            }

            public java.util.Properties getAsProperties() {
                Properties props = new Properties();
                // Copies the encoded strings, not decoded objects, so changes to the returned
                // Properties do not affect this metadata.
                props.putAll(mMetadata);
                return props;
            }
        };
    }

    private DictationMetadataFactory() {
    }
}
