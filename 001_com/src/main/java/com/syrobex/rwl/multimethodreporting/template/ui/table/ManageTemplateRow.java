package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.google.common.base.Function;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

public interface ManageTemplateRow {

    /**
     * Used as a key function, for example for indexing rows by template identifier.
     */
    Function<ManageTemplateRow, String> GET_TEMPLATE_IDENTIFIER = new Function<ManageTemplateRow, String>() {
        @Override
        public String apply(ManageTemplateRow key) {
            return key.getTemplateIdentifier();
        }
    };

    /**
     * 
     * @return true if the organization, modality or study description differs from the remembered original data, or
     *         if the active flag changed while there is no persisted item
     */
    boolean isPersistencePreferenceItemDataDirty();

    /**
     * This is true when the persisted data is dirty or the active flag differs from the original.
     * It throws IllegalStateException before rememberOriginalData has been called.
     */
    boolean isDirty();

    /**
     * Does the template association have no matching clauses?
     */
    boolean isEmptyCriteria();

    boolean isPublic();

    String getTemplateIdentifier();

    /**
     * Return the template name
     * 
     * @return the display name of the template
     */
    String getTemplateName();

    MultiMethodTemplatePreview getTemplate();

    ManageTemplateRowPreferenceObjects getPreferenceObjects();

    Modality getModality();

    Organization getOrganization();

    String getStudyDescription();

    void setModality(Modality modality);

    void setStudyDescription(String studyDescription);

    void setOrganization(Organization organization);

    /**
     * Remember the current values of this ManageTemplateRow as its original data. This method must be called before
     * reading the results of {@link #isDirty()}.
     */
    void rememberOriginalData();

}
