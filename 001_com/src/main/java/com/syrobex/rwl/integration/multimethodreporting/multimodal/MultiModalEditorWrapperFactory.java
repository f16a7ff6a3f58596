/*
 * Creates editor wrappers, each backed by a new MultiModalEditor built from the manager's task
 * executor and paired with a MultiModalEditorActions bound to that same editor. A
 * MultiModalCommunicationException from these steps is rethrown as EditorException with the
 * original as its cause, while an EditorException from DefaultEditorWrapper propagates unchanged.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.MultiModalEditor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.MultiModalEditorUtils;

public class MultiModalEditorWrapperFactory implements EditorWrapperFactory
{

    private MModalComponentManager mMultiModalManager;

    public MultiModalEditorWrapperFactory(MModalComponentManager multiModalManager)
    {
        mMultiModalManager = multiModalManager;
    }


    /**
     * Each call builds a separate editor and action set, and nothing is cached between calls.
     */
    @Override
    public EditorWrapper createEditorWrapper() throws EditorException
    {
        try {
            final MultiModalEditor multiModalEditor = MultiModalEditorUtils.createMultiModalEditor(mMultiModalManager.getMultiModalTaskExecutor());
            return DefaultEditorWrapper.createEditorWrapper(multiModalEditor, new MultiModalEditorActions(multiModalEditor));
        }
        catch (MultiModalCommunicationException e) {
            throw new EditorException("Unable to create the M*Modal editor control.", e);
        }
    }
}
