/*
 * Builds MultiModalInteractiveDictation objects that all share one component manager, editor,
 * command handler, grammar configurator and click-to-record setting, all fixed at construction;
 * only the text file and external id vary per call.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.GrammarConfigurator;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalInteractiveDictation;

import java.io.File;

public class MultiModalInteractiveDictationFactory implements InteractiveDictationFactory {

    private final MModalComponentManager mMultiModalManager;
    private final boolean mAllowClickToRecord;
    private final RecognizerCommandHandler mRecognizerCommandHandler;
    private final GrammarConfigurator mGrammarConfigurator;
    private final DictationEditor mEditor;

    /**
     * The allowClickToRecord argument comes fourth here but is passed last to the dictation
     * constructor, so keep both orders in mind when adding parameters.
     */
    public MultiModalInteractiveDictationFactory(MModalComponentManager multiModalManager, RecognizerCommandHandler recognizerCommandHandler, GrammarConfigurator grammarConfigurator, boolean allowClickToRecord, DictationEditor editor) {
        this.mMultiModalManager = multiModalManager;
        this.mRecognizerCommandHandler = recognizerCommandHandler;
        this.mGrammarConfigurator = grammarConfigurator;
        this.mAllowClickToRecord = allowClickToRecord;
        this.mEditor = editor;
    }

    @Override
    public InteractiveDictation createInteractiveDictation(File textFile, String externalId) {
        return new MultiModalInteractiveDictation(textFile, externalId, mMultiModalManager, mEditor, mRecognizerCommandHandler, mGrammarConfigurator, mAllowClickToRecord);
    }
}
