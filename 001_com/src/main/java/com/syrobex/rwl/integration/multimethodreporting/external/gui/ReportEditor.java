package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickTextFactory;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorContentUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.editor.TextSizeSlider;
import com.syrobex.lib.desktoputilities.editor.ToolBar;
import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextControl;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorDialog;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManagerUtils;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext.MultiModalQuickTextManagerFactory;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.CdaFragmentException;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.QuickTextCdaCleaner;
import com.syrobex.rwl.integration.multimethodreporting.template.CdaFillerUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.jdesktop.swingx.util.WindowUtils;

/**
 * GUI component that represents the editor part of the MMR GUI.
 * 
 */
public class ReportEditor {

	private static final String CREATE_QUICK_TEXT_MENU_ITEM_LABEL = "Create Quick Text From Selection";
	final EditorWrapper mEditorWrapper;

	private final ItemListener mTemplateSelectionListener = createTemplateSelectionListener();
	private JComboBox mTemplateComboBox;
	private ToolBar mReportEditorToolbar;
	private JPanel mMainPanel;
	private static final String LOADING_TEMPLATES_MSG = "Loading";
	private JProgressBar mTemplateProgressBar;
	private final QuickTextControl mQuickTextControl;

	private final EditorWrapperFactory mEditorWrapperFactory;
	private final CachingPersister mQuickTextProvider;
	private QuickTextEditorDialog mQuickTextEditorDialog = null;
	final ReportEditorModel mReportEditorModel;

	/**
	 * Creates a new {@link ReportEditor}.
	 * 
	 * @param reportEditorModel
	 *            the model for the report editor.
	 * @param quickTextProvider
	 *            the provider for quick text items
	 * @param quickTextControl
	 *            Quick Text access. It could be the singelton Quick text
	 *            control or a recording wraper for memento
	 */
	public ReportEditor(
	        final ReportEditorModel reportEditorModel,
	        EditorWrapperFactory editorFactory,
	        EditorWrapper editorWrapper,
	        CachingPersister quickTextProvider,
	        QuickTextControl quickTextControl) {
		mReportEditorModel = reportEditorModel;
		mEditorWrapperFactory = editorFactory;
		mEditorWrapper = editorWrapper;
		mQuickTextProvider = quickTextProvider;
		mQuickTextControl = quickTextControl;
	}

	/**
	 * Returns a GUI component representation of this editor.
	 * 
	 * @return A GUI component that represents this editor.
	 */
	public JPanel getComponent() {
		// The panel is built once and reused; building it again would add the context menu item
		// and editor listener a second time.
		if (mMainPanel != null) {
			return mMainPanel;
		}

		addContextualMenuItems();

		mReportEditorToolbar = EditorToolbarUtils
		        .createConfiguredToolBar(mEditorWrapper, mQuickTextControl, new NullPreferenceNodeInterface(), true, false, false);

		mMainPanel = new JPanel(new GridBagLayout());
		mMainPanel.setOpaque(false);
		int i = 0;
		// Row 0 holds the template panel across two columns, row 1 the toolbar and the text size
		// slider, and row 2 the editor, which takes all spare space.
		GridBagBuilder current = new GridBagBuilder().setLocation(0, i++).setSize(2, 1);
		mMainPanel.add(createTemplatePanel(),
				current.setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
				        .setInsets(0, 0, 5, 0).getConstraints());
		mMainPanel.add(mReportEditorToolbar.getToolbar(),
				current.setLocation(0, i).setAnchor(GridBagConstraints.WEST).setSize(1, 1).getConstraints());
		int zoomLevel = DesktopUtilitiesPreferenceUtils.getEditorZoomLevelPreference(mEditorWrapper.getEditor()
		        .getRelativeRootPreferenceNode());
		mMainPanel.add(createTextSizeSlider(mEditorWrapper.getTextSizeAction(), zoomLevel),
				current.setLocation(1, i++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 1, 0)
				        .setSize(1, 1).getConstraints());
		mMainPanel.add(mEditorWrapper.getEditor().getComponent(),
				current.setLocation(0, i++).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());

		return mMainPanel;
	}

