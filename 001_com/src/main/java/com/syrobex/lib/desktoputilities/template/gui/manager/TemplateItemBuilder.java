package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategory;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategoryStrategy;

/**
 * Factory for creating TemplateItems, which contains information of the actions that can be applied to a given Template
 * These actions are determined by the default transcription template, the template's category and permissions.
 *
 */
public abstract class TemplateItemBuilder {

    /**
     * Builds the TemplateItem according to the logic contained in {@link #buildTheBuilder(TemplateCategoryStrategy, boolean)}.
     */
    public abstract TemplateItem build(MultiMethodReportTemplate template);

    public static TemplateItemBuilder buildTheBuilder(final TemplateCategoryStrategy strategy,
            final boolean canManageReportTemplates) {
        return new TemplateItemBuilder() {
            @Override
            public TemplateItem build(MultiMethodReportTemplate template) {
                // The strategy and the manage flag are captured once, so every template built by
                // this builder is judged against the same user and permission.
                return TemplateItemBuilder.build(strategy, template, canManageReportTemplates);
            }
        };
    }

    static TemplateItem build(TemplateCategoryStrategy strategy, MultiMethodReportTemplate template,
            boolean canManageReportTemplates) {
        // Changing scope depends only on the manage permission and not on the category, so a
        // manager may rescope other users' templates that they cannot edit.
        boolean isScopeChangeAllowed = !isDefaultTranscriptionTemplate(template) && canManageReportTemplates;
        boolean isEditAllowed = isTemplateEditAllowed(template, strategy, canManageReportTemplates);
        // Rename and delete require edit rights, and the default transcription template is
        // excluded even when it can be edited.
        boolean isRenameAllowed = isEditAllowed && !isDefaultTranscriptionTemplate(template);
        boolean isDeleteAllowed = isEditAllowed && !isDefaultTranscriptionTemplate(template);
        TemplateItemAbilities canDoStuff = new TemplateItemAbilities(isScopeChangeAllowed, isRenameAllowed,
                isDeleteAllowed, isEditAllowed);
        return new TemplateItem(template, canDoStuff);
    }

    /**
     * Returns true if {@code template} is the default transcription template.
     */
    private static boolean isDefaultTranscriptionTemplate(MultiMethodReportTemplate template) {
        // Matching is by name only, so any template carrying that name is treated as the default
        // transcription template.
        return MultiMethodReportTemplate.DEFAULT_TRANSCRIPTION_TEMPLATE_NAME.equals(template.getName());
    }

    /**
     * Determines if a template can be edited based on its category.
     * The user's own templates can always be edited; globally shared templates can only be edited when the user may
     * manage report templates. Templates of other users cannot be edited.
     * Note that the default transcription template cannot be renamed or deleted, and its sharing scope can never be
     * changed.
     */
    private static boolean isTemplateEditAllowed(MultiMethodReportTemplate template, TemplateCategoryStrategy strategy,
            boolean canManageReportTemplates) {
        TemplateCategory category = strategy.computeCategory(template);
        switch (category) {
            case MY_TEMPLATES:
                return true;
            case GLOBAL_TEMPLATES:
                return canManageReportTemplates;
            // This covers OTHER_USER_TEMPLATES and any category added later, so new categories are
            // not editable by default.
            default:
                return false;
        }
    }

}
