/*
 * Keeps string attributes per template identifier, in the order templates were first added. The
 * category and application are set only through the constructor, and nothing here checks them
 * against the templates. Writers create a template's entry on demand through
 * ensureTemplateIdentifierPresent, while readers and removeAttribute leave the map as it is.
 */
package com.syrobex.datamodels.userprofile;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named string attributes of the templates of one category and application, per template.
 */
public class RoamingTemplateAttributes {
    private Category mCategory;
    private ApplicationContext mApplicationContext;
    /**
     * Inner maps are HashMaps, so the order of attribute names is not kept.
     */
    private LinkedHashMap<RoamingTemplateIdentifier, Map<String, String>> mAttributes =
            new LinkedHashMap<RoamingTemplateIdentifier, Map<String, String>>();

    public RoamingTemplateAttributes() {
    }

    public RoamingTemplateAttributes(Category category, ApplicationContext context) {
        mCategory = category;
        mApplicationContext = context;
    }

    public Category getCategory() {
        return mCategory;
    }

    public ApplicationContext getApplicationContext() {
        return mApplicationContext;
    }

    public Set<RoamingTemplateIdentifier> getTemplateIdentifiers() {
        // The live key set: removing from it drops that template's attributes, and adding throws
        // UnsupportedOperationException.
        return mAttributes.keySet();
    }

    public void ensureTemplateIdentifierPresent(RoamingTemplateIdentifier template) {
        // An existing entry is left as it is, so its attributes are kept.
        if (!mAttributes.containsKey(template)) {
            mAttributes.put(template, new HashMap<String, String>());
        }
    }

    public String getAttribute(RoamingTemplateIdentifier template, String name) {
        Map<String, String> attributes = mAttributes.get(template);
        // Null for an unknown template, an absent name, or a stored null value.
        return attributes == null ? null : attributes.get(name);
    }

    /**
     * @return a copy of the template's attributes, empty for an unknown template
     */
    public Map getAttributeMap(RoamingTemplateIdentifier template) {
        Map<String, String> attributes = mAttributes.get(template);
        // A copy in both cases, so the caller cannot change the stored attributes through it.
        return attributes == null ? new HashMap<String, String>() : new HashMap<String, String>(attributes);
    }

    public void putAttribute(RoamingTemplateIdentifier template, String name, String value) {
        ensureTemplateIdentifierPresent(template);
        mAttributes.get(template).put(name, value);
    }

    public void putAttributeMap(RoamingTemplateIdentifier template, Map attributes) {
        ensureTemplateIdentifierPresent(template);
        // Merges into the existing attributes, overwriting equal names. A null map throws
        // NullPointerException, and entries are not checked to be strings.
        mAttributes.get(template).putAll(attributes);
    }

    public void removeAttribute(RoamingTemplateIdentifier template, String name) {
        // An unknown template is a no-op, and a template keeps its entry even after its last
        // attribute is removed.
        Map<String, String> attributes = mAttributes.get(template);
        if (attributes != null) {
            attributes.remove(name);
        }
    }
}
