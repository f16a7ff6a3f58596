/*
 * Passes a recipient's selection change to every registered listener, in the order the listeners
 * were added. The recipient's isSelected value at call time decides whether listeners get
 * onRecipientSelected or onRecipientDeselected.
 */
package MelvaVo;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

final class RecipientChangeNotifier {

	/**
	 * Duplicates are kept, so a listener added twice is called twice.
	 */
	private final List listeners = Lists.newArrayList();
	
	public void addListener(RecipientSelectionListener listener)
	{
		listeners.add(listener);
	}

	void notifyRecipient(Recipient recipient)
	{
		if (recipient.isSelected())
			notifySelected(recipient);
		else
			notifyDeselected(recipient);
	}


	private void notifySelected(Recipient recipient)
	{
		for (Iterator i = this.listeners.iterator(); i.hasNext(); ) 
		{
			((RecipientSelectionListener)i.next()).onRecipientSelected(recipient);
		}
	}

	private void notifyDeselected(Recipient recipient)
	{
		for (Iterator i = this.listeners.iterator(); i.hasNext(); ) 
		{
			((RecipientSelectionListener)i.next()).onRecipientDeselected(recipient);
		}
	}
}
