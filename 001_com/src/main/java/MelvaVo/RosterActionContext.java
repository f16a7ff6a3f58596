/*
 * Gives roster actions the holder of the selected entry and the handler that carries out their
 * operations.
 */
package MelvaVo;

public interface RosterActionContext {
	RosterEntryHolder getSelection();
	RosterActionHandler getHandler();
}
