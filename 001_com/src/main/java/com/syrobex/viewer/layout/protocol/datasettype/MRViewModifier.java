/*
 * Lists MR sequence and option modifiers, each with a long UI label and a short label in which
 * underscores become non-breaking spaces. Every constructor registers its constant in one of two
 * static lists, sequences or options, which isOption, sequences() and options() read. The lists
 * keep declaration order, and only FAT_SAT and THREED are options.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public enum MRViewModifier implements LabeledEnum {

	EXP_ADC("Exponential ADC", "Exp_ADC"), ADC("Apparent Diffusion Coefficient (ADC)"), DWI(
			"Diffusion Weighted Imaging (DWI)"), T2_GRE, T1_GRE, FLAIR, STIR, PD, T2, T1, FAT_SAT(
			"Fat Saturation", "Fat_Sat", true), THREED("3D", "3D", true);

	private static final String nonBreakingSpace = "\u00a0";

	// Filled by the constructors, so these must not have initializers.
	@SuppressWarnings({ "unchecked" })
	private static List sequenceModifiers;
	@SuppressWarnings({ "unchecked" })
	private static List optionModifiers;

	private final String uiLabel;
	private final String shortLabel;

	/**
	 * No-argument form: T2_GRE gets "T2 GRE", with a non-breaking space, as both labels.
	 */
	private MRViewModifier() {

		// Label defaults to name with underscores replaced with non-breaking spaces
		this.uiLabel = this.name().replaceAll("_", nonBreakingSpace);
		// Short label defaults to UI label.
		this.shortLabel = this.uiLabel;

		addModifier(this, false);

	}

	/**
	 * Keeps the given UI label and derives the short label from the name, so ADC's short label is
	 * "ADC".
	 */
	private MRViewModifier(String uiLabel) {
		this.uiLabel = uiLabel;
		this.shortLabel = this.name().replaceAll("_", nonBreakingSpace);
		addModifier(this, false);
	}

	private MRViewModifier(String uiLabel, String shortLabel) {
		this(uiLabel, shortLabel, false);
	}

	private MRViewModifier(String uiLabel, String shortLabel, boolean optionModifier) {

		this.uiLabel = uiLabel;
		this.shortLabel = shortLabel.replaceAll("_", nonBreakingSpace);

		addModifier(this, optionModifier);

	}

	public String getUiLabel() {
		return this.uiLabel;
	}

	public String getShortLabel() {
		return this.shortLabel;
	}

	public boolean isSequence() {
		return !isOption();
	}

	public boolean isOption() {
		// Linear search of the option list; any constant not in it counts as a sequence.
		return optionModifiers.contains(this);
	}

	@SuppressWarnings("unchecked")
	public static Collection sequences() {
		// Read-only views over the live lists, so callers cannot add or remove modifiers.
		return Collections.unmodifiableCollection(sequenceModifiers);
	}

	@SuppressWarnings("unchecked")
	public static Collection options() {
		return Collections.unmodifiableCollection(optionModifiers);
	}

	public static MRViewModifier lookup(String firstArgument) {

		MRViewModifier enumValue = null;

		try {
			// valueOf matches exact constant names, so "3D" gives null while "THREED" gives
			// THREED; a null argument throws NullPointerException, which is not caught.
			enumValue = MRViewModifier.valueOf(firstArgument);
		} catch (IllegalArgumentException iae) {
			// Unknown names yield null.
		}

		return enumValue;

	}

	@SuppressWarnings("unchecked")
	private static void addModifier(MRViewModifier modifier, boolean optionModifier) {

		// Static field initializers run only after all constants are built, so the first
		// constant's call allocates both lists here.
		if (sequenceModifiers == null) {
			sequenceModifiers = new ArrayList();
			optionModifiers = new ArrayList();
		}

		// Checked only when assertions are enabled; each constant registers once, from its own
		// constructor.
		assert (!sequenceModifiers.contains(modifier) && !optionModifiers.contains(modifier));

		if (optionModifier) {
			optionModifiers.add(modifier);
		} else {
			sequenceModifiers.add(modifier);
		}

	}

}
