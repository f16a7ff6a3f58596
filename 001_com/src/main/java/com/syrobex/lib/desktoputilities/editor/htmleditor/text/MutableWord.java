/*
 * A Word whose text can also be replaced or have its content deleted.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

interface MutableWord extends Word {
	void replace(String replacementText);
	void deleteContent();
}
