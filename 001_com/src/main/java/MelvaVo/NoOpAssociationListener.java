/*
 * Listener whose onChange does nothing, shared as AssociationListener.noOp.
 */
package MelvaVo;

final class NoOpAssociationListener implements AssociationListener
{
	public void onChange()
	{
	}
}
