/*
 * Holds the editable state of one template: its name, its sharing scope, and the HTML editor that
 * holds its content, measured against the template it started from. A change to the name, the
 * scope or the editor content notifies a single listener through fireModelChanged. canSave
 * combines change detection with a non-empty document and a valid name. getContentAsTemplate
 * builds a new template from the initial one with the current content, name and scope. Scope maps
 * to SharingScope through a two-entry table, and any other sharing scope reads as UNKNOWN.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import StringUtilities.StringCheck;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.editor.EditorContentUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItemAbilities;
import com.syrobex.lib.desktoputilities.validation.Validator;

import java.util.Map;

public class TemplateEditorModel {

    private final HtmlBasedEditor mEditor;
    /**
     * Starts from the initial template's sharing scope: SHARED gives GLOBAL, PRIVATE gives
     * PERSONAL, and anything else, including null, gives UNKNOWN.
     */
    private Scope mTemplateScope;
    /**
     * Starts as the initial template's name, or UNNAMED_TEMPLATE_NAME when that name is blank.
     */
    private String mTemplateName;
    private final MultiMethodReportTemplate mInitialReportTemplate;
    private final Validator mTemplateNameValidator;
    private TemplateEditorModelListener mListener;
    private final TemplateItemAbilities mTemplateItemAbilities;

    /**
     * Maps Scope to SharingScope; UNKNOWN has no entry, so lookups for it return null.
     */
    private static final Map TEMPLATE_SCOPE_TRANSLATION_MAP = createTranslationMap();
    private static final String UNNAMED_TEMPLATE_NAME = "Unnamed template";

    public TemplateEditorModel(HtmlBasedEditor htmlEditor,
                               MultiMethodReportTemplate initialReportTemplate,
                               Validator templateNameValidator,
                               TemplateItemAbilities templateItemAbilities) {
        mEditor = htmlEditor;
        mTemplateItemAbilities = templateItemAbilities;
        mTemplateScope = extractTemplateScope(initialReportTemplate);
        mInitialReportTemplate = initialReportTemplate;
        mTemplateNameValidator = templateNameValidator;
        mTemplateName = computeTemplateName(initialReportTemplate);

        // The listener is registered before content is loaded, so loading may already fire
        // fireModelChanged; it does nothing at that point because no model listener can be set
        // yet.
        mEditor.addEditorListener(createContentChangedListener());

        mEditor.setTemplateEditing(EditorContentUtilities.createContent(initialReportTemplate));
    }

    public TemplateItemAbilities getTemplateItemAbilities() {
        return mTemplateItemAbilities;
    }

    public void setListener(TemplateEditorModelListener listener) {
        // Only one listener per model; a second call throws even if it passes the same listener,
        // and there is no way to remove it.
        if (mListener != null) {
            throw new IllegalArgumentException("Listener already set !");
        }

        mListener = listener;
    }

    public String getTemplateName() {
        return mTemplateName;
    }

    public Scope getTemplateScope() {
        return mTemplateScope;
    }

    public void setTemplateName(String name) {
        // Setting an equal name is a no-op, so listeners hear only about real changes.
        if (StringCheck.stringsEqual(name, mTemplateName)) {
            return;
        }

        mTemplateName = name;
        fireModelChanged();
    }

    public void setTemplateScope(Scope additionalData) {
        if (mTemplateScope == additionalData) {
            return;
        }

        mTemplateScope = additionalData;
        fireModelChanged();
    }
   
    public MultiMethodReportTemplate getInitialReportTemplate() {
        return mInitialReportTemplate;
    }

    /**
     * Unchanged state returns false before anything else is checked. A changed name with an empty
     * document is also false, as is a changed scope with a name the validator rejects.
     */
    public boolean canSave() {
        if (!hasChanges()) {
            return false;
        }

        return !mEditor.isDocumentEmpty() && mTemplateNameValidator.validate(mTemplateName).isValid();
    }

    public MultiMethodReportTemplate getContentAsTemplate() {
        // The editor's cleaned body HTML is reduced to the inner body content, or kept whole when
        // no body tag is found.
        String content = TemplateEditorUtils.extractBodyContent(mEditor.getCleanedHtmlFromBody());
        MultiMethodReportTemplateBuilder builder = MultiMethodReportTemplateBuilder
                .from(mInitialReportTemplate)
                .setContent(content)
                .setName(getTemplateName());
        Scope scope = getTemplateScope();
        // For UNKNOWN no sharing scope is set, so the builder keeps whatever
        // from(mInitialReportTemplate) gave it.
        if (scope != Scope.UNKNOWN) {
            builder.setSharingScope(toSharingScope(scope));
        }
        return builder.build();
    }


    /**
     * HashMap order is not fixed, but the two values differ, so the reverse lookup in
     * extractTemplateScope gives the same answer whatever the order.
     */
    private static Map createTranslationMap() {
        Map translationMap = Maps.newHashMap();

        translationMap.put(Scope.GLOBAL, SharingScope.SHARED);
        translationMap.put(Scope.PERSONAL, SharingScope.PRIVATE);

        return translationMap;
    }

    private EditorListener createContentChangedListener() {
        return new EditorListenerAdapter() {
            @Override
            public void onContentChanged() {
                // Any editor content change counts as a model change, so listeners can recheck
                // canSave.
                fireModelChanged();
            }
        };
    }

    final void fireModelChanged() {
        if (mListener == null) {
            return;
        }

        mListener.modelChanged();
    }

    private boolean hasChanges() {
        return mEditor.isDirty() || isNameDirty() || isScopeDirty();
    }

    private boolean isScopeDirty() {
        // Recomputed from the initial template on each call rather than cached, so it always
        // compares against the starting state.
        Scope initialTemplateScope = extractTemplateScope(mInitialReportTemplate);
        return initialTemplateScope != mTemplateScope;
    }

    private boolean isNameDirty() {
        // While the name is still the placeholder it never counts as changed, so an untouched new
        // template becomes savable only through content or scope changes. Whether the placeholder
        // name itself is valid is then up to the validator.
        if (UNNAMED_TEMPLATE_NAME.equals(mTemplateName)) {
            return false;
        }

        // Name comparison goes through the validator's areEqual, not String.equals, so what counts
        // as the same name is set by the validator.
        return !mTemplateNameValidator.areEqual(mInitialReportTemplate.getName(), mTemplateName);
    }

    private static String computeTemplateName(MultiMethodReportTemplate reportTemplate) {
        String name = reportTemplate.getName();

        return StringCheck.isStringBlank(name) ? UNNAMED_TEMPLATE_NAME : name;
    }

    enum Scope {
        GLOBAL, PERSONAL, UNKNOWN
    }

    static Scope extractTemplateScope(MultiMethodReportTemplate reportTemplate) {
        for (Object entry : TEMPLATE_SCOPE_TRANSLATION_MAP.entrySet()) {
            Map.Entry mapEntry = (Map.Entry) entry;
            SharingScope sharingScope = (SharingScope) mapEntry.getValue();

            // Calling equals on the map value keeps this safe when the template's sharing scope is
            // null; a null scope simply matches nothing and falls through to UNKNOWN.
            if (sharingScope.equals(reportTemplate.getSharingScope())) {
                return (Scope) mapEntry.getKey();
            }
        }

        return Scope.UNKNOWN;
    }

    /**
     * Returns null for UNKNOWN; getContentAsTemplate guards that case before calling.
     */
    static SharingScope toSharingScope(Scope scope) {
        return (SharingScope) TEMPLATE_SCOPE_TRANSLATION_MAP.get(scope);
    }

    public interface TemplateEditorModelListener {
        void modelChanged();
    }

}