	/**
	 * Assigns templates to this model. The model will be updated to represent
	 * what is currently available.
	 * 
	 * @param templates
	 *            The templates that should be now available.
	 */
	void setTemplates(List templates, boolean hasLoadedTemplates) throws EditorException {
		if (hasLoadedTemplates) {
			mTemplateProgressBar.setIndeterminate(false);
			mTemplateProgressBar.setVisible(false);
			mTemplateComboBox.setVisible(true);
		} else {
			mTemplateProgressBar.setIndeterminate(true);
			mTemplateProgressBar.setVisible(true);
			mTemplateComboBox.setVisible(false);
		}
		// The listener is detached while items are replaced so that removing, adding and clearing
		// items does not apply a template to the editor; it is reattached only after the selection
		// is cleared.
		mTemplateComboBox.removeItemListener(mTemplateSelectionListener);
		mTemplateComboBox.removeAllItems();
		DebugUtilities.printTrace("Adding templates to the drop down");
		for (MultiMethodDictationTemplate tmpl : (List<MultiMethodDictationTemplate>) templates) {
			// A null entry in the list marks a group break and is shown as a separator; the
			// renderer returns that separator as the cell itself.
			if (tmpl == null) {
				mTemplateComboBox.addItem(new JSeparator(SwingConstants.HORIZONTAL));
			} else {
				mTemplateComboBox.addItem(tmpl);
			}
		}
		// Leaving nothing selected means the user must pick a template explicitly before any
		// template content is loaded.
		mTemplateComboBox.setSelectedItem(null);
		mTemplateComboBox.addItemListener(mTemplateSelectionListener);
	}

	/**
	 * Selects the template that is passed as parameter in the list of templates
	 * available.
	 * 
	 * @param template
	 *            The template that should be selected.
	 * @param requireEnabled
	 *            If {@code true}, this will only select the item if the
	 *            template combo box is enabled at the moment. If {@code false},
	 *            the item will be selected disregarding the state of the
	 *            template combo box.
	 * @param forceUpdate
	 *            {@code true} if the confirmation dialog is to be skipped and
	 *            the {@link MultiMethodDictationTemplate} to be applied for
	 *            certain. {@code false} if the confirmation dialog should be
	 *            shown in case the user already edited all or some of the
	 *            templated content.
	 * @return {@code true} if the item was selected {@code false} otherwise.
	 */
	boolean setSelectedTemplate(MultiMethodDictationTemplate template, boolean requireEnabled, boolean forceUpdate)
	        throws EditorException {
		// The combo box state is checked before anything else, so a disabled box with
		// requireEnabled set never reaches the confirmation dialog or the editor.
		if (!mTemplateComboBox.isEnabled() && requireEnabled) {
			DebugUtilities.printTrace("Report template combo box is disabled. Template " + template.getDisplayName()
			        + " will not be selected.");
			return false;
		}
		if (!comboBoxContains(mTemplateComboBox, template)) {
			DebugUtilities.printWarning("Report template " + template + " was not selected. "
			        + "It is not present in the combo box.");
			return false;
		}
		// Re-selecting the item already shown fires no ItemEvent, and a forced update must not go
		// through the override's dialog, so in both cases the template is applied here directly;
		// otherwise the combo box override and the selection listener apply it.
		if (forceUpdate || mTemplateComboBox.getSelectedItem() == template) {
			if (forceUpdate || confirmTemplateChange()) {
				try {
					setEditorTemplate(template);
					mTemplateComboBox.removeItemListener(mTemplateSelectionListener);
					mTemplateComboBox.setSelectedItem(template);
					mTemplateComboBox.addItemListener(mTemplateSelectionListener);
				} catch (EditorException e) {
					throw new EditorException("Could not set selected template to " + template, e);
				} catch (MultiMethodDictationException e) {
					throw new EditorException("Could not set selected template to " + template, e);
				}
			}
		} else {
			mTemplateComboBox.setSelectedItem(template);
			return mTemplateComboBox.getSelectedItem() == template;
		}
		return true;
	}

	public void setDictationData(ReportContent content) throws EditorException {
		Preconditions.checkNotNull(content);
		hideMultiModalEditor();
		Editor editor = mEditorWrapper.getEditor();
		// Empty or null report text resets the editor instead of loading empty content of the
		// given type.
		if (StringCheck.isStringEmpty(content.getReportText())) {
			editor.resetContent();
		} else {
			editor.setContent(createEditorContent(content));
		}
		showMultiModalEditor();
	}

