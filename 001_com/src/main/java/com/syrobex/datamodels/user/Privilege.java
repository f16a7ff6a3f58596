package com.syrobex.datamodels.user;

/**
 * A right a user may hold, named within its category. Old privileges also have a bit (their mask)
 * in the category's privilege bitmap; equal privileges have equal names.
 */
public class Privilege {
    private final String mName;
    private final PrivilegeCategory mCategory;
    private final int mMask;

    public Privilege(String name, PrivilegeCategory category, int mask) {
        mName = name;
        mCategory = category;
        mMask = mask;
    }

    public String getName() {
        return mName;
    }

    public PrivilegeCategory getCategory() {
        return mCategory;
    }

    public int getMask() {
        return mMask;
    }

    public boolean isOldPrivilege() {
        return mMask > 0;
    }

    /**
     * @return true for a privilege of the viewer's feature category
     */
    public boolean isMelvaVoFeature() {
        return mCategory != null && PrivilegeSet.CategoryNames.MELVAVO_FEATURES.equals(mCategory.getName());
    }

    public boolean equals(Object obj) {
        return obj instanceof Privilege && mName.equals(((Privilege) obj).mName);
    }

    public int hashCode() {
        return mName.hashCode();
    }

    public String toString() {
        return mName;
    }
}
