/*
 * Static facade that wraps each operation on the shared COM invoker in a Callable and runs it on a
 * BoundedExecutor of size 1, waiting for the result. load must succeed first: while loaded is
 * false, invoke traces a message and returns null without running the callable. login sets web
 * root, DSN, user id, password and the image-viewer flag in that order. changeOrder sets patient
 * id and accession before opening the image view, and unload logs out and then disconnects. Any
 * failure is wrapped in GeOneViewException, which the public methods only log.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.concurrent.Callable;

public class GeOneView
{
	static GeOneViewCom invoker = null;
	private static boolean loaded = false;
	private static boolean loggedIn = false;
	private static final BoundedExecutor executor = new BoundedExecutor(1);

	public GeOneView()
	{
	}

	public static void load()
	{
		if (loaded)
			return;

		DebugManager.getDefault().printTrace("Loading the GE OneView Invoker.");
		invoker = new GeOneViewCom();
		try
		{
			// loaded is set before invoking because invoke refuses to run anything while it is
			// false; a failed connect resets it.
			loaded = true;
			DebugManager.getDefault().printTrace("Calling connect on GEOneViewInvoker.");
			invoke(new ConnectCall());
		}
		catch (GeOneViewException e)
		{
			loaded = false;
			DebugManager.getDefault().printException("GE OneView Invoker failed to connect to Com32Server.", e);
		}
	}

	public static void login(String dsn, String webRoot, String userId, String password)
	{
		try
		{
			if (!loaded)
				return;

			DebugManager.getDefault().printTrace("GE OneView - setting user information.");
			invoke(new WebRootCall(webRoot));
			invoke(new DsnCall(dsn));
			invoke(new UserIdCall(userId));
			invoke(new PasswordCall(password));
			invoke(new ImageViewerCall());
			// Reached only if all five property calls succeeded; any failure leaves loggedIn as it
			// was.
			loggedIn = true;
		} catch (GeOneViewException e)
		{
			DebugManager.getDefault().printException("GE OneView Invoker failed to connect to Com32Server.", e);
		}
	}

	public static void logout()
	{
		try
		{
			invoke(new CloseAllCall());
			loggedIn = false;
		}
		catch (GeOneViewException e)
		{
			DebugManager.getDefault().printException("GE OneView Invoker failed to logout.", e);
		}
	}

	public static void unload()
	{
		if (!loaded)
			return;

		DebugManager.getDefault().printTrace("Unload of GE OneView.");
		try
		{
			logout();
			invoke(new DisconnectCall());
			// Cleared only when disconnect succeeds; on failure the invoker stays set and loaded
			// remains true.
			invoker = null;
			loaded = false;
		}
		catch (GeOneViewException e)
		{
			DebugManager.getDefault().printException("GE OneView Invoker failed to disconnect from Com32Server.", e);
		}
	}

	public static boolean isLoggedIn()
	{
		return loggedIn;
	}

	public static void changeOrder(OrderId id)
	{
		changeOrder(id.getPatientId(), id.getAccessionNumber());
	}

	public static void changeOrder(String patientId, String accession)
	{
		try
		{
			invoke(new PatientIdCall(patientId));
			invoke(new AccessionCall(accession));
			invoke(new OpenImagecastCall());
		}
		catch (GeOneViewException e)
		{
			DebugManager.getDefault().printException("Failed to change order in GE OneView integration.", e);
		}
	}

	private static Object invoke(Callable callable)
		throws GeOneViewException
	{
		if (!loaded)
		{
			DebugManager.getDefault().printTrace("GE OneView is not loaded - cannot proceed with call.");
			return null;
		}
		try
		{
			return CallableUtilities.execute(callable, executor).get();
		} catch (Throwable e)
		{
			throw new GeOneViewException("Cannot Communicate with GE OneView: ", e);
		}
	}
}
