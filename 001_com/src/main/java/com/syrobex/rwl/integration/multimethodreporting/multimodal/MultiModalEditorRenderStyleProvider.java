/*
 * Supplies the string style values the editor is rendered with: overall, content and field
 * background and foreground, plus one value per TextSize.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper.TextSize;

public interface MultiModalEditorRenderStyleProvider
{

    String getBackground();

    String getContentBackground();

    String getContentForeground();

    String getFieldBackground();

    String getFieldForeground();

    String getTextSize(TextSize textSize);

}
