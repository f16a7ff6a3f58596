/*
 * Runs the handler's search when the Search button fires; refreshSearchEnabled and
 * setSearchEnabled switch it on and off.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SearchAction extends AbstractAction
{
	final BreakGlassSearchHandler owner;

	SearchAction(BreakGlassSearchHandler owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.search();
	}
}
