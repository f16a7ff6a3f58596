/*
 * Concrete template editor that supplies the application preference panes and the template
 * association attribute editor to the base class. The control file and action registry needed by
 * two panes are taken from the session only after the base constructor returns, so createPanes
 * relies on being called after construction, as getRootNode does.
 */
package MelvaVo;

import Viewer.Preferences.AppearancePreferencePane;
import Viewer.Preferences.ImageNavigationPreferencePane;
import Viewer.Preferences.MarkupPreferencesPane;
import Viewer.Preferences.PreferenceKeys;
import Viewer.Preferences.SeriesLayoutPreferencesPane;
import Viewer.Preferences.ThumbnailsPreferencePane;
import Viewer.Preferences.UserInterfacePreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.util.ArrayList;
import java.util.Map;

/**
    Template editor with the application preference panes.
 */
public class TemplateEditor extends TemplateEditorBase
{
    @Override
    protected ImmutableList createPanes()
    {
        // Seven fixed panes in display order; extension panes for the general category are
        // appended after them, and an immutable copy is returned.
        final ArrayList panes = Lists.newArrayList(
                new PreferencePane[]{
                        new UserInterfacePreferencePane(getPreferenceNode(), true, true),
                        new SeriesLayoutPreferencesPane(getPreferenceNode()),
                        new AppearancePreferencePane(getPreferenceNode(), true),
                        UserConfigurationPane.createSingle(getPreferenceNode(), actionRegistry),
                        new MarkupPreferencesPane(getPreferenceNode(), controlFile),
                        new ThumbnailsPreferencePane(getPreferenceNode()),
                        new ImageNavigationPreferencePane(getPreferenceNode())});

        addPanes(panes, PreferenceKeys.generalCategory);

        return ImmutableList.copyOf(panes);
    }

    @Override
    protected RoamingTemplateModel createAttributeEditor(RoamingTemplate template, final Map currentTemplateMap, RoamingTemplateAttributes templateAttributes)
    {
        // Runs from the base constructor, before this class's fields are assigned, so it may use
        // only its arguments.
        return new TemplateAssociationAttribute(template, currentTemplateMap, templateAttributes);
    }

    public TemplateEditor(RoamingTemplate template,
                          RoamingTemplateAttributes templateAttributes,
                          final Map currentTemplateMap,
                          ViewerSession session)
    {
        // The true flag sets modality mode in the base class, which hands it to every modality
        // pane.
        super(template, templateAttributes, currentTemplateMap, session, true);
        this.controlFile = session.getControlFile();
        this.actionRegistry = session.getActionRegistry();
    }

    private final ControlFile controlFile;
    private final ActionRegistry actionRegistry;
}
