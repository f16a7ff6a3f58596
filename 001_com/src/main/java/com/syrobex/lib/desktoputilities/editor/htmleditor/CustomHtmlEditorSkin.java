package com.syrobex.lib.desktoputilities.editor.htmleditor;

import static StringUtilities.StringCheck.isStringBlank;
import static StringUtilities.StringCheck.stringsEqual;
import static com.syrobex.lib.desktoputilities.editor.htmleditor.EditorSpellCheckController.createSpellCheckController;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.JavascriptEditorTextBuilder;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.Console;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorContentListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorUtilities;
import com.syrobex.lib.desktoputilities.field.FieldType;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.sun.javafx.scene.control.skin.SkinBase;
import com.sun.webpane.platform.WebPage;
import com.sun.webpane.platform.event.WCFocusEvent;
import com.sun.webpane.sg.Accessor;

import java.net.URL;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.web.WebView;

import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * Skin for the {@link CustomHtmlEditor}, that will allow us to intercept events in the
 * content before it is comprised of the {@link WebView}.
 */
class CustomHtmlEditorSkin extends SkinBase<CustomHtmlEditor, CustomHtmlEditorBehavior> {

    /**
     * Spell-check period handed to the spell-check controller; it is passed through unchanged, and
     * its unit is decided there.
     */
    private static final long SPELL_CHECKING_FREQUENCY = 2000;

    private static final String SECTION_NOT_EDIT_WARNING_MSG = "The Sections of the template cannot be edited. They are defined in the document model.";

    private final ShortcutQuickTextProvider mQuickTextShortcutProvider;
    private final EditorListeners mEditorListeners;
    private final boolean mIntialSpellCheckerOn;
    private final DictionaryProvider mDictionaryProvider;
    private final boolean mModifySectionsEnabled;
    private final EditorClipboard mEditorClipboard = EditorClipboard.instance();
    private final String mEditorName;
    private final List<EditorCommand> mEnabledCommands;
    private final String mEditorHtmlPage;

    final WebView mWebView;
    final WebPage mWebPage;
    WebEngineLoadCompleteListener mLoadedListener = WebEngineLoadCompleteListener.NOOP_LISTENER;

    /**
     * Starts as a no-op handle so calls made before the page finishes loading do nothing instead
     * of failing; the real handle is only set in handleLoadComplete.
     */
    private JavascriptHandle mJavaScriptHandle = JavascriptHandle.NOOP_HANDLE;
    /**
     * Starts as a no-op controller for the same reason; it is only replaced once the page has
     * loaded and a handle exists.
     */
    private SpellCheckController mEditorSpellChecker = SpellCheckController.NOOP_SPELL_CHECK_CONTROLLER;

    /**
     * Stays null until content is first set, so isDirty reports true against any non-null body
     * text before setContent or setHl7FieldData runs.
     */
    private String mInitialEditorContent;
    private boolean mIsInitialized = false;
    private boolean mIsDisposed = false;

    /**
     * Constructor.
     *
     * @param control the {@link CustomHtmlEditor} control.
     * @param quickTextShortcutProvider the shortcut provider.
     * @param dictionaryProvider the dictionary provider for spell checking.
     * @param initialSpellCheckerOn whether the spell checker should be initially on.
     * @param enabledCommands the commands the editor may execute.
     * @param editorName the editor name.
     * @param editorHtmlPage the name of the HTML file for the editor.
     */
    public CustomHtmlEditorSkin(final CustomHtmlEditor control,
            final ShortcutQuickTextProvider quickTextShortcutProvider,
            final DictionaryProvider dictionaryProvider,
            final boolean initialSpellCheckerOn,
            final List<EditorCommand> enabledCommands,
            final String editorName,
            final String editorHtmlPage) {
        super(control, new CustomHtmlEditorBehavior(control, enabledCommands));
        mDictionaryProvider = dictionaryProvider;
        mEnabledCommands = enabledCommands;
        mEditorHtmlPage = editorHtmlPage;

        mWebView = new WebView();
        mWebView.setContextMenuEnabled(true);
        mWebPage = Accessor.getPageFor(mWebView.getEngine());
        mWebPage.setEncoding("UTF-8");

        mInitialEditorContent = null;

        mQuickTextShortcutProvider = quickTextShortcutProvider;
        mEditorListeners = new EditorListeners();
        // Section editing is allowed only when TOGGLE_SECTION is among the enabled commands; this
        // flag gates toggling, insertion and mutating commands.
        mModifySectionsEnabled = enabledCommands.contains(EditorCommand.TOGGLE_SECTION);
        mIntialSpellCheckerOn = initialSpellCheckerOn;
        mEditorName = editorName;

        initialize();
    }

