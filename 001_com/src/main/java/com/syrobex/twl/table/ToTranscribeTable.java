/*
 * Shows worklist items awaiting transcription in a read-only table with row selection, built on
 * GenericTable, and maps selections back to TranscriptionistWorklistItem objects. The constructor
 * wraps the worklist model in a ToTranscribeTableModel and installs the filter header, a sorting
 * pipeline and the structure's highlighters. It then re-applies theme colors through updateUI.
 * Selections are translated between view and model indices, so sorting and filtering do not change
 * which items are returned or selected. A listener registered with the local transcription state
 * tracker repaints the table on every local state change, and addPriorityHighlighter is a static
 * helper for building highlighter lists.
 */
package com.syrobex.twl.table;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPipeline;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.Highlighter;

/**
 * Table for selecting items a transcription-to-be.
 */
public class ToTranscribeTable extends GenericTable implements TableSelection {

  /**
   * All-null color set; updateUI skips the theme color lookups when the table's colors equal it.
   */
  public static final TableColorsStruct DEFAULT_COLORS = new TableColorsStruct(null, null, null, null, null);

  private final TableColorsStruct mTableColors;
  private final PreferenceNodeInterface mPreferenceRealtiveRoot;

  /**
   * Kept in a field because the tracker receives it only through addWeakListener; this strong
   * reference keeps the listener alive as long as the table, so repaints on state changes keep
   * happening.
   */
  private final LocalStateListener mListener;

  /**
   * Only stored and returned here; callers set it to mark that a selection change is still in
   * progress.
   */
  private boolean mSelectionIsAdjusting = false;

  /**
   * Constructor.
   *
   * @param model the model to be displayed in the table.
   * @param structure the structure of the data in the model.
   * @param filterMap the default filter map.
   */
  public ToTranscribeTable(
      TranscriptionistWorklistModel model,
      ToTranscribeTableStructure structure,
      Map filterMap,
      PreferenceNodeInterface colorPrefRoot,
      String themePrefKey,
      Object defaultTheme,
      LocalTranscriptionStateTracker localTranscriptionStateTracker
  ) {
    super(new ToTranscribeTableModel(model, structure), structure, colorPrefRoot, themePrefKey, defaultTheme);
    mPreferenceRealtiveRoot = colorPrefRoot;
    mTableColors = new TableColorsStruct("toread");

    if (mTableColors == null) {
      throw new IllegalArgumentException("mTableColors should not be null.");
    }

    setFilterHeader(filterMap);
    // Starts with no filters and an empty map, keeping only the structure's permanently sorted
    // columns in the pipeline.
    setFilters(new MultiColumnPipeline(new Filter[0],
        Collections.emptyMap(), structure.getPermanentlySortedColumns()));
    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(true);

    setHighlighters((Highlighter[]) structure.getHighlighters().toArray(new Highlighter[0]));

    // Called after the highlighters are installed, so updateHighlighters can refresh their colors.
    updateUI();

    mListener = createLocalStateListener();
    localTranscriptionStateTracker.addWeakListener(mListener);
  }

  private LocalStateListener createLocalStateListener() {
    return new LocalStateListener() {
      @Override
      public void stateChanged(LocalStateEvent event) {
        repaint();
      }
    };
  }

  public void setSelectionIsAdjusting(boolean isAdjusting) {
    mSelectionIsAdjusting = isAdjusting;
  }

  public boolean getSelectionIsAdjusting() {
    return mSelectionIsAdjusting;
  }

  /**
   * Each selected view row is converted to its model index before lookup, because sorting or
   * filtering reorders rows. For example, if the sort shows model row 3 first, selecting view row
   * 0 returns item 3. Order follows getSelectedRows, which lists view indices in ascending order.
   */
  public List getSelectedRowObjects() {
    int[] selectedRows = getSelectedRows();
    List list = new ArrayList();

    for (int index = 0; index < selectedRows.length; ++index) {
      list.add(getModel().getRow(convertRowIndexToModel(selectedRows[index])));
    }

    return list;
  }

  @Override
  public ToTranscribeTableModel getModel() {
    return (ToTranscribeTableModel) super.getModel();
  }
  /** {@inheritDoc} */
  @Override
  public TranscriptionistWorklistItem getSelectedItem() {
    List selectedRows = getSelectedRowObjects();
    // Takes the first element of that ascending list, so this is the topmost selected row, or null
    // when nothing is selected.
    return selectedRows.isEmpty() ? null : (TranscriptionistWorklistItem) selectedRows.get(0);
  }

