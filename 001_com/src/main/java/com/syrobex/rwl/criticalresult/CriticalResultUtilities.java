/*
 * Turns critical-result communications and priority levels into display text, flag icons and small
 * Swing components. Status and priority helpers are plain mappings. Priority text joins the
 * level's English label with its due-in time, which is treated as minutes and converted to the
 * level's display unit, and the icon follows the level's color. The panel, label and text-area
 * builders share LABELCOLORSCHEME so captions look alike, and finding lookup matches by English
 * label.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultCommunication.Status;
import com.syrobex.datamodels.reportworkflow.ResultFieldLabel.Language;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.TimeUnit;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.util.ui.WorklistColorSchemeUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;

public class CriticalResultUtilities {

	public static long DUE_IN_WARNING_MINUTES = 30L;

	public static final Color DUE_IN_OVERDUE_COLOR = SyrobexTheme.getDueInOverdueColumnColor();
	public static final Color DUE_IN_WARNING_COLOR = SyrobexTheme.getDueInWarningColumnColor();
	public static final Icon SIGNAL_FLAG_RED_IMAGE = GuiCache.loadImage("signal_flag_red.png");
	public static final Icon SIGNAL_FLAG_ORANGE_IMAGE = GuiCache.loadImage("signal_flag_orange.png");
	public static final Icon SIGNAL_FLAG_YELLOW_IMAGE = GuiCache.loadImage("signal_flag_yellow.png");
	public static final UiColorScheme LABELCOLORSCHEME = WorklistColorSchemeUtils.createLabelColorScheme(true);
	public static final String MINUTES_LABEL_SINGULAR = "min";
	public static final String MINUTES_LABEL_PLURAL = "mins";
	public static final String HOURS_LABEL_SINGULAR = "hr";
	public static final String HOURS_LABEL_PLURAL = "hrs";
	public static final String DAYS_LABEL_SINGULAR = "day";
	public static final String DAYS_LABEL_PLURAL = "days";
	public static final int MINUTES_IN_AN_HOUR = 60;

	/**
	 * 1440 minutes, the divisor used for the DAYS display unit.
	 */
	public static final int MINUTES_IN_A_DAY = 60 * 24;

	/**
	 * Wraps each string in a plain JLabel and delegates to the JLabel overload, so only the first
	 * string is styled as a caption.
	 */
	public static JPanel buildHorizontalPanel(final String... strings) {
		final List<JLabel> labels = new ArrayList<JLabel>();
		for (final String string : strings) {
			labels.add(new JLabel(string));
		}
		return buildHorizontalPanel(labels.toArray(new JLabel[0]));
	}

	public static JPanel buildHorizontalPanel(final JLabel... labels) {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);
		// Only the first label gets the scheme's foreground color. The length check stops an empty
		// call from indexing past the array, and that call returns an empty transparent panel.
		if (labels.length > 0) {
			labels[0].setForeground(LABELCOLORSCHEME.getForegroundColor());
		}
		for (final JLabel label : labels) {
			panel.add(label);
		}
		return panel;
	}

	public static String formatStatus(final ResultCommunication resultCommunication) {
		return formatStatus(resultCommunication.getStatus());
	}

	/**
	 * IN_PROGRESS is shown as Pending, and any status not listed falls to Unknown.
	 */
	public static String formatStatus(final Status status) {
		switch (status) {
			case ACKNOWLEDGED:
				return "Acknowledged";
			case TO_BE_CALLED:
				return "To Be Called";
			case VIEWED:
				return "Viewed";
			case DONE:
				return "Done";
			case IN_PROGRESS:
				return "Pending";
			default:
				return "Unknown";
		}
	}

	public static String formatPriorityLevel(final ResultPriorityLevel resultPriorityLevel) {

		// A missing level is shown as a question mark instead of failing.
		if (resultPriorityLevel == null) {
			return "?";
		}

		String level = resultPriorityLevel.getLabel(Language.ENGLISH).getText();
		final Integer dueInTime = resultPriorityLevel.getDueInTime();
		final TimeUnit unit = resultPriorityLevel.getDisplayTimeUnit();

		// Only the suffix depends on the unit; with any other unit the bare label is returned.
		switch (unit) {
			case MINUTES:
				// Minutes are shown unconverted, e.g. 45 gives (45 mins) and 1 gives (1 min).
				level = level
						+ " (" + dueInTime + " "
						+ (dueInTime > 1 ? MINUTES_LABEL_PLURAL : MINUTES_LABEL_SINGULAR) + ")";
				break;
			case HOURS:
				// Integer division truncates: 90 minutes gives 90 / 60 = 1, shown as (1 hr), since
				// only values above 1 take the plural.
				level = level + " (" + (dueInTime / MINUTES_IN_AN_HOUR) + " "
						+ ((dueInTime / MINUTES_IN_AN_HOUR) > 1
								? HOURS_LABEL_PLURAL
								: HOURS_LABEL_SINGULAR)
						+ ")";
				break;
			case DAYS:
				// The same rule applies per day: 2880 minutes gives 2880 / 1440 = 2, shown as (2
				// days).
				level = level + " (" + (dueInTime / MINUTES_IN_A_DAY) + " "
						+ ((dueInTime / MINUTES_IN_A_DAY) > 1
								? DAYS_LABEL_PLURAL
								: DAYS_LABEL_SINGULAR)
						+ ")";
				break;
			default:
		}
		return level;
	}

	public static JLabel setPriorityLevelUIComponent(
			final JLabel resultPriorityLevel,
			final ResultPriorityLevel priorityLevel) {
		// A null level leaves the label as it was, unlike formatPriorityLevel, which would show a
		// question mark.
		if (priorityLevel == null) {
			return resultPriorityLevel;
		}
		// The text carries the due-in suffix, while the tooltip shows the bare English label.
		resultPriorityLevel.setText(formatPriorityLevel(priorityLevel));
		resultPriorityLevel.setToolTipText(priorityLevel.getLabel(Language.ENGLISH).getText());
		resultPriorityLevel.setIcon(getPriorityLevelIcon(priorityLevel));
		return resultPriorityLevel;
	}

	public static Icon getPriorityLevelIcon(final ResultPriorityLevel priorityLevel) {
		// Any color other than red or orange maps to the yellow flag.
		switch (priorityLevel.getColor()) {
			case RED:
				return SIGNAL_FLAG_RED_IMAGE;
			case ORANGE:
				return SIGNAL_FLAG_ORANGE_IMAGE;
			default:
				return SIGNAL_FLAG_YELLOW_IMAGE;
		}
	}

	public static String formatFinding(final ResultCommunication resultCommunication) {
		// Surrounding whitespace is trimmed from the finding text.
		return resultCommunication.getFinding().trim();
	}

	public static String formatAssignedTo(final ResultCommunication resultCommunication) {
		// No assignee yields an empty string instead of a null reference.
		if (resultCommunication.getAssignedTo() == null) {
			return "";
		}
		return resultCommunication.getAssignedTo().getUiString();
	}

	public static long getMillisUntilDue(final ResultCommunication resultCommunication) {
		return resultCommunication.getMillisUntilDue();
	}

	/**
	 * Orders communications by their level's configured due-in time, shortest first, not by the
	 * time remaining until due.
	 */
	public static Comparator getDueInComparator() {
		return new Comparator<ResultCommunication>() {

			@Override
			public int compare(final ResultCommunication o1, final ResultCommunication o2) {
				return o1.getLevel().getDueInTime().compareTo(o2.getLevel().getDueInTime());
			}
		};
	}

	/**
	 * Top and left alignment match createSummaryTextArea, so both line up when placed in the same
	 * BoxLayout.
	 */
	public static JLabel createSummaryLabel(final String text) {
		final JLabel label = new JLabel(text);
		label.setAlignmentY(JComponent.TOP_ALIGNMENT);
		label.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		label.setForeground(CriticalResultUtilities.LABELCOLORSCHEME.getForegroundColor());
		return label;
	}

	/**
	 * Set up as read-only, unfocusable and transparent, with a null cursor so it inherits its
	 * parent's. It reads like a label but wraps long text at word boundaries.
	 */
	public static JTextArea createSummaryTextArea(final String text) {
		final JTextArea textArea = new JTextArea(text);
		textArea.setEditable(false);
		textArea.setCursor(null);
		textArea.setOpaque(false);
		textArea.setFocusable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setAlignmentY(JComponent.TOP_ALIGNMENT);
		textArea.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		return textArea;
	}

	public static ResultFinding getResultFinding(final String resultFindingLabel,
			final ImmutableList<ResultFinding> resultFindings) {
		// A blank label or a null list yields null rather than a match.
		if (StringUtils.isBlank(resultFindingLabel)) {
			return null;
		}

		if (resultFindings == null) {
			return null;
		}

		for (final ResultFinding finding : resultFindings) {
			// Exact, case-sensitive comparison with each finding's English label; the first match
			// in list order wins.
			if (resultFindingLabel.equals(finding.getLabel(Language.ENGLISH).getText())) {
				return finding;
			}
		}

		return null;
	}

	public static boolean containsResultFinding(final String text,
			final ImmutableList<ResultFinding> resultFindings) {
		// True only when getResultFinding finds a match, so blank text or a null list gives false.
		return getResultFinding(text, resultFindings) != null;
	}
}
