/*
 * Runnable that shuts a single viewer session down; SessionManager.closeSession runs it on the
 * event dispatch thread and waits for it to finish.
 */
package Viewer.Session;

import com.syrobex.lib.logging.DebugUtilities;

class SessionCloser
implements Runnable
{
	final ViewerSession session;
	final SessionManager manager;

	SessionCloser(SessionManager manager, ViewerSession session)
	{
		this.manager = manager;
		this.session = session;
	}

	@Override
	public void run()
	{
		DebugUtilities.printTrace("Closing session for " + session);
		session.shutdown();
	}
}
