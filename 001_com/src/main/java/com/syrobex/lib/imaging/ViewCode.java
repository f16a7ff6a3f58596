/*
 * Immutable value that pairs a view CodeSequenceMacro with a list of modifier codes and is
 * compared and hashed over both, so the same code with the same modifiers in the same order is
 * equal.
 */
package com.syrobex.lib.imaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ViewCode
{
    private final CodeSequenceMacro mViewCode;
    private final List mViewModifierCodes;

    public ViewCode(CodeSequenceMacro viewCode, List viewModifierCodes)
    {
        mViewCode = viewCode;
        // Copying into a new ArrayList means later changes to the caller's list do not show here,
        // and a null list throws NullPointerException; the wrapper makes the stored copy
        // read-only.
        mViewModifierCodes = Collections.unmodifiableList(new ArrayList(viewModifierCodes));
    }

    public CodeSequenceMacro getCode()
    {
        return mViewCode;
    }

    public List getViewModifierCodes()
    {
        // Returns the read-only copy, so add or remove calls on it throw
        // UnsupportedOperationException.
        return mViewModifierCodes;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mViewCode == null) ? 0 : mViewCode.hashCode());
        result = prime * result + ((mViewModifierCodes == null) ? 0 : mViewModifierCodes.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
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
        // List equality depends on order: the same modifiers in another order make two ViewCodes
        // unequal.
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