	private static EditorContent createEditorContent(final ReportContent content) {
		return new EditorContent(content.getReportText(), content.getReportType());
	}

	public void resetEditor() throws EditorException {
		hideMultiModalEditor();
		mEditorWrapper.getEditor().resetContent();
		showMultiModalEditor();
	}

	/**
	 * Returns the text currently in the report editor.
	 * 
	 * @return The report text currently in the editor.
	 */
	public String getReportText() throws EditorException {
		final Editor editor = mEditorWrapper.getEditor();
		// An empty document yields an empty string rather than whatever getReport would return for
		// it.
		if (editor.isDocumentEmpty()) {
			return "";
		}
		return editor.getReport().getContent();
	}

	public void setQuickTextEnabled(final boolean isEnabled) {
		mQuickTextControl.setEnabled(isEnabled);
	}

	public void setEditorEnabled(final boolean isEnabled) throws EditorException {
		mReportEditorToolbar.setEnabled(isEnabled);
		mEditorWrapper.setEnabled(isEnabled);
	}

	public void setTemplateEnabled(final boolean isEnabled) {
		mTemplateComboBox.setEnabled(isEnabled);
	}

	void insertQuickTextIntoEditor(final QuickText quickText) throws EditorException {
		hideMultiModalEditor();
		EditorContent content = createEditorContent(quickText);
		mEditorWrapper.getEditor().insertContent(content, true);
		showMultiModalEditor();
	}

	/**
	 * Tells whether the templates have been already defined by the model.
	 * 
	 * @return {@code true} if the templates list is not empty.
	 */
	public boolean isReportTemplatesInitialized() {
		// The combo box is created only in getComponent, so this stays false until the panel has
		// been built and filled.
		return mTemplateComboBox != null && mTemplateComboBox.getItemCount() > 0;
	}

	ToolBar getToolbar() {
		return mReportEditorToolbar;
	}

	boolean isCursorInField() throws EditorException {
		return mEditorWrapper.getEditor().isCursorInField();
	}

	/**
	 * Return {@code true} if the combo box contains that element.
	 * 
	 * @param comboBox
	 *            the combo box
	 * @param item
	 *            the item
	 * @return {@code true} if the combo box contains that element.
	 */
	private static boolean comboBoxContains(final JComboBox comboBox, final MultiMethodDictationTemplate item) {
		for (int i = 0; i < comboBox.getItemCount(); ++i) {
			// The check uses identity, so an equal but different template instance counts as
			// absent.
			if (comboBox.getItemAt(i) == item) {
				return true;
			}
		}
		return false;
	}

	private EditorContent createEditorContent(MultiMethodDictationTemplate template) {
		return EditorContent
				.newCdaContent(fillCdsContentWithOrderInfo(template.getTemplateContent(), "report template "
						+ template.getDisplayName()));
	}

	private EditorContent createEditorContent(QuickText quickText) {
		return EditorContent.newCdaContent(fillCdsContentWithOrderInfo(quickText.getContent(), "quick text "
				+ quickText.getName()));
	}

	/**
	 * Fills the content with the order information of this model currently
	 * stored in memory. If the CDA filler is not available, this method will do
	 * nothing and return the initial {@code content}.
	 */
	private String fillCdsContentWithOrderInfo(final String content, final String contentDescription) {
		AttributeProvider attributeProvider = mReportEditorModel.getAttributeProvider();
		// Without an attribute provider the content is inserted unfilled; the error is only logged
		// and does not stop loading.
		if (attributeProvider == null) {
			DebugUtilities.printError("Cannot fill " + contentDescription + " with the current dictation "
			        + "information. No attribute provider for the CDA filler is available.");
			return content;
		}
		return CdaFillerUtilities.fillCdsContent(content, contentDescription, attributeProvider);
	}

	/**
	 * Makes the multi modal editor invisible. This has to be called before
	 * doing any changes to the underlying multi modal editor.
	 */
	private void hideMultiModalEditor() {
		mEditorWrapper.getEditor().getComponent().setVisible(false);
	}

