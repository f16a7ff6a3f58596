/*
 * Implements TemplateStore for roaming templates: the storage operations each obtain a roaming
 * profile service from the backing store and delegate one call to it, while cloning, creating and
 * editing all end in editTemplate. That method picks an editor model by the template's category,
 * wraps it in a TemplateEditorDialog centred on the session's primary frame and shows it; the
 * edited result reaches the caller only through the TemplateCallback. setDefaultTemplate rewrites
 * the category's attributes so that only the chosen template carries the default marker.
 */
package Viewer.Session;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.PreferencesDialog;
import MelvaVo.TemplateCallback;
import MelvaVo.TemplateEditor;
import MelvaVo.TemplateEditorBase;
import MelvaVo.MonitorCountTemplateFactory;
import MelvaVo.ViewerLocalization;
import MelvaVo.TemplateStore;

import Viewer.Preferences.PreferenceKeys;
import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.util.Map;
import java.util.Set;

/**
 *
 * Provides template management for roaming profiles
 */
public class RoamingTemplateManager implements TemplateStore
{
    /**
     * Session used for the primary frame and passed to the editor models.
     */
    private ViewerSession context;
    /**
     * Source of the roaming profile service for every storage call.
     */
    private RoamingProfileBackingStore backingStore;
    /**
     * Constructor
     */
    public RoamingTemplateManager(RoamingProfileBackingStore backingStore, ViewerSession context)
    {
        this.context = context;
        this.backingStore = backingStore;
    }

    @Override
    public void cloneTemplate(RoamingTemplate template,
        RoamingTemplateAttributes attributes,
        Map acceptableValues, String suggestedName, TemplateCallback callback)
    {
        // The clone keeps the source's category and context under the suggested name; a name
        // already listed in the attributes is refused with IllegalArgumentException before any
        // dialog opens.
        RoamingTemplateIdentifier identifier =
            template.getRoamingTemplateIdentifier().changeName(suggestedName);
        if (attributes.getTemplateIdentifiers().contains(identifier))
        {
            throw new IllegalArgumentException("The suggested template name of \"" +
                    suggestedName +
                    "\" already exists.");
        }
        // Only the preference map is carried over; nothing is stored here, and saving is left to
        // whoever handles the callback.
        RoamingTemplate clonedTemplate =
            new RoamingTemplate(identifier, template.getPreferenceMap());
        editTemplate(clonedTemplate, attributes, acceptableValues, callback);
    }

    @Override
    public void editTemplate(RoamingTemplate template, RoamingTemplateAttributes attributes,
        Map acceptableValues, TemplateCallback callback)
    {
        // Throws IllegalStateException for categories other than general and layout, before any
        // dialog is created.
        TemplateEditorBase editorModel = createTemplateEditorModel(template,
            attributes, acceptableValues,
            template.getRoamingTemplateIdentifier().getCategory());

        PreferencesDialog dialog = createEditorDialog(attributes, editorModel,
            callback);
        GuiUtilities.centerWindowOnParent(context.getPrimaryFrame(), dialog);
        dialog.show();
    }

    private PreferencesDialog createEditorDialog(
        RoamingTemplateAttributes attributes, TemplateEditorBase editorModel,
        TemplateCallback callback)
    {
        // The editor model serves both as the dialog's controller and as the source of the saved
        // template; false is passed as isPlatformStandard.
        return new TemplateEditorDialog
        (this, context.getPrimaryFrame(),
            ViewerLocalization.getLocalizedString("DefaultTemplateAccessor.TemplateEditor.PreferencesDialog.Title"),
          editorModel, false, callback,
          editorModel, attributes);
    }


    @Override
    public void createTemplate(ApplicationContext context,
        Category category_,
        RoamingTemplateAttributes attributes_, Map acceptableValues_,
        TemplateCallback callback)
    {
        // Inside this method context is the ApplicationContext parameter, not the session field;
        // the new template starts with a null name.
        RoamingTemplate emptyTemplate =
            new RoamingTemplate(new RoamingTemplateIdentifier(null, category_,
                    context));
        editTemplate(emptyTemplate, attributes_, acceptableValues_, callback);
    }

    private TemplateEditorBase createTemplateEditorModel(
        RoamingTemplate template, RoamingTemplateAttributes attributes,
        Map acceptableValues, Category category)
    {
        // Example: a layout-category template gets a MonitorCountTemplateFactory, while any
        // category besides general and layout ends in the exception below.
        if (category.equals(PreferenceKeys.generalCategory))
        {
            return new TemplateEditor(template, attributes, acceptableValues,
                context);
        }
        else if (category.equals(PreferenceKeys.layoutCategory))
        {
            return new MonitorCountTemplateFactory(template, attributes,
                acceptableValues, context);
        }

        throw new IllegalStateException("Unsupported category.");
    }

    @Override
    public void deleteTemplate(RoamingTemplateIdentifier id)
        throws ServiceException
    {
        Log.trace("Deleting template <" + id.getTemplateName() + "> from " +
                id.getCategory());
        // Deletes remotely only; attributes such as the default marker are not touched here.
        backingStore.createRoamingProfileService().deleteTemplate(id);
    }

    @Override
    public RoamingTemplateAttributes getAttributes(Category category)
        throws ServiceException
    {
        // Always queried in this application's context, whatever context the category belongs to.
        return backingStore.createRoamingProfileService().getAllTemplateAttributes(PreferenceKeys.applicationContext,
            category);
    }

    @Override
    public RoamingTemplate loadTemplate(RoamingTemplateIdentifier ident)
        throws ServiceException
    {
        return backingStore.createRoamingProfileService().getTemplate(ident);
    }

    @Override
    public Map getAttributeOptions(Category category)
        throws ServiceException
    {
        // Returns the raw map from the service; its key and value types are not checked here.
        return backingStore.createRoamingProfileService().getValidAttributeValues(PreferenceKeys.applicationContext,
            category);
    }

    @Override
    public void saveAttributes(RoamingTemplateAttributes attrs)
        throws ServiceException
    {
        backingStore.createRoamingProfileService().setAllTemplateAttributes(attrs);
    }

    @Override
    public void setDefaultTemplate(RoamingTemplateIdentifier id)
        throws ServiceException
    {
        Log.trace("Setting <" + id.getTemplateName()
            + "> as Fallback template for " + id.getCategory());

        // Fetches the current attributes for the template's category; the changes below are
        // written back as a whole.
        RoamingTemplateAttributes attrs = getAttributes(id.getCategory());
        for (RoamingTemplateIdentifier ident :
            attrs.getTemplateIdentifiers())
        {
            // Clears the marker from every identifier, including id itself, so only the one set
            // below remains; e.g. with A marked default, calling this for B leaves only B marked.
            if (attrs.getAttribute(ident, "default") != null)
            {
                attrs.removeAttribute(ident, "default");
            }
        }

        // Makes sure id is listed, so a template absent from the attributes can still become the
        // default.
        attrs.ensureTemplateIdentifierPresent(id);
        attrs.putAttribute(id, "default", "true");

        saveAttributes(attrs);
    }

    @Override
    public void saveTemplate(RoamingTemplate template)
        throws ServiceException
    {
        backingStore.createRoamingProfileService().setTemplate(template);
    }

 }
