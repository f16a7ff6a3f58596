/*
 * Names a predefined mammography layout by a string key, with the public constants as the known
 * presets. Identity rests on the key string alone: equals, hashCode and toString all use it. A key
 * built with new from the same string is therefore equal to the matching constant and finds the
 * same entries in lookups.
 */
package com.syrobex.viewer.layout.protocol.mammography;

public class MammographyLayoutKey {

	public static final MammographyLayoutKey fourByTwoMlXcclPriors = new MammographyLayoutKey(
			"FOUR_BY_TWO_ML_XCCL_PRIORS");
	public static final MammographyLayoutKey fourByTwoSpotViews = new MammographyLayoutKey("FOUR_BY_TWO_SPOT_VIEWS");
	public static final MammographyLayoutKey fourByTwoSpotViewsPriors = new MammographyLayoutKey(
			"FOUR_BY_TWO_SPOT_VIEWS_PRIORS");
	public static final MammographyLayoutKey fourByTwoMagViews = new MammographyLayoutKey("FOUR_BY_TWO_MAG_VIEWS");
	public static final MammographyLayoutKey fourByTwoMagViewsPriors = new MammographyLayoutKey(
			"FOUR_BY_TWO_MAG_VIEWS_PRIORS");
	public static final MammographyLayoutKey twoByOneAdditionalViews = new MammographyLayoutKey(
			"TWO_BY_ONE_ADDITIONAL_VIEWS");
	public static final MammographyLayoutKey fourByTwoAdditionalViews = new MammographyLayoutKey(
			"FOUR_BY_TWO_ADDITIONAL_VIEWS");
	public static final MammographyLayoutKey scanDocView = new MammographyLayoutKey("SCAN_DOC_VIEW");
	/**
	 * The chest wall preset, the only preset that accepts the chest wall step option.
	 */
	public static final MammographyLayoutKey CHEST_WALL = new MammographyLayoutKey("CHEST_WALL");
	/**
	 * May be null, since the constructor does not check it; equals and hashCode then treat two
	 * null keys as equal.
	 */
	private final String key;

	/**
	 * Public, so callers can create keys beyond the constants; such keys still compare by string
	 * only.
	 */
	public MammographyLayoutKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return key;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (key == null ? 0 : key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MammographyLayoutKey other = (MammographyLayoutKey) obj;
		if (key == null) {
			if (other.key != null) {
				return false;
			}
		} else if (!key.equals(other.key)) {
			return false;
		}
		return true;
	}
}
