/*
 * Base for queued commands: gives each instance a unique id from the server's shared atomic
 * counter, and execute traces describe() with that id.
 */
package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

abstract class AbstractCommand implements Command {

	private final long id;

	AbstractCommand() {
		this.id = MultiInvocationServer.connectionCounter.getAndIncrement();
	}

	@Override
	public void execute() {
		Log.trace("Cmd: " + toString());
	}

	@Override
	public String toString() {
		return describe() + " (id=" + id + ")";
	}
}
