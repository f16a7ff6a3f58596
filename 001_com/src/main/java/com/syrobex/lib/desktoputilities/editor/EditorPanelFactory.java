/*
 * Builds EditorPanel instances from an EditorWrapper.
 */
package com.syrobex.lib.desktoputilities.editor;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;

public interface EditorPanelFactory {

	/**
	 * Created once when the interface is initialized, from the theme's preview-pane background and
	 * border colors with a null first argument. Interface fields are implicitly public, static and
	 * final.
	 */
	static final UiColorScheme DEFAULT_BOX_SCHEME = UiColorSchemeFactory.createScheme(null,
			SyrobexTheme.getPreviewPaneBackgroundColor(), SyrobexTheme.getPreviewPaneBorderColor());

	EditorPanel buildEditorPanel(EditorWrapper editorWrapper);
}
