/*
 * Renders one order's note list as a Swing panel driven by the view model. The view registers as
 * the model's listener and rebuilds its contents whenever the loading state is set. It shows a
 * loading label, an error banner, or one block per note separated by horizontal rules. Each note
 * block lays out the author, creation time, audience tags, an alert marker and the note text on a
 * grid. createNotePanel is public and static, so a single note block can be built without a view
 * model.
 */
package com.syrobex.rwl.note;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.JobFunctionType;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.desktoputilities.util.DateFormatter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.GradientPanel;
import com.syrobex.lib.desktoputilities.util.ui.GradientPanel.GradientOrientation;
import com.syrobex.lib.guiutilities.BoxContainer;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.note.OrderNoteListViewModel.NoteLoadingState;
import com.syrobex.rwl.note.OrderNoteListViewModel.OrderNoteListViewModelListener;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class OrderNoteListView {

	private final static String LOADING_LABEL = "Loading...";
	private final static String ERROR_LOADING_LABEL = "Error loading order notes";
	private final static String TO_LABEL = "To";
	private final static String ALERT_LABEL = "Alert";

	private final JPanel mContainer;
	private final OrderNoteListViewModel mViewModel;

	public OrderNoteListView(OrderNoteListViewModel viewModel) {
		mViewModel = viewModel;
		// The listener is registered before anything else touches the model, so the first state
		// change already reaches rebuildPanel. Until that change arrives, the container stays
		// empty.
		mViewModel.setListener(createViewModelListener());

		mContainer = createPanel();
	}

	private static JPanel createPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		return panel;
	}
	
	public JComponent getComponent() {
		return mContainer;
	}

	private OrderNoteListViewModelListener createViewModelListener() {
		return new OrderNoteListViewModelListener() {

			@Override
			public void loadingStateChanged() {
				rebuildPanel();
			}

		};
	}

	protected void rebuildPanel() {
		// Each change throws away the old content entirely instead of updating it in place.
		mContainer.removeAll();

		// The content sits alone in cell 0,0 with both weights set to 1, so it fills the whole
		// container.
		GridBagBuilder constraintsBuilder = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0d, 1.0d);

		mContainer.add(buildPanelContent(), constraintsBuilder.setLocation(0, 0).setFill(GridBagConstraints.BOTH, 1.0d, 1.0d).getConstraints());

		// After children are removed and added, the container needs a repaint and relayout before
		// the change appears on screen.
		mContainer.repaint();
		mContainer.revalidate();
	}

	private JComponent buildPanelContent() {
		// LOADING and ERROR are checked first; only LOADED reaches the table. A loaded but empty
		// note list gives an empty container.
		NoteLoadingState loadingState = mViewModel.getLoadingState();
		if (loadingState == NoteLoadingState.LOADING) {
			return new JLabel(LOADING_LABEL);
		}
		if (loadingState == NoteLoadingState.ERROR) {
			return buildErrorPanel();
		}
		return buildTable(mViewModel.getOrderNotes());
	}

	private static JComponent buildErrorPanel() {
		JLabel errorLabel = new JLabel(ERROR_LOADING_LABEL);
		errorLabel.setBackground(SyrobexTheme.getStatCaseHighlightColor());
		// The label is made opaque so its highlight background is actually painted.
		errorLabel.setOpaque(true);
		errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		errorLabel.setIcon(DesktopUtilitiesGuiCache.loadImage("warning.png"));
		return errorLabel;
	}

	private static JComponent buildTable(List<WorkflowOrderNote> orderNotes) {
		BoxContainer container = new BoxContainer(ColorSchemeUtils.DEFAULT_BOX_SCHEME, 0, 0, 0, 0);
		container.setOpaque(false);
		// i counts the separators added. With three notes, size minus one is 2: the first note
		// (i=0) gets a separator and i becomes 1, the second (i=1) gets one and i becomes 2, and
		// the third (2 < 2 is false) gets none.
		int i = 0;
		for (WorkflowOrderNote orderNote : orderNotes) {
			container.addBox(createNotePanel(orderNote));
			// No separator after the last note
			if (i < orderNotes.size() - 1) {
				container.addBox(buildSeparatorPanel());
				i++;
			}
		}
		return container;
	}

	private static JComponent buildSeparatorPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		// Five pixels of empty space above and below the rule keep neighbouring notes apart.
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		panel.add(separator, BorderLayout.CENTER);
		return panel;
	}
	
	public static JComponent createNotePanel(WorkflowOrderNote workflowOrderNote) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		// One builder is reused for every cell, so anchor, insets and fill carry over from one add
		// to the next until they are changed. For example, the top inset of 2 set for the To label
		// also applies to the audience and Alert cells.
		GridBagBuilder cs = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0.0, 0.0);

		// The accent bar spans column 0 over the first two rows and stretches vertically. Its
		// opacity follows the note's alert flag.
		GradientPanel accentPanel = new GradientPanel(SyrobexTheme.getEmergencyImpressionAlertColor().darker(), SyrobexTheme.getEmergencyImpressionAlertColor(),
			GradientOrientation.VERTICAL);

		accentPanel.setOpaque(workflowOrderNote.isAlert());
		panel.add(accentPanel, cs.setLocation(0, 0).setSize(1, 2).setInsets(0, 0, 0, 3).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
		// Row 0 holds the From label, the formatted author name, and the creation time in column
		// 3.
		panel.add(KeyValuePanelFactory.buildKeyValuePanel("From", "", false), cs.setLocation(1, 0).setAnchor(GridBagConstraints.EAST).getConstraints());
		panel.add(KeyValuePanelFactory.buildKeyValuePanel("", NameFormatUtils.formatAuthorName(workflowOrderNote.getAuthorName()), false), cs.setLocation(2, 0).getConstraints());
		panel.add(KeyValuePanelFactory.buildKeyValuePanel("", getDateFormatString(workflowOrderNote.getCreationDate()), false), cs.setLocation(3, 0).setAnchor(GridBagConstraints.EAST).getConstraints());
		// Row 1 starts with the To label; the audience tags follow it in column 2.
		panel.add(KeyValuePanelFactory.buildKeyValuePanel(TO_LABEL, "", false), cs.setLocation(1, 1).setAnchor(GridBagConstraints.EAST).setInsets(2, 0, 0, 0).getConstraints());

		JPanel audiencePanel = buildAudiencePanel(workflowOrderNote.getAudienceList());
		audiencePanel.setOpaque(false);
		panel.add(audiencePanel, cs.setLocation(2, 1).setInsets(2, 0, 0, 0).getConstraints());

		// Only alert notes get the Alert tag, placed in row 1, column 3, on an opaque background
		// in the alert colour.
		if (workflowOrderNote.isAlert()) {
			JLabel alertLabel = new JLabel(ALERT_LABEL);
			alertLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

			panel.add(alertLabel, cs.setLocation(3, 1).setAnchor(GridBagConstraints.EAST).getConstraints());
			alertLabel.setBackground(SyrobexTheme.getEmergencyImpressionAlertColor());
			alertLabel.setOpaque(true);
		}

		// The note text spans all four columns in row 2 and takes any extra width. It passes true
		// where the header cells pass false.
		JPanel notePanel = KeyValuePanelFactory.buildKeyValuePanel("", workflowOrderNote.getNoteText(), true);
		notePanel.setOpaque(false);
		panel.add(notePanel, cs.setLocation(0, 2).setSize(4, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(7, 7, 5, 7).getConstraints());

		return panel;
	}

	private static String getDateFormatString(Date date) {
		return DateFormatter.formatDateTime(date, false);
	}

	private static JPanel buildAudiencePanel(ImmutableList<JobFunctionType> audienceList) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagBuilder cs = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
		// Tags start at column 1 and take consecutive columns in list order, each with 8 pixels of
		// space to its right. A job function listed twice produces two tags.
		int currentColumn = 1;
		for (JobFunctionType jobFunction : audienceList) {
			// The display text comes from the map shared with NoteWorklistFeature.
			String audienceLabel = NoteWorklistFeature.AUDIENCE_REGISTRY.get(jobFunction);
			JComponent panelContent = new JLabel(audienceLabel);
			panelContent.setOpaque(true);
			panelContent.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
			panel.add(panelContent, cs.setLocation(currentColumn++, 0).setInsets(0, 0, 0, 8).getConstraints());
		}
		return panel;
	}

}
