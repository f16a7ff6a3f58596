/*
 * Wraps one COM object, identified by two GUID strings given to the bridge base class, as typed
 * Java methods. Each method traces a message, then either invokes a named COM method or writes a
 * named COM property with its argument wrapped in a JComVariant. Any JComException is rethrown as
 * GeOneViewException with the cause attached. Within this package, calls arrive through GeOneView,
 * which runs them on its executor.
 */
package MelvaVo;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;

import ezjcom.JComException;
import ezjcom.JComVariant;

public class GeOneViewCom extends AbstractCom32ServerObject
{
	public static final String PROGRAM_ID = "{734F0ACB-CB01-4426-A8AB-A496C2583A40}";
	public static final String CLASS_ID = "{935A780E-C58B-4FBF-AFB6-1131371F9881}";
	/**
	 * Module number used by the no-argument openImagecast.
	 */
	public static final int DEFAULT_MODULE_NUMBER = 14;

	public GeOneViewCom()
	{
		// These literals match PROGRAM_ID and CLASS_ID; changing a constant does not change what
		// is passed here.
		super("{734F0ACB-CB01-4426-A8AB-A496C2583A40}", "{935A780E-C58B-4FBF-AFB6-1131371F9881}");
	}

	/**
	 * Delegates with DEFAULT_MODULE_NUMBER, so this passes 14 to OpenImagecast.
	 */
	public void openImagecast()
		throws GeOneViewException
	{
		openImagecast(DEFAULT_MODULE_NUMBER);
	}

	public void openImagecast(int moduleNumber)
		throws GeOneViewException
	{
		try
		{
			DebugManager.getDefault().printTrace((new StringBuilder()).append("Invoking GE OneView OpenImagecast with module number: ").append(moduleNumber).toString());
			// The int is wrapped as the single JComVariant argument of the COM method.
			invokeMethod("OpenImagecast", new JComVariant(moduleNumber));
		} catch (JComException e)
		{
			throw new GeOneViewException("Error invoking 'OpenImagecast'", e);
		}
	}

	/**
	 * GeOneView.logout invokes CloseAll rather than this method.
	 */
	public void logout()
		throws GeOneViewException
	{
		try
		{
			DebugManager.getDefault().printTrace("Invoking GE OneView Logout.");
			invokeMethod("Logout");
		} catch (JComException e)
		{
			throw new GeOneViewException("Error invoking 'Logout'", e);
		}
	}

	/**
	 * Invokes CloseAll with no arguments; GeOneView.logout, and so unload, reach it through
	 * CloseAllCall.
	 */
	public void closeAll()
		throws GeOneViewException
	{
		try
		{
			DebugManager.getDefault().printTrace("Invoking GE OneView CloseAll.");
			invokeMethod("CloseAll");
		} catch (JComException e)
		{
			throw new GeOneViewException("Error invoking 'CloseAll'.", e);
		}
	}

	public void setUserId(String userId)
		throws GeOneViewException
	{
		try
		{
			DebugManager.getDefault().printTrace((new StringBuilder()).append("Invoking GE OneView 'Userid' property setting with ").append(userId).append(".").toString());
			putProperty("Userid", new JComVariant(userId));
		} catch (JComException e)
		{
			throw new GeOneViewException("Error invoking setting of 'Userid' properties", e);
		}
	}

	public void setUserPassword(String password)
		throws GeOneViewException
	{
		try
		{
			// Unlike the other setters, the trace omits the value, so the password does not appear
			// in the log.
			DebugManager.getDefault().printTrace("Invoking GE OneView 'UserPassword' property setting.");
			putProperty("UserPassword", new JComVariant(password));
		} catch (JComException e)
		{
			throw new GeOneViewException("Error invoking setting of 'UserPassword' property", e);
		}
	}

	/**
	 * GeOneView.login writes this after WebRoot and before Userid.
	 */
	public void setDsn(String dsn)
		throws GeOneViewException
	{
		try
		{
			DebugManager.getDefault().printTrace((new StringBuilder()).append("Invoking GE OneView 'DSN' property setting with ").append(dsn).append(".").toString());
			putProperty("DSN", new JComVariant(dsn));
		} catch (JComException e)
		{
			throw new GeOneViewException("Error invoking setting of 'DSN' property", e);
		}
	}

	public void setWebRoot(String webroot)
		throws GeOneViewException
	{
		try
		{
			DebugManager.getDefault().printTrace((new StringBuilder()).append("Invoking GE OneView 'WebRoot' property setting with ").append(webroot).append(".").toString());
			putProperty("WebRoot", new JComVariant(webroot));
		} catch (JComException e)
		{
			throw new GeOneViewException("Error invoking setting of 'WebRoot' property", e);
		}
	}

	/**
	 * The flag is passed as a string, not a boolean variant; ImageViewerCall supplies "True".
	 */
	public void setImageViewer(String truefalse)
		throws GeOneViewException
	{
		try
		{
			DebugManager.getDefault().printTrace((new StringBuilder()).append("Invoking GE OneView 'ImageViewer' property setting with ").append(truefalse).append(".").toString());
			putProperty("ImageViewer", new JComVariant(truefalse));
		} catch (JComException e)
		{
			throw new GeOneViewException("Error invoking setting of 'ImageViewer' property", e);
		}
	}

	public void setPatientId(String patientId)
		throws GeOneViewException
	{
		try
		{
			DebugManager.getDefault().printTrace((new StringBuilder()).append("Invoking GE OneView 'PatientID' property setting with ").append(patientId).append(".").toString());
			putProperty("PatientID", new JComVariant(patientId));
		} catch (JComException e)
		{
			throw new GeOneViewException("Error invoking setting of 'PatientID' property", e);
		}
	}

	/**
	 * changeOrder writes this after PatientID and before OpenImagecast, so the view opens with
	 * both values set.
	 */
	public void setAccession(String accession)
		throws GeOneViewException
	{
		try
		{
			DebugManager.getDefault().printTrace((new StringBuilder()).append("Invoking GE OneView 'Accession' property setting with ").append(accession).append(".").toString());
			putProperty("Accession", new JComVariant(accession));
		} catch (JComException e)
		{
			throw new GeOneViewException("Error invoking setting of 'Accession' property", e);
		}
	}
}
