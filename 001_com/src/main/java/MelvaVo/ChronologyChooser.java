/*
 * Builds a Swing section of six mutually exclusive radio buttons for picking a chronology tag, two
 * of them paired with a number spinner: a view count from 1 to 50 and a month age from 1 to 60.
 * The constructor selects the radio matching the starting tag, then wires the spinner listeners.
 * The separate radio and spinner listener classes call back into applyChronology or the shared
 * listener field. Picking a radio makes only its own spinner editable, if it has one, and reports
 * the tag. Changing a spinner reports a tag built from its new value.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.manager.PanelUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ChronologyChooser {

	/**
	 * Start value of the months spinner. The view-count spinner starts at SPINNER_MIN, which is
	 * also the lower bound of both spinners.
	 */
	private static final int MONTHS_DEFAULT = 24;
	private static final int SPINNER_MIN = 1;
	private static final int VIEWS_MAX = 50;
	private static final int MONTHS_MAX = 60;
	private static final String CURRENT_PRIOR_TITLE = "Current/Prior";
	private static final String CURRENT_LABEL = "Current";
	private static final String MOST_RECENT_PRIOR_LABEL = "Most recent prior";
	private static final String MOST_RECENT_PRIOR_PLUS_LABEL = "Most recent prior + ";
	private static final String MONTH_OLD_SUFFIX_LABEL = "month old (+/- 30 days)";
	private static final String MOST_RECENT_LABEL = "Most recent";
	private static final String OLDEST_PRIOR_LABEL = "Oldest prior";

	private final JPanel container;
	/**
	 * Package-private, like monthsSpinner and listener, so that the separate listener classes can
	 * read the current value and notify the listener.
	 */
	final JSpinner viewCountSpinner;
	final JSpinner monthsSpinner;
	private final JRadioButton currentRadio;
	private final JRadioButton mostRecentPriorRadio;
	private final JRadioButton mostRecentRadio;
	private final JRadioButton oldestPriorRadio;
	private final JRadioButton viewCountRadio;
	private final JRadioButton monthsRadio;
	final ChronologySelectionListener listener;

	/**
	 * Radios and spinners must exist before createSection runs, because it adds them to the grid
	 * and to the button group.
	 */
	public ChronologyChooser(ChronologyTag chronology, ChronologySelectionListener listener) {
		this.listener = listener;
		this.viewCountSpinner = createSpinner(SPINNER_MIN, VIEWS_MAX);
		this.monthsSpinner = createSpinner(MONTHS_DEFAULT, MONTHS_MAX);
		this.currentRadio = createRadioButton(CURRENT_LABEL, ChronologyTags.CURRENT);
		this.mostRecentPriorRadio = createRadioButton(MOST_RECENT_PRIOR_LABEL, ChronologyTags.LATEST_PRIOR);
		this.mostRecentRadio = createRadioButton(MOST_RECENT_LABEL, ChronologyTags.MOST_RECENT);
		this.oldestPriorRadio = createRadioButton(OLDEST_PRIOR_LABEL, ChronologyTags.OLDEST);
		this.monthsRadio = createMonthsRadio();
		this.viewCountRadio = createMostRecentPriorPlusRadio();
		this.container = createSection(CURRENT_PRIOR_TITLE);
		// Runs before attachListeners, so the setValue calls in showChronology fire no change
		// events into the listener during construction. setSelected on a radio fires no action
		// event either.
		showChronology(chronology);
		attachListeners();
	}

	public JComponent getComponent() {
		return container;
	}

	private void attachListeners() {
		this.viewCountSpinner.addChangeListener(new ViewCountSpinnerListener(this));
		this.monthsSpinner.addChangeListener(new MonthsSpinnerListener(this));
	}

	/**
	 * Puts a bold title at row 0 with a 10-pixel gap below it. Rows 1 to 6 hold current, most
	 * recent prior, the view-count row, the months row, most recent and oldest prior, each with a
	 * 2-pixel left inset, all inside a BorderLayout NORTH so the grid keeps its preferred height.
	 */
	private JPanel createSection(String title) {
		JPanel panel = new JPanel(new BorderLayout());
		JComponent component = new JPanel(new GridBagLayout());
		component.setOpaque(false);
		GridBagBuilder cons = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
		JLabel label = new JLabel(title);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		component.add(label, cons.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1d, 0d).setInsets(0, 0, 10, 0).getConstraints());
		int row = 1;
		// One group holds all six radios, including the two added inside the row builders, so
		// selecting any one clears the others.
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(this.currentRadio);
		component.add(this.currentRadio, cons.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1d, 0d).setInsets(0, 2, 0, 0).getConstraints());
		radioGroup.add(this.mostRecentPriorRadio);
		component.add(this.mostRecentPriorRadio, cons.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1d, 0d).setInsets(0, 2, 0, 0).getConstraints());
		component.add(createViewCountRow(radioGroup), cons.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1d, 0d).setInsets(0, 2, 0, 0).getConstraints());
		component.add(createMonthsRow(radioGroup), cons.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1d, 0d).setInsets(0, 2, 0, 0).getConstraints());
		radioGroup.add(this.mostRecentRadio);
		component.add(this.mostRecentRadio, cons.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1d, 0d).setInsets(0, 2, 0, 0).getConstraints());
		radioGroup.add(this.oldestPriorRadio);
		component.add(this.oldestPriorRadio, cons.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1d, 0d).setInsets(0, 2, 0, 0).getConstraints());
		panel.add(component, BorderLayout.NORTH);
		return panel;
	}

	/**
	 * Sets which spinner is editable for the chosen option, then reports the tag. A disabled
	 * spinner keeps its value, so it is read again when its radio is picked.
	 */
	final void applyChronology(ChronologyTag chronology, boolean isViewCountEnabled, boolean isMonthsEnabled) {
		this.viewCountSpinner.setEnabled(isViewCountEnabled);
		this.monthsSpinner.setEnabled(isMonthsEnabled);
		this.listener.onChronologySelected(chronology);
	}

	private JRadioButton createRadioButton(String text, ChronologyTag chronology) {
		JRadioButton radio = PanelUtilities.createRadioButton(text);
		radio.addActionListener(new ChronologyRadioListener(this, chronology));
		return radio;
	}

	/**
	 * The label is empty because the spinner and the suffix label beside it in the months row
	 * supply the text.
	 */
	private JRadioButton createMonthsRadio() {
		JRadioButton jcb = PanelUtilities.createRadioButton("");
		jcb.addActionListener(new MonthsRadioListener(this));
		return jcb;
	}

	private JRadioButton createMostRecentPriorPlusRadio() {
		JRadioButton jcb = PanelUtilities.createRadioButton(MOST_RECENT_PRIOR_PLUS_LABEL);
		jcb.addActionListener(new ViewCountRadioListener(this));
		return jcb;
	}

	/**
	 * The radio has weight 0.10 and the spinner 1.0, so spare width goes to the spinner's cell and
	 * the pair stays packed to the left.
	 */
	private JComponent createViewCountRow(ButtonGroup radioGroup) {
		JPanel component = new JPanel();
		component.setOpaque(false);
		component.setLayout(new GridBagLayout());
		GridBagBuilder cons = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
		radioGroup.add(this.viewCountRadio);
		component.add(this.viewCountRadio, cons.setLocation(0, 0).setFill(GridBagConstraints.NONE, .10, 0d).setInsets(0, 0, 0, 0).getConstraints());
		component.add(this.viewCountSpinner, cons.setLocation(1, 0).setFill(GridBagConstraints.NONE, 1d, 0d).setInsets(0, 0, 0, 0).getConstraints());
		return component;
	}

	private JComponent createMonthsRow(ButtonGroup radioGroup) {
		JPanel component = new JPanel();
		component.setOpaque(false);
		component.setLayout(new GridBagLayout());
		GridBagBuilder cons = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
		radioGroup.add(this.monthsRadio);
		component.add(this.monthsRadio, cons.setLocation(0, 0).setFill(GridBagConstraints.NONE, .10, 0d).setInsets(0, 0, 0, 0).getConstraints());
		component.add(this.monthsSpinner, cons.setLocation(1, 0).setFill(GridBagConstraints.NONE, .10, 0d).setInsets(0, 2, 0, 0).getConstraints());
		component.add(new JLabel(MONTH_OLD_SUFFIX_LABEL), cons.setLocation(2, 0).setFill(GridBagConstraints.NONE, 1d, 0d).setInsets(0, 0, 0, 0).getConstraints());
		return component;
	}

	/**
	 * The number model steps by 1 between SPINNER_MIN and max, and throws IllegalArgumentException
	 * if the start value lies outside that range. The spinner starts disabled, with its text field
	 * sized to 3 columns.
	 */
	private static JSpinner createSpinner(int value, int max) {
		SpinnerNumberModel model = new SpinnerNumberModel(value, SPINNER_MIN, max, 1);
		JSpinner spinner = new JSpinner(model);
		spinner.setEnabled(false);
		((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(3);
		return spinner;
	}
	
	/**
	 * Checks the four fixed tags first, then compares the tag with recentTag(i) for i from 1 to
	 * VIEWS_MAX, then asks whether it is a month tag. The first match selects its radio and
	 * returns. For example, a tag equal to recentTag(7) stops the loop at i = 7, enables the
	 * view-count spinner and sets it to 7. A tag that matches none of these is logged as an error
	 * and leaves every radio unselected.
	 */
	private void showChronology(ChronologyTag chronology) {
		if (ChronologyTags.CURRENT.equals(chronology)) {
			this.currentRadio.setSelected(true);
			return;
		}
		if (ChronologyTags.LATEST_PRIOR.equals(chronology)) {
			this.mostRecentPriorRadio.setSelected(true);
			return;
		}
		if (ChronologyTags.MOST_RECENT.equals(chronology)) {
			this.mostRecentRadio.setSelected(true);
			return;
		}
		if (ChronologyTags.OLDEST.equals(chronology)) {
			this.oldestPriorRadio.setSelected(true);
			return;
		}
		
		for (int i = 1; i <= VIEWS_MAX; i++) {
			if (ChronologyTags.recentTag(i).equals(chronology)) {
				this.viewCountRadio.setSelected(true);
				this.viewCountSpinner.setEnabled(true);
				this.viewCountSpinner.setValue(i);
				return;
			}
		}
		
		if (ChronologyTags.isMonthTag(chronology)) {
			this.monthsRadio.setSelected(true);
			this.monthsSpinner.setEnabled(true);
			this.monthsSpinner.setValue(ChronologyTags.parseMonth(chronology));
			return;
		}
		
		DebugManager.getDefault().printError("Unknown view ChronologyTag " + chronology);
	}
}
