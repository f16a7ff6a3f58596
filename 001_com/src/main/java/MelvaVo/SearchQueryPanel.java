/*
 * Builds a search form and turns what the user enters into a Match query. Along one row it places
 * a criteria row editor, an optional grid of series check boxes, an optional date-range picker and
 * the Search button; a training-mode check box sits on a second row. Pressing Search checks the
 * date range, then fires a search event carrying the Match built from the filled-in rows, the
 * checked boxes and the dates. The check-box and date panels exist only when their inputs are
 * given, so the methods that use them test for null first.
 */
package MelvaVo;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchModelProperty;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridLayoutPlus;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.CheckBoxGroupPanel;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.QueryPanel;
import GuiUtilities.Util.RowValue;
import GuiUtilities.Util.SearchCriteriaPanelBuilder;
import GuiUtilities.Util.SearchDatePicker;
import GuiUtilities.Util.ValidityChangeListener;

import StringUtilities.StringCheck;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.time.DateUtils;

/**
 * Listens to its own Search button; the search event itself is fired through the QueryPanel base.
 */
public class SearchQueryPanel extends QueryPanel implements ActionListener {
    // Constants -----------------------------

    // User interface constants --------------
    private static final int FILL                   = GridBagConstraints.BOTH;
    /**
     * Every panel in the top row takes one cell, shares spare width equally and gets no extra
     * height.
     */
    private static final int GRID_WIDTH             = 1;
    private static final int GRID_HEIGHT            = 1;
    private static final int WEIGHT_X               = 1;
    private static final int WEIGHT_Y               = 0;

    // Instance variables --------------------
    TeachingFileSearchPane searchPanel;

    // User interface instance variables -----
    private SearchCriteriaPanelBuilder criteriaBuilder;
    /**
     * Null when no series properties are given; reset and buildMatch then skip the modality
     * selection.
     */
    private CheckBoxGroupPanel checkBoxes;
    /**
     * Null when there is no date property; no date terms are built then, and any range counts as
     * valid.
     */
    private SearchDatePicker datePicker;
    /**
     * Package-visible so ValidityListener can enable and disable it.
     */
    JButton searchButton;

    // Other instance variables --------------
    private SearchModelProperty dateProperty;
    private JCheckBox trainingModeBox;

    /**
     * Kept so updateBorder can rebuild the titled border whenever the look and feel changes.
     */
    private String title;


    // Constructors -----------------------------------------------------------

    public SearchQueryPanel(TeachingFileSearchPane searchPanel, String title, SearchModelProperty[] criteriaProperties, SearchModelProperty[] dateOrExcludeAttributes, Map map, String[] seriesProperties, boolean showTrainingMode) {
        this.searchPanel = searchPanel;
        // Only the first date attribute is used. It must be set before buildLayout, which adds the
        // date picker only when it is not null.
        dateProperty = firstProperty(dateOrExcludeAttributes);

        buildLayout(title, criteriaProperties, map, seriesProperties, showTrainingMode);
    }


    private void buildLayout(String title, SearchModelProperty[] criteriaProperties, Map map, String[] seriesProperties, boolean showTrainingMode) {
        this.title = title;
        GridBagLayout gridBagLayout             = new GridBagLayout();
        GridBagConstraints gridBagConstraints   = new GridBagConstraints();

        setLayout(gridBagLayout);

        // The title is assigned just above, so the first border built here already carries it.
        updateBorder();

        // Set common constraints
        gridBagConstraints.fill         = FILL;

        gridBagConstraints.gridheight   = GRID_HEIGHT;
        gridBagConstraints.gridwidth    = GRID_WIDTH;
        gridBagConstraints.gridx        = 0;
        gridBagConstraints.gridy        = 0;
        gridBagConstraints.weightx      = WEIGHT_X;
        gridBagConstraints.weighty      = WEIGHT_Y;

        gridBagConstraints.insets       = new Insets(5, 5, 5, 5);

        add(createCriteriaPanel(criteriaProperties, map), gridBagConstraints);

        // Optional panels advance gridx only when present, so later panels shift left instead of
        // leaving an empty cell.
        if (seriesProperties != null) {
            gridBagConstraints.gridx++;
            add(createCheckBoxPanel(seriesProperties), gridBagConstraints);
        }

        if (dateProperty != null) {
            gridBagConstraints.gridx++;
            add(createDatePickerPanel(), gridBagConstraints);
        }

        gridBagConstraints.gridx++;
        add(createSearchButtonPanel(), gridBagConstraints);


        // The training-mode row starts at column 0 of a second row and, with a width of one, stays
        // in the first column.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(createTrainingModePanel(showTrainingMode), gridBagConstraints);
    }

