/*
 * Builds the protocol editing screen. The top half of a vertical split holds a name and
 * description editor, two step tabs for "No Priors" and "With Priors", and an OK/Cancel action
 * bar; the step library sits below. Edits to the name or to either tab's step list reach
 * revalidate, which marks the panel changed, recomputes the validation message and refreshes the
 * buttons. The library's busy state arrives through EditingStateCallback. The package-visible
 * fields changed, busy, stepTabs and actionBar are shared with these helper callbacks, and
 * buildProtocol turns the current state into a ProtocolDefinition.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.ValueValidator;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.AsyncConfirmationPanel;
import com.syrobex.viewer.layout.protocol.manager.DialogActionHandler;
import com.syrobex.viewer.layout.protocol.manager.EditStateListener;
import com.syrobex.viewer.layout.protocol.manager.PanelUtilities;
import com.syrobex.viewer.layout.protocol.manager.TabbedPaneOverlayLayout;
import com.syrobex.viewer.layout.protocol.manager.ViewFactory;
import com.syrobex.viewer.layout.protocol.manager.dnd.StepDefinitionDragDrop;
import com.syrobex.viewer.layout.protocol.manager.dnd.StepPreviewDragDrop;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

public class ProtocolEditorPanel {

	 private static final int DIVIDER_LOCATION = 250;
	    private static final String TITLE = "Protocol Editor";

	    /**
	     * Starts false and becomes true on the first revalidate; ProtocolSnapshotProvider reports
	     * it as unsaved changes, and updateButtons requires it before enabling OK.
	     */
	    boolean changed;
	    /**
	     * Written by EditingStateCallback; while it is true, both OK and Cancel are disabled.
	     */
	    boolean busy;
	    /**
	     * The constructor seeds this from the name alone; later revalidate calls also require both
	     * step lists to be non-empty.
	     */
	    private boolean valid;

	    private final JPanel panel;
	    private final ProtocolEditPanel nameEditor;
	    final PriorsTabbedPane stepTabs;
	    private final StepLibraryPanel editorPanel;
	    private final ProtocolStepSelectionModel selectionModel;
	    private final EditStateListener editorCallback;
	    /**
	     * Protocol being edited, or null when a new one is being created; buildProtocol uses it to
	     * keep the ID, built-in flag and match criteria.
	     */
	    private final ProtocolDefinition originalProtocol;
	    final AsyncConfirmationPanel actionBar;
	    private final ProtocolRepositories protocolStore;

	    /**
	     * Order matters here. nameEditor and stepTabs must exist before createActionBar, because
	     * that calls getValidationMessage, which reads both. selectionModel must exist before
	     * createToolbar passes it to the step editor.
	     */
	    public ProtocolEditorPanel(ProtocolRepositories protocolStore, boolean canDownload,
	            ProtocolDefinition protocol, ValueValidator nameValidator, AsyncReturn action, int thumbnailWidth) {

	        this.protocolStore = protocolStore;
	        originalProtocol = protocol;
	        nameEditor = createNameEditor(protocol, nameValidator);

	        editorPanel = StepLibraryPanel.forProtocol(this.protocolStore, canDownload, thumbnailWidth);
	        editorCallback = createEditorCallback();
	        editorPanel.addListener(editorCallback);

	        Color backgroundColor = ViewFactory.FOREGROUND_COLOR;
	        stepTabs = createStepPanel(this.protocolStore, protocol, backgroundColor);

	        selectionModel = new ProtocolStepSelectionModel(editorPanel.getStepTabs(), stepTabs);
	        selectionModel.addCallback(editorPanel.createCallbacks());
	        
	        
	        
	        actionBar = createActionBar(action);
	        panel = PanelUtilities.createTitledPanel(TITLE);

	        // The same listener instance is given to the toolbar and attached to both tab models
	        // in wireListeners, so a change from any of them triggers revalidate.
	        PresenterListener l = createListener();
	        ButtonActionSet controlPanel = createToolbar(l);

	        // Layout these panels in the editor
	        layoutPanels(controlPanel, this.protocolStore.createProtocolView());

	        // Set callbacks to listen for changes in validity
	        wireListeners(l);

	        // OK stays disabled after construction because changed is false, whatever valid is.
	        valid = nameEditor.getModel().isValid();
	        changed = false;
	        busy = false;
	        updateButtons();
	    }

	    public JPanel getPanel() {
	        return panel;
	    }

	   
	    /**
	     * Builds a new definition on every call; no-priors steps become the primary list and
	     * with-priors steps become the secondary list.
	     */
	    public ProtocolDefinition buildProtocol() {
	        ProtocolDefinition newProtocol;

	        // Keep the original protocol's ID if there is one
	        if (originalProtocol != null) {
	            // An existing protocol keeps its UUID, built-in flag and criteria, but its
	            // modality comes from the store and its name and description come from the editor.
	            newProtocol = new ProtocolDefinition(originalProtocol.getUuid(), originalProtocol.isBuiltIn(),
	                    protocolStore.getModality(), nameEditor.getModel().getName(), nameEditor.getModel().getDescription(),
	                    originalProtocol.getCriteria(), getPrimarySteps(), getSecondarySteps());
	        } else {
	            // A new protocol gets empty StudyMatchCriteria and uses the constructor without an
	            // ID.
	            newProtocol = new ProtocolDefinition(protocolStore.getModality(), nameEditor.getModel().getName(),
	                    nameEditor.getModel().getDescription(), new StudyMatchCriteria(), getPrimarySteps(),
	                    getSecondarySteps());
	        }
	        return newProtocol;
	    }

	   
	    
	    private void wireListeners(PresenterListener l) {
	        nameEditor.addListener(createCallback());
	        stepTabs.getNoPriorsView().getModel().addListener(l);
	        stepTabs.getWithPriorsView().getModel().addListener(l);
	    }

	    private EditListener createCallback() {
	        return new EditorOwnerCallback(this);
	    }

	    private EditStateListener createEditorCallback() {
	        return new EditingStateCallback(this);
	    }

	    /**
	     * Joins any name error with at most one step-count error, since the three branches exclude
	     * each other. Example: a name error plus both tabs empty are joined with a space; a name
	     * error plus only "With Priors" empty are joined with ", ".
	     */
	    private String getValidationMessage() {
	        Presenter primaryModel = stepTabs.getNoPriorsView().getModel();
	        Presenter secondaryModel = stepTabs.getWithPriorsView().getModel();

	        String nameMessage = nameEditor.getModel().validate();
	        StringBuffer message = new StringBuffer();
	        if (nameMessage != null) {
	            message.append(nameMessage);
	        }

	        if (primaryModel.getViewCount() == 0 && secondaryModel.getViewCount() == 0) {
	            if (message.length() != 0) {
	                message.append(" ");
	            }
	            message.append("\"With Priors\" and \"No Priors\" protocols must contain at least one step.");
	        } else if (secondaryModel.getViewCount() == 0) {
	            if (message.length() != 0) {
	                message.append(", ");
	            }
	            message.append("\"With Priors\" protocol must contain at least one step.");
	        } else if (primaryModel.getViewCount() == 0) {
	            if (message.length() != 0) {
	                message.append(", ");
	            }
	            message.append("\"No Priors\" protocol must contain at least one step.");
	        }

	        // An empty buffer, meaning the name is valid and both tabs have steps, becomes null,
	        // and revalidate treats null as valid.
	        return message.toString().isEmpty() ? null : message.toString();
	    }

	    private PresenterListener createListener() {
	        return new ProtocolChangeListener(this);
	    }

	    private DialogActionHandler createManagerCallback() {
	        return new ProtocolSnapshotProvider(this);
	    }

	    /**
	     * Marks the panel changed even if the edit restored the original values, then shows or
	     * clears the message and refreshes the buttons.
	     */
	    final void revalidate() {
	        changed = true;
	        String validationMessage = getValidationMessage();
	        if (validationMessage == null) {
	            valid = true;
	            actionBar.clearMessage();
	        } else {
	            valid = false;
	            actionBar.setMessage(validationMessage);
	        }

	        updateButtons();
	    }

	    /**
	     * Cancel depends only on busy, while OK needs busy false and both valid and changed true.
	     * Example: busy false, valid true and changed false leaves OK disabled.
	     */
	    final void updateButtons() {
	        actionBar.setCancelEnabled(!busy);
	        actionBar.setOkEnabled(!busy && valid && changed);
	    }

	    /**
	     * Collects each view's definition in view order; every element must be a DefinitionStep,
	     * or the cast in the loop throws.
	     */
	    private List getPrimarySteps() {
	        List primarySteps = new ArrayList();
	        List viewList = stepTabs.getNoPriorsView().getModel().getViews();
	        for (DefinitionStep view : (List<DefinitionStep>) viewList) {
	            primarySteps.add(view.getDefinition());
	        }
	        return primarySteps;
	    }

	    private List getSecondarySteps() {
	        List secondarySteps = new ArrayList();
	        List viewList = stepTabs.getWithPriorsView().getModel().getViews();
	        for (DefinitionStep view : (List<DefinitionStep>) viewList) {
	            secondarySteps.add(view.getDefinition());
	        }
	        return secondarySteps;
	    }

	    /**
	     * Views are coloured with backgroundColor, accept drops of step previews and repository
	     * step definitions, and can be dragged as previews; presenters are built from the public
	     * repository.
	     */
	    private static PriorsTabbedPane createStepPanel(ProtocolRepositories protocolStore, ProtocolDefinition protocol,
	            Color backgroundColor) {
	        StepComponentFactory publicRepository = protocolStore.createProtocolView();

	        ViewModelFactory rendererStrategy = ViewFactory.createDraggableRenderer(
	                ViewFactory.createColoredViewProvider(publicRepository, backgroundColor),
	                CollectionUtilities.finalList(new DropEnabler[]{StepPreviewDragDrop.createDropEnabler(),
	                        StepDefinitionDragDrop.createDropEnabler(publicRepository)}),
	                StepPreviewDragDrop.createDragEnabler(), backgroundColor);

	        PresenterFactory studyListPresenterFactory = ViewFactory.createRepositoryLayoutBuilder(
	                protocolStore.getPublicRepository());

	        return PriorsTabbedPane.create(new StudyListPair(protocol, studyListPresenterFactory), rendererStrategy);
	    }

	    private void layoutPanels(ButtonActionSet controlPanel, StepComponentFactory repository) {
	        JPanel buttonArea = ButtonPanelFactory.createPanel(controlPanel,
	                protocolStore.getModality() == LogicalModality.MG);

	        JPanel grid = new JPanel(new TabbedPaneOverlayLayout());
	        grid.add(stepTabs);
	        grid.add(buttonArea, TabbedPaneOverlayLayout.overlayConstraint);

	        JPanel editorContainer = new JPanel(new BorderLayout());
	        editorContainer.setBorder(new EmptyBorder(5, 5, 5, 5));
	        editorContainer.add(nameEditor.getPanel(), "North");
	        editorContainer.add(grid, "Center");
	        JComponent actionBarComponent = actionBar.getComponent();
	        actionBarComponent.setBorder(new EmptyBorder(5, 0, 0, 0));
	        editorContainer.add(actionBarComponent, "South");

	        // The editor sits above the step library.
	        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	        split.setContinuousLayout(true);
	        // The divider starts 250 pixels from the top, which is the initial height of the name
	        // editor, tabs and action bar.
	        split.setDividerLocation(DIVIDER_LOCATION);
	        split.setTopComponent(editorContainer);

	        split.setBottomComponent(createDetailPanel(repository));

	        panel.add(split, "Center");
	        panel.validate();
	        
	    }

	    private Component createDetailPanel(StepComponentFactory repository) {
	        JPanel detailPanel = new JPanel(new BorderLayout());
	        detailPanel.add(editorPanel.getContentPanel(), "Center");
	        return detailPanel;
	    }

	    private AsyncConfirmationPanel createActionBar(AsyncReturn action) {
	        AsyncConfirmationPanel actionBar = AsyncConfirmationPanel.create(action, createManagerCallback());
	        actionBar.setMessage(getValidationMessage());
	        return actionBar;
	    }

	    /**
	     * For a new protocol, the name is the first of "Untitled", "Untitled2", "Untitled3" and so
	     * on that the validator accepts, with a random UUID and an empty description; otherwise
	     * the protocol's own ID, name and description are used.
	     */
	    private static ProtocolEditPanel createNameEditor(ProtocolDefinition protocol, ValueValidator nameValidator) {
	        NamedProtocolDefinition nameSource;
	        if (protocol == null) {
	            nameSource = new NamedProtocolDefinition(UUID.randomUUID(),
	                    UniqueNameGenerator.generateUniqueName("Untitled", nameValidator), "", nameValidator);
	        } else {
	            nameSource = new NamedProtocolDefinition(protocol.getUuid(), protocol.getName(),
	                    protocol.getDescription(), nameValidator);
	        }
	        return new ProtocolEditPanel(nameSource);
	    }

	    /**
	     * The toolbar loads library steps through ProtocolLoadFunction and toggles view and button
	     * visibility through EnabledToggleFunction.
	     */
	    private ButtonActionSet createToolbar(PresenterListener l) {
	        ProtocolLoadFunction loadFunc = new ProtocolLoadFunction(this);
	        EnabledToggleFunction setEnabledFunc = new EnabledToggleFunction(this);
	        return new StepEditor(selectionModel, loadFunc, setEnabledFunc, l);
	    }

	    /**
	     * A step found in the public repository is replaced by the result of editorPanel.copyStep
	     * before it is added; other steps, and null, go to addStep unchanged along with the
	     * action.
	     */
	    void loadProtocol(StepDefinition selectedProtocol, AsyncReturn action) {
	        StepDefinition validatedProtocol = selectedProtocol;
	        if (selectedProtocol != null) {
	            if (protocolStore.getPublicRepository().containsProtocol(selectedProtocol)) {
	                validatedProtocol = editorPanel.copyStep(selectedProtocol);
	            }
	        }

	        editorPanel.addStep(validatedProtocol, action);
	    }

	   
}
