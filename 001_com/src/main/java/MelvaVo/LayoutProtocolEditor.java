/*
 * Runs a modeless dialog that edits one layout protocol through six panels and a grid of series
 * cells, then writes the result back. The constructor registers the catch-all match, loads cells
 * from the layout's entries, builds every panel, selects cell (0,0), and places the panels in a
 * GridBag form with Ok and Cancel below. The panels call back here to select cells, grow the grid
 * and rename matches, and these calls share the cells array and the name-to-match map. On Ok the
 * name is checked, each panel binds its state, and the cells become entries, view descriptions and
 * matches before the protocol is saved and handed to the preferences pane.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;
import StringUtilities.UniqueStringFactory;

import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutEntry;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.LayoutProtocolBuilder;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.LayoutProtocolsPane;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import XmlSchema.MatchExpression.NamedMatch;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LayoutProtocolEditor extends EnhancedDialog implements ActionListener {
    private static final String ANY_LABEL="<Any>";
    /**
     * A single shared catch-all match; writeCellsToLayout finds it by identity and gives every
     * cell that uses it a freshly named default match of its own.
     */
    public static final NamedMatch ANY_MATCH=new NamedMatch(ANY_LABEL);
    private LayoutProtocol layout; //Resulting layout edited by this class
    private SeriesViewDescription workingLayout;  //layout used when new series are added
    private ModalityPreferences protocolSource;
    /**
     * Package-visible because SeriesCell resolves its match here by its series name.
     */
    Map matchesByName;  //Maps name to NamedMatch
    /**
     * Indexed [row][col]; resizeCells only ever grows this array, so it can be larger than the
     * layout's grid.
     */
    private SeriesCell[][] cells;
    /**
     * Names compared case-insensitively in validateName; null turns the duplicate check off.
     */
    private List existingNames;
    private JButton okButton;
    private JButton cancelButton;

    private LayoutNamePanel nameEditor;
    private StudyMatchingPanel columnHeaderPanel;

    private SeriesLayoutPanel seriesPanel;
    private OptionsPanel detailPanel;
    private SeriesMatchingPanel cellEditorPanel;
    private SeriesDisplayPanel valuePanel;

    private static boolean shown=false;
    private LayoutProtocolsPane preferences;
    private static boolean newProtocol=false;

    /**
     * Builds, lays out and shows the dialog at once, and passes on LayoutProtocolException when
     * loading the cells fails.
     */
    public LayoutProtocolEditor(Frame parent,  LayoutProtocol existingLayout,  ModalityPreferences source, List existingNames, LayoutProtocolsPane preferences,  boolean isNew) throws LayoutProtocolException {
        super(parent, "Layout Protocol Editor", false);
        this.preferences=preferences;
        newProtocol=isNew;
        Log.trace("LayoutProtocolEditor called on layout protocol:");
        existingLayout.save();

        // The map is created and the catch-all registered before createCells, so cells labelled
        // <Any> resolve to ANY_MATCH through getMatch.
        matchesByName=new HashMap();
        registerMatch(ANY_MATCH);
       
        layout=existingLayout;
        this.protocolSource=source;
        this.existingNames=existingNames;
        // Template for cells added when the grid grows, built from the source protocol's first
        // series view.
        workingLayout=new SeriesViewDescription(layout, protocolSource.getLayoutProtocol().getSeriesView(0));

        //Root panel
        JPanel content=new JPanel(new BorderLayout());

        //Header panels
        nameEditor=new LayoutNamePanel(this, layout);
        columnHeaderPanel=new StudyMatchingPanel(this, layout);

        //Middle row panels
        seriesPanel=new SeriesLayoutPanel(this, layout);
        detailPanel=new OptionsPanel(this, layout);

        //Bottom panels
        cellEditorPanel=new SeriesMatchingPanel(this, layout);
        valuePanel=new SeriesDisplayPanel(this, layout);

        // Must come after cellEditorPanel is constructed, since createCells passes each
        // non-catch-all match to its parseMatchTerms.
        createCells();

        //Initialize (build) content
        nameEditor.buildContent();
        columnHeaderPanel.buildContent();
        seriesPanel.buildContent();
        detailPanel.buildContent();
        cellEditorPanel.buildContent();
        valuePanel.buildContent();

        // Cell (0,0) is selected before the panels lay out their content, which needs a grid of at
        // least one cell.
        seriesPanel.selectButton(0,0);
        cellEditorPanel.setSeriesMatch(cells[0][0]);
        valuePanel.setDisplayLayout(getLayoutAt(0,0));

        nameEditor.layoutContent();
        columnHeaderPanel.layoutContent();
        seriesPanel.layoutContent();
        detailPanel.layoutContent();
        cellEditorPanel.layoutContent();
        valuePanel.layoutContent();

        // One constraints object is reused for every component, so a field left unset keeps the
        // value given for an earlier one.
        GridBagLayout grid=new GridBagLayout();
        GridBagConstraints constraints=new GridBagConstraints();

        JPanel topContent=new JPanel(grid);

        //First row: struts that size the three grid columns

        constraints.gridheight=1;
        constraints.gridwidth=1;
        constraints.gridx=0;
        constraints.gridy=0;
        constraints.weightx=1.0;
        constraints.weighty=0.0;
        JPanel tmpPanel=new JPanel();

        // Column 0's strut matches the name editor's preferred width.
        tmpPanel.add(Box.createHorizontalStrut((int) nameEditor.getPreferredSize().getWidth()));
        topContent.add(tmpPanel);
        grid.setConstraints(tmpPanel, constraints);

        //Add strut above the series panel
        constraints.gridheight=1;
        constraints.gridwidth=1;
        constraints.gridx=1;
        constraints.gridy=0;
        constraints.weightx=1.0;
        constraints.weighty=0.0;
        tmpPanel=new JPanel();

        // The column header later spans columns 1 and 2, so each gets half its width; a 600-pixel
        // header gives two 300-pixel struts.
        tmpPanel.add(Box.createHorizontalStrut((int) columnHeaderPanel.getPreferredSize().getWidth()/2));
        topContent.add(tmpPanel);
        grid.setConstraints(tmpPanel, constraints);

        //Add strut above the detail panel
        constraints.gridheight=1;
        constraints.gridwidth=1;
        constraints.gridx=2;
        constraints.gridy=0;
        constraints.weightx=1.0;
        constraints.weighty=0.0;
        tmpPanel=new JPanel();

        tmpPanel.add(Box.createHorizontalStrut((int) columnHeaderPanel.getPreferredSize().getWidth()/2));
        topContent.add(tmpPanel);
        grid.setConstraints(tmpPanel, constraints);

        //add the name editor
        constraints.anchor=GridBagConstraints.NORTH;
        constraints.fill=GridBagConstraints.BOTH;
        constraints.gridheight=1;
        constraints.gridwidth=1;
        constraints.gridx=0;
        constraints.gridy=1;
        constraints.insets=new Insets(0,0,0,0);
        constraints.weightx=1.0;
        constraints.weighty=0.0;
        topContent.add(nameEditor);
        grid.setConstraints(nameEditor, constraints);

        //add the column header
        constraints.gridheight=1;
        constraints.gridwidth=2;
        constraints.gridx=1;
        constraints.gridy=1;
        constraints.weightx=1.0;
        constraints.weighty=0.0;
        topContent.add(columnHeaderPanel);
        grid.setConstraints(columnHeaderPanel, constraints);

        //add series layout panel
        constraints.fill=GridBagConstraints.BOTH;
        constraints.gridheight=1;
        constraints.gridwidth=2;
        constraints.gridx=0;
        constraints.gridy=2;
        constraints.weightx=1.0;
        // Only the series panel has a nonzero weighty, so all extra height goes to row 2.
        constraints.weighty=1.0;
        topContent.add(seriesPanel);
        grid.setConstraints(seriesPanel, constraints);

        //add detail panel
        constraints.fill=GridBagConstraints.BOTH;
        constraints.gridheight=1;
        constraints.gridwidth=1;
        constraints.gridx=2;
        constraints.gridy=2;
        // With weightx 0 the detail panel gets no extra width; columns 0 and 1 absorb it.
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        topContent.add(detailPanel);
        grid.setConstraints(detailPanel, constraints);

        //add cellEditorPanel
        constraints.gridheight=1;
        // The bottom two rows span all three columns.
        constraints.gridwidth=3;
        constraints.fill=GridBagConstraints.BOTH;
        constraints.gridx=0;
        constraints.gridy=3;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        topContent.add(cellEditorPanel);
        grid.setConstraints(cellEditorPanel, constraints);

        //add valuePanel
        constraints.gridheight=1;
        constraints.gridwidth=3;
        constraints.fill=GridBagConstraints.BOTH;
        constraints.gridx=0;
        constraints.gridy=4;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        topContent.add(valuePanel);
        grid.setConstraints(valuePanel, constraints);

        content.add("Center", topContent);
        addButtons(content);

        setContentPane(content);
        setResizable(true);
        // pack runs before centering so the window is placed by its final size; show also sets the
        // shared shown flag.
        pack();
        GuiUtilities.centerWindowOnParent(parent, this);
        show();
        repaint();
    }

    //Populates this.cells from the existing layout
    private void createCells() throws LayoutProtocolException {
        // getGrid takes the rows shown as the grid's columns; getSize gives the grid's own.
        GridSize gridSize=layout.getGrid().getSize();
        int rows=gridSize.getColumns();
        int columns=gridSize.getRows();
        cells=new SeriesCell[rows][columns];
        for(int row=0;row<rows;row++) {
            for(int col=0;col<columns;col++) {
                LayoutEntry entry=layout.getEntryAt(row, col);
                SeriesViewDescription layout=entry.getViewDescription();
                NamedMatch sm=entry.getSeriesMatch();
                String name=sm.getName();
                // An always-true match is shown as <Any> and is not registered under its own name,
                // so on save it becomes a freshly named default match.
                if(LayoutProtocolBuilder.isSingleTermTrue(sm)) {
                    name=ANY_LABEL;
                }else {
                    cellEditorPanel.parseMatchTerms(sm);
                    matchesByName.put(name, sm);
                }
                SeriesCell cell=new SeriesCell(this, name, layout);
                cells[row][col]=cell;
                // Locked marks a cell drawn from the second study; placeholder marks it as
                // optional.
                cells[row][col].setLocked(entry.isSecondStudy());
                cells[row][col].setPlaceholder(entry.isOptional());
            }
        }
    }

    /**
     * Grows the cells array to cover newSize, keeping every old cell at its position. A shrink
     * does nothing, so cells outside the new size survive and return if the grid grows again.
     * Growing 2x2 to 3x2 copies the four old cells and adds two placeholder <Any> cells. A
     * non-null cells array must have at least one row.
     */
    private void resizeCells(GridSize newSize) {
        int rows=0;
        int columns=0;
        if(cells!=null) {
            rows=cells.length;
            columns=cells[0].length;
        }
        int newRows=newSize.getRows();
        int newColumns=newSize.getColumns();
        //See if the grid has grown
        if(newRows>rows||newColumns>columns) {
            //get the max for both rows and columns
            int maxRows=Math.max(newRows, rows);
            int maxColumns=Math.max(newColumns, columns);

            SeriesCell[][] oldCells=cells;
            cells=new SeriesCell[maxRows][maxColumns];

            if(oldCells!=null) {
                //place the old cells in the new grid
                for(int row=0;row<rows;row++) {
                    for(int col=0;col<columns;col++) {
                        cells[row][col]=oldCells[row][col];
                    }
                }
            }

            //Now initialize any offsets not filled
            for(int row=0;row<maxRows;row++) {
                for(int col=0;col<maxColumns;col++) {
                    if(cells[row][col]==null) {
                        //create a default with a view description from the current working
                        //layout
                        SeriesViewDescription svd=new SeriesViewDescription(workingLayout);
                        cells[row][col]=new SeriesCell(this, ANY_MATCH.getName(), svd);
                        cells[row][col].setPlaceholder(true);
                    }
                }
            }
        }
    }

    private void addButtons(JPanel panel) {
        Box box=new Box(BoxLayout.X_AXIS);
        box.setBorder(new EmptyBorder(8, 8, 8, 8));
        box.add(Box.createGlue());
        okButton=new JButton("Ok");
        okButton.addActionListener(this);
        cancelButton=new JButton("Cancel");
        cancelButton.addActionListener(this);
        box.add(okButton);
        box.add(Box.createGlue());
        box.add(cancelButton);
        box.add(Box.createGlue());
        panel.add("South", box);
    }

    LogicalModality getModality() {
        return protocolSource.getModality();
    }

    /**
     * Row and column must lie within the cells array; both lower panels switch to that cell.
     */
    void selectCell(int row, int col) {
        cellEditorPanel.setSeriesMatch(cells[row][col]);
        valuePanel.setDisplayLayout(getLayoutAt(row, col));
    }

    /**
     * The series panel is laid out again after resizing so it shows any new cells.
     */
    void updateLayout(GridSize newSize) {
        resizeCells(newSize);
        seriesPanel.layoutContent();
    }

    /**
     * Returns null when the cell's series name is not a key in matchesByName.
     */
    NamedMatch getMatchAt(int row, int col) {
        return cells[row][col].getMatch();
    }

    SeriesViewDescription getLayoutAt(int row, int col) {
        return cells[row][col].layout;
    }

    boolean isCellLocked(int row, int col) {
        return cells[row][col].isLocked();
    }

    /**
     * Cells are written last, after every panel has bound its state, so writeCellsToLayout reads
     * the grid size as the panels left it.
     */
    private void applyEditorStates() {
        nameEditor.bindData();
        columnHeaderPanel.bindData();

        detailPanel.bindData();
        seriesPanel.bindData();
        cellEditorPanel.bindData();
        valuePanel.bindData();

        writeCellsToLayout();
    }

    private void writeCellsToLayout() {
        // Old matches and view descriptions are cleared first, so only what the current cells hold
        // is written.
        layout.clearSeriesMatches();
        layout.clearSeriesViewDescriptions();

        Set usedMatches=new LinkedHashSet();
        int index=0;
        // New catch-all names get the "match:" prefix and avoid every name already in the map.
        UniqueStringFactory namer=new UniqueStringFactory("match:", matchesByName.keySet());

        GridSize gridSize=layout.getGrid().getSize();
        // The loop bounds are swapped the same way as in createCells, so each cell goes back to
        // the entry it was read from.
        for(int row=0;row<gridSize.getColumns();row++) {
            for(int col=0;col<gridSize.getRows();col++) {
                SeriesCell cell=cells[row][col];
                LayoutEntry entry=layout.getEntryAt(row, col);
                //copy-in cell data
                entry.setSecondStudy(cell.locked);
                entry.setOptional(cell.placeholder);

                // The index counts cells in loop order and matches the position addSeriesView
                // gives this cell's description; a 2x2 grid uses indexes 0 to 3.
                entry.setViewDescriptionIndex(index);

                String matchName=cell.seriesName;

                NamedMatch cellMatch=(NamedMatch) matchesByName.get(matchName);

                // At this point the layout's matches and views are already cleared and earlier
                // entries already updated.
                if(cellMatch==null) {
                    throw new IllegalArgumentException("Unknown series match '"+matchName+"'.");
                }
                if(cellMatch==ANY_MATCH) {
                    matchName=namer.createUniqueString();
                    cellMatch=LayoutProtocolBuilder.createDefaultMatch(matchName);
                }
                // The LinkedHashSet keeps first-use order and writes a match shared by several
                // cells only once; matches no cell uses are left out.
                usedMatches.add(cellMatch);
                entry.setSeriesMatch(matchName);
                layout.addSeriesView(cell.layout);
                index++;
            }
        }
        layout.setSeriesMatches(usedMatches);
    }

    void updateSeriesMatch(NamedMatch match, String newName) {
        seriesPanel.updateMatchText(match, newName);
    }

    public void setSeriesOption(String action, boolean value) {
        seriesPanel.setSelectedButtonText(action, value);
    }

    /**
     * A failed name check leaves the dialog open with nothing written; otherwise the layout is
     * bound, saved, passed to the pane and the dialog closed.
     */
    @Override
    public void ok() {
        if(!validateName()) {
            return;
        }	
        applyEditorStates();
        Log.trace("In LayoutProtocolEditor.ok(), final layout protocol: ");
        layout.save();
        // The pane passes true when it edits an existing protocol (replaceProtocol) and false
        // for a new one (insertProtocol).
        if(newProtocol) {
            preferences.replaceProtocol(layout);
        }else {
            preferences.insertProtocol(layout);
        }	
        dispose();
    }

    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if(event.getSource()==okButton) {
            ok();
        }else if(event.getSource()==cancelButton) {
            cancel();
        }

    }

    /**
     * Shows a modal error box on the dialog's monitor.
     */
    private void showError(String message) {
        MultiMonitorOptionDialog.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Names are sorted in natural String order and include <Any>, registered in the constructor;
     * each call returns a new Vector.
     */
    Vector getSeriesNames() {
        Vector result=new Vector();
        String[] names=new String[matchesByName.size()];
        names=(String[]) matchesByName.keySet().toArray(names);
        Arrays.sort(names);
        result.addAll(Arrays.asList(names));

        return result;
    }

    NamedMatch getMatchByName(String name) {
        return (NamedMatch) matchesByName.get(name);
    }

    /**
     * Rejects a blank name, and any name equal to an existing one ignoring case, so "Chest"
     * collides with "chest"; on rejection the user sees an error.
     */
    private boolean validateName() {
        //Get the specified name
        String candidate=nameEditor.getProtocolName();
        if(StringCheck.isStringBlank(candidate)) {
            showError("You must specify a name for the layout protocol.");
            return false;
        }
        if(existingNames==null) {
            return true;  //nothing to compare to
        }

        //See if it equals an existing name
        Iterator testNames=existingNames.iterator();
        while(testNames.hasNext()) {
            String test=(String) testNames.next();
            if(test.equalsIgnoreCase(candidate)) {
                showError("Layout protocol '"+candidate+"' already exists."+"\nPlease specify another name.");
                return false;
            }
        }
        return true;
    }

    /**
     * A match with a name already in the map replaces the earlier entry.
     */
    void registerMatch(NamedMatch match) {
        String name=match.getName();
        matchesByName.put(name, match);
    }

    /**
     * Moves a match to a new key and points every cell that named it at the new name, so getMatch
     * keeps resolving. An unknown old name throws IllegalStateException before anything changes.
     */
    public void renameMatch(String oldName, String newName) {
        //Get the named match
        NamedMatch match=(NamedMatch) matchesByName.get(oldName);
        if(match==null) {
            throw new IllegalStateException("Could not find series match '"+oldName+"' in match map.");
        }
        //Rename the match
        match.setName(newName);
        //Register by the new name
        registerMatch(match);
        //remove by the old name
        matchesByName.remove(oldName);

        //update references to the renamed match
        for(int row=0;row<cells.length;row++) {
            for(int col=0;col<cells[row].length;col++) {
                SeriesCell cell=cells[row][col];
                if(cell.seriesName.equals(oldName)) {
                    cell.setSeriesName(newName);
                }
            }
        }
    }

    //Visibility is tracked in a static flag shared by all editor instances
    @Override
	public void show() {
        super.show();
        shown=true;
    }

    @Override
	public void dispose() {
        super.dispose();
        shown=false;
    }

    /**
     * Returns the shared flag rather than Swing's own state, so disposing any editor makes every
     * editor report that it is not showing.
     */
    @Override
	public boolean isShowing() {
        return shown;
    }

    /**
     * Opens the preferences pane's test window, from which the editor can be started.
     */
    public static void main(String[] args) throws LayoutProtocolException {
        LayoutProtocolsPane.showTestWindow();

    }
}
