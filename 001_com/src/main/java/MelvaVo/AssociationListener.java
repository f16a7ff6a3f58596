/*
 * Change callback, with noOp as a shared do-nothing listener.
 */
package MelvaVo;

public interface AssociationListener
{
	public AssociationListener noOp = new NoOpAssociationListener();

	void onChange();
}