    // Overridden methods ---------------
    @Override
    public void updateUI() {
        // Swing calls this on a look-and-feel change; rebuilding the border picks up the theme's
        // current group border colours.
        super.updateUI();

        updateBorder();
    }

    /**
     * JPanel's constructor calls updateUI before the title field is set, which is why a null title
     * has to be turned into an empty string here.
     */
    private void updateBorder() {
        setBorder(
            GuiUtilities.getTitledBorder(title == null ? "" : title, //$NON-NLS-1$
            SyrobexTheme.getGroupBorderHighlightColor(), SyrobexTheme.getGroupBorderShadowColor(), 5));
    }

    // Helper methods -------------------
    private SearchModelProperty firstProperty(SearchModelProperty[] criteriaProperties) {
        // Null or empty input gives null, and that leaves the date picker out of the form.
        if (criteriaProperties == null || criteriaProperties.length == 0) return null;
        return criteriaProperties[0];
    }

    private Component createTrainingModePanel(boolean showTrainingMode) {
        JPanel panel = new JPanel(new BorderLayout());
        trainingModeBox = new JCheckBox("Load Teaching Cases in Training Mode"); //$NON-NLS-1$
        panel.add("West", trainingModeBox); //$NON-NLS-1$

        // The box is always created and is only disabled when training mode is not offered, so
        // isTrainingModeSelected never meets a null box.
        trainingModeBox.setEnabled(showTrainingMode);

        return panel;
    }

    private Component createCriteriaPanel(SearchModelProperty[] criteriaProperties, Map map) {
        // Each property becomes a criterion definition carrying the operators that the map lists
        // for its type; see CriterionDefinitionTransformer.
        List attributes = CollectionUtilities.collect(Arrays.asList(criteriaProperties), createAttributeTransformer(map));

            // Kept so reset and buildCriteriaTerms can read the criteria rows later.
            criteriaBuilder = new AttributeCriteriaPanelBuilder(this, attributes);

        return criteriaBuilder.getSearchCriteriaPanel();
    }

    private Transformer createAttributeTransformer(final Map map) {
        return new CriterionDefinitionTransformer(this, map);
    }

    private Component createCheckBoxPanel(String[] seriesProperties) {
        checkBoxes = new CheckBoxGroupPanel(seriesProperties);
        checkBoxes.setGridLayout(new GridLayoutPlus(2, 4));

        return checkBoxes;
    }

    private Component createDatePickerPanel() {
        // The listener enables or disables the Search button as the picker's dates become valid or
        // invalid.
        datePicker = new SearchDatePicker(createValidityListener());

        return datePicker;
    }

    private ValidityChangeListener createValidityListener() {
        return new ValidityListener(this);
    }

    private Component createSearchButtonPanel() {
        searchButton = new JButton("Search", ViewerIconLoader.loadIcon("search_glass.png")); //$NON-NLS-1$
        searchButton.addActionListener(this);
        searchButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        Border skinnyBevelBorder = new BevelBorder(BevelBorder.RAISED);
        Border wideEmptyBorder = new EmptyBorder(4,4,4,4);
        searchButton.setBorder(new CompoundBorder(skinnyBevelBorder,wideEmptyBorder));

        // Panel fills entire grid cell and aligns button correctly
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Keeps the button 10 pixels above the bottom edge and 20 pixels left of the right edge of
        // its cell.
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        panel.add(searchButton, gridBagConstraints);

        // Ensure that panel expands
        GridBagConstraints expander = new GridBagConstraints();
        // Glue with vertical weight in column 1 and glue with horizontal weight in row 1 take up
        // all spare space, which holds the button in the top-left cell against its south-east
        // anchor.
        expander.fill = GridBagConstraints.VERTICAL;
        expander.gridx = 1;
        expander.weighty = 1.0;
        panel.add(Box.createGlue(), expander);

        expander = new GridBagConstraints();
        expander.fill = GridBagConstraints.HORIZONTAL;
        expander.gridy = 1;
        expander.weightx = 1.0;
        panel.add(Box.createGlue(), expander);

        return panel;
    }