  /** {@inheritDoc} */
  @Override
  public List getSelectedItems() {
    List selectedRows = getSelectedRowObjects();
    // A non-empty result is the new list built by getSelectedRowObjects; an empty selection
    // returns the shared immutable empty list instead.
    return selectedRows.isEmpty() ? Collections.<TranscriptionistWorklistItem>emptyList() : selectedRows;
  }

  /**
   * Adds to the current selection without clearing it; each item is located in the model by
   * dictation id and then mapped to a view index.
   */
  public void selectRows(List patients) {
    for (Object patient : patients) {
      TranscriptionistWorklistItem item = (TranscriptionistWorklistItem) patient;
      int index = convertRowIndexToView(getModel().getRowIndex(item));

      // Only indices inside the visible range are selected, so items that were not located or are
      // not shown are skipped.
      if (index >= 0 && index < getRowCount()) {
        addRowSelectionInterval(index, index);
      }
    }
  }

  @Override
  public boolean isSelectionOnFirstRow() {
    // getSelectedRow gives the lowest selected view row, or -1 when none is selected, so this is
    // true only when the top visible row is selected.
    return getSelectedRow() == 0;
  }

  /** {@inheritDoc} */
  @Override
  public void updateUI() {
    super.updateUI();
    updateHighlighters();
    setBackground(Color.RED);

    // The null test covers updateUI running before the constructor assigns mTableColors, as
    // happens when a superclass constructor triggers it. Each color falls back first to the
    // look-and-feel key and then to a fixed color.
    if (mTableColors != null && !DEFAULT_COLORS.equals(mTableColors)) {
      setForeground(
          ThemeUtils.getThemeColor(mTableColors.mForeground, ThemeUtils.getThemeColor("Table.foreground", Color.BLACK))
      );
      setBackground(
          ThemeUtils.getThemeColor(mTableColors.mBackground, ThemeUtils.getThemeColor("Table.background", Color.WHITE))
      );
      setSelectionForeground(
          ThemeUtils.getThemeColor(
              mTableColors.mSelectionForeground,
              ThemeUtils.getThemeColor("Table.selectionForeground", Color.WHITE)
          )
      );
      setSelectionBackground(
          ThemeUtils.getThemeColor(
              mTableColors.mSelectionBackground,
              ThemeUtils.getThemeColor("Table.selectionBackground", Color.BLACK)
          )
      );
      setGridColor(
          ThemeUtils.getThemeColor(mTableColors.mGridColor, ThemeUtils.getThemeColor("Table.gridColor", Color.BLACK))
      );
    }
  }

  /**
   * Only DynamicColorHighlighter instances are told to recompute their colors; other highlighters
   * are left as they are.
   */
  private void updateHighlighters() {
    for (Highlighter highlighter : getHighlighters()) {
      if (highlighter instanceof DynamicColorHighlighter) {
        ((DynamicColorHighlighter) highlighter).updateColors();
      }
    }
  }

  /**
   * Returns the absolute path of the color preference node passed to the constructor.
   */
  public String getPreferencesRelativeRoot() {
    return mPreferenceRealtiveRoot.absolutePath();
  }

  /**
   * Appends to highlighterList the highlighters that color the given column by priority. They are
   * built from the site's priority color maps and the values of its priority key map. The list is
   * changed in place and nothing is returned.
   */
  public static void addPriorityHighlighter(ToTranscribeTableStructure structure,
      TranscriptionistWorklistSiteConfiguration siteConfiguration, List highlighterList, GenericTableColumn column) {
    DefaultPriorityHighlightColorProvider defaultPriorityHighlightColorProvider =
        new DefaultPriorityHighlightColorProvider(siteConfiguration.getPriorityHighlightColorMaps());
    PriorityColorStrategy priorityColorStrategy =
        new PriorityColorStrategy(siteConfiguration.getPriorityKeyMap().values(),
            defaultPriorityHighlightColorProvider);
    highlighterList.addAll(priorityColorStrategy.createHighlighters(structure.getColumnIndex(column)));
  }
}
