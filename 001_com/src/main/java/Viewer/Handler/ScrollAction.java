/*
 * Action behind the image-scroller toggle; any command applies the owner's current selected state
 * to scrolling.
 */
package Viewer.Handler;

import java.awt.event.ActionEvent;

class ScrollAction extends AbstractActionHandler
{
	final ScrollSyncHandler owner;

	ScrollAction(ScrollSyncHandler owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void executeAction(ActionEvent actionEvent)
	{
		owner.applyScrollState(owner.isActionSelected());
	}
}