	private void showMultiModalEditor() {
		Component component = mEditorWrapper.getEditor().getComponent();
		component.setVisible(true);
		// Revalidate the parent explicitly, since the editor component may sit
		// in a container that does not do the required validation chain by
		// default.
		Container parent = component.getParent();
		if (parent instanceof JComponent) {
			((JComponent) parent).revalidate();
		}
		// Validating the window makes the re-shown editor get laid out even when no ancestor
		// triggers validation.
		Window window = SwingUtilities.getWindowAncestor(component);
		if (window != null) {
			window.validate();
		}
	}

	private JPanel createTemplatePanel() {
		mTemplateComboBox = new JComboBox() {

			@Override
			public void setSelectedItem(final Object anObject) {
				// Separators are never selected.
				if (anObject instanceof JSeparator) {
					return;
				}
				// Any non-null item other than the model's current template goes through
				// confirmTemplateChange, so a declined dialog leaves the previous selection and
				// the editor untouched; null and the current template skip the dialog.
				if (anObject != null
						&& (mReportEditorModel.getSelectedTemplate() != (MultiMethodDictationTemplate) anObject)) {
					if (confirmTemplateChange()) {
						super.setSelectedItem(anObject);
						updateToolTip(anObject);
					}
				} else {
					super.setSelectedItem(anObject);
					updateToolTip(anObject);
				}
			}

			private void updateToolTip(final Object anObject) {
				if (anObject == null) {
					return;
				}
				if (!(anObject instanceof MultiMethodDictationTemplate)) {
					return;
				}
				MultiMethodDictationTemplate mmTemplate = (MultiMethodDictationTemplate) anObject;
				setToolTipText(mmTemplate.getDisplayName());
			}
		};
		mTemplateComboBox.setRenderer(createTemplateListRenderer());
		mTemplateComboBox.addItemListener(mTemplateSelectionListener);
		// A heavyweight popup is used so the list is not hidden under the editor component, which
		// may not be a lightweight Swing component.
		mTemplateComboBox.setLightWeightPopupEnabled(false);

		JPanel labelAndTemplateList = new JPanel(new GridBagLayout());
		labelAndTemplateList.setOpaque(false);

		GridBagBuilder currentPosition = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);

		addDropDown(labelAndTemplateList, currentPosition, 0, "Templates: ", mTemplateComboBox, 75);
		addTemplateProgressBar(labelAndTemplateList, currentPosition, 0);

		labelAndTemplateList.add(Box.createHorizontalGlue(), currentPosition.setLocation(5, 0)
				.setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
		return labelAndTemplateList;
	}

	private static JComponent createTextSizeSlider(final Action textSizeAction, final int defaultZoomSetting) {
		return new TextSizeSlider(textSizeAction, defaultZoomSetting).getComponent();
	}