    /**
     * @return the content in the body without the stripped markup.
     */
    public final String getStrippedHtmlFromBody() {
        return mJavaScriptHandle.getStrippedHtmlFromBody();
    }

    /**
     * @return the raw HTML content from body.
     */
    public String getRawHtmlFromBody() {
        return mJavaScriptHandle.getRawHtmlFromBody();
    }

    /**
     * @return the content from the body, with the document model removed.
     */
    public String getCleanedHtmlFromBody() {
        return mJavaScriptHandle.getCleanedHtmlFromBody();
    }

    /**
     * Loads the HTML editor.
     *
     * @param loadedListener Callback interface for when we load the HTML, cancel it and fail it.
     */
    final void loadHtmlPage(final WebEngineLoadCompleteListener loadedListener) {

        // Loading is one-shot: after a successful load a second call reports failure to the
        // listener rather than reloading, and a disposed skin throws.
        Preconditions.checkState(!mIsDisposed);

        if (mIsInitialized) {
            loadedListener.failed("Cannot re-load the html once it has been loaded. Please use HtmlBasedEditor.resetContent() instead.", null);
            return;
        }

        // Stored before the load starts because the load-worker listener reports the outcome to it
        // asynchronously; it is reset to the no-op listener once the load ends.
        mLoadedListener = loadedListener;

        // The page is resolved relative to this class, so a bare name must sit in the same package
        // on the classpath.
        final URL url = getClass().getResource(mEditorHtmlPage);
        if (url == null) {
            throw new RuntimeException(mEditorHtmlPage + " could not be loaded from class: " + getClass().getName());
        }

        mWebView.getEngine().load(url.toExternalForm());
    }

    /**
     * Executes the given command.
     *
     * @param command the command to execute.
     */
    public boolean handleCommand(final EditorCommand command) {
        Preconditions.checkState(!mIsDisposed);

        // Commands not enabled at construction are refused silently, with no warning shown.
        if (!mEnabledCommands.contains(command)) {
            return false;
        }

        if (!canHandleCommand(command)) {
            mJavaScriptHandle.displayWarningNextToCurrentSection(SECTION_NOT_EDIT_WARNING_MSG);
            return false;
        }

        String commandName = command.getCommandName();
        // Commands are treated as toggles: the current state is read and its inverse is sent, so
        // bold that is on is turned off.
        boolean commandState = Boolean.valueOf(getCommandState(commandName));
        boolean commandValue = !commandState;

        return executeCommand(commandName, Boolean.toString(commandValue));
    }

    private boolean canHandleCommand(final EditorCommand command) {
        if (mModifySectionsEnabled) {
            return true;
        }

        if (!command.isMutatingCommand()) {
            return true;
        }

        // Mutating commands are refused only while the caret is in a section and section editing
        // is off.
        return mJavaScriptHandle.getCurrentTextType() != TextType.Section;
    }

    /**
     * Prints the dom using a logger.
     */
    public void debugDom() {
        Preconditions.checkState(!mIsDisposed);

        String formattedHtml = HtmlEditorUtilities.formatHtmlForLogging(mJavaScriptHandle.getRawHtmlFromBody());
        HtmlEditorLogger.printTraceWithPrefix(formattedHtml, mEditorName);
    }

    /**
     * Prints the cleaned dom using a logger.
     */
    public void debugCleanedDom() {
        Preconditions.checkState(!mIsDisposed);

        String formattedHtml = HtmlEditorUtilities.formatHtmlForLogging(mJavaScriptHandle.getCleanedHtmlFromBody());
        HtmlEditorLogger.printTraceWithPrefix(formattedHtml, mEditorName);
    }

