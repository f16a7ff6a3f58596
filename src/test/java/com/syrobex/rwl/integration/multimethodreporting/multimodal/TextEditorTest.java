/*
 * Checks that getReport throws EditorException, rather than returning an empty report, when the
 * editor holds plain text inserted with insertText instead of markup.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.editor.EditorException;

import org.junit.Test;

public class TextEditorTest
{
    @Test(expected = EditorException.class)
    public void textThatIsNotMarkupIsReportedRatherThanReturnedEmpty() throws Exception
    {
        TextEditor editor = new TextEditor();
        // A bare sentence with no markup tags.
        editor.insertText("No acute findings.");

        editor.getReport();
    }
}
