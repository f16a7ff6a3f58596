/*
 * Stores a preset mammography step as just the string key of its type plus its options, and
 * rebuilds it in readResolve through a MammographyLayoutKey.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class SmartMammographyStepDefinitionTransferObject1 {
	private String mSmartMammographyStepIdString;

	@SuppressWarnings("rawtypes")
	private List mOptions;

	public SmartMammographyStepDefinitionTransferObject1() {
	}

	public SmartMammographyStepDefinitionTransferObject1(MammographyPresetDefinition smartMammographyStepDefinition) {
		// Only the key string of the step type is kept. The preset is found again from that key
		// when reading.
		mSmartMammographyStepIdString = smartMammographyStepDefinition.getType().getKey();
		// Options are read with the same static helper that the layout definition uses, applied
		// here to a preset definition.
		mOptions = new ArrayList(MammographyLayoutDefinition.getOptions(smartMammographyStepDefinition));
	}

	/**
	 * When no option list was stored, an empty set is used, so data without options still
	 * rebuilds.
	 */
	public MammographyPresetDefinition readResolve() {
		return new MammographyPresetDefinition(new MammographyLayoutKey(mSmartMammographyStepIdString),
				mOptions == null ? Collections.EMPTY_SET : new HashSet(mOptions));
	}
}
