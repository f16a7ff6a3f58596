/*
 * Pairs one report template with the actions allowed on it. Equality and hash code depend only on
 * the template, so two items that wrap equal templates with different abilities count as the same
 * item.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;

/**
 * Provides information about a specific Template. This would include what actions are possible
 * with the object.
 *
 */
public class TemplateItem {

    private final MultiMethodReportTemplate mTemplate;

    private final TemplateItemAbilities mAbilities;

    public TemplateItem(MultiMethodReportTemplate template, TemplateItemAbilities abilities) {
        // Both null checks throw NullPointerException at construction, so the getters and equals
        // never need their own null handling.
        Preconditions.checkNotNull(template, "Do not create TemplateItems with null MultiMethodReportTemplates");
        Preconditions.checkNotNull(abilities, "Do not create TemplateItems with null TemplateItemAbilities");
        mTemplate = template;
        mAbilities = abilities;
    }

    public MultiMethodReportTemplate getTemplate() {
        return mTemplate;
    }

    public String getTemplateId() {
        return mTemplate.getTemplateId();
    }

    public TemplateItemAbilities getTemplateItemAbilities() {
        return mAbilities;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TemplateItem)) {
            return false;
        }
        TemplateItem that = (TemplateItem) other;
        // Abilities are ignored here, so an item rebuilt with new permissions still matches the
        // old one in a set or as a map key.
        return this.getTemplate().equals(that.getTemplate());
    }

    @Override
    public int hashCode() {
        return getTemplate().hashCode();
    }

    @Override
    public String toString() {
        // Returns just the template name rather than a dump of the fields.
        return mTemplate.getName();
    }
}
