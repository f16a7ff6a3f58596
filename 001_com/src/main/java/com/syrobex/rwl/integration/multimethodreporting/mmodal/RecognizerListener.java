/*
 * Receives callbacks from an asynchronous recognizer. Configuration errors, connection changes and
 * state changes are only traced. A finalized result is decoded from its first alternative's detail
 * string and handed to the command handler given at construction. The traces read the recognizer's
 * current state through the task executor supplied at construction, not by calling the recognizer
 * directly.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.mmodal.cds.interactive.AsyncResult;
import com.mmodal.cds.interactive.IAsyncRecognizer;
import com.mmodal.cds.interactive.IRecognizerListener;

import java.util.concurrent.Callable;

public class RecognizerListener implements IRecognizerListener {

    private final MultiModalTaskExecutor mMultiModalTaskExecutor;
    private final RecognizerCommandHandler mRecognizerCommandHandler;

    public RecognizerListener(MultiModalTaskExecutor multiModalTaskExecutor, RecognizerCommandHandler recognizerCommandHandler) {
        mMultiModalTaskExecutor = multiModalTaskExecutor;
        mRecognizerCommandHandler = recognizerCommandHandler;
    }

    @Override
    public void configurationError(IAsyncRecognizer recognizer, String errorMessage) {
        DebugUtilities.printTrace("configurationError");
    }

    @Override
    public void connectionStateChanged(final IAsyncRecognizer recognizer) {
        DebugUtilities.printTrace("connectionStateChanged: " + getState(recognizer));
    }

    @Override
    public void recognizerStateChanged(final IAsyncRecognizer recognizer, int previousState, int currentState) {
        DebugUtilities.printTrace("recognizerStateChanged " + getState(recognizer)
                + ", " + previousState
                + ", " + currentState);
    }

    @Override
    public void resultFinalized(IAsyncRecognizer recognizer, AsyncResult finalResult) {
        // Only the first alternative is used; its detail is the JSON that parseResult turns into a
        // command id and a text.
        String detail = finalResult.getResultAlternatives()[0].getDetail();
        DebugUtilities.printDebug("Got voice command with detail [" + detail + "]");
        MultiModalVoiceGrammarUtils.RecognizerResult recognizerResult = MultiModalVoiceGrammarUtils.parseResult(detail);
        // When the detail cannot be parsed, parseResult returns null, and that null is passed on
        // to the handler as it is.
        mRecognizerCommandHandler.handleVoiceCommand(recognizerResult);
    }

    /**
     * Wraps the state query in a Callable, runs it on the executor and returns its value. The
     * checked MultiModalCommunicationException is rethrown as a RuntimeException, since the
     * listener methods cannot declare it.
     */
    private int getState(final IAsyncRecognizer recognizer) {
        Callable<Integer> stateCallable = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return recognizer.getRecognizerState();
            }
        };

        try {
            return mMultiModalTaskExecutor.execute(stateCallable);
        } catch (MultiModalCommunicationException e) {
            throw new RuntimeException(e);
        }
    }
}
