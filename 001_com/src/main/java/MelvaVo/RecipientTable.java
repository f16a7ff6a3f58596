package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.MouseListener;

import javax.swing.ListSelectionModel;

/**
 * Single-selection table over one recipient group's rows, with a SelectionToggleListener for mouse
 * events and the shared change notifier held in a package-visible field. Only master tables get
 * the filter header from the table structure's column settings.
 */
class RecipientTable extends GenericTable
{
	final RecipientChangeNotifier notifier;
	
	public RecipientTable(RowListTableModel model, RecipientChangeNotifier notifier, RecipientTableStructure tableStructure, boolean master, PreferenceNodeInterface pni)
	{
		// The name "Recipient Table" and the structure class are passed to GenericTable along with
		// the preferences node, which is null for detail tables.
		super(model, tableStructure, pni, "Recipient Table", RecipientTableStructure.class);
		this.notifier = notifier;
		installMouseListener();
		configureSelection(master, tableStructure);
	}
	
	private void configureSelection(boolean master, RecipientTableStructure tableStructure)
	{
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if(master) setFilterHeader(tableStructure.getColumnSettings().getHeaders());	
	}

	private void installMouseListener()
	{
		addMouseListener(createMouseListener());
	}

	private MouseListener createMouseListener()
	{
		return new SelectionToggleListener(this);
	}

}
