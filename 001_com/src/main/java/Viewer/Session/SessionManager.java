/*
 * Holds every open viewer session and the primary one, with bulk close, suspend and resume and
 * lookup by host and application. Methods that read or change the list lock on the instance, and
 * iteration works on copies so sessions can be closed while looping. The first session added while
 * the list is empty becomes primary.
 */
package Viewer.Session;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.DataSet;

import Viewer.Util.MemoryDiagnostics;

import com.syrobex.lib.logging.DebugManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *  Singleton list of all viewer sessions, with management functions for them.
 */
public class SessionManager
{
	private final static SessionManager instance = new SessionManager();

	public static SessionManager getInstance()
	{
		return instance;
	}

	private List sessions;
	private ViewerSession primarySession;
	private boolean suspended;

	private SessionManager()
	{
		sessions = new ArrayList();
		primarySession = null;
		suspended = false;
	}

	public synchronized void addSession(ViewerSession session)
	{
		if (sessions.isEmpty())
		{
			// If the primary is closed while others remain, no session is promoted: add A and B,
			// close A, then add C, and primary stays null because the list was not empty.
			primarySession = session;
		}
		sessions.add(session);
	}

	public synchronized List getSessionList()
	{
		// A copy is returned, so callers may iterate while sessions are added or removed, as
		// closeAllSessions does when each close removes an entry.
		return new ArrayList(sessions);
	}

	public synchronized Iterator sessionIterator()
	{
		return getSessionList().iterator();
	}

	public void closeSession(ViewerSession session)
	{
		try
		{
			// Shutdown runs on the event dispatch thread without holding this lock, so shutdown
			// code that calls back into synchronized methods here does not block.
			EventQueueUtilities.invokeAndWaitFromAnyThread(new SessionCloser(this, session));
		}
		catch (Exception exc)
		{
			// A failed shutdown is only logged; the session is still removed below.
			DebugManager.getDefault().printException("Error on closing session", exc);
		}
		synchronized (this)
		{
			if (session == primarySession)
			{
				primarySession = null;
			}
			sessions.remove(session);
		}
	}

	public synchronized int getSessionCount()
	{
		return sessions.size();
	}

	public synchronized boolean hasSessions()
	{
		return !sessions.isEmpty();
	}

	public synchronized boolean isPrimary(ViewerSession session)
	{
		return (session != null) && (session == primarySession);
	}

	public synchronized List findSessions(String host, String application)
	{
		List result = new ArrayList();
		for (Iterator iter = sessions.iterator(); iter.hasNext();)
		{
			ViewerSession session = (ViewerSession)iter.next();
			// A null host or null application matches any session; the application is compared
			// with the session's username.
			boolean isHost = (host == null || sameHost(session.getHostName(), host));
			boolean isApp = (application == null) || session.getUsername().equals(application);
			if (isHost && isApp)
			{
				result.add(session);
			}
		}
		return result;
	}

	// Compares the resolved addresses; unresolvable hosts never match.
	private static boolean sameHost(String hostA, String hostB)
	{
		try
		{
			InetAddress addrA = InetAddress.getByName(hostA);
			InetAddress addrB = InetAddress.getByName(hostB);
			return addrA.equals(addrB);
		}
		catch (UnknownHostException e)
		{
			return false;
		}
	}

	public void closeAllSessions()
	{
		DebugManager.getDefault().printTrace("Closing all sessions");
		MemoryDiagnostics.dumpAll("EXIT MELVAVO");
		for (Iterator iter = sessionIterator(); iter.hasNext();)
		{
			ViewerSession session = (ViewerSession)iter.next();
			closeSession(session);
		}
	}

	public ViewerSession getLatestSession()
	{
		ViewerSession latestSession = null;
		long latest = 0;
		for (Iterator iter = sessionIterator(); iter.hasNext();)
		{
			ViewerSession session = (ViewerSession)iter.next();
			long last = session.getLatestActivityTime();
			// The latest == 0 test means the first session is always taken, and ties keep the
			// earlier one; with times 0, 5 and 5, the session at index 1 is returned. With no
			// sessions the result is null.
			if ((last > latest) || (latest == 0))
			{
				latest = last;
				latestSession = session;
			}
		}
		return latestSession;
	}

	public void resumeAll()
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		// The flag is written on the event dispatch thread, which ensureEventDispatcherThread
		// checks, and read here without the lock.
		suspended = false;
		for (Iterator iter = sessionIterator(); iter.hasNext();)
		{
			ViewerSession session = (ViewerSession)iter.next();
			session.resume();
		}
	}

	public void suspendAll()
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		suspended = true;
		for (Iterator iter = sessionIterator(); iter.hasNext();)
		{
			ViewerSession session = (ViewerSession)iter.next();
			session.suspend();
		}
	}

	public boolean isSuspended()
	{
		return suspended;
	}

	public Set<DataSet> getAllItems()
	{
		Set<DataSet> allItems = new HashSet<DataSet>();
		for (Iterator iter = getSessionList().iterator(); iter.hasNext();)
		{
			ViewerSession s = (ViewerSession)iter.next();
			// The series are collected in a HashSet, so a data set held by several sessions
			// appears once, as decided by its equals.
			allItems.addAll(s.getDatasetStore().getAllSeries());
		}
		return allItems;
	}
}
