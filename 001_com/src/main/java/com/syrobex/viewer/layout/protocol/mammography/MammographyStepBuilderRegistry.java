/*
 * Dispatches preset mammography steps to a builder chosen by the preset's layout key. The
 * key-to-builder table is built once when the class is initialised and afterwards only read.
 * isSupported and build both consult it, and build fails for keys that have no entry.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.LayoutStrategyFactory;
import MelvaVo.MammographyLayoutFactory;
import MelvaVo.ScanDocViewLayoutFactory;
import MelvaVo.MammographyProtocols;
import MelvaVo.MammographyViewLayouts;
import MelvaVo.StepPolicyFactory;

import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Map;

public class MammographyStepBuilderRegistry implements ProtocolStepBuilder {

	/**
	 * Eight presets have builders, and CHEST_WALL has no entry, so presets of that type are
	 * unsupported here. Lookups depend on MammographyLayoutKey equality, which compares key
	 * strings.
	 */
	private static final Map builders = CollectionUtilities.finalMap(
			MammographyLayoutKey.fourByTwoMlXcclPriors, MammographyLayoutFactory.createStrategy(),
			MammographyLayoutKey.fourByTwoSpotViews, MammographyViewLayouts.createPrimaryStrategy(),
			MammographyLayoutKey.fourByTwoSpotViewsPriors, MammographyViewLayouts.createSecondaryStrategy(),
			MammographyLayoutKey.fourByTwoMagViews, LayoutStrategyFactory.createFirstStrategy(),
			MammographyLayoutKey.fourByTwoMagViewsPriors, LayoutStrategyFactory.createSecondStrategy(),
			MammographyLayoutKey.twoByOneAdditionalViews, MammographyProtocols.create(),
			MammographyLayoutKey.fourByTwoAdditionalViews, StepPolicyFactory.create(),
			MammographyLayoutKey.scanDocView, ScanDocViewLayoutFactory.createDefaultFactory());

	public boolean isSupported(MammographyPresetDefinition z) {
		return builders.containsKey(z.getType());
	}

	public ProtocolStep2 build(MammographyPresetDefinition z, AnatomicalOrientation orientation, int lineWidth) {
		// Gives an explicit IllegalStateException naming the key instead of letting the cast and
		// call below fail on a null builder.
		if (!builders.containsKey(z.getType())) {
			throw new IllegalStateException("No step builder registered for " + z.getType());
		}
		// The chosen builder receives the same preset, orientation and line width unchanged.
		return ((ProtocolStepBuilder) builders.get(z.getType())).build(z, orientation, lineWidth);
	}

	@Override
	public ProtocolStep2 build(StepDefinition c, AnatomicalOrientation orientation, int lineWidth) {
		// A definition that is not a MammographyPresetDefinition throws ClassCastException here.
		return build((MammographyPresetDefinition) c, orientation, lineWidth);
	}

	@Override
	public boolean isSupported(StepDefinition c) {
		return isSupported((MammographyPresetDefinition) c);
	}
}
