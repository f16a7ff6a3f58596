/*
 * Stand-in for the speech recognition vendor's client library (not served): a code with its
 * display name, such as a worktype.
 */
package com.mmodal.cds.service.vocab;

public class CodedValue {
    private String mCode;
    private String mDisplayName;
    private String mCodeSystem;

    public CodedValue() {
    }

    public CodedValue(String code, String displayName) {
        mCode = code;
        mDisplayName = displayName;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getCodeSystem() {
        return mCodeSystem;
    }

    public void setCodeSystem(String codeSystem) {
        mCodeSystem = codeSystem;
    }
}
