/*
 * Public entry point for choosing recipients. It fills a category-grouped multi-table with the
 * given recipients, exposes the table component, and forwards listener registration to the
 * notifier the tables use.
 */
package MelvaVo;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

public class RecipientSelectionPanel
{
	
	/**
	 * Declared before multiTable because field initializers run in order, and the table's
	 * constructor needs this notifier.
	 */
	private final RecipientChangeNotifier notifier = new RecipientChangeNotifier();
	private final RecipientMultiTable multiTable = new RecipientMultiTable(notifier);
	
	public RecipientSelectionPanel(Set recipients)
	{
		multiTable.setRecipients(recipients);
	}
	
	public JComponent getComponent()
	{
		return multiTable.getMultiTableComponent();
	}
	
	public void addListener(RecipientSelectionListener listener)
	{
		 notifier.addListener(listener);
	}

	/**
	 * Clears the selection flag on the first equal recipient found in the groups' full item lists
	 * and refreshes only that group's table; registered listeners are not notified.
	 */
	public void unselectRecipient(Recipient recipient)
	{
		List allModels = ((RecipientMultiTableModel) this.multiTable.getModel()).getInnerModelList();
		for(Iterator i = allModels.iterator(); i.hasNext();)
		{
			RecipientGroupModel model = (RecipientGroupModel) i.next();
			RowListTableModel rowList = model.getRecipientTableModel();
			for(Iterator it = ((RecipientListModel) rowList.getModel()).getItems().iterator(); it.hasNext();)
			{
				final Recipient recip = (Recipient) it.next();
				if(recip.equals(recipient))
				{	
					recip.setSelected(false);
					rowList.fireTableDataChanged();
					return;
				}
			}
		}
	}
}
