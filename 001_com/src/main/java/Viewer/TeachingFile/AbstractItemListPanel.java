/*
 * Base panel that shows a table of data models above a row of buttons; subclasses supply the table
 * model, the buttons and the add and remove behaviour. A subclass sets tableModel and then calls
 * initLayout, which builds the table from it and calls initComponents, where addButton can place
 * buttons. The add button opens a selection dialog chosen by the owner's compatible levels and
 * hands each picked record to addModel. The action button calls onRemoveClicked.
 */
package Viewer.TeachingFile;

import GuiUtilities.Table.DataModelTableModel;
import GuiUtilities.Util.GuiUtilitiesHelper;

import MelvaVo.MasterDetailSelectionDialog;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public abstract class AbstractItemListPanel extends JPanel implements ActionListener
{
    private static final int STRUT_WIDTH = 10;

    protected JButton addButton;
    protected JButton actionButton;
    protected DataModelTableModel tableModel;
    protected JTable table;
    private Box buttonBox;

    /**
     * Selection dialogs keyed by the Set from owner.getCompatibleLevels(). Lookup relies on Set
     * equality, so equal sets from separate calls reuse one dialog instead of building another.
     */
    private Map panelCache = new HashMap();

    protected final ModelProperty[] properties;
    protected AccessLevelEditor owner;

    public AbstractItemListPanel(ModelProperty[] properties, AccessLevelEditor owner)
    {
        super(new GridBagLayout());

        this.properties = properties;
        this.owner = owner;
    }

    protected void initLayout(String title)
    {
        setBorder(GuiUtilitiesHelper.getTitledBorder(title, 3));

        table = new JTable(tableModel);
        // List-valued cells are drawn with the Object renderer, which shows each list's
        // toString().
        table.setDefaultRenderer(List.class, table.getDefaultRenderer(Object.class));
        JScrollPane scroller = new JScrollPane(table);
        GridBagConstraints constraints = new GridBagConstraints();
        buttonBox = Box.createHorizontalBox();
        // This leading strut, plus the strut addButton adds after each button, leaves 10 pixels on
        // both sides of every button.
        buttonBox.add(Box.createHorizontalStrut(STRUT_WIDTH));

        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets = new Insets(5, 0, 0, 0);
        add(scroller, constraints);

        // weighty 0 keeps this row at its preferred height, so all extra vertical space goes to
        // the table row above. With fill NONE the button box keeps its own size within the cell.
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(1, 2, 1, 1);
        add(buttonBox, constraints);

        // Called last so that buttonBox already exists when subclasses call addButton from
        // initComponents.
        initComponents();
    }

    protected void addButton(JButton button)
    {
        buttonBox.add(button);
        buttonBox.add(Box.createHorizontalStrut(STRUT_WIDTH));
    }

    /**
     * Maps each selected view row to its model object through tableModel.getRow. Equal rows
     * collapse in the set, and no selection gives an empty set.
     */
    protected Set getSelectedRowSet()
    {
        Set rowSet = new HashSet();
        int[] selectedRows = table.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++)
        {
            rowSet.add(tableModel.getRow(selectedRows[i]));
        }

        return rowSet;
    }

    protected void addSelectedEntries()
    {
        MasterDetailSelectionDialog dialog = getDataForSelection();
        List records = dialog.showAndGetSelections();
        // A null list ends the call with no changes; an empty list simply adds nothing.
        if (records == null)
        {
            return;
        }

        Iterator itr = records.iterator();
        while (itr.hasNext())
        {
            // Every returned record must be an AbstractDataModel, or this cast throws.
            AbstractDataModel model = (AbstractDataModel) itr.next();
            addModel(model);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Only events whose source is the button held in addButton or actionButton are acted on.
        // Others are ignored.
        if (event.getSource() == addButton)
        {
            addSelectedEntries();
        }
        else if (event.getSource() == actionButton)
        {
            onRemoveClicked();
        }
    }

    protected MasterDetailSelectionDialog getDataForSelection()
    {
        Set keySet = owner.getCompatibleLevels();
        MasterDetailSelectionDialog data = (MasterDetailSelectionDialog) panelCache.get(keySet);
        if (data == null)
        {
            data = createData(keySet);
            panelCache.put(keySet, data);
        }

        return data;
    }

    protected abstract void initComponents();

    protected abstract MasterDetailSelectionDialog createData(Set keySet);

    protected abstract void addModel(AbstractDataModel instance);

    protected abstract void removeModel(AbstractDataModel instance);

    protected abstract void onRemoveClicked();
}
