/*
 * Factory for the measurement tools feature. It defines three descriptors: the cycle action,
 * calibrate and clear. createFeature registers these with the session's action registry, together
 * with the descriptors from the registry's supported modalities, grouped by category. Only then
 * does it let the base factory build the feature. For each frame, createExtender produces a
 * MeasurementToolHandler.
 */
package Viewer.Markup;

import MelvaVo.ActionCategories;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableListMultimap.Builder;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class MeasurementToolsFeature extends FrameExtenderFactory {

	static final String CYCLE_COMMAND_KEY = "CYCLE-MEASUREMENTS";
	private static final String CYCLE_LABEL = "Cycle Through Measurement Tools";

	/**
	 * The cycle action is bound to the plain M key.
	 */
	private static final ActionDescriptor cycleDescriptor = new ActionDescriptor(
		CYCLE_COMMAND_KEY, CYCLE_LABEL, null, CYCLE_LABEL,
		0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_M));

	/**
	 * Calibrate uses Ctrl+M, applies to every frame type and is limited to ultrasound (US) data.
	 */
	static final MeasurementTool calibrateAction = new MeasurementTool(
		"CALIBRATE-MEASUREMENT", "Calibrate Measurement...",
		"calibrate.png", "Calibrate Measurement",
		0, ShortcutKeysSequence.create().add(KeyEvent.VK_CONTROL, KeyEvent.VK_M),
		null, ImmutableList.copyOf(FrameType.values()), ImmutableList.of(Modality.US)
	);

	/**
	 * Clear has an empty shortcut sequence and applies to every frame type. Its modality list is
	 * empty.
	 */
	static final MeasurementTool clearAction =  new MeasurementTool(
		"CLEAR-MEASUREMENT", "Clear Measurements",
		"clear-measurement.png", "Clear Measurements",
		0, ShortcutKeysSequence.create(),
		null, ImmutableList.copyOf(FrameType.values()), ImmutableList.of()
	);

	/**
	 * Static fields are set up in source order, so this line must stay below calibrateAction and
	 * clearAction. If it moved above them, buildActionMap would read them as null.
	 */
	static final ImmutableListMultimap actionsByGroup = buildActionMap();

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public FrameExtender createExtender(ViewerFrame frame) {
		// Frames that are not BaseViewerFrame get no extender and receive null.
		if (!(frame instanceof BaseViewerFrame)) {
			return null;
		}
		return new MeasurementToolHandler((BaseViewerFrame) frame);
	}

	@Override
	public String getName() {
		return "Measurement Tools";
	}

	@Override
	public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
		// The descriptors are registered before the base feature is created.
		session.getActionRegistry().registerDescriptors(actionsByGroup);
		return super.createFeature(session);
	}

	/**
	 * The multimap keeps insertion order within each key. MEASUREMENTS holds cycle, calibrate and
	 * clear in that order. MEASUREMENT_TOOLS holds each supported-modality entry, and each entry
	 * must be an ActionDescriptor or the cast throws.
	 */
	private static ImmutableListMultimap buildActionMap() {
		Builder builder = ImmutableListMultimap.builder();
		builder.put(ActionCategories.MEASUREMENTS, cycleDescriptor);
		for (Object o : MeasurementRegistry.getSupportedModalities()) {
			ActionDescriptor descriptor = (ActionDescriptor) o;
			builder.put(ActionCategories.MEASUREMENT_TOOLS, descriptor);
		}
		builder.put(ActionCategories.MEASUREMENTS, calibrateAction.getDescriptor());
		builder.put(ActionCategories.MEASUREMENTS, clearAction.getDescriptor());
		return builder.build();
	}

}
