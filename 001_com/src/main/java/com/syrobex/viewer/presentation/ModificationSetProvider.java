/*
 * Reports which presentation items count as modified for a given series view.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;

public interface ModificationSetProvider {

	ImmutableSet getModifiedItems(SeriesView series);
}
