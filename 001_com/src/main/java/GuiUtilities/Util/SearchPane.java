/*
 * An abstract panel that places a query panel above a master/detail table panel and sends table
 * events to subclass hooks. Subclasses put their query panel in place with setQueryPanel and
 * implement the master-selection and double-click methods. The inner
 * MasterDetailPanelWithMouseListeners holds a reference back to the pane. Its popup-menu setters
 * add mouse listeners that turn double-clicks into calls to masterDoubleClick and
 * detailDoubleClick, and it forwards master selection changes to masterSelectionChange.
 */
package GuiUtilities.Util;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Table.ColumnDescription;
import GuiUtilities.Table.ListSelectionListenerFactory;
import GuiUtilities.Table.MasterDetailPanel;
import GuiUtilities.Table.SortableTable;
import GuiUtilities.Table.TableContainer;
import GuiUtilities.Table.TableMouseListener;

import com.syrobex.lib.logging.DebugManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

/**
 * This is a helper to group query panel with a master/detail panel in a search
 * results pane. The SearchPane register this search result pane as a selection
 * listener on its table. This allows dynamic update of other components when
 * the search results pane selection changes.
 */
public abstract class SearchPane extends JPanel
    implements TableContainer, DefaultButtonProvider
{
    protected QueryPanel mQueryPanel;

    protected MasterDetailPanelWithMouseListeners mMasterDetailPanel;

    private JPanel mQueryPanelContainer = new JPanel();

    /**
     * Passes this to the inner panel before any query panel exists, so that panel can call the
     * abstract hooks later.
     */
    public SearchPane(String masterTitle, ColumnDescription[] masterColumns,
            String detailTitle, ColumnDescription[] detailColumns)
    {
        super(new GridBagLayout());
        mQueryPanelContainer.setLayout(new BorderLayout());
        mMasterDetailPanel = new MasterDetailPanelWithMouseListeners(this,
                masterTitle, masterColumns, detailTitle, detailColumns);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The query container goes in row 0 with zero weights, so it keeps its preferred size.
        add(mQueryPanelContainer, constraints);
        // The same constraints object is reused: fill stays BOTH, and the table panel from row 1
        // down gets all extra space.
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.gridheight = 2;
        constraints.gridy = 1;
        add(mMasterDetailPanel, constraints);
    }

    public MasterDetailPanel getMasterDetailPanel()
    {
        return mMasterDetailPanel;
    }

    /**
     * The container holds one query panel at a time. removeAll drops the previous one before the
     * new one is added.
     */
    protected void setQueryPanel(QueryPanel queryPanel)
    {
        mQueryPanel = queryPanel;
        mQueryPanelContainer.removeAll();
        mQueryPanelContainer.add(queryPanel, BorderLayout.CENTER);
        invalidate();
    }

    protected abstract void masterSelectionChange(Collection masterSelections);

    protected abstract void masterDoubleClick(Collection studySelections);

    protected abstract void detailDoubleClick(Collection seriesSelections);

    public void setMasterPopupMenu(JPopupMenu masterPopupMenu)
    {
        mMasterDetailPanel.setMasterPopupMenu(masterPopupMenu);
    }

    public void setDetailPopupMenu(JPopupMenu detailPopupMenu)
    {
        mMasterDetailPanel.setDetailPopupMenu(detailPopupMenu);
    }

    protected void clearTables()
    {
        mMasterDetailPanel.setMasterTableModel(new ArrayList());
        mMasterDetailPanel.setDetailTableModel(new ArrayList());
    }

    public void showError(String errorMessage, String displayMessage, Throwable innerException)
    {
        DebugManager.getDefault().printException(errorMessage, innerException);
        MultiMonitorOptionDialog.showConfirmDialog(SwingUtilities.windowForComponent(this),
                errorMessage, displayMessage, JOptionPane.PLAIN_MESSAGE, JOptionPane.ERROR_MESSAGE);
    }

    public JButton getDefaultButton()
    {
        // mQueryPanel stays null until setQueryPanel is called, so this needs that call first.
        return mQueryPanel.getSearchButton();
    }

    /**
     * The factory creates a separate listener for each table. The braces scope the repeated local
     * names.
     */
    public void registerSelectionListeners(ListSelectionListenerFactory factory)
    {
        MasterDetailPanel masterDetailPanel = mMasterDetailPanel;
        {
            SortableTable table = masterDetailPanel.getMasterTable();
            ListSelectionListener listener = factory.createListSelectionListener(table);
            table.getSelectionModel().addListSelectionListener(listener);
        }
        {
            SortableTable table = masterDetailPanel.getDetailTable();
            ListSelectionListener listener = factory.createListSelectionListener(table);
            table.getSelectionModel().addListSelectionListener(listener);
        }
    }

    static class MasterDetailPanelWithMouseListeners extends MasterDetailPanel
    {
        private final SearchPane searchPane;

        public MasterDetailPanelWithMouseListeners(final SearchPane searchPane,
                               final String masterTableTitle, final ColumnDescription[] masterColumns, 
                               final String detailTableTitle, final ColumnDescription[] detailColumns) 
        {
            super(masterTableTitle, masterColumns, detailTableTitle, detailColumns);
            this.searchPane = searchPane;
        }

        public void setMasterPopupMenu(JPopupMenu popUp)
        {
            // mMasterTable is inherited from MasterDetailPanel. Each call adds another listener,
            // so calling this twice makes one double-click reach masterDoubleClick twice.
            mMasterTable.addMouseListener(new TableMouseListener(popUp)
                {

                    protected void mouseDoubleClicked()
                    {
                        // searchPane.mMasterDetailPanel is this same panel, because the SearchPane
                        // constructor creates it and stores it there.
                        searchPane.masterDoubleClick(searchPane.mMasterDetailPanel
                                .getMasterSelections());
                    }
                });
        }

        public void setDetailPopupMenu(JPopupMenu popUp)
        {
            mDetailTable.addMouseListener(new TableMouseListener(popUp)
                {
                    protected void mouseDoubleClicked()
                    {
                        searchPane.detailDoubleClick(searchPane.mMasterDetailPanel
                                .getDetailSelections());
                    }
                });
        }

        /**
         * Called when the selection has changed in the master table used in sub
         * classes.
         */
        public void masterSelectionChange(Collection selection)
        {
            // Hands the selection to the enclosing pane's abstract hook, which is how SearchPane
            // subclasses hear about master selection changes.
            searchPane.masterSelectionChange(selection);
        }
    }
}
