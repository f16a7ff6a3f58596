/*
 * Shows worklist orders in a combo box sorted newest study date first, with undated orders ahead
 * of all dated ones. Entries from the currently open accession are marked with a star, and the
 * chosen order is passed to a selection listener. The model wraps each order in an entry, picks
 * the initial selection while it is built, and keeps its entry list fixed afterwards. The renderer
 * reads the model's selection to draw the selected row in bold. A selection travels from the combo
 * box's action event, through the model's getSelectedItem, to the listener's priorOrderSelected
 * call.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.DateFormatter;
import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.WorklistOrderComparableExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.icon.EmptyIcon;

@SuppressWarnings("unchecked")
public class PriorOrderDropDown {
	/**
	 * Package-visible, so code in this package can reach the same combo box that getComboBox
	 * returns.
	 */
	final JComboBox mComboBox;

	public PriorOrderDropDown(PriorOrderDropDownModel model) {
		// The model is used as given. The renderer casts the painted list's model back to
		// PriorOrderDropDownModel, so it expects this model type.
		mComboBox = new JComboBox(model);
		mComboBox.setRenderer(new PriorOrderComboRenderer());
		mComboBox.setFont(FontConstants.LARGE_FONT);
	}

	/**
	 * @return JComboBox containing the combo box for this drop down.
	 **/
	public JComboBox getComboBox() {
		return mComboBox;
	}

	/**
	 * Adds a selection listener with the listener provided.
	 *
	 * @param listener Handles events on selection
	 */
	public void addSelectionListener(PriorOrderDropDownSelectionListener listener) {
		// Each call wraps the listener in a new ActionListener, so adding the same listener twice
		// delivers each selection twice.
		mComboBox.addActionListener(createActionListener(listener));
	}

	private ActionListener createActionListener(final PriorOrderDropDownSelectionListener listener) {
		return new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent ev) {
				// The entry is read back from the combo box rather than from the event, so the
				// listener gets the order of whichever entry is selected at that moment.
				final PriorOrderEntry entry = (PriorOrderEntry) mComboBox.getSelectedItem();
				listener.priorOrderSelected(entry.getWorklistOrder());
			}
		};
	}

	/**
	 * Sorts worklist orders by study date, most recent first. Orders without a
	 * study date come first.
	 */
	static class MostRecentPriorOrderDateComparator implements Comparator<WorklistOrder> {
		/**
		 * Built once per comparator and reused for every comparison during a sort.
		 */
		private final WorklistOrderComparableExtractor mStudyDateExtractor = WorklistOrderUtils
				.createStudyDateExtractor();

		@Override
		public int compare(final WorklistOrder o1, final WorklistOrder o2) {
			final Date date1 = (Date) mStudyDateExtractor.extractValue(o1);
			final Date date2 = (Date) mStudyDateExtractor.extractValue(o2);
			// Null dates sort before any dated order. Two nulls compare equal, and since
			// Collections.sort is stable, undated orders keep their relative order from the list.
			if (date1 == null) {
				return date2 == null ? 0 : -1;
			} else if (date2 == null) {
				return 1;
			} else {
				// The arguments are reversed to get descending order. If date1 is earlier than
				// date2, date2.compareTo(date1) is positive, so o1 sorts after o2 and newer dates
				// come first.
				return date2.compareTo(date1);
			}
		}
	}

	/**
	 * Renders the drop down list with a star, if the order is on this accession.
	 */
	@SuppressWarnings("PMD.CommentRequired")
	public static class PriorOrderComboRenderer extends JPanel implements ListCellRenderer {
		/**
		 * Both icons are static and shared by all renderer instances. EMPTY_ICON has the star's
		 * 16x16 size, so date text lines up whether or not a row is starred.
		 */
		private static final Icon STAR_ICON = GuiCache.loadImage("star_yellow_16x16.png");
		private static final Icon EMPTY_ICON = new EmptyIcon(16, 16);
		/**
		 * One panel and its two labels are restamped for every row that is painted, so each call
		 * must set every property it relies on.
		 */
		private final JLabel mDateLabel = createLabel();
		private final JLabel mDescriptionLabel = createLabel();

		public PriorOrderComboRenderer() {
			setLayout(new GridBagLayout());
		}

		private static JLabel createLabel() {
			final JLabel label = new JLabel();
			label.setHorizontalAlignment(SwingConstants.LEFT);
			return label;
		}

		@Override
		public Component getListCellRendererComponent(final JList list, final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {
			final PriorOrderEntry entry = (PriorOrderEntry) value;
			// The layout is built on the first render because the strut width needs the list's
			// font metrics, and the constructor has no list to measure.
			if (getComponentCount() == 0) {
				addLabels(list.getFontMetrics(list.getFont()));
			}
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// This is an identity comparison: only the very entry object held as the model's
			// selection is drawn bold.
			final boolean isSelectedEntry = ((PriorOrderDropDownModel) list.getModel()).getSelectedItem() == entry;
			setLabelFonts(list.getFont(), isSelectedEntry);
			// A null value gets empty text and no icon.
			mDateLabel.setText(entry == null ? "" : entry.getDateString());
			mDateLabel.setIcon(entry == null ? null : computeIcon(entry));
			mDescriptionLabel.setText(entry == null ? "" : entry.getStudyDescription());
			return this;
		}

		private Icon computeIcon(final PriorOrderEntry entry) {
			return entry.isMainOrder() ? STAR_ICON : EMPTY_ICON;
		}

		private void setLabelFonts(final Font font, final boolean selected) {
			final Font renderFont = selected ? font.deriveFont(Font.BOLD) : font;
			mDateLabel.setFont(renderFont);
			mDescriptionLabel.setFont(renderFont);
		}

		private void addLabels(final FontMetrics fontMetrics) {
			// The date label goes in column 0, the description in column 1 with a 5-pixel left
			// inset, and glue in column 2 takes any extra width.
			removeAll();
			int counter = 0;
			final GridBagBuilder builder = new GridBagBuilder();
			add(mDateLabel, builder.setAnchor(GridBagConstraints.WEST).setLocation(counter++, 0).getConstraints());
			// The strut sits alone in row 1 under the date, so column 0 is at least 15 widths of
			// "X" wide and descriptions line up across rows. For example, if "X" is 8 pixels wide,
			// the date column is at least 120 pixels.
			add(Box.createHorizontalStrut(15 * fontMetrics.stringWidth("X")), builder
					.setAnchor(GridBagConstraints.WEST).setLocation(0, 1).getConstraints());
			add(mDescriptionLabel, builder.setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 0, 0)
					.setLocation(counter++, 0).getConstraints());
			add(Box.createHorizontalGlue(), builder.setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL,
					1.0, 0.0).setLocation(counter++, 0).getConstraints());
		}
	}

	/**
	 * The entry list never changes after construction; the selected entry is the only mutable
	 * state. Selection changes are announced through fireContentsChanged with -1 indexes, which
	 * name no list row.
	 */
	public static class PriorOrderDropDownModel extends AbstractListModel implements ComboBoxModel {
		private final List mEntries;
		private PriorOrderEntry mSelectedEntry;

		/**
		 * Prepares the model of the drop down box with appropriate information.
		 *
		 * @param orderSet The set of orders to use in the drop down list.
		 * @param accessionOrder This accession order that is the currently open
		 *          accession.
		 * @param initialOrder The order to show selected on initialization.
		 **/
		public PriorOrderDropDownModel(final Set orderSet, final WorklistOrder accessionOrder,
				final WorklistOrder initialOrder) {

			Preconditions.checkNotNull(orderSet);
			// accessionOrder is used for every entry, so it must be non-null. initialOrder may be
			// null, which leaves nothing selected.
			Preconditions.checkNotNull(accessionOrder);

			final ImmutableList.Builder builder = ImmutableList.builder();
			// The set is copied into a list so it can be sorted; the set itself is left unchanged.
			final List orderList = Lists.newArrayList(orderSet);
			Collections.sort(orderList, new MostRecentPriorOrderDateComparator());
			for (final Iterator iterator = orderList.iterator(); iterator.hasNext(); ) {
				final WorklistOrder tempOrder = (WorklistOrder) iterator.next();
				final boolean isMainOrder =
					accessionOrder.getAccessionNumber().equals(tempOrder.getAccessionNumber());
				final PriorOrderEntry entry = new PriorOrderEntry(tempOrder, isMainOrder);
				builder.add(entry);
				// Each match replaces the previous one, so if several orders share initialOrder's
				// accession number, the last one in sorted order stays selected. Events fired here
				// reach no listeners because none can be registered yet.
				if (initialOrder != null
						&& tempOrder.getAccessionNumber().equals(initialOrder.getAccessionNumber())) {
					setSelectedItem(entry);
				}
			}
			// getSize and getElementAt read this list, and no method adds or removes entries.
			mEntries = builder.build();
		}

		@Override
		public int getSize() {
			return mEntries.size();
		}

		@Override
		public Object getElementAt(final int index) {
			return mEntries.get(index);
		}

		/**
		 * Marks an order in the drop down as selected.
		 *
		 * @param order Order to select.
		 */
		public void setSelectedOrder(final WorklistOrder order) {
			// This is a linear search using WorklistOrder.equals; the first match wins.
			for (final Iterator iterator = mEntries.iterator(); iterator.hasNext();) {
				final PriorOrderEntry entry = (PriorOrderEntry) iterator.next();
				if (entry.getWorklistOrder().equals(order)) {
					setSelectedItem(entry);
					return;
				}
			}
			// An order that is not in the list only logs a warning and leaves the selection as it
			// was.
			DebugUtilities.printWarning("ScannedDoc: cannot select unknown order: " + order);
		}

		@Override
		public void setSelectedItem(final Object anObject) {
			// The event fires only on a real change. An entry equal to the current one is ignored,
			// and null while nothing is selected does nothing. Null while an entry is selected
			// clears the selection. Any other non-null argument must be a PriorOrderEntry or the
			// cast throws.
			if ((mSelectedEntry != null && !mSelectedEntry.equals(anObject))
					|| (mSelectedEntry == null && anObject != null)) {
				mSelectedEntry = (PriorOrderEntry) anObject;
				fireContentsChanged(this, -1, -1);
			}
		}

		@Override
		public Object getSelectedItem() {
			return mSelectedEntry;
		}
	}

	/**
	 * Handles events related to a new drop down choice.
	 */
	@SuppressWarnings("PMD.CommentRequired")
	public interface PriorOrderDropDownSelectionListener {
		void priorOrderSelected(WorklistOrder newOrder);
	}

	/**
	 * Holds an item for the PriorOrderDropDownModel. It is flagged as the main
	 * order when it belongs to the currently open accession.
	 */
	public static class PriorOrderEntry {
		private final WorklistOrder mWorklistOrder;
		private final Date mDate;
		private final boolean mIsMainOrder;

		public PriorOrderEntry(final WorklistOrder order, final boolean isMainOrder) {
			mWorklistOrder = order;
			mIsMainOrder = isMainOrder;
			// The study date is extracted once, here, with a fresh extractor for each entry, and
			// it also takes part in equals and hashCode.
			mDate = (Date) WorklistOrderUtils.createStudyDateExtractor().extractValue(order);
		}

		/**
		 * @return Whether this order belongs to the currently open accession.
		 */
		public boolean isMainOrder() {
			return mIsMainOrder;
		}

		/**
		 * @return the date string appropriately formatted for display in the drop down
		 *         box.
		 */
		public String getDateString() {
			final String dateString = DateFormatter.formatDateInColumns(mDate);
			// A blank formatted date is shown as "No Date", so the date column is never empty.
			return StringCheck.isStringBlank(dateString) ? "No Date" : dateString;
		}

		/**
		 * @return The description of the study in the order.
		 */
		public String getStudyDescription() {
			final String description = WorklistOrderDescriptionExtractor.extractStudyDescription(mWorklistOrder);
			return StringCheck.isStringBlank(description) ? "No description" : description;
		}

		public WorklistOrder getWorklistOrder() {
			return mWorklistOrder;
		}

		@Override
		public String toString() {
			// The renderer shown here does not call toString; it reads getDateString and
			// getStudyDescription.
			return mWorklistOrder.toIdString();
		}

		@Override
		public int hashCode() {
			// hashCode and equals use the same three fields, so equal entries hash alike. The
			// values 1231 and 1237 are the ones Boolean.hashCode returns for true and false.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((mDate == null) ? 0 : mDate.hashCode());
			result = prime * result + (mIsMainOrder ? 1231 : 1237);
			result = prime * result + ((mWorklistOrder == null) ? 0 : mWorklistOrder.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final PriorOrderEntry other = (PriorOrderEntry) obj;
			if (mDate == null) {
				if (other.mDate != null) {
					return false;
				}
			} else if (!mDate.equals(other.mDate)) {
				return false;
			}
			if (mIsMainOrder != other.mIsMainOrder) {
				return false;
			}
			if (mWorklistOrder == null) {
				if (other.mWorklistOrder != null) {
					return false;
				}
			} else if (!mWorklistOrder.equals(other.mWorklistOrder)) {
				return false;
			}
			return true;
		}
	}
}
