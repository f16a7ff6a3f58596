/*
 * Runs periodic spell checking of an HTML editor document in the background. A java.util.Timer
 * calls checkSpellingIfNecessary at a fixed period, and a check runs only while auto checking is
 * on and a content-changed flag was raised since the last check; that flag is set by a listener
 * this class registers on the shared EditorListeners. setOn switches the SpellCheckerBridge and
 * adds or removes the word-typed and key-up handlers on the HtmlEditorContentListener, and cancel
 * stops the timer. Instances come only from the static factories, which return a no-op controller
 * when the dictionary has no words.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.GenericSpellChecker;
import com.syrobex.lib.desktoputilities.editor.JazzyBasedSpellChecker;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.EditorEventHandlers;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorContentListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.SpellCheckerBridge;
import com.syrobex.lib.desktoputilities.util.JavaFxUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditorSpellCheckController implements SpellCheckController {

    /**
     * Seconds the timer thread waits for one document check; the timeout log message repeats the
     * number, so change both together.
     */
    private static final int SPELL_CHECKING_TIMEOUT = 20;
    /**
     * Written from the caller's thread and read on the timer thread, hence atomic; it starts false
     * so the constructor's setOn call decides the real state.
     */
    private final AtomicBoolean mAutoSpellCheckerOn;
    private final EditorListeners mEditorListeners;
    private final SpellCheckerBridge mSpellCheckerBridge;
    private final WordTypedEventHandler mWordTypedSpellCheckHandler;
    private final KeyUpEventHandler mCharacterDeletedSpellCheckHandler;
    private final EditorListener mListener;
    /**
     * Raised by mListener on the Swing thread and by setOn(true); cleared by the timer thread just
     * before a check.
     */
    private final AtomicBoolean mContentHasChanged;
    /**
     * new Timer() runs its task on one background thread that is not a daemon, so it keeps running
     * until cancel is called.
     */
    private final Timer mSpellCheckingTimer;
    final JavascriptHandle mJavascriptHandle;
    private final HtmlEditorContentListener mEditorContentListener;
    /**
     * Timer period in milliseconds; Timer.schedule throws IllegalArgumentException for zero or
     * negative values, so construction fails on them.
     */
    private final long mSpellCheckFrequency;

    private EditorSpellCheckController(boolean spellCheckOn, JavascriptHandle jsHandle, EditorListeners editorListeners,
            HtmlEditorContentListener editorContentListener, SpellCheckerBridge spellCheckerBridge,
            long spellCheckFrequency) {
        this.mSpellCheckingTimer = new Timer();
        this.mEditorListeners = editorListeners;
        this.mEditorContentListener = editorContentListener;
        this.mSpellCheckFrequency = spellCheckFrequency;

        this.mAutoSpellCheckerOn = new AtomicBoolean(false);
        this.mJavascriptHandle = jsHandle;
        this.mContentHasChanged = new AtomicBoolean(false);
        // The listener only raises mContentHasChanged; registering it on the shared
        // EditorListeners is what links content edits to the timer.
        this.mListener = createEditorListener(mContentHasChanged);
        mEditorListeners.addListener(mListener);
        // Spell checker setup
        this.mSpellCheckerBridge = spellCheckerBridge;
        this.mWordTypedSpellCheckHandler = EditorEventHandlers.createSpellingCheckHandler(jsHandle);
        this.mCharacterDeletedSpellCheckHandler = EditorEventHandlers.createCharacterDeletedEventHandler(jsHandle);
        // The bridge and both handlers must exist before start, because start calls setOn, which
        // uses them.
        mJavascriptHandle.setSpellChecker(mSpellCheckerBridge);
        // The first tick is scheduled at delay 0 before setOn runs, so it may still see checking
        // off and return; with spellCheckOn true, setOn raises the change flag and the next tick,
        // one period later, checks the document. With spellCheckOn false, setOn(false) finds the
        // flag already false and does nothing, so no handlers are added.
        start(spellCheckOn);
    }

    @Override
    public void setOn(boolean on) {
        // compareAndSet(!on, on) applies only a real change: setOn(true) while on, or setOn(false)
        // while off, returns at once, so handlers are never registered twice.
        boolean wasSpellCheckRequested = !on;
        if (!mAutoSpellCheckerOn.compareAndSet(wasSpellCheckRequested, on)) {
            return;
        }
        mSpellCheckerBridge.setSpellCheckingOn(on);
        if (on) {
            addAllSpellCheckListeners();
            // Forcing the flag makes the next tick check the whole document even if nothing was
            // edited while checking was off.
            mContentHasChanged.set(true);
        } else {
            // Turning off also clears the spelling marks already in the document, not just future
            // checks.
            mJavascriptHandle.removeAllSpellCheckTags();
            removeAllSpellCheckListeners();
        }
    }

    @Override
    public boolean isOn() {
        return mAutoSpellCheckerOn.get();
    }

    @Override
    public void cancel() {
        // Timer.cancel discards pending ticks and ends the timer thread; a cancelled Timer cannot
        // be scheduled again, so the controller cannot restart afterwards.
        mSpellCheckingTimer.cancel();
        removeAllSpellCheckListeners();
    }

    private void addAllSpellCheckListeners() {
        mEditorContentListener.addWordTypedHandler(mWordTypedSpellCheckHandler);
        mEditorContentListener.addKeyUpHandler(mCharacterDeletedSpellCheckHandler);
    }

    private void removeAllSpellCheckListeners() {
        mEditorContentListener.removeWordTypedHandler(mWordTypedSpellCheckHandler);
        mEditorContentListener.removeKeyUpHandler(mCharacterDeletedSpellCheckHandler);
    }

    private void start(boolean isOn) {
        mSpellCheckingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkSpellingIfNecessary();
            }
        }, 0, mSpellCheckFrequency);
        setOn(isOn);
    }

    @VisibleForTesting
    void checkSpellingIfNecessary() {
        // compareAndSet(true, false) both tests and clears the change flag, so each raised flag
        // triggers at most one check; an edit during the check raises it again for the next tick,
        // while a failed check does not restore it.
        if (! mAutoSpellCheckerOn.get()) {
            return;
        }
        if (! mContentHasChanged.compareAndSet(true, false)) {
            return;
        }
        try {
            // The check runs through JavaFxUtils.invokeAndWait, with the timer thread waiting at
            // most SPELL_CHECKING_TIMEOUT seconds; the caught failures are only logged, so the
            // periodic task keeps running.
            JavaFxUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    mJavascriptHandle.checkDocumentSpelling();
                }
            }, SPELL_CHECKING_TIMEOUT, TimeUnit.SECONDS);
        } catch (ExecutionException ex) {
            HtmlEditorLogger.printException("Error while spell checking", ex);
        } catch (InterruptedException ex) {
            HtmlEditorLogger.printException("Interrupted while spell checking", ex);
        } catch (TimeoutException ex) {
            HtmlEditorLogger.printException("Spell checking took longer than: 20 seconds.", ex);
        }
    }

    /**
     * An empty word list yields GenericSpellChecker.NOOP_SPELL_CHECKER; otherwise a
     * JazzyBasedSpellChecker is built from the provider.
     */
    private static GenericSpellChecker createSpellChecker(DictionaryProvider dictionaryProvider) {
        if (dictionaryProvider.getWordList().isEmpty()) {
            return GenericSpellChecker.NOOP_SPELL_CHECKER;
        }
        return new JazzyBasedSpellChecker(dictionaryProvider);
    }

    /**
     * Name under which the fallback bridge is installed on the JavaScript side when there are no
     * dictionary words.
     */
    private static final String SPELL_CHECKER_MEMBER_NAME = "spellChecker";

    /**
     * Being static and given only the flag, the listener holds no reference to the controller; it
     * overrides onContentChanged alone and leaves other events to EditorListenerAdapter.
     */
    private static EditorListener createEditorListener(final AtomicBoolean contentHasChanged) {
        return new EditorListenerAdapter() {
            @Override
            public void onContentChanged() {
                contentHasChanged.set(true);
            }
        };
    }

    /**
     * With an empty word list it logs a warning, installs a bridge holding the no-op checker with
     * checking off, and returns NOOP_SPELL_CHECK_CONTROLLER, so no timer starts and no listener is
     * registered. Otherwise it wraps the chosen checker in a bridge whose on-state follows
     * spellCheckOn and builds a real controller.
     */
    static SpellCheckController createSpellCheckController(boolean spellCheckOn, JavascriptHandle jsHandle,
            EditorListeners editorListeners, HtmlEditorContentListener editorContentListener,
            DictionaryProvider dictionaryProvider, long spellCheckFrequency) {
        if (dictionaryProvider.getWordList().isEmpty()) {
            HtmlEditorLogger.printWarning("No words provided for spell checking, spell checking has been disabled");
            jsHandle.setJavascriptMember(SPELL_CHECKER_MEMBER_NAME,
                    new SpellCheckerBridge(GenericSpellChecker.NOOP_SPELL_CHECKER, false));
            return NOOP_SPELL_CHECK_CONTROLLER;
        }
        SpellCheckerBridge spellCheckerBridge = new SpellCheckerBridge(createSpellChecker(dictionaryProvider),
                spellCheckOn);
        return createSpellCheckController(spellCheckOn, jsHandle, editorListeners, editorContentListener,
                spellCheckerBridge, spellCheckFrequency);
    }

    /**
     * Takes a ready bridge and skips the word-list test, so tests can supply their own bridge; the
     * constructor it calls starts the timer immediately.
     */
    @VisibleForTesting
    static SpellCheckController createSpellCheckController(boolean spellCheckOn,
            JavascriptHandle jsHandle, EditorListeners editorListeners,
            HtmlEditorContentListener editorContentListener, SpellCheckerBridge spellCheckerBridge,
            long spellCheckFrequency) {
        return new EditorSpellCheckController(spellCheckOn, jsHandle, editorListeners, editorContentListener,
                spellCheckerBridge, spellCheckFrequency);
    }
}
