/*
 * A table row wrapping a template preview and its preference holder. Modality, organization and
 * study description are read from and written to the holder's template association through
 * ManageTemplateUtils, so the row keeps no separate copy of them. rememberOriginalData takes a
 * snapshot of these values and the active flag into a second row with its own association. Both
 * dirty checks compare the current values against that snapshot, and they throw if no snapshot was
 * taken.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import StringUtilities.StringCheck;

import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.ManageTemplateUtils;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

/**
 * This object encapsulate logic used to create template rows. Template row is a template for a specific work type be used
 * as a user object of a row in the swing model.
 * 
 */
public class ManageTemplateRowImpl implements ManageTemplateRow {

    private final MultiMethodTemplatePreview mTemplate;

    private final ManageTemplateRowPreferenceObjects mPreferenceObjects;

    /**
     * Snapshot made by rememberOriginalData. It stays null until that method is called, and both
     * dirty checks throw while it is null.
     */
    private ManageTemplateRow mOriginalData;

    /**
     * The given association becomes the row's live state, and the setters below change it in
     * place.
     */
    public ManageTemplateRowImpl(MultiMethodTemplatePreview template, TemplateAssociation templateAssociation) {
        mTemplate = template;

        mPreferenceObjects = new ManageTemplateRowPreferenceObjects(templateAssociation);
    }

    @Override
    public String getTemplateName() {
        return mTemplate.getDisplayName();
    }

    @Override
    public Modality getModality() {
        return ManageTemplateUtils.getModality(getTemplateAssociation());
    }

    @Override
    public String getTemplateIdentifier() {
        return mTemplate.getTemplateId();
    }

    @Override
    public String getStudyDescription() {
        return ManageTemplateUtils.getProcedureDescription(getTemplateAssociation());
    }

    @Override
    public Organization getOrganization() {
        return ManageTemplateUtils.getOrganization(getTemplateAssociation());
    }

    @Override
    public boolean isPublic() {
        return mTemplate.isPublic();
    }

    @Override
    public MultiMethodTemplatePreview getTemplate() {
        return mTemplate;
    }

    @Override
    public boolean isDirty() {
        if (mOriginalData == null) {
            throw new IllegalStateException("rememberOriginalData() should have been called before isDirty() for template row: "
                    + getTemplateIdentifier());
        }

        // The persistence check counts an active-flag change only when there is no persisted item.
        // The separate check below also catches it when an item exists. For example, with a
        // persisted item and active going from true to false, the line above gives false and the
        // line below gives true.
        if (isPersistencePreferenceItemDataDirty()) {
            return true;
        }

        if (isActiveFlagDirty()) {
            return true;
        }

        return false;
    }

    private boolean isActiveFlagDirty() {
        boolean activeFlagChanged = mOriginalData.getPreferenceObjects().isActive() != getPreferenceObjects().isActive();
        return activeFlagChanged;
    }

    @Override
    public boolean isPersistencePreferenceItemDataDirty() {
        if (mOriginalData == null) {
            throw new IllegalStateException("rememberOriginalData() should have been called before isDirty() for template row: "
                    + getTemplateIdentifier());
        }

        // Organization and modality are compared by reference, so two distinct objects with equal
        // content count as a change. The study description is compared by content through
        // StringCheck.
        if (mOriginalData.getOrganization() != getOrganization()) {
            return true;
        }

        if (mOriginalData.getModality() != getModality()) {
            return true;
        }

        if (!StringCheck.stringsEqual(mOriginalData.getStudyDescription(), getStudyDescription())) {
            return true;
        }

        //Without a persisted item, a changed active flag also makes the row dirty
        if (getPreferenceObjects().getPersistedItem() == null) {
            if (isActiveFlagDirty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEmptyCriteria() {
        TemplateAssociation templateAssociation = getTemplateAssociation();
        // Reads the clause list of the association's match, so it depends on the association
        // having a match object.
        return templateAssociation.getMatch().getClauseList().isEmpty();
    }

    @Override
    public ManageTemplateRowPreferenceObjects getPreferenceObjects() {
        return mPreferenceObjects;
    }

    private TemplateAssociation getTemplateAssociation() {
        return mPreferenceObjects.getTemplateAssociation();
    }

    @Override
    public String toString() {
        return "Row for template [" + getTemplateName() + "] with worktype [ "
                + getTemplateAssociation().getTemplateIdentifier() + "]";
    }

    @Override
    public void setModality(Modality modality) {
        // Each setter writes straight into the association, so the getters and dirty checks see
        // the new value at once.
        ManageTemplateUtils.setModality(getTemplateAssociation(), modality);
    }

    @Override
    public void setOrganization(Organization organization) {
        ManageTemplateUtils.setOrganization(getTemplateAssociation(), organization);
    }

    @Override
    public void setStudyDescription(String studyDescription) {
        ManageTemplateUtils.setProcedureDescription(getTemplateAssociation(), studyDescription);
    }

    @Override
    public void rememberOriginalData() {
        //Create a brand new ManageTemplateRow with the same values as
        //this instance.

        TemplateAssociation templateAssociation = getTemplateAssociation();

        // A separate association with the same identifier and display name, so setting values on
        // the snapshot below leaves this row's criteria untouched.
        TemplateAssociation newTemplateAssociation = new TemplateAssociation(templateAssociation.getTemplateIdentifier(),
                templateAssociation.getDisplayName());
        
        // The snapshot shares the same template preview object. Only the association and
        // preference holder are new.
        mOriginalData = new ManageTemplateRowImpl(getTemplate(), newTemplateAssociation);

        //Copy the user-modifiable values to the original element.
        mOriginalData.setOrganization(getOrganization());
        mOriginalData.setModality(getModality());
        mOriginalData.setStudyDescription(getStudyDescription());
        // The persisted item is not copied, so the snapshot's item stays null. The dirty checks
        // only read the current row's persisted item.
        mOriginalData.getPreferenceObjects().setActive(getPreferenceObjects().isActive());
    }

}