    /**
     * Inserts text at the cursor position.
     *
     * @param text the text to insert.
     */
    public void insertTextAtCursor(final String text) {
        Preconditions.checkState(!mIsDisposed);
        if (isStringBlank(text)) {
            return;
        }
        if (!canInsertConent()) {
            mJavaScriptHandle.displayWarningNextToCurrentSection(SECTION_NOT_EDIT_WARNING_MSG);
            return;
        }
        mJavaScriptHandle.insertTextAtCursor(text);
        fireContentChanged();
    }

    /**
     * Inserts HTML text at the cursor position.
     *
     * @param htmlText the HTML text to insert.
     */
    public void insertHtmlAtCursor(final String htmlText) {
        Preconditions.checkState(!mIsDisposed);

        if (isStringBlank(htmlText)) {
            return;
        }

        if (!canInsertConent()) {
            mJavaScriptHandle.displayWarningNextToCurrentSection(SECTION_NOT_EDIT_WARNING_MSG);
            return;
        }
        mJavaScriptHandle.insertHtmlAtCursor(htmlText);
        fireContentChanged();
    }

    /**
     * Unlike canHandleCommand, every insertion counts as mutating, so it is only refused inside a
     * section.
     */
    private boolean canInsertConent() {
        if (mModifySectionsEnabled) {
            return true;
        }
        return mJavaScriptHandle.getCurrentTextType() != TextType.Section;
    }

    /**
     * Sets the content in the body of the HTML doc.
     *
     * @param content the content for the body of the HTML doc.
     */
    public void setContent(final String content) {
        Preconditions.checkState(!mIsDisposed);

        mJavaScriptHandle.setBodyContent(content);
        // The baseline is taken after the new body is set, so isDirty is false straight after
        // setContent.
        resetInitialEditorContent();
        fireContentChanged();
    }

    /**
     * Selects the next section.
     */
    public void selectNextSection() {
        Preconditions.checkState(!mIsDisposed);

        mJavaScriptHandle.selectNextSection();
    }

    /**
     * Selects the previous section.
     */
    public void selectPreviousSection() {
        Preconditions.checkState(!mIsDisposed);

        mJavaScriptHandle.selectPreviousSection();
    }

    /**
     * Toggles the current section, unless the caret is in a list.
     */
    public void toggleSection() {
        Preconditions.checkState(!mIsDisposed);
        if (!mModifySectionsEnabled) {
            return;
        }
        // Toggling is skipped while the caret is in either list type.
        if (getCommandState("insertUnorderedList") || getCommandState("insertOrderedList")) {
            return;
        }

        mJavaScriptHandle.toggleSection();
        fireContentChanged();
    }

    /**
     * Turns on or off the spell checker.
     * @param spellCheckingOn whether spell checking is on or off.
     */
    public void setSpellCheckingOn(final boolean spellCheckingOn) {
        Preconditions.checkState(!mIsDisposed);

        mEditorSpellChecker.setOn(spellCheckingOn);
    }

    /**
     * @return whether the spell checker is on.
     */
    public boolean isSpellCheckingOn() {
        Preconditions.checkState(!mIsDisposed);

        return mEditorSpellChecker.isOn();
    }

    /**
     * Positions the cursor caret at the given, 0-based character offset position.
     *
     * @param characterPosition character offset of where to place the caret.
     */
    public void setCarretPosition(final int characterPosition) {
        Preconditions.checkState(!mIsDisposed);

        mJavaScriptHandle.setCaretPosition(characterPosition);
    }

    /**
     * Returns true if the editor content has changed since the content was last set.
     */
    public boolean isDirty() {
        Preconditions.checkState(!mIsDisposed);

        // Compares stripped HTML, so markup that stripping removes does not make the editor dirty.
        return !stringsEqual(mInitialEditorContent, getStrippedHtmlFromBody());
    }

    @Override
    public void dispose() {
        // Marked first so that load events arriving during or after teardown are ignored by
        // handleLoadComplete.
        mIsDisposed = true;
        mEditorSpellChecker.cancel();
        mEditorListeners.clearListeners();
        mJavaScriptHandle.dispose();

        if (mWebPage != null) {
            mWebPage.dispose();
        }

        // The base dispose only runs while a control is still attached.
        if (getSkinnable() != null) {
            super.dispose();
        }
    }

