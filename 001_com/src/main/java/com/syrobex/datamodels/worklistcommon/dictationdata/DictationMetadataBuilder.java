/*
 * Accumulates serialized metadata without changing any instance. Each add copies the current map,
 * stores the attribute's encoded value and returns a new builder, so an earlier builder can be
 * reused. Calling build hands the string map to DictationMetadataFactory.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.collect.Maps;

import java.util.Map;

public class DictationMetadataBuilder {

    private final Map mResultMap;

    private DictationMetadataBuilder() {
        this(Maps.newLinkedHashMap());
    }

    private DictationMetadataBuilder(Map resultMap) {
        mResultMap = resultMap;
    }

    public DictationMetadataBuilder add(DictationMetadataAttribute attr, Object value) {
        // LinkedHashMap keeps insertion order. Adding an attribute again replaces its earlier
        // value but keeps its original position.
        Map newMap = Maps.newLinkedHashMap(mResultMap);
        newMap.put(attr.getKey(), attr.serialize(value));
        return new DictationMetadataBuilder(newMap);
    }

    public DictationMetaData build() {
        return DictationMetadataFactory.create(mResultMap);
    }

    public static DictationMetadataBuilder create() {
        return new DictationMetadataBuilder();
    }
}
