/*
 * Enumerates X-ray view orientations, each pairing a display label and a short label with a fixed
 * set of view positions. lookup maps a stored position set back to its constant, and getShortLabel
 * maps a display label to its abbreviation. Both scan values() in declaration order.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.xray;

import DataStructures.CollectionUtilities;
import DataStructures.LabeledEnum;

import com.syrobex.datamodels.dicom.ViewPosition;

import java.util.Set;

public enum ViewDirection implements LabeledEnum {

	PA_AP("PA or AP", ViewPosition.PA, ViewPosition.AP),
	PA("PA", ViewPosition.PA),
	AP("AP", ViewPosition.AP),
	LAT("Lateral", "Lat", ViewPosition.RL, ViewPosition.LL, ViewPosition.LATERAL),
	RLAT("Right Lateral", "Right Lat", ViewPosition.RL),
	LLAT("Left Lateral", "Left Lat", ViewPosition.LL),
	LDECUBITUS("Decubitus", "Decub", ViewPosition.LLD, ViewPosition.RLD, ViewPosition.DECUBITUS),
	LOBLIQUE("Oblique", "Obl", ViewPosition.LLO, ViewPosition.RLO, ViewPosition.OBLIQUE);

	private final String uiLabel;
	private final String shortLabel;
	private final Set viewPositions;

	/**
	 * The single-label form reuses the label as the short label, so PA reports "PA" for both.
	 */
	ViewDirection(String label, ViewPosition... positions) {
		this(label, label, positions);
	}

	ViewDirection(String uiLabel, String shortLabel, ViewPosition... positions) {
		this.uiLabel = uiLabel;
		this.shortLabel = shortLabel;
		this.viewPositions = CollectionUtilities.finalSet(positions);
	}

	@Override
	public String getUiLabel() {
		return uiLabel;
	}

	@Override
	public String getShortLabel() {
		return shortLabel;
	}

	/**
	 * Translates a display label to its short one, e.g. "Right Lateral" gives "Right Lat". An
	 * unknown label, or null, is returned unchanged.
	 */
	public static String getShortLabel(String label) {
		for (ViewDirection direction : values()) {
			if (direction.getUiLabel().equals(label)) {
				return direction.getShortLabel();
			}
		}

		return label;
	}

	public Set getViewPositions() {
		return viewPositions;
	}

	/**
	 * Requires an equal set, not a subset: {RL} gives RLAT, not LAT, because LAT holds three
	 * positions. The eight sets are pairwise distinct, so at most one constant matches, and no
	 * match returns null.
	 */
	public static ViewDirection lookup(Set set) {
		if (set == null) {
			return null;
		}
		for (ViewDirection direction : values()) {
			if (direction.getViewPositions().equals(set)) {
				return direction;
			}
		}

		return null;
	}
}
