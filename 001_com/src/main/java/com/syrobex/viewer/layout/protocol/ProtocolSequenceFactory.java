/*
 * Converts a ProtocolDefinition into a DefaultProtocolSequence of mammography steps. Each step
 * definition is converted by a builder looked up by the definition's exact class, and steps that
 * cannot be converted are dropped. create registers builders for three mammography definition
 * classes. The orientation passed to create goes to every builder and to each catch-all step. Both
 * step lists always get a MAMMOGRAPHY_CATCH_ALL step appended, even when they are empty.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutProvider;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepBuilderRegistry;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtocolSequenceFactory
{
	private final AnatomicalOrientation anatomicalOrientation;
	/**
	 * Keyed by concrete step-definition class. The constructor copies the entries in, so later
	 * changes to the caller's map do not reach this one.
	 */
	private final Map converters = new HashMap();

	ProtocolSequenceFactory(Map converters, AnatomicalOrientation anatomicalOrientation)
	{
		this.converters.putAll(converters);
		this.anatomicalOrientation = anatomicalOrientation;
	}
	
	public ProtocolSequence createSequence(ProtocolDefinition sequence)
	{
		List primaryStepDefinitions = sequence.getSteps();
		List secondaryStepDefinitions = sequence.getFallbackSteps();
		// The catch-all count is the original number of definitions, not the number converted:
		// with 4 definitions of which 1 is dropped, the catch-all still gets 4.
		List primarySteps = appendCatchAll(convertSteps(primaryStepDefinitions), primaryStepDefinitions.size());
		List secondarySteps = appendCatchAll(convertSteps(secondaryStepDefinitions), secondaryStepDefinitions.size());
		return new DefaultProtocolSequence(sequence, primarySteps, secondarySteps);
	}

	private List appendCatchAll(List steps, int count)
	{
		List newSteps = new ArrayList(steps);
		newSteps.add(new DynamicProtocolStep(DynamicStepId.MAMMOGRAPHY_CATCH_ALL, anatomicalOrientation, count, false, StepDefinitionUtils.minimumSupportedCount));
		return newSteps;
	}

	public ProtocolStep2 convertStep(StepDefinition stepDefinition, int index)
	{
		// The lookup uses the exact class, so a subclass of a registered definition class finds no
		// builder and is skipped.
		ProtocolStepBuilder converter = findConverter(stepDefinition.getClass());
		if (converter != null && converter.isSupported(stepDefinition)) {
			return converter.build(stepDefinition, anatomicalOrientation, index);
		}
		
		DebugManager.getDefault().printWarning("Skipping unsupported step definition: " + stepDefinition.getClass());
		return null;
	}
	
	private List convertSteps(List stepDefinitions)
	{
		final List steps = new ArrayList();
		for (int i = 0; i < stepDefinitions.size(); i++) {
			// Passes each step's position in the definition list, so steps kept after a skipped
			// one keep their original indices, for example 0 and 2.
			steps.add(convertStep((StepDefinition)stepDefinitions.get(i), i));
		}
		// convertStep returns null for each step it cannot convert; the list is passed through
		// filterOut with null to drop those entries.
		return CollectionUtilities.filterOut(steps, null);
	}

	private ProtocolStepBuilder findConverter(Class stepDefinition)
	{
		return (ProtocolStepBuilder) converters.get(stepDefinition);
	}
	
	public static ProtocolSequenceFactory create(AnatomicalOrientation anatomicalOrientation)
	{
		Map converters = CollectionUtilities.finalMap(
			MammographyPresetDefinition.class, new MammographyStepBuilderRegistry(),
			MammographyLayoutDefinition.class, new MammographyLayoutProvider(),
			MammographyStepDefinition.class, new MammographyStepBuilder());
		ProtocolSequenceFactory factory = new ProtocolSequenceFactory(converters, anatomicalOrientation);
		return factory;
	}
}