    /**
     * Puts the criteria back to their defaults: blank rows, no series checked, all dates.
     */
    public void reset() {
        criteriaBuilder.getSearchCriteriaPanel().reset();
        if (checkBoxes != null) {
            checkBoxes.selectAll(false);
        }
        if (datePicker != null) {
            datePicker.setDate(SearchDatePicker.ALL_DATES);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the Search button triggers a search, and only when the date range passes
        // validation; otherwise the click is ignored.
        if (e.getSource() == searchButton && isDateRangeValid()) {
            fireSearchEvent(buildMatch());
        }
    }

    /**
     * Adds every term to one clause, in this order: filled criteria rows, the modality selection,
     * then date bounds. Finally addDefaultTermIfEmpty is called on the finished clause before it
     * is wrapped in a Match.
     */
    public Match buildMatch() {
        SearchTermBuilder builder = new SearchTermBuilder();
        Clause clause= new Clause();

        // Add property terms
        List terms = buildCriteriaTerms();
        for (Iterator i = terms.iterator();i.hasNext();) {
            clause.addTerm(((Term)i.next()));
        }

        // Add selection terms
        if (checkBoxes != null) {
            // Checked boxes become a selection term on the series Modality property.
            builder.addSelectionTerm(clause, Series.Property.Modality, checkBoxes);
        }

        // Add date terms
        terms = buildDateTerms();
        for (Iterator i = terms.iterator(); i.hasNext();) {
            clause.addTerm(((Term)i.next()));
        }

        builder.addDefaultTermIfEmpty(clause);

        Match match = new Match(clause);

        return match;
    }

    private List buildDateTerms() {
        if (datePicker == null) {
            return Collections.EMPTY_LIST;
        }

        List result = new ArrayList();
        // The start is cut back to midnight and the end is moved to the following midnight, so the
        // whole end day is included. For example, a start of 14:20 on day 3 and an end of 09:00 on
        // day 5 give date >= day 3 00:00 and date < day 6 00:00.
        final Date start = datePicker.getDates()[0];
        Date temp = start == null ? null : DateUtils.truncate(start, Calendar.DATE);
        final Date end = datePicker.getDates()[1];
        Date end2 = null;

        if (end != null) {
            // Adding to DAY_OF_MONTH through Calendar rolls over month and year ends, so day 31 of
            // a 31-day month becomes day 1 of the next.
            Calendar cal = Calendar.getInstance();
            cal.setTime(end);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            end2 = DateUtils.truncate(cal, Calendar.DATE).getTime();
        }

        // Either bound may be null, which gives an open-ended range with one term, or no date term
        // at all.
        if (temp != null) {
            // dateProperty is non-null here, because the date picker is only created when a date
            // property exists.
            result.add(new Term(dateProperty.getName(), Operator.GREATEREQUAL, temp));
        }

        if (end2 != null) {
            result.add(new Term(dateProperty.getName(), Operator.LESS, end2));
        }

        return (result);
    }

    private List buildCriteriaTerms() {
        List result = new ArrayList();

        RowValue[] values = criteriaBuilder.getSearchCriteriaPanel().getRows();
        for (int i = 0; i < values.length;i++) {
            final RowValue value = values[i];
            // Each row's attribute is cast to SearchModelProperty and its operator to Operator.
            Term term = new Term(((SearchModelProperty)value.getAttribute()).getName(), ((Operator)value.getOperator()), value.getValue());
            // Rows with a blank value are dropped, so untouched rows add no term.
            if (!StringCheck.isStringBlank(term.getValue())) {
                result.add(term);
            }
        }

        return result;
    }

    private boolean isDateRangeValid() {
        if (datePicker == null) {
            return true;
        }

        final Date start = datePicker.getDates()[0];
        final Date end = datePicker.getDates()[1];

        // With either end open there is nothing to compare, so the range passes. Otherwise
        // validateDateRange decides, given this panel's root window.
        return (start == null || end == null) ? true : GuiUtilities.validateDateRange(start, end, SwingUtilities.getRoot(this));
    }

    @Override
    protected JButton getSearchButton() {
        return searchButton;
    }

    /**
     * When training mode is not offered the box is disabled, so the user cannot tick it.
     */
    boolean isTrainingModeSelected() {
        return trainingModeBox.isSelected();
    }
}
