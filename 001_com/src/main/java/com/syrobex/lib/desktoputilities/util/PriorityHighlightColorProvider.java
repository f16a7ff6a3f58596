/*
 * Maps a priority code to the highlight colors configured for it.
 */
package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.guiutilities.color.HighlightColor;

public abstract interface PriorityHighlightColorProvider {
	public abstract HighlightColor getPriorityHighlightColor(String s);
}
