/*
 * Kinds of editor text, looked up from strings by typeForString.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.google.common.base.Preconditions;

public enum TextType {
	Section,
	Paragraph,
	Word,
	Field,
	BulletItem,
	Unknown;

	public static TextType typeForString(String type) {
		Preconditions.checkNotNull(type);
		for (TextType eachType : TextType.values()) {
			// Matches the constant name case-insensitively, so "paragraph" gives Paragraph, an
			// unmatched name gives Unknown, and a null name throws NullPointerException.
			if (eachType.toString().toLowerCase().equals(type.toLowerCase())) {
				return eachType;
			}
		}
		return TextType.Unknown;
	}
}
