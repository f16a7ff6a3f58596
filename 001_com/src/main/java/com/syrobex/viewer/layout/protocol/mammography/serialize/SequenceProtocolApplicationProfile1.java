/*
 * A single shared serialization profile that pairs each of five domain types with the transfer
 * class written in its place. Each transfer class turns its domain object into simple fields and
 * rebuilds it in readResolve.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyItem;
import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyView;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;

public class SequenceProtocolApplicationProfile1 extends AbstractApplicationProtocol {
	private static final String MINOR_VERSION = "0";

	/**
	 * Built eagerly when the class loads. The private constructor means getInstance is the only
	 * way to reach it.
	 */
	private static final SequenceProtocolApplicationProfile1 mInstance = new SequenceProtocolApplicationProfile1();

	public static SequenceProtocolApplicationProfile1 getInstance() {
		return mInstance;
	}

	/**
	 * Registers the domain-to-transfer pairs with the base protocol. A domain type without a pair
	 * here has no transfer class from this profile.
	 */
	private SequenceProtocolApplicationProfile1() {
		addTransferClass(ProtocolDefinition.class, SequenceProtocolDefinitionTransferObject1.class);
		addTransferClass(MammographyLayoutDefinition.class, SimpleMammographyStepDefinitionTransferObject1.class);
		addTransferClass(MammographyPresetDefinition.class, SmartMammographyStepDefinitionTransferObject1.class);
		addTransferClass(InternalMammographyItem.class, InternalMammographyViewDefinitionTransferObject1.class);
		addTransferClass(InternalMammographyView.class, InternalMammographyViewTransferObject1.class);
	}

	@Override
	public String getMinorVersion() {
		// The minor version this profile reports, a fixed "0".
		return MINOR_VERSION;
	}

	@Override
	public Class getServiceApi() {
		// No service API is tied to this profile, so null is returned.
		return null;
	}
}
