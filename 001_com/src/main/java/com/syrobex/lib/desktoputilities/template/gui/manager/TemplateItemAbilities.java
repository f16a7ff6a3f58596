/*
 * Holds four fixed permission flags for one template item: scope change, rename, delete and edit.
 * The values are set once in the constructor and only read afterwards. Equality and hash code
 * cover all four flags, so two instances with the same flags are interchangeable.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

/**
 * Describes what action are allowed for a Template Item
 *
 */
public class TemplateItemAbilities {

    private final boolean mScopeChangeAllowed;
    private final boolean mRenameAllowed;
    private final boolean mDeleteAllowed;
    private final boolean mEditAllowed;

    /**
     * The argument order is scope change, rename, delete, edit, which is not the order of the
     * getters below.
     */
    public TemplateItemAbilities(boolean scopeChangeAllowed, boolean renameAllowed, boolean deleteAllowed,
            boolean editAllowed) {
        mScopeChangeAllowed = scopeChangeAllowed;
        mRenameAllowed = renameAllowed;
        mDeleteAllowed = deleteAllowed;
        mEditAllowed = editAllowed;
    }

    public boolean isRenameAllowed() {
        return mRenameAllowed;
    }

    public boolean isScopeChangeAllowed() {
        return mScopeChangeAllowed;
    }

    public boolean isDeleteAllowed() {
        return mDeleteAllowed;
    }

    public boolean isEditAllowed() {
        return mEditAllowed;
    }

    @Override
    public String toString() {
        return "TemplateItemAbilities [mScopeChangeAllowed=" + mScopeChangeAllowed + ", mRenameAllowed="
                + mRenameAllowed + ", mDeleteAllowed=" + mDeleteAllowed + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false. Each flag is
        // folded in with multiplier 31. With all four true: 31+1231=1262, then 1262*31+1231=40353,
        // then 40353*31+1231=1252174, then 1252174*31+1231=38818625.
        result = prime * result + ((mDeleteAllowed) ? 1231 : 1237);
        result = prime * result + ((mEditAllowed) ? 1231 : 1237);
        result = prime * result + ((mRenameAllowed) ? 1231 : 1237);
        result = prime * result + ((mScopeChangeAllowed) ? 1231 : 1237);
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
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain TemplateItemAbilities.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TemplateItemAbilities other = (TemplateItemAbilities) obj;
        if (mDeleteAllowed != other.mDeleteAllowed) {
            return false;
        }
        if (mEditAllowed != other.mEditAllowed) {
            return false;
        }
        if (mRenameAllowed != other.mRenameAllowed) {
            return false;
        }
        if (mScopeChangeAllowed != other.mScopeChangeAllowed) {
            return false;
        }
        return true;
    }
}
