/*
 * Immutable value pairing a view code with its view modifier codes, with equality and hashing over
 * both fields. The constructor copies the modifier list, so the object never shares list state
 * with its caller.
 */
package com.syrobex.lib.imaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ViewCode {

    private final CodeSequenceMacro mViewCode;
    private final List<CodeSequenceMacro> mViewModifierCodes;

    public ViewCode(final CodeSequenceMacro viewCode, final List<CodeSequenceMacro> viewModifierCodes) {
        this.mViewCode = viewCode;
        // Copies before wrapping, so later changes to the caller's list don't show here; a null
        // list makes the ArrayList constructor throw NullPointerException.
        this.mViewModifierCodes = Collections.unmodifiableList(new ArrayList<CodeSequenceMacro>(viewModifierCodes));
    }

    public CodeSequenceMacro getCode() {
        return mViewCode;
    }

    public List<CodeSequenceMacro> getViewModifierCodes() {
        return mViewModifierCodes;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same two fields that equals compares, keeping the two consistent.
        result = prime * result + ((mViewCode == null) ? 0 : mViewCode.hashCode());
        result = prime * result + ((mViewModifierCodes == null) ? 0 : mViewModifierCodes.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ViewCode other = (ViewCode)obj;
        if (mViewCode == null) {
            if (other.mViewCode != null) {
                return false;
            }
        } else if (!mViewCode.equals(other.mViewCode)) {
            return false;
        }
        if (mViewModifierCodes == null) {
            if (other.mViewModifierCodes != null) {
                return false;
            }
        } else if (!mViewModifierCodes.equals(other.mViewModifierCodes)) {
            return false;
        }
        return true;
    }

}
