/*
 * Identifies a template by name, category and application context, and serves as a value key:
 * equality checks all three fields, and renaming yields a new identifier instead of changing this
 * one.
 */
package com.syrobex.datamodels.userprofile;

/**
 * Names a shared template: template name, category and application.
 */
public class RoamingTemplateIdentifier {
    private String mTemplateName;
    private Category mCategory;
    private ApplicationContext mApplicationContext;

    /**
     * Leaves all three fields null; with no setters they stay null.
     */
    public RoamingTemplateIdentifier() {
    }

    public RoamingTemplateIdentifier(String templateName, Category category, ApplicationContext context) {
        mTemplateName = templateName;
        mCategory = category;
        mApplicationContext = context;
    }

    public String getTemplateName() {
        return mTemplateName;
    }

    public Category getCategory() {
        return mCategory;
    }

    public ApplicationContext getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Returns a copy with only the name replaced; this identifier is left unchanged.
     */
    public RoamingTemplateIdentifier changeName(String templateName) {
        return new RoamingTemplateIdentifier(templateName, mCategory, mApplicationContext);
    }

    public boolean equals(Object other) {
        if (!(other instanceof RoamingTemplateIdentifier)) {
            return false;
        }
        RoamingTemplateIdentifier id = (RoamingTemplateIdentifier) other;
        return Category.equal(mTemplateName, id.mTemplateName) && Category.equal(mCategory, id.mCategory)
                && Category.equal(mApplicationContext, id.mApplicationContext);
    }

    public int hashCode() {
        // Hashes the three fields joined with slashes; a null field contributes the text "null",
        // so a blank identifier still hashes.
        return (mTemplateName + "/" + mCategory + "/" + mApplicationContext).hashCode();
    }

    public String toString() {
        return mTemplateName + " [" + mCategory + ", " + mApplicationContext + "]";
    }
}
