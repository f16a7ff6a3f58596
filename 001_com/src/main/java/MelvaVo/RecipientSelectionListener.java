/*
 * Callbacks that RecipientChangeNotifier invokes when a recipient's selection turns on or off.
 */
package MelvaVo;

public interface RecipientSelectionListener
{
	public void onRecipientSelected(Recipient recipient);
	
	public void onRecipientDeselected(Recipient recipient);
}