    /**
     * Prints the html to indicate the Dom Tree.
     */
    public void printDomTree() {
        Preconditions.checkState(!mIsDisposed);

        mJavaScriptHandle.printDomTree();
    }

    /**
     * Pastes in contents from the clipboard.
     * Notifies listeners when after pasting the contents.
     */
    public void paste() {
        Preconditions.checkState(!mIsDisposed);

        final String clipBoardContents = mEditorClipboard.getClipboardContents();
        if (StringCheck.isStringEmpty(clipBoardContents)) {
            return;
        }
        final EditorTextRange insertedTextRange = mJavaScriptHandle.paste(clipBoardContents);
        // Listeners get the inserted range through onAfterPaste instead of a plain content-changed
        // event.
        mEditorListeners.onAfterPaste(insertedTextRange);
    }

    /**
     * Copies the selected contents.
     *
     * @return true if it was copied, false otherwise.
     */
    public boolean copyInternal() {
        Preconditions.checkState(!mIsDisposed);

        final String selectedText = mJavaScriptHandle.getSelectedText();
        if (StringCheck.isStringEmpty(selectedText)) {
            return false;
        }
        mEditorClipboard.setClipboardContents(selectedText);
        return true;
    }

    /**
     * Copies the selected contents.
     */
    public void copy() {
        copyInternal();
    }

    /**
     * Cuts the selected contents.
     */
    public void cut() {
        // Nothing is deleted unless something was copied, so an empty selection leaves the content
        // unchanged.
        if (!copyInternal()) {
            return;
        }
        mJavaScriptHandle.deleteSelection();
        mEditorListeners.onContentChanged();
    }

    /**
     * Handles the enter pressed event.
     *
     * @param keyEvent the key event. We only process key typed events.
     * @return true if it was handled, false otherwise.
     */
    public boolean handleEnterEvent(final KeyEvent keyEvent) {
        // Only KEY_TYPED is handled, so the pressed and released events for the same Enter key are
        // not processed twice.
        if (!KeyEvent.KEY_TYPED.equals(keyEvent.getEventType())) {
            return false;
        }

        final boolean eventHandled = mJavaScriptHandle.handleEnterPressed();
        if (eventHandled) {
            fireContentChanged();
        }
        return eventHandled;
    }

    /**
     * Inserts the field into the Document model.
     *
     * @param type  {@link FieldType}
     * @param name Field Name
     * @param value Field Value
     */
    public void insertField(final FieldType type, final String name, final String value) {
        final boolean eventHandled = mJavaScriptHandle.insertField(type, name, value);
        if (eventHandled) {
            fireContentChanged();
        }
    }

    /**
     * If the current selection (caret position) is in a field, the method will select the next field.
     */
    public void selectNextField() {
        mJavaScriptHandle.selectNextField();
    }

    /**
     * If the current selection (caret position) is in a field, the method will select the previous field.
     */
    public void selectPreviousField() {
        mJavaScriptHandle.selectPreviousField();
    }

    /**
     * Toggles the Unordered List.
     */
    public void toggleUnorderedList() {
        boolean eventHandled = mJavaScriptHandle.toggleUnorderedList();

        if (eventHandled) {
            fireContentChanged();
        }
    }

    /**
     * Handles the back space pressed event.
     *
     * @param inclusive whether the event is inclusive.
     * @return true if it was handled, false otherwise.
     */
    public boolean handleBackSpaceEvent(final boolean inclusive) {
        final boolean eventHandled = mJavaScriptHandle.handleBackSpace(inclusive);
        if (eventHandled) {
            fireContentChanged();
        }
        return eventHandled;
    }

    /**
     * Handles the delete event.
     *
     * @param inclusive whether the event is inclusive.
     * @return true if it was handled, false otherwise.
     */
    public boolean handleDeleteEvent(final boolean inclusive) {
        final boolean eventHandled = mJavaScriptHandle.handleDelete(inclusive);
        if (eventHandled) {
            fireContentChanged();
        }
        return eventHandled;
    }

    /**
     * Handle a printable key event.
     *
     * @return true if the event has been handled, false otherwise.
     */
    public boolean handlePrintableKeyPressed() {
        Preconditions.checkState(!mIsDisposed);

        return mJavaScriptHandle.handlePrintableKeyPressed();
    }

