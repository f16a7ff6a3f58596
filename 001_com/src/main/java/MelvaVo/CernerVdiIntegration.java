/*
 * Holds the settings of an integration feature and, on Windows, connects CernerVdiInvoker and
 * subscribes a CernerOrderHandler to data order events. The constructor reads two boolean flags
 * and a comma-separated postfix list from the preference node at the feature's launch path. Each
 * flag setter writes both flags back through refreshBounds, while the postfix set is only read.
 * getOrderFilter returns a patient-id or accession filter depending on the open-by-patient-id
 * flag. Both filters call back into this object for its session, and the accession filter also
 * reads postFixes.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import StringUtilities.StringSplit;
import StringUtilities.ToString;

import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.Iterator;
import java.util.Set;

public class CernerVdiIntegration extends VersionedFeature
{
	private static final String AUTOMATIC_OPEN_KEY = "AutomaticOpen";
	private static final String OPEN_BY_PATIENT_ID_KEY = "OpenByPatientId";
	private static final String SUPPORTED_POST_FIXES_KEY = "SupportedPostFixes";

	private final EventListener eventListener;
	private final CernerVdiFeature context;

	/**
	 * Package-visible so AccessionNumberFilter can iterate it; it is replaced as a whole on each
	 * preference load and never mutated.
	 */
	ImmutableSet postFixes;
	private boolean automaticOpen;
	private boolean openByPatientId;
	private AutomaticOpenSetter autoOpenSetter;

	public CernerVdiIntegration(ViewerSession session, CernerVdiFeature context)
	{
		super(session, context.getName());
		this.context = context;
		eventListener = new CernerOrderHandler(this);
		postFixes = ImmutableSet.of();
		loadFromPreferences(getPreferences());

		// Off Windows, preferences are still loaded, but the invoker is not connected and no
		// listener is registered.
		if (!PlatformUtilities.isWindows())
		{
			DebugUtilities.printWarning("Cerner VDI Integration is only supported under Windows");
			return;
		}
		CernerVdiInvoker.connect();
		// The listener is added only after a successful connect; onLoad checks the same condition
		// before removing it.
		if (CernerVdiInvoker.isConnected())
		{
			session.addEventListener(DataOrderEvent.class, eventListener);
		}
	}

	@Override
	public void onLoad()
	{
		if (!CernerVdiInvoker.isConnected())
			return;

		CernerVdiInvoker.disconnect();

		getSession().removeEventListener( DataOrderEvent.class, eventListener);
	}

	/**
	 * Writes both flags to the preference node; the postfix list is not written here.
	 */
	@Override
	public void refreshBounds()
	{
		PreferenceNodeManager manager = getPreferences();

		manager.putBoolean(AUTOMATIC_OPEN_KEY, isAutomaticOpen());
		manager.putBoolean(OPEN_BY_PATIENT_ID_KEY, isOpenByPatientId());
	}

	public boolean isAutomaticOpen()
	{
		return automaticOpen;
	}

	public void setAutomaticOpen(boolean automaticOpen)
	{
		this.automaticOpen = automaticOpen;
		refreshBounds();
	}

	public boolean isOpenByPatientId()
	{
		return openByPatientId;
	}

	public void setOpenByPatientId(boolean openByPatientId)
	{
		this.openByPatientId = openByPatientId;
		refreshBounds();
	}

	public OrderFilter getOrderFilter()
	{
		if (isOpenByPatientId())
			return createPatientIdFilter();
		else
			return createAccessionFilter();
	}

	private OrderFilter createAccessionFilter()
	{
		return new AccessionNumberFilter(this);
	}

	private OrderFilter createPatientIdFilter()
	{
		return new PatientIdFilter(this);
	}

	public boolean isCernerVdiAvailable()
	{
		return PlatformUtilities.isWindows() && CernerVdiInvoker.isConnected();
	}

	/**
	 * Strips the first postfix that matches, in set iteration order. For example, with postfixes
	 * {"-A"} the value "123-A" becomes "123", and a value that matches none comes back unchanged.
	 * A null value throws NullPointerException if the set is non-empty.
	 */
	public String stripPostFix(String value)
	{
		for (Iterator iterator = postFixes.iterator(); iterator.hasNext(); )
		{
			String postFix = (String) iterator.next();

			if (value.endsWith(postFix))
				return value.substring(0, value.length() - postFix.length());
		}

		return value;
	}

	public void setAutoOpenSetter(AutomaticOpenSetter autoOpenSetter)
	{
		this.autoOpenSetter = autoOpenSetter;
	}

	/**
	 * Throws NullPointerException unless setAutoOpenSetter was called first.
	 */
	public void applyAutomaticOpen(boolean automaticOpen)
	{
		Preconditions.checkNotNull(this.autoOpenSetter);
		autoOpenSetter.setAutomaticOpen(automaticOpen);
	}

	@Override
	protected void loadFromPreferences(PreferenceNodeManager manager)
	{
		super.loadFromPreferences(manager);
		// Both flags default to false when their keys are absent.
		automaticOpen = manager.getBoolean(AUTOMATIC_OPEN_KEY, false);
		openByPatientId = manager.getBoolean(OPEN_BY_PATIENT_ID_KEY, false);
		postFixes = parsePostFixes(manager.get(SUPPORTED_POST_FIXES_KEY, ""));
	}

	private static ImmutableSet parsePostFixes(String value)
	{
		// Splits on commas into a set, so duplicate postfixes collapse to one; the set is traced
		// and then copied into an immutable set.
		Set set = StringSplit.setSplit(value, ",", true, true);
		DebugUtilities.printTrace((new StringBuilder()).append("Configured CernerVDI post-fixes: ").append(ToString.set(set)).toString());
		return ImmutableSet.copyOf(set);
	}

	private PreferenceNodeManager getPreferences()
	{
		return getSession().getPreferences().getNodeManager(context.getLaunchPath());
	}

	/**
	 * Reads the privilege list on every call and traces the outcome.
	 */
	public static boolean hasPrivilege(ViewerSession session)
	{
		boolean contains = session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.CERNER_VDI);
		String status = contains ? "Has" : "Does not have";
		DebugUtilities.printTrace((new StringBuilder()).append("CernerVDI: User ").append(status).append(" privilege to use CernerVDI.").toString());
		return contains;
	}

	static final String POST_FIX_KEYS[] = {
		"SupportedPostFixes"
	};

}
