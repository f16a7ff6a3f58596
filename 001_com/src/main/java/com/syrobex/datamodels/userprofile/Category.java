package com.syrobex.datamodels.userprofile;

import java.util.HashMap;
import java.util.Map;

/**
 * A kind of roaming profile or template, such as "General" or "Layout". Categories are equal by
 * name; getCategoryByName gives one shared instance per name.
 */
public class Category {
    private static final Map<String, Category> CATEGORIES = new HashMap<String, Category>();

    private String mName;

    public Category() {
    }

    private Category(String name) {
        mName = name;
    }

    public static synchronized Category getCategoryByName(String name) {
        Category category = CATEGORIES.get(name);
        if (category == null) {
            category = new Category(name);
            CATEGORIES.put(name, category);
        }
        return category;
    }

    public String getName() {
        return mName;
    }

    public boolean equals(Object other) {
        return other instanceof Category && equal(mName, ((Category) other).mName);
    }

    public int hashCode() {
        return mName == null ? 0 : mName.hashCode();
    }

    public String toString() {
        return mName;
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
