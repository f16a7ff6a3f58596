package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A DICOM coded entry: code value, meaning and coding scheme. Codes created through the public
 * constructor are registered, and {@link #lookup} returns the registered instance for a code
 * value and scheme, so that known codes can be compared by identity.
 */
public class CodeSequence {
    private static final Map<String, CodeSequence> REGISTERED = new HashMap<String, CodeSequence>();

    private final String mCodeValue;
    private final String mCodeMeaning;
    private final String mCodingSchemeDesignator;
    private final String mCodingSchemeVersion;

    public CodeSequence(String codeValue, String codeMeaning, String codingSchemeDesignator) {
        this(codeValue, codeMeaning, codingSchemeDesignator, null, true);
    }

    public CodeSequence(String codeValue, String codeMeaning, String codingSchemeDesignator,
            String codingSchemeVersion) {
        this(codeValue, codeMeaning, codingSchemeDesignator, codingSchemeVersion, true);
    }

    private CodeSequence(String codeValue, String codeMeaning, String codingSchemeDesignator,
            String codingSchemeVersion, boolean register) {
        mCodeValue = codeValue;
        mCodeMeaning = codeMeaning;
        mCodingSchemeDesignator = codingSchemeDesignator;
        mCodingSchemeVersion = codingSchemeVersion;
        if (register) {
            synchronized (REGISTERED) {
                REGISTERED.put(key(codeValue, codingSchemeDesignator), this);
            }
        }
    }

    private static String key(String codeValue, String codingSchemeDesignator) {
        return codingSchemeDesignator + "|" + codeValue;
    }

    /**
     * @return the registered code of that value and scheme, whatever meaning the caller read; else
     * a new, unregistered code
     */
    public static CodeSequence lookup(String codeValue, String codeMeaning, String codingSchemeDesignator,
            String codingSchemeVersion) {
        synchronized (REGISTERED) {
            CodeSequence code = REGISTERED.get(key(codeValue, codingSchemeDesignator));
            if (code != null) {
                return code;
            }
        }
        return new CodeSequence(codeValue, codeMeaning, codingSchemeDesignator, codingSchemeVersion, false);
    }

    public String getCodeValue() {
        return mCodeValue;
    }

    public String getCodeMeaning() {
        return mCodeMeaning;
    }

    public String getCodingSchemeDesignator() {
        return mCodingSchemeDesignator;
    }

    public String getCodingSchemeVersion() {
        return mCodingSchemeVersion;
    }

    /**
     * @return a code sequence item: Code Value, Coding Scheme Designator, Coding Scheme Version
     * (when known) and Code Meaning
     */
    public DicomObject asDicomObject() throws DicomException {
        DicomObject item = new DicomObject();
        item.set_ge(0x0008, 0x0100, mCodeValue);
        item.set_ge(0x0008, 0x0102, mCodingSchemeDesignator);
        if (mCodingSchemeVersion != null) {
            item.set_ge(0x0008, 0x0103, mCodingSchemeVersion);
        }
        item.set_ge(0x0008, 0x0104, mCodeMeaning);
        return item;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CodeSequence)) {
            return false;
        }
        CodeSequence other = (CodeSequence) obj;
        return key(mCodeValue, mCodingSchemeDesignator).equals(key(other.mCodeValue, other.mCodingSchemeDesignator));
    }

    public int hashCode() {
        return key(mCodeValue, mCodingSchemeDesignator).hashCode();
    }

    public String toString() {
        return "(" + mCodeValue + ", " + mCodingSchemeDesignator + ", \"" + mCodeMeaning + "\")";
    }
}
