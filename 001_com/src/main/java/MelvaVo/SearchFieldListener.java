/*
 * Re-checks the form after each text insertion or removal so the Search action tracks validity.
 * changedUpdate is ignored because it reports attribute changes, not text edits.
 */
package MelvaVo;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SearchFieldListener implements DocumentListener
{
	final BreakGlassSearchHandler owner;

	SearchFieldListener(BreakGlassSearchHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		owner.refreshSearchEnabled();
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		owner.refreshSearchEnabled();
	}
}
