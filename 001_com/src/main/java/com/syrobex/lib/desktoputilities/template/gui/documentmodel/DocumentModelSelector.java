/*
 * Builds the selector's content panel: a prompt label on top, a vertical split with the thumbnail
 * grid above and an HTML preview below, and a right-aligned OK/Cancel row at the bottom. Whenever
 * the model's selection changes, a listener registered by the builder calls
 * showDocumentModelSelection. That call moves the thumbnail highlight, enables OK only while a
 * model is selected, and renders or clears the preview. The split pane is handed to
 * SplitPaneUtilities with a preference accessor for the supplied node and a fixed key.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.previewpanel.StyledHtmlPreviewPanel;
import com.syrobex.lib.desktoputilities.template.gui.TemplateEditorUtils;
import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities;
import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities.DefaultSplitPanePreferenceAccessor;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class DocumentModelSelector {

	public static final String TEMPLATE_DOCUMENT_MODEL_SELECTOR_PREFERENCE_NODE_NAME = "TemplateDocumentModelSelector";

	/**
	 * Package-private so DocumentModelSelectorDialog can use the same text as its title.
	 */
	static final String DIALOG_TITLE = "Document Model Selection";
	private static final String DOCUMENT_MODEL_SELECTOR_SPLIT_PANE_PREFERENCE_KEY = "DocumentModelSelectorSplitPane";
	/**
	 * Divider distance in pixels from the top of the split, set before preference support is
	 * attached to the split pane.
	 */
	private static final int INITIAL_DIVIDER_LOCATION = 200;

	private final JComponent mSelectorComponent;
	private final DocumentModelSelectorThumbnailContainer mThumbnailContainer;
	private final StyledHtmlPreviewPanel mPreviewPanel;
	private final DocumentModelSelectorActions mActions;
	private final PreferenceNodeInterface mLocalPreferenceNode;

	public DocumentModelSelector(DocumentModelSelectorModel model, DocumentModelSelectorController controller,
			DocumentModelSelectorActions actions, PreferenceNodeInterface preferenceNode) {
		mActions = actions;
		mThumbnailContainer = new DocumentModelSelectorThumbnailContainer(controller, model);
		mPreviewPanel = new StyledHtmlPreviewPanel();
		mLocalPreferenceNode = preferenceNode;

		// The build helpers read mThumbnailContainer, mPreviewPanel, mActions and
		// mLocalPreferenceNode, so the panel is assembled only after every field above is
		// assigned.
		mSelectorComponent = new JPanel(new BorderLayout(10, 10));
		mSelectorComponent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mSelectorComponent.add(buildTopPanel(), BorderLayout.NORTH);
		mSelectorComponent.add(buildCenterPanel(), BorderLayout.CENTER);
		mSelectorComponent.add(buildBottomPanel(), BorderLayout.SOUTH);
	}

	public JComponent getComponent() {
		return mSelectorComponent;
	}

	/**
	 * Keeps three views in step with one selection: the thumbnail borders, the OK action's enabled
	 * state and the preview panel.
	 */
	public void showDocumentModelSelection(TemplateDocumentModel documentModel) {
		mThumbnailContainer.setSelectedDocumentModel(documentModel);
		// A null selection, such as the one set on cancel, disables OK and empties the preview;
		// otherwise the preview is titled with the model's name and shows the HTML built by
		// TemplateEditorUtils.
		if (documentModel == null) {
			mActions.getOkAction().setEnabled(false);
			mPreviewPanel.clearPreview();
		} else {
			mActions.getOkAction().setEnabled(true);
			String html = TemplateEditorUtils.buildHtmlTemplatePreview(documentModel);
			mPreviewPanel.showPreview(documentModel.getName(), html);
		}
	}

	private JComponent buildTopPanel() {
		return new JLabel("Select a document model.");
	}

	private JComponent buildCenterPanel() {
		JSplitPane centerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		centerSplit.setDividerLocation(INITIAL_DIVIDER_LOCATION);
		centerSplit.setTopComponent(mThumbnailContainer.getComponent());
		centerSplit.setBottomComponent(mPreviewPanel.getComponent());

		SplitPaneUtilities.setupPreferenceSupport(centerSplit,
				new DefaultSplitPanePreferenceAccessor(mLocalPreferenceNode,
						DOCUMENT_MODEL_SELECTOR_SPLIT_PANE_PREFERENCE_KEY));
		SplitPaneUtilities.setMinMaxSplitPaneAmplitude(centerSplit, 0.25, 0.25);

		return centerSplit;
	}

	private JPanel buildBottomPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		Action okAction = mActions.getOkAction();
		// This is the same Action instance that showDocumentModelSelection toggles, so the
		// button's enabled state follows the selection from here on.
		okAction.setEnabled(false); //enable when selection made
		panel.add(new JButton(okAction));
		panel.add(new JButton(mActions.getCancelAction()));
		return panel;
	}
}