    /**
     * Handle navigation keys event.
     *
     * @param eventName Navigation keys value.
     * @return true if the event has been handled, false otherwise.
     */
    public boolean handleNavigationKeyPressed(final String eventName) {
        Preconditions.checkState(!mIsDisposed);

        return mJavaScriptHandle.handleNavigationKeyPressed(eventName);
    }

    /**
     * Sets the text size.
     *
     * @param textSize the text size.
     */
    public void setTextSize(final DefaultEditorWrapper.TextSize textSize) {
        Preconditions.checkState(!mIsDisposed);

        mJavaScriptHandle.setTextSize(textSize);
    }

    /**
     * @return true if we should move the selection to the left word boundary.
     */
    public boolean handleCtrlLeftEvent() {
        return mJavaScriptHandle.handleCtrlLeft();
    }

    /**
     * Sets the editor mode.
     */
    public void setMode(final String mode) {
        mJavaScriptHandle.setMode(mode);
    }

    /**
     * Sets the data into HL7 fields.
     * @param hl7FieldData HL7 Field data
     */
    public void setHl7FieldData(final String hl7FieldData) {
        // The HL7 data becomes the new clean baseline, so filling fields does not mark the editor
        // dirty.
        mJavaScriptHandle.setHl7FieldData(hl7FieldData);
        resetInitialEditorContent();
    }

    /**
     * @return mEditorListeners for testing
     */
    @VisibleForTesting EditorListener getEditorListeners() {
        return mEditorListeners;
    }

    private void initialize() {
        final GridPane pane = new GridPane();
        pane.getStyleClass().add("custom-html-editor");
        getChildren().add(pane);

        pane.add(mWebView, 0, 0);

        final ColumnConstraints columnConstraint = new ColumnConstraints();
        columnConstraint.setHgrow(Priority.ALWAYS);

        final RowConstraints rowConstraint = new RowConstraints();
        rowConstraint.setVgrow(Priority.ALWAYS);

        pane.getColumnConstraints().add(columnConstraint);
        pane.getRowConstraints().add(rowConstraint);

        setupChangeListeners();

        // Make the WebView, (which is a child of the our Skin's grid pane) focus.
        mWebView.setFocusTraversable(true);
    }

    private void setupChangeListeners() {

        // Listen to focus changes.
        getSkinnable().focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue,
                                final Boolean newValue) {
                changed(newValue);
            }

