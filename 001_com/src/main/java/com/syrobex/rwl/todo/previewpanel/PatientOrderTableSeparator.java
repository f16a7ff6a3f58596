/*
 * Builds the header row shown above one patient's group of orders in a multi-table, built entirely
 * in the constructor from a PatientOrderTableSeparatorModel. The constructor turns the model's
 * patient, active order and order list into display strings, and buildGui lays them out in three
 * GridBag columns: name and date of birth, then patient ID and organisation codes, then confidence
 * and a "Same Patient" toggle. The toggle's action reroutes Swing's SELECTED_KEY to the model's
 * isRelevant/setRelevant, so the button state lives in the candidate patient manager rather than
 * in the button. getComponent returns the finished panel.
 */
package com.syrobex.rwl.todo.previewpanel;

import DateUtilities.DicomAgeString;

import GuiUtilities.Image.RenderingUtilities;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.plaf.metal.MetalToggleButtonUI;

public class PatientOrderTableSeparator implements MultiTableSeparator {

	/**
	 * Full month name, two-digit day, a comma and a four-digit year; shared by every instance.
	 */
	private static final SimpleDateFormat DOB_FORMAT = new SimpleDateFormat("MMMM dd',' yyyy");

	/**
	 * Both icons are made once, at class load, by painting a real JCheckBox off-screen, so the
	 * toggle button looks like a check box in each state.
	 */
	private static final ImageIcon CHECKBOX_ON_ICON = createChechIcon(true);
	private static final ImageIcon CHECKBOX_OFF_ICON = createChechIcon(false);

	private JPanel mContainer;
	/**
	 * Package-private so the anonymous action in createSamePatientAction can reach the relevance
	 * state.
	 */
	final PatientOrderTableSeparatorModel mModel;

	public PatientOrderTableSeparator(PatientOrderTableSeparatorModel model) {
		mModel = model;

		WorklistPersonName patientName = mModel.getPatient().getProperty(WorklistPatient.PatientName);
		// A missing name shows as "Unknown Patient"; otherwise the name is title-cased.
		String name = patientName == null ? "Unknown Patient" : ExtractorUtilities.toTitleCase(patientName);

		Object patientSex = mModel.getPatient().getProperty(WorklistPatient.PatientSex);
		// The sex is wrapped as " (X) " with spaces on both sides so it can be appended straight
		// after the name; it is empty when absent.
		String sex = patientSex != null ? " ("+patientSex+") " : "";

		String patientInfo = name + sex;
		String mrn = mModel.getPatient().getPatientId();

		// One sorted, comma-separated string of the distinct organisation codes across all of this
		// patient's orders.
		String branch = extractOrgCodes(mModel.getPatientOrderList());

		Date dob = WorklistOrderUtils.extractDateOfBirth(mModel.getPatient());
		String dobTitle = dob == null ? "Unknown" : DOB_FORMAT.format(dob);

		DicomAgeString ageInDicomFormat = WorklistOrderUtils.computeAgeInDicomFormat(mModel.getPatient(), mModel.getActiveOrder());
		// The DICOM age string goes in parentheses after the date of birth; it is empty when no
		// age can be computed.
		String ageInYears = ageInDicomFormat != null ? "("+ ageInDicomFormat.toString() +")" : "";

		// Building in the constructor means getComponent never returns null once the object
		// exists.
		buildGui(patientInfo, dobTitle, ageInYears, mrn, branch, mModel.getConfidenceLevel());
	}

