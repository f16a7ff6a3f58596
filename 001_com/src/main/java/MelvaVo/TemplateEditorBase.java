/*
 * Builds the preference tree shown by a template editor and holds the template being edited.
 * getRootNode assembles a root with a template group holding the attributes panel, an application
 * group from the subclass's panes and a modality group with one pane per registered modality; an
 * empty application or modality list yields no group. Every pane is given the one preference node
 * created from the template, and frame extenders from the session's primary frame can add panes
 * per category. The lifecycle hooks do nothing and apply is reported as not allowed.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Preferences.LayoutProtocolsPane;
import Viewer.Preferences.ModalityPreferencePane;
import Viewer.Preferences.PreferenceGroup;
import Viewer.Preferences.PreferencesMessages;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.preferences.nodemanager.TemplatePreferenceNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
    The base class for the template editors.
 */
public abstract class TemplateEditorBase implements PreferencesController
{
    // Update these when the key strings for the preference categories change
    private static final String TEMPLATE_NODE = "Template";
    private static final String MODALITY_NODE = "Modality";
    private static final String APPLICATION_NODE = "Application";
    private static final String ROOT_NODE = "Root";

    protected abstract ImmutableList createPanes();

    protected abstract RoamingTemplateModel createAttributeEditor(RoamingTemplate template, final Map currentTemplateMap, RoamingTemplateAttributes templateAttributes);

    /**
     * Returns the original template, or a copy renamed to the attribute editor's text when it has one.
     */
    public RoamingTemplate getTemplate()
    {
        if (attributeEditor.getNewTemplateName() == null)
        {
            return template;
        }

        return new RoamingTemplate(template.getRoamingTemplateIdentifier().changeName(attributeEditor.getNewTemplateName()), template.getPreferenceMap());
    }

    @Override
    public boolean allowsApply()
    {
        return false;
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onSaveAndClose()
    {
    }

    @Override
    public void onApply()
    {
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public final PreferenceGroup getRootNode()
    {
        // Each call builds a fresh tree, calling createPanes again and recreating every modality
        // pane; the template group comes first, then application, then modality.
        final PreferenceGroup rootNode = new PreferenceGroup(ROOT_NODE, ROOT_NODE);
        rootNode.addChild(createTemplateGroup());

        addGroup(rootNode, APPLICATION_NODE, PreferencesMessages.getLocalizedString("AbstractTemplateEditorImpl.PreferenceGroup.Application.Label"), createPanes());

        addGroup(rootNode, MODALITY_NODE, PreferencesMessages.getLocalizedString("AbstractTemplateEditorImpl.PreferenceGroup.Modality.Label"), createModalityPanes(modalityMode));

        return rootNode;
    }

    public TemplateEditorBase(RoamingTemplate template,
                              RoamingTemplateAttributes templateAttributes,
                              final Map currentTemplateMap,
                              ViewerSession session,
                              boolean modalityMode)
    {
        this.template = template;
        // Created once from the template; every pane built below is handed this same node.
        this.preferenceNode = TemplatePreferenceNode.createPreferenceNodeInterface(template);

        // Abstract hook called during construction, so overrides run before any subclass fields
        // are assigned.
        this.attributeEditor = createAttributeEditor(template, currentTemplateMap, templateAttributes);
        // Taken from the session's primary frame; addPanes and every modality pane use this list.
        this.frameExtenders = session.getPrimaryFrame().getExtenderManager().getExtenders();

        this.modalityMode = modalityMode;
    }

    protected final PreferenceNodeInterface getPreferenceNode()
    {
        return preferenceNode;
    }

    protected final void addPanes(final List<PreferencePane> panes, final Category category)
    {
        // For each frame extender in list order, appends the panes it offers for the category;
        // elements are cast to FrameExtender, and the caller's list must accept additions.
        for (final Object extender : frameExtenders)
        {
            final List<PreferencePane> extensionPanes = ((FrameExtender) extender).getPreferenceItems(category, getPreferenceNode());
            for (final PreferencePane pane : extensionPanes)
            {
                panes.add(pane);
            }
        }
    }

    private ImmutableList createModalityPanes(boolean supportNullPreferenceNodeOverride)
    {
        List<PreferencePane> panes = Lists.newArrayList();

        // One pane per modality in registry order, each with its own layout store for that
        // modality and a shortcut provider over the shared node; the flag passed in is the
        // editor's modalityMode.
        for (LogicalModality modality : (List<LogicalModality>) LogicalModalityRegistry.getInstance().getAll())
        {
            String localizedModality = LayoutProtocolsPane.modalityDisplayName(modality);
            PreferencePane pane = new ModalityPreferencePane(localizedModality, getPreferenceNode(), CustomShortcutKeysProvider.create(getPreferenceNode()), modality, frameExtenders, new ModalityLayoutStore(getPreferenceNode(), modality), supportNullPreferenceNodeOverride);

            panes.add(pane);
        }

        return ImmutableList.copyOf(panes);
    }

    private static void addGroup(final PreferenceGroup rootNode, final String modalityNode, final String modalityLabel, final ImmutableList panes)
    {
        // An empty pane list adds no group, so a subclass returning no panes hides the application
        // group.
        if (panes.isEmpty())
        {
            return;
        }

        final PreferenceGroup appGroup = new PreferenceGroup(modalityNode, modalityLabel);
        for (final Iterator it = panes.iterator(); it.hasNext();)
        {
            final PreferencePane pane = (PreferencePane) it.next();
            appGroup.addChild(pane);
        }

        rootNode.addChild(appGroup);
    }

    private PreferenceGroup createTemplateGroup()
    {
        final PreferenceGroup templateGroup = new PreferenceGroup(TEMPLATE_NODE, PreferencesMessages.getLocalizedString("AbstractTemplateEditorImpl.PreferenceGroup.Template.Label"));
        // The attributes panel, built on the editor from createAttributeEditor, is the template
        // group's only child.
        templateGroup.addChild(new TemplateAttributesPanel(attributeEditor));
        return templateGroup;
    }

    private final PreferenceNodeInterface preferenceNode;
    private final RoamingTemplateModel attributeEditor;
    private final RoamingTemplate template;
    private final List frameExtenders;

    /**
     * Passed on to each modality preference pane.
     */
    private final boolean modalityMode;


}