            private void changed(final Boolean focused) {
                // Deferred to a later pulse so the focus request runs after the current focus
                // change has finished, not inside its listener.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (focused) {
                            mWebView.requestFocus();
                        }
                    }
                });
            }
        });

        // Forward focus changes of the web view to the web page.
        mWebView.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue,
                                final Boolean newValue) {
                changed(newValue);
            }

            private void changed(final Boolean focused) {
                if (focused) {
                    // WebPage is not told about focus by the WebView itself, so gain and loss are
                    // forwarded explicitly to keep the caret and editing active.
                    mWebPage.dispatchFocusEvent(new WCFocusEvent(WCFocusEvent.FOCUS_GAINED, 0));
                } else {
                    mWebPage.dispatchFocusEvent(new WCFocusEvent(WCFocusEvent.FOCUS_LOST, 0));
                }
            }
        });

        // Listen to when we finish creating the web view.
        mWebView.getEngine().getLoadWorker().stateProperty().addListener(new ChangeListener<State>() {
            @Override
            public void changed(final ObservableValue<? extends State> osv, final State oldState, final State state) {

                switch (state) {
                case SUCCEEDED:
                    handleLoadComplete();
                    break;

                case CANCELLED:
                    handleLoadCancelled();

                    // Dropping the listener after a terminal state means a later event cannot
                    // notify the same caller twice.
                    mLoadedListener = WebEngineLoadCompleteListener.NOOP_LISTENER;
                    break;

                case FAILED:
                    handleLoadFailed();

                    mLoadedListener = WebEngineLoadCompleteListener.NOOP_LISTENER;
                    break;

                default:
                    break;
                }

            }
        });
    }

    private void setupSpellChecking(final HtmlEditorContentListener contentListener) {
        mEditorSpellChecker = createSpellCheckController(
                mIntialSpellCheckerOn,
                mJavaScriptHandle,
                mEditorListeners,
                contentListener,
                mDictionaryProvider,
                SPELL_CHECKING_FREQUENCY);
    }

    void addEditorListener(final EditorListener editorListener) {
        mEditorListeners.addListener(editorListener);
    }

    @VisibleForTesting WebView getWebView() {
        return mWebView;
    }

    final void handleLoadComplete() {

        // A load can finish after dispose; touching the disposed page or firing the listener then
        // is avoided.
        if (mIsDisposed) {
            HtmlEditorLogger.printTraceWithPrefix("Ignored a load complete event because editor has alreday been disposed", mEditorName);
            return;
        }
        // The body is made editable before the JS handle is built, so the page is editable even if
        // handle creation fails.
        setContentEditable(true);
        try {
            mJavaScriptHandle = SyrobexJavascriptHandle.createHandle(mWebView.getEngine());
            // Exposed to page scripts as "console", so their logging goes through this editor's
            // name.
            mJavaScriptHandle.setJavascriptMember("console", new Console(mEditorName));

            final HtmlEditorContentListener contentListener = new HtmlEditorContentListener(mQuickTextShortcutProvider, mJavaScriptHandle, mEditorListeners);
            mJavaScriptHandle.setEditorKeyListener(contentListener);

            // Must follow the handle and content listener setup because the spell checker is built
            // from both.
            setupSpellChecking(contentListener);

            setupEditorTextBuilder();

            mJavaScriptHandle.setSectionModificationEnabled(mModifySectionsEnabled);

            // Reported only after every setup step succeeded; mIsInitialized is set afterwards, so
            // a failure leaves the load open to being retried.
            mLoadedListener.loaded();
            mIsInitialized = true;
        }
        catch (EditorException e) {
            mLoadedListener.failed("Failed to construct JavascriptHandle for the Syrobex JS object.", e);
        }
        finally {
            // Always cleared, whether loading succeeded or failed, so the listener is notified at
            // most once.
            mLoadedListener = WebEngineLoadCompleteListener.NOOP_LISTENER;
        }
    }

    private void setupEditorTextBuilder() {
        final JavascriptEditorTextBuilder javascriptEditorTextBuilder = new JavascriptEditorTextBuilder(mJavaScriptHandle);
        mJavaScriptHandle.setJavascriptMember("textBuilder", javascriptEditorTextBuilder);
    }

    final void handleLoadCancelled() {
        mLoadedListener.cancelled();
    }

    final void handleLoadFailed() {
        mLoadedListener.failed(null, null);
    }

    private boolean executeCommand(final String editCommand, final String commandValue) {
        final String previousHtml = getStrippedHtmlFromBody();
        final boolean commandSuccess = mJavaScriptHandle.executeCommand(editCommand, commandValue);

        if (commandSuccess) {
            fireContentChangedIfNecessary(previousHtml);
        }
        return commandSuccess;
    }

    private void fireContentChangedIfNecessary(final String previousHtml) {
        final String html = getStrippedHtmlFromBody();
        // Listeners fire only when the stripped HTML really differs, so a command that leaves the
        // visible content unchanged raises no event.
        if (!html.equals(previousHtml)) {
            fireContentChanged();
        }
    }

    private void fireContentChanged() {
        mEditorListeners.onContentChanged();
    }

    private boolean getCommandState(final String editCommand) {
        return mJavaScriptHandle.queryCommandState(editCommand);
    }

    private void setContentEditable(final boolean isContentEditable) {

        // Assumes the main frame holds an HTML document with a body; a missing body would fail
        // here.
        HTMLElement topLevelElement = (HTMLElement) ((HTMLDocument) mWebPage.getDocument(mWebPage.getMainFrame())).getDocumentElement();
        HTMLElement body = (HTMLElement) topLevelElement.getElementsByTagName("body").item(0);
        body.setAttribute("contenteditable", Boolean.toString(isContentEditable));
    }

    private void resetInitialEditorContent() {
        mInitialEditorContent = getStrippedHtmlFromBody();
    }
}