	private BasicComboBoxRenderer createTemplateListRenderer() {
		return new BasicComboBoxRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList list, final Object obj, final int index,
			        final boolean isSelected, final boolean cellHasFocus) {
				if (obj instanceof JSeparator) {
					return (JSeparator) obj;
				}
				// Every non-separator entry is a template or null; null is rendered with a null
				// name.
				MultiMethodDictationTemplate template = (MultiMethodDictationTemplate) obj;
				String tempDisplayName = null;
				if (template != null) {
					tempDisplayName = template.getDisplayName();
				}
				if (isSelected) {
					list.setToolTipText(tempDisplayName);
				}
				return super.getListCellRendererComponent(list, tempDisplayName, index, isSelected, cellHasFocus);
			}
		};
	}

	private void addDropDown(final JPanel panel, final GridBagBuilder currentPosition, final int xPosition,
	        final String label, final JComboBox dropdown, final int labelWidth) {
		JLabel lab = new JLabel(label);
		panel.add(lab, currentPosition.setLocation(xPosition, 0).getConstraints());
		// The drop-down stays hidden until setTemplates reports the templates as loaded; until
		// then the progress bar takes its place.
		dropdown.setVisible(false);
		panel.add(dropdown,
				currentPosition.setLocation(xPosition + 1, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
				        .getConstraints());

		fixSize(lab, labelWidth);
		fixSize(dropdown, 240);
	}

	private void addTemplateProgressBar(final JPanel panel, final GridBagBuilder currentPosition, final int xPosition) {
		mTemplateProgressBar = new JProgressBar(SwingConstants.HORIZONTAL);
		panel.add(
				mTemplateProgressBar,
				currentPosition.setLocation(xPosition + 2, 0).setAnchor(GridBagConstraints.LINE_END).getConstraints());
		mTemplateProgressBar.setValue(0);
		mTemplateProgressBar.setString(LOADING_TEMPLATES_MSG);
		mTemplateProgressBar.setStringPainted(true);
		mTemplateProgressBar.setIndeterminate(true);
		mTemplateProgressBar.setEnabled(false);
	}

	/**
	 * Setting minimum, preferred and maximum widths to the same value keeps the width fixed
	 * whatever the layout offers, while each height keeps its own value.
	 */
	private void fixSize(final JComponent label, final int width) {
		label.setMinimumSize(new Dimension(width, label.getMinimumSize().height));
		label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
		label.setMaximumSize(new Dimension(width, label.getMaximumSize().height));
	}

	private ItemListener createTemplateSelectionListener() {
		return new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent event) {
				boolean itemWasSelected = event.getStateChange() == ItemEvent.SELECTED;
				if (itemWasSelected) {
					try {
						// The SELECTED item is never a separator, since the override only lets
						// through null and template objects.
						MultiMethodDictationTemplate selectedTemplate = (MultiMethodDictationTemplate) event.getItem();
						setEditorTemplate(selectedTemplate);
					} catch (EditorException e) {
						DebugUtilities.printException(e.getMessage(), e);
					} catch (MultiMethodDictationException e) {
						DebugUtilities.printException(e.getMessage(), e);
					}
				}
			}
		};
	}

	/**
	 * Informs the user that switching templates will reinitialize the working
	 * draft, if such user have been robbed of his good faith editing time.
	 * 
	 * @return {@code true} if the user elected to go through with the
	 *         reinitialization of the working draft or the user did not change
	 *         the template at all. {@code false} if we are not quite sure the
	 *         user wanted to deprive him of his editing time.
	 */
	final boolean confirmTemplateChange() {
		// With no recorded initial text there is nothing to compare against, so the change is
		// allowed without asking.
		if (getInitialTemplateText() == null) {
			DebugUtilities.printTrace("initialTemplateText was null not showing confirmation dialog");
			return true;
		}
		try {
			final String currentText = MmrWorkflowManagerUtils.convertReportToStandardHtml(mEditorWrapper.getEditor()
			        .getReport().getContent());

			// if the current text is unmodified, just switch the template
			if (getInitialTemplateText().equals(currentText)) {
				return true;
			}

			// if the current text has been edited, show a scary messages
			// to the user
			String[] buttons = {"Discard", "Cancel"};
			int result = JOptionPane.showOptionDialog(getComponent(),
					"Changing template now will discard your current report changes.\n" + "Do you want to discard?",
					"Discard report changes?", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons,
					null);

			// Closing the dialog counts as Cancel; the check must come before indexing buttons,
			// since CLOSED_OPTION is -1.
			if (result == JOptionPane.CLOSED_OPTION) {
				return false;
			}

			if ("Discard".equals(buttons[result])) {
				return true;
			}
			return false;

		} catch (EditorException e) {
			DebugUtilities.printException(e.getMessage(), e);
			return false;
		} catch (MultiMethodDictationException e) {
			DebugUtilities.printException(e.getMessage(), e);
			return false;
		}
	}

	final void showQuickTextEditor(final MultiMethodQuickText initialValue) {

		PreferenceNodeInterface reportRoot = WindowPreferenceUtils
		        .getRootPreferenceNode("Syrobex Medical Systems/Multi-Method Reporting");
		mQuickTextEditorDialog = new QuickTextEditorDialog(
				WindowUtils.findWindow(mMainPanel),
				mEditorWrapperFactory,
				initialValue,
				QuickTextEditorDialog.Mode.CREATE,
				mQuickTextProvider,
				new MultiModalQuickTextFactory(),
				DesktopUtilitiesPreferenceUtils.getQuickTextPreferences(reportRoot),
				new MultiModalQuickTextEditorPanelFactory(mQuickTextProvider),
				new MultiModalQuickTextManagerFactory(reportRoot, mQuickTextProvider));
		mQuickTextEditorDialog.show();
	}

	QuickTextEditorDialog getQuickTextEditorDialog() {
		return mQuickTextEditorDialog;
	}

	private String getInitialTemplateText() {
		return mReportEditorModel.getInitialTemplateText();
	}

	private void setInitialTemplateText(final String initialTemplateText) {
		// In draft mode the stored initial text comes from the draft and must be kept, otherwise
		// an edited draft would look unmodified and be discarded without a prompt.
		if (mReportEditorModel.isWorkingFromDraft()) {
			// when working from a draft, the working draft text has been loaded
			// when we are here and we should not touch to it nor set the
			// initialTemplateText from the ReportEditor
			DebugUtilities.printTrace("You're working from draft, not setting the initialTemplateText");
			return;
		}
		DebugUtilities.printTrace("Setting initialTemplateText on the dictation");
		mReportEditorModel.setInitialTemplateText(initialTemplateText);
	}

	final void setEditorTemplate(final MultiMethodDictationTemplate selectedTemplate) throws EditorException,
	        MultiMethodDictationException {
		DebugUtilities.printTrace("Template selected in the combo box: " + selectedTemplate);
		// The model is updated first so the combo box override sees this template as current and
		// will not ask again for it.
		mReportEditorModel.selectTemplate(selectedTemplate);

		hideMultiModalEditor();
		DebugUtilities.printTrace("Setting template " + selectedTemplate + " in the editor");
		EditorContent editorContent = createEditorContent(selectedTemplate);
		mEditorWrapper.getEditor().setTemplate(editorContent);
		// The initial text is taken from the editor after setTemplate, not from the template, so
		// it matches the editor's own rendering when confirmTemplateChange later compares it.
		setInitialTemplateText(MmrWorkflowManagerUtils.convertReportToStandardHtml(mEditorWrapper.getEditor().getReport()
		        .getContent()));
		showMultiModalEditor();
	}

	private void addContextualMenuItems() {
		// If quick texts cannot be persisted, the menu item and the editor listener are both left
		// out.
		if (!mQuickTextProvider.canPersist()) {
			DebugUtilities
			        .printTrace("Quick text management is not available on the PACS. "
			                + "Quick text creation from the editor contextual menu is removed.");
			return;
		}

		String createQuickTextMenuItem = CREATE_QUICK_TEXT_MENU_ITEM_LABEL;
		try {
			DebugUtilities.printTrace("Adding contextual menu item to editor: \"" + createQuickTextMenuItem + "\"");
			ArrayList<String> contextualMenuItems = Lists.newArrayList(createQuickTextMenuItem);
			mEditorWrapper.getEditor().setAdditionalContextMenuItems(contextualMenuItems);
			mEditorWrapper.getEditor().addEditorListener(createEditorListener());
		} catch (EditorException e) {
			DebugUtilities
			        .printException("Unable to configure the editor contextual menu. Contextual menu will not show "
			                + createQuickTextMenuItem + ".", e);
		}
	}

	private EditorListener createEditorListener() {
		return new EditorListenerAdapter() {
			@Override
			public void onContextMenuItemClicked(final String selectedItem) {
				String createQuickTextMenuItem = CREATE_QUICK_TEXT_MENU_ITEM_LABEL;
				// The listener matches on the label text, so it must be the same constant passed
				// to setAdditionalContextMenuItems.
				if (createQuickTextMenuItem.equals(selectedItem)) {
					try {
						DebugUtilities.printTrace(createQuickTextMenuItem + " was clicked by the user in the editor.");
						TextRange selection = mEditorWrapper.getEditor().getCurrentRange();
						EditorContent cdaContent = mEditorWrapper.getEditor().getContent(selection);
						EditorContentUtilities.printDebugContent("Getting the following content from the editor:\n",
						        cdaContent.getContent());
						// The selection is cleaned before it is used as quick text; on failure no
						// dialog opens.
						String quickTextContent = QuickTextCdaCleaner.clean(cdaContent.getContent());
						EditorContentUtilities.printDebugContent("Section stripped content from the editor:\n",
						        quickTextContent);
						MultiMethodQuickText quickText = new MultiMethodQuickTextBuilder().setContent(quickTextContent).build();
						showQuickTextEditor(quickText);
					} catch (EditorException e) {
						DebugUtilities.printException(
								"Unable to get the selection from the editor. Cannot create quick text.", e);
					} catch (CdaFragmentException e) {
						DebugUtilities.printException(
								"Unable to remove the section from the selection. Cannot create quick text.", e);
					}
				}
			}
		};
	}
}
