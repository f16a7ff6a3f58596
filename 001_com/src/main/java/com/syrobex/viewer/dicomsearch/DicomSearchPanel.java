/*
 * Builds the DICOM study search form and turns its state into a search clause. Two criteria panels
 * share one slot, and selectedIndex picks which one is shown: index 0 is the basic panel and index
 * 1 the advanced panel, whose operators come from the control file. The toggle button, Ctrl+0 and
 * showCriteriaPanel switch between them. Beside the slot sit modality check boxes, a date picker,
 * Reset and Search buttons and, when there is something to choose, a data source panel. The Search
 * button's listener calls buildClause, which combines the non-blank criteria rows, the expanded
 * modalities and the date range into one Clause.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Layouts.GridLayoutPlus;
import GuiUtilities.Util.AbstractCriteriaPanel;
import GuiUtilities.Util.CheckBoxGroupPanel;
import GuiUtilities.Util.LabelValuePair;
import GuiUtilities.Util.RowValue;
import GuiUtilities.Util.SearchDatePicker;
import GuiUtilities.Util.ValidityChangeAggregator;
import GuiUtilities.Util.ValidityChangeListener;

import MelvaVo.DataSourceHolder;
import MelvaVo.DataSourcePanel;
import MelvaVo.IconLoader;
import MelvaVo.ViewerIconLoader;
import MelvaVo.SearchFormConfig;
import MelvaVo.SearchTermBuilder;
import MelvaVo.WindowSettings;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.patientsearch.lib.PatientNameTreatment;
import com.syrobex.viewer.datasource.DataSource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class DicomSearchPanel extends SearchQueryPanel {
    private static final String SETTINGS_SECTION = "MelvaVoPatientSearch";
    /**
     * Maps each attribute whose operator can be set in the control file to its setting key.
     * Attributes absent here always get the default operator from getOperatorFor.
     */
    private static Map operatorSettingKeys = new HashMap();

    private static final int PANEL_INSET = 5;

    /**
     * Operators offered for String-valued attributes, in the order given to criterion definitions.
     */
    static final Operator[] STRING_OPERATORS = { Operator.BEGINS, Operator.CONTAINSALL, Operator.EQUALS };

    static final Set searchAttributes;

    private static final Transformer criterionDefinitionTransformer;
    private static final Transformer modalityStringTransformer;

    JButton searchButton;

    private CheckBoxGroupPanel modalityCheckBoxes;
    private SearchDatePicker datePicker;
    private JButton resetButton;
    private DataSourcePanel dataSourcePanel;

    private DicomSearchField[] criterionSources;

    /**
     * Index into criteriaPanels of the panel now shown. showCriteriaPanel sets it, and
     * SwitchModeAction reads it to pick the next panel.
     */
    int selectedIndex;

    private final JPanel criteriaContainer;
    private final JButton toggleButton;

    /**
     * Unmodifiable list of the two criteria panels, basic at index 0 and advanced at index 1. It
     * is null until the constructor assigns it.
     */
    List criteriaPanels;

    private WindowSettings searchOptions;
    private ControlFile controlFile;

    private final PatientNameTreatment nameTreatment;
    private final ValidityChangeAggregator validityAggregator;

    static {
        operatorSettingKeys.put(DicomAttribute.PatientID, "patientIdSearchOperator");
        operatorSettingKeys.put(DicomAttribute.PatientName, "patientNameSearchOperator");
        operatorSettingKeys.put(DicomAttribute.AccessionNumber, "accessionNumberSearchOperator");
        operatorSettingKeys.put(DicomAttribute.ReferringPhysiciansName, "referringPhysiciansNameSearchOperator");
        operatorSettingKeys.put(DicomAttribute.StudyDescription, "studyDescriptionSearchOperator");

        criterionDefinitionTransformer = new CriteriaDefinitionTransformer();
        modalityStringTransformer = new ModalityStringTransformer();

        Set set = new HashSet();
        set.add(DicomAttribute.PatientName);
        set.add(DicomAttribute.PatientID);
        set.add(DicomAttribute.AccessionNumber);
        searchAttributes = set;
    }

    public DicomSearchPanel(DicomSearchField[] criterionSources, ViewerSession session, LabelValuePair[] modalities,
            DataSourceHolder root) {
        final SearchFormConfig config = session.getSearchConfig();
        searchOptions = config.getFilter();

        nameTreatment = config.getFileSettings().getPatientNameTreatment();
        // Basic mode in the saved options starts on panel 0, and any other mode starts on panel 1.
        int selectedIndex = ("Basic".equals(searchOptions.getSearchMode())) ? 0 : 1;

        validityAggregator = new ValidityChangeAggregator(createValidityListener());

        controlFile = session.getControlFile();

        this.criterionSources = criterionSources;

        setLayout(new GridBagLayout());
        int startx = 0;
        int starty = 0;
        // The toggle button must exist before showCriteriaPanel runs, because that method sets its
        // text and visibility.
        toggleButton = createToggleButton();

        add(toggleButton, new GridBagBuilder().setInsets(PANEL_INSET, 0, 0, 0).setLocation(startx, starty).setAnchor(
                GridBagConstraints.EAST).getConstraints());

        starty++;
        criteriaContainer = new TitledPanel(this, new GridBagLayout());
        add(criteriaContainer, new GridBagBuilder().setLocation(startx, starty)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());

        GridBagBuilder criteriaGridBagBuilder = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0, 0.0)
                .setSize(1, 2).setInsets(0, PANEL_INSET, PANEL_INSET, PANEL_INSET);

        starty = 0;

        List criteriaPanelList = Lists.newArrayList();
        criteriaPanelList.add(createUserCriteriaPanel());
        // The order here fixes what each index means: the panel from SearchCriterionTransformer is
        // index 0, and the one with control-file operators is index 1.
        criteriaPanelList.add(createCriteriaPanel());

        criteriaPanels = Collections.unmodifiableList(criteriaPanelList);

        // Needs criteriaPanels and toggleButton to be set already. The field selectedIndex is
        // still 0 here, so the first call removes panel 0 as the old component although nothing
        // was added yet; AWT treats removing a non-child as a no-op.
        showCriteriaPanel(selectedIndex);

        // Columns in criteriaContainer: the criteria panel spans column 0, and startx is bumped
        // twice so the modalities land in column 2. The date picker goes in column 3, the buttons
        // go under them spanning columns 2 and 3, and the data source area goes in column 4.
        startx++;
        GridBagBuilder modalityConstraints = criteriaGridBagBuilder.setFill(GridBagConstraints.NONE, 0.0, 0.0);
        modalityCheckBoxes = createModalityPanel(modalities);
        criteriaContainer.add(modalityCheckBoxes,
                modalityConstraints.setLocation(++startx, starty).setAnchor(GridBagConstraints.NORTH).getConstraints());

        GridBagBuilder datePickerConstraints = modalityConstraints.setSize(1, 1);
        datePicker = createDatePicker();
        criteriaContainer.add(datePicker, datePickerConstraints.setLocation(++startx, starty).getConstraints());

        criteriaContainer.add(createButtonPanel(), datePickerConstraints.setFill(GridBagConstraints.NONE, 0, 0)
                .setLocation(startx - 1, starty + 1).setInsets(0, 0, PANEL_INSET, PANEL_INSET).setAnchor(
                        GridBagConstraints.SOUTHEAST).setSize(2, 1).getConstraints());

        dataSourcePanel = new DataSourcePanel(root);

        Component dataSourceComponent = dataSourcePanel;

        List dsList = root.getAllSources();

        boolean noFilters = root.getFilterSelection().getFilter() == null;

        // The selector is hidden only when no filter is selected and there is at most one source,
        // which has no children. Glue keeps column 4 occupied, so the layout stays the same either
        // way.
        if ((noFilters) && (dsList.size() <= 1)
                && (dsList.isEmpty() || isNoFilters((DataSource) dsList.get(0)))) {
            String dsMessage = dsList.size() == 0 ? "no DataSources."
                    : "no filters for the only DataSource: " + ((DataSource) dsList.get(0)).getDescription();

            Viewer.Util.Log.trace("Not showing DataSource selection widget because there are " + dsMessage);
            dataSourceComponent = Box.createHorizontalGlue();
        }

        criteriaContainer.add(dataSourceComponent, datePickerConstraints.setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                .setLocation(++startx, starty).setSize(1, 2).getConstraints());

        // Ctrl+0 cycles through the criteria panels whenever the window has focus.
        registerKeyboardAction(new SwitchModeAction(this, "Switch"),
                KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK), WHEN_IN_FOCUSED_WINDOW);
    }

    private ValidityChangeListener createValidityListener() {
        return new SearchButtonValidityListener(this);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (criteriaPanels != null) {
            Iterator iterator = criteriaPanels.iterator();
            while (iterator.hasNext()) {
                AbstractCriteriaPanel ctInfoPanel = (AbstractCriteriaPanel) iterator.next();

                SwingUtilities.updateComponentTreeUI(ctInfoPanel);
            }
        }
    }

    /**
     * A source counts as unfiltered when its children are null or empty.
     */
    private static boolean isNoFilters(DataSource dataSource) {
        return (dataSource.getChildren() == null) || (dataSource.getChildren().isEmpty());
    }

    private JButton createToggleButton() {
        JButton button = new ThemedButton(this, "Basic search options...", IconLoader.loadIcon("expand.png"));

        button.addActionListener(createToggleListener());
        button.setFont(new Font("Dialog", Font.BOLD, 11));
        button.setBorder(new EmptyBorder(0, 0, 0, 0));

        return button;
    }

    private ActionListener createToggleListener() {
        return new ModeToggleListener(this);
    }

    private AbstractCriteriaPanel createUserCriteriaPanel() {
        return createCriteriaPanelFor(new SearchCriterionTransformer(this));
    }

    private AbstractCriteriaPanel createCriteriaPanel() {
        SearchCriteriaPanel ctInfoPanel = createCriteriaPanelFor(criterionDefinitionTransformer);

        populateCriteria(ctInfoPanel);

        return ctInfoPanel;
    }

    /**
     * Sets the operator values from getOperatorFor, one per criterion definition in definition
     * order, so each attribute in the advanced panel shows its configured or default operator.
     */
    private void populateCriteria(SearchCriteriaPanel ctInfoPanel) {
        CriterionOperatorTransformer operatorTransformer = new CriterionOperatorTransformer(this);

        ctInfoPanel.setOperatorValues(CollectionUtilities.collect(ctInfoPanel.getCriteriaDefinitions(), operatorTransformer));
    }

    /**
     * Attributes without a setting key get BEGINS if String-valued, else EQUALS. Attributes with a
     * key read that key from the MelvaVoPatientSearch section, and a value Operator.fromString
     * cannot turn into an operator falls back to the same default.
     */
    Operator getOperatorFor(DicomAttribute attribute) {
        String operatorSettingKey = (String) operatorSettingKeys.get(attribute);
        Operator defaultOperator = (attribute.getValueClass().equals(String.class)) ? Operator.BEGINS : Operator.EQUALS;

        if (operatorSettingKey == null) {
            return defaultOperator;
        }

        String operatorString = controlFile.GetStringValue("MelvaVoPatientSearch", operatorSettingKey);
        Operator applicableOperator = Operator.fromString(operatorString);

        return applicableOperator != null ? applicableOperator : defaultOperator;
    }

    /**
     * Builds a panel from every criterion source passed through the transformer. The panel shares
     * the validity aggregator, so validity changes from either panel reach the listener from
     * createValidityListener.
     */
    private SearchCriteriaPanel createCriteriaPanelFor(Transformer transformer) {
        List searchCriteriaList = CollectionUtilities.collectIgnoreNull(Arrays.asList(criterionSources),
                transformer);

        return new SearchCriteriaPanel(searchCriteriaList, validityAggregator);
    }

    void showCriteriaPanel(int index) {
        // Clamps the index into the list's range; with two panels, 5 becomes 1 and -1 becomes 0.
        index = Math.min(Math.max(0, index), criteriaPanels.size() - 1);

        GridBagBuilder criteriaInfoConstraints = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setFill(
                GridBagConstraints.BOTH, 1.0, 1.0).setSize(1, 2).setLocation(0, 0).setInsets(0, PANEL_INSET,
                PANEL_INSET, PANEL_INSET);

        // Taken before selectedIndex changes, so the panel being replaced can be removed and its
        // focus state checked.
        Component oldComponent = getCurrentCriteriaPanel();

        selectedIndex = index;
        Component newComponent = getCurrentCriteriaPanel();

        Component currentFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        boolean preserveFocus = false;

        // Focus moves to the new panel only if it was inside the old one, so a switch never pulls
        // focus away from components elsewhere.
        if (currentFocusOwner != null) {
            preserveFocus = SwingUtilities.isDescendingFrom(currentFocusOwner, oldComponent);
        }

        criteriaContainer.remove(oldComponent);
        criteriaContainer.add(newComponent, criteriaInfoConstraints.getConstraints());
        // Re-lays out the container after the swap, so the new panel is sized and placed now
        // rather than at some later layout pass.
        criteriaContainer.validate();
        newComponent.repaint();

        if (preserveFocus) {
            newComponent.requestFocusInWindow();
        }

        String texte = selectedIndex == 0 ? "Advanced search options..." : "Basic search options...";

        toggleButton.setText(texte);
        // With two panels every index is at most 1, so the button stays visible.
        toggleButton.setVisible(selectedIndex <= 1);

        // Stores the chosen mode in the search options; indices above 1 leave the stored mode
        // unchanged.
        if (index == 0) {
            searchOptions.setAdvancedSearch(false);
        }
        else if (index == 1) {
            searchOptions.setAdvancedSearch(true);
        }
    }

    private SearchDatePicker createDatePicker() {
        return new MinimumSizeDatePicker(this, validityAggregator);
    }

    private static CheckBoxGroupPanel createModalityPanel(LabelValuePair[] modalities) {
        CheckBoxGroupPanel panel = new CheckBoxGroupPanel(modalities);
        panel.setGridLayout(new GridLayoutPlus(2, 4));

        return panel;
    }

    private Component createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT, PANEL_INSET, 0));
        resetButton = new JButton("Reset", IconLoader.loadScaledIcon("reset.png", 16, 16));
        resetButton.addActionListener(new ResetListener(this));
        panel.add(resetButton);

        searchButton = new JButton("Search", ViewerIconLoader.loadIcon("search_glass.png"));
        searchButton.addActionListener(new SearchListener(this));
        searchButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        panel.add(searchButton);
        return panel;
    }

    @Override
    public void reset() {
        datePicker.setDate(SearchDatePicker.ALL_DATES);
        getCurrentCriteriaPanel().reset();
        modalityCheckBoxes.selectAll(false);
        dataSourcePanel.refresh();
    }

    @Override
    protected JButton getSearchButton() {
        return searchButton;
    }

    /**
     * Terms are added in this order: one per non-blank criteria row, then the modality term, then
     * the date-range terms for StudyDate in yyyyMMdd form, and last the builder's default-term
     * step.
     */
    final Clause buildClause() {
        SearchTermBuilder searchTermBuilder = new SearchTermBuilder();

        Clause clause = new Clause();

        Collection terms = buildTerms();
        for (Iterator i = terms.iterator(); i.hasNext();) {
            clause.addTerm((Term) i.next());
        }

        // The modality term is added whenever the check box panel exists, even with nothing
        // selected, in which case its value is the empty string. Selected names are expanded and
        // joined with single spaces, and the set gives them no fixed order.
        if (modalityCheckBoxes != null) {
            Set extraModalities = expandModalities(modalityCheckBoxes.getSelection());

            clause.addTerm(new Term(DicomAttribute.ModalitiesInStudy.getName(), Operator.EXACTLYIN, StringJoin
                    .listJoin(new ArrayList(extraModalities), " ")));
        }

        Date[] studyDates = datePicker.getDates();
        searchTermBuilder.addDateRangeTerms(clause, DicomAttribute.StudyDate, new SimpleDateFormat("yyyyMMdd"),
                studyDates[0], studyDates[1]);

        searchTermBuilder.addDefaultTermIfEmpty(clause);
        return clause;
    }

    /**
     * Forms the union of every selected name's expansion, so a modality reached from two
     * selections appears once.
     */
    private static Set expandModalities(Collection modalitiesToExpand) {
        Set expandedModalities = new HashSet();

        for (Iterator it = modalitiesToExpand.iterator(); it.hasNext();) {
            String modality = (String) it.next();

            expandedModalities.addAll(expandModality(modality));
        }

        return expandedModalities;
    }

    private static Collection expandModality(String modality) {
        LogicalModality searchModality = LogicalModalityRegistry.getInstance().getByName(modality);

        // Names the registry does not know are passed through unchanged. Known logical modalities
        // become the strings of all the modalities they cover.
        if (searchModality == LogicalModality.UNKNOWN) {
            return Collections.singleton(modality);
        }

        return CollectionUtils.collect(searchModality.getModalities(), modalityStringTransformer);
    }

    public String getPatientId() {
        if (!(getCurrentCriteriaPanel() instanceof SearchCriteriaPanel)) {
            return null;
        }

        return ((SearchCriteriaPanel) getCurrentCriteriaPanel()).getAttributeValue(DicomAttribute.PatientID);
    }

    public String getPatientName() {
        if (!(getCurrentCriteriaPanel() instanceof SearchCriteriaPanel)) {
            return null;
        }

        return ((SearchCriteriaPanel) getCurrentCriteriaPanel()).getAttributeValue(DicomAttribute.PatientName);
    }

    public void setPatientId(String patientId) {
        if (!(getCurrentCriteriaPanel() instanceof SearchCriteriaPanel)) {
            return;
        }

        ((SearchCriteriaPanel) getCurrentCriteriaPanel()).setAttributeValue(DicomAttribute.PatientID, patientId);
    }

    /**
     * Each row with a non-blank value becomes one term through createTerm. Blank rows are skipped,
     * so an untouched panel yields an empty list.
     */
    private List buildTerms() {
        List searchTerms = new ArrayList();

        RowValue[] rows = getCurrentCriteriaPanel().getRows();

        for (int i = 0; i < rows.length; i++) {
            String searchTerm = rows[i].getValue();

            if (StringCheck.isStringBlank(searchTerm)) {
                continue;
            }

            searchTerms.add(createTerm((ModelProperty)rows[i].getAttribute(), (Operator)rows[i].getOperator(), searchTerm));
        }

        return searchTerms;
    }

    /**
     * Patient names become SIMPLE_MATCH patterns: they are escaped, normalized and then given
     * wildcards. For example, with the non-wildcard treatment and text that escaping leaves
     * unchanged, "SMITH, J" with BEGINS becomes "SMITH^J*", and with CONTAINSALL it becomes
     * "*SMITH^J*".
     */
    public Term createTerm(ModelProperty searchAttribute, Operator operator, String searchTerm) {
        DateFormat readableDateFormat = null;
        DateFormat formatter = null;

        if (searchAttribute == DicomAttribute.PatientName) {
            searchTerm = normalizePatientName(Operator.escapeForSimpleMatch(searchTerm));

            if (operator == Operator.CONTAINSALL) {
                searchTerm = "*" + searchTerm + "*";
            }
            else if (operator == Operator.BEGINS) {
                searchTerm = searchTerm + "*";
            }

            operator = Operator.SIMPLE_MATCH;
        }


        // Birth dates must arrive as yyyy/MM/dd and are rewritten as yyyyMMdd, so "1970/01/31"
        // becomes "19700131". Any text that fails to parse throws IllegalStateException.
        if (searchAttribute == DicomAttribute.PatientBirthDate) {
            readableDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            formatter = new SimpleDateFormat("yyyyMMdd");

            Date d;
            try {
                d = readableDateFormat.parse(searchTerm);
            }
            catch (ParseException e) {
                throw new IllegalStateException("Internal error. Patient birth date is not in the expected format.", e);
            }

            searchTerm = formatter.format(d);
        }

        // Quotes contains-all values. Patient names never reach this with CONTAINSALL, because
        // their operator was already replaced by SIMPLE_MATCH above.
        if (operator == Operator.CONTAINSALL) {
            searchTerm = "\"" + searchTerm + "\"";
        }

        return new Term(searchAttribute.getName(), operator, searchTerm);
    }

    private AbstractCriteriaPanel getCurrentCriteriaPanel() {
        return (AbstractCriteriaPanel) criteriaPanels.get(selectedIndex);
    }

    @Override
    public List getResults() {
        return dataSourcePanel.getSelectedSources();
    }

    /**
     * Names without a caret have their first comma replaced, together with any whitespace before
     * it and exactly one whitespace character after it. With WILDCARD_COMMA, "SMITH, J" becomes
     * "SMITH*J", and otherwise it becomes "SMITH^J". A comma with no whitespace after it is left
     * as it is.
     */
    private String normalizePatientName(String patientName) {
        if (patientName.indexOf("^") != -1) {
            // user is trying to search for patient name using the caret
            // (PN)
            // therefore, do not transform it
            return patientName;
        }
        else if (PatientNameTreatment.WILDCARD_COMMA.equals(nameTreatment)) {
            return patientName.replaceFirst("\\s*,\\s", "*");
        }
        else {
            return patientName.replaceFirst("\\s*,\\s", "\\^");
        }
    }
}
