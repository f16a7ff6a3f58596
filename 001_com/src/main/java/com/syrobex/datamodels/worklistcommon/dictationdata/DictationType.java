/*
 * Declares the allowed dictation content types as instances of a type-safe enumeration keyed by
 * their MIME-like name. Decoding the DictationType attribute resolves a stored name back to one of
 * these instances through fromString.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class DictationType extends TypeSafeEnum {

    public static DictationType AUDIO_MP3 = new DictationType("audio/mp3");
    public static DictationType SYROBEX_DICTATION_ZIP = new DictationType("syrobex-dictation/zip");
    public static DictationType SYROBEX_DICTATION_DRAFT_ZIP = new DictationType("syrobex-dictation-draft/zip");

    private DictationType(String name) {
        super(name);
    }

    /**
     * Looks the name up among DictationType's registered values through the TypeSafeEnum helper.
     */
    public static DictationType fromString(String name) {
        return (DictationType)fromString(DictationType.class, name);
    }

    public static Map getCanonicalvalues() {
        return TypeSafeEnum.getCanonicalValues(DictationType.class);
    }

}