	private void buildGui(String patientInfo, String dobTitle, String ageInYears, String mrn, String branch,
			Double confidenceLevel) {

		// The theme background and bottom border are set in updateUI, so they are applied when
		// JPanel's constructor first calls updateUI and again on each look-and-feel change.
		mContainer = new JPanel() {
			@Override
			public void updateUI() {
				super.updateUI();
				setBackground(SyrobexTheme.getPreviewPaneBackgroundColor());
				setBorder(BorderFactory.createMatteBorder(0,0,1,0, SyrobexTheme.getPreviewPaneBorderColor()));
			}
		};

		mContainer.setLayout(new GridBagLayout());
		JPanel firstColumnPanel = createFirstColumn(patientInfo, dobTitle, ageInYears);
		JPanel secondColumnPanel = createSecondColumn(mrn, branch);
		JPanel thirdColumnPanel = createThirdColumn(confidenceLevel);

		GridBagBuilder constraints = new GridBagBuilder();
		mContainer.add(firstColumnPanel, constraints.setLocation(0, 0).setInsets(0, 2, 0, 5).setAnchor(GridBagConstraints.WEST).getConstraints());
		// The 200-pixel strut sits far below the other rows in column 0 and holds that column at
		// least 200 wide, so column 1 starts at a stable position.
		mContainer.add(Box.createHorizontalStrut(200), constraints.setLocation(0, 100).setAnchor(GridBagConstraints.WEST).getConstraints());
		mContainer.add(secondColumnPanel, constraints.setLocation(1, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
		// Only this glue has horizontal weight 1.0, so it takes all spare width and pushes the
		// confidence column to the right edge.
		mContainer.add(Box.createHorizontalGlue(), constraints.setLocation(2, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		mContainer.add(thirdColumnPanel, constraints.setLocation(3, 0).setInsets(0, 5, 0, 5).setAnchor(GridBagConstraints.EAST).getConstraints());
	}

	public JComponent getComponent() {
		return mContainer;
	}

	private JPanel createFirstColumn(String patientInfo, String dobTitle, String ageInYears) {
		GridBagBuilder constraints = new GridBagBuilder();
		JPanel zeroColumnPanel = new ColummPanel();

		zeroColumnPanel.add(KeyValuePanelFactory.buildTitlePanel(patientInfo), constraints.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		// The value joins the date and age with a space, e.g. "Unknown (..)", or a trailing space
		// when the age is empty.
		zeroColumnPanel.add(KeyValuePanelFactory.buildKeyValuePanel("DOB", dobTitle + " " + ageInYears, false), constraints.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());

		// Glue at a far-right grid column with weight 1.0 soaks up spare width so the title and
		// DOB rows stay left-aligned.
		zeroColumnPanel.add(Box.createHorizontalGlue(), constraints.setLocation(100, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		return zeroColumnPanel;
	}

	private JPanel createSecondColumn(String mrn, String branch) {
		GridBagBuilder constraints = new GridBagBuilder();
		JPanel fourthColumnPanel = new ColummPanel();

		fourthColumnPanel.add(KeyValuePanelFactory.buildKeyValuePanel("PID", mrn, false), constraints.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		fourthColumnPanel.add(KeyValuePanelFactory.buildKeyValuePanel("ORG", branch, false), constraints.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		fourthColumnPanel.add(Box.createHorizontalGlue(), constraints.setLocation(100, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		return fourthColumnPanel;
	}

	private JPanel createThirdColumn(Double confidenceLevel) {
		GridBagBuilder constraints = new GridBagBuilder();
		JPanel firstColumnPanel = new ColummPanel();

		// The confidence is rounded to a whole percent, e.g. 87.6 gives "88%". The model replaces
		// a null with 0.0, so this shows "0%" rather than failing.
		String confLevelFormatted = new PrintfFormat("%.0f").sprintf(confidenceLevel) + "%";
		firstColumnPanel.add(new JLabel(confLevelFormatted), constraints.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHEAST).getConstraints());
		firstColumnPanel.add(createSamePatientButton(), constraints.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHEAST).setInsets(2, 0, 2, 0).getConstraints());

		return firstColumnPanel;
	}

	private JToggleButton createSamePatientButton() {
		// Swing reads the action's SELECTED_KEY when the action is attached and writes it back
		// when the button toggles. With the overrides below, the initial state comes from the
		// model and each click reaches mModel.setRelevant.
		JToggleButton button = new JToggleButton(createSamePatientAction());
		button.setUI(new MetalToggleButtonUI() {
			@Override
			protected Color getSelectColor() {
				// The selected background comes from a theme key and falls back to Metal's own
				// select colour when the key is not set.
				return ThemeUtils.getThemeColor("worklist.filters.button.selected.background", super.getSelectColor());
			}
		});
		button.setIcon(CHECKBOX_OFF_ICON);
		button.setSelectedIcon(CHECKBOX_ON_ICON);
		button.setFocusPainted(false);
		return button;
	}

	private AbstractAction createSamePatientAction() {
		return new AbstractAction("Same Patient") {
			{
				// This instance initializer goes through the overridden putValue below; any key
				// other than SELECTED_KEY passes on to AbstractAction.
				putValue(Action.SHORT_DESCRIPTION, "<htmL>Confirm that this patient is the same patient." +
						"<br>Apply the current relevancy option to these candidate orders.</html>");
			}

			@Override
			public void putValue(String key, Object newValue) {
				if(Action.SELECTED_KEY.equals(key)) {
					// The selected flag is never stored in the action, so getValue and the model
					// stay in step; a null value would fail when unboxed.
					mModel.setRelevant((Boolean)newValue);
				} else {
					super.putValue(key, newValue);
				}
			}

			@Override
			public Object getValue(String key) {
				if(Action.SELECTED_KEY.equals(key)) {
					// This returns a non-null Boolean, which is what Swing checks to decide that
					// the action carries a selected state at all.
					return mModel.isRelevant();
				} else {
					return super.getValue(key);
				}
			}

			public void actionPerformed(ActionEvent e) {
				// We intercept the "selected" keys so the default behaviour should never be triggered.
			}
		};
	}

	private static ImageIcon createChechIcon(boolean isChecked) {
		JCheckBox checkBox = new JCheckBox();
		checkBox.setSelected(isChecked);
		checkBox.setOpaque(false);
		// The image is the size of the check box's preferred size, so both icons match in size.
		return new ImageIcon(RenderingUtilities.renderOffScreen(checkBox, checkBox.getPreferredSize().width, checkBox.getPreferredSize().height));
	}

	/**
	 * The raw list must hold only WorklistOrder elements; anything else fails the cast. Blank
	 * codes are skipped and the TreeSet sorts and removes duplicates, so orders with codes "B",
	 * "A", "B" give "A, B".
	 */
	private static String extractOrgCodes(List wlOrders) {
		Set<String> orgCodes = new TreeSet<String>();
		for (Object wlOrder1 : wlOrders) {
			WorklistOrder wlOrder = (WorklistOrder)wlOrder1;
			String orgCode = wlOrder.getProperty(WorklistOrder.OrganizationCode);
			if (!StringCheck.isStringBlank(orgCode)) {
				orgCodes.add(orgCode);
			}
		}

		return StringJoin.collectionJoin(orgCodes, ", ");
	}

	/**
	 * Transparent GridBag panel, so the container's theme background shows behind every column.
	 */
	static class ColummPanel extends JPanel {
		public ColummPanel() {
			setLayout(new GridBagLayout());
			setOpaque(false);
		}
	}

}
