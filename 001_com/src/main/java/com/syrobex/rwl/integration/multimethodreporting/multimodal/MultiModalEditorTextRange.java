/*
 * Adapts a library ITextRange to the editor's TextRange type by holding it unchanged and handing
 * it back through getITextRange.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.mmodal.anymodaleditctrl2.ITextRange;

public class MultiModalEditorTextRange implements TextRange
{

    private final ITextRange mITextRange;

    public MultiModalEditorTextRange(ITextRange iTextRange)
    {
        mITextRange = iTextRange;
    }

    public ITextRange getITextRange()
    {
        return mITextRange;
    }
}
