/*
 * Hosts a JavaFX HTML editing control inside a Swing JFXPanel so Swing code can drive it through
 * the Editor interface. Construction blocks: the scene is built on the JavaFX thread behind a
 * latch, then the HTML page is loaded and the body of a freshly blanked page is kept as the
 * empty-content baseline. Most edits are posted with Platform.runLater and return at once, while
 * body reads, the dirty flag and field insertion block the caller for up to 30 seconds unless
 * already on the JavaFX thread. Incoming content is converted to IMS HTML before display, and
 * outgoing body HTML is converted to the configured report type. A static key dispatcher rewrites
 * typed newlines while any JFXPanel has focus.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.TableConfiguration;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.editor.converter.ContentConverterException;
import com.syrobex.lib.desktoputilities.editor.converter.EditorContentConverterUtils;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.lib.desktoputilities.field.FieldType;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.desktoputilities.util.JavaFxUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.codehaus.jackson.map.ObjectMapper;

public class HtmlBasedEditor implements Editor {
    
    /**
     * Timeout used by every blocking hop to the JavaFX thread; construction instead uses its own
     * 20 second waits.
     */
    private static final int JFX_TIMEOUT_IN_SEC = 30;
    /**
     * The Swing component handed out by getComponent; its scene is set in initFX on the JavaFX
     * thread.
     */
    final DisposableJFXPanel mEditorPanel;
    /**
     * Assigned on the JavaFX thread by initFX, so it stays null until that task has run; init
     * waits on a latch before anything else touches it.
     */
    CustomHtmlEditor mEditor;
    /**
     * Read for the spell-check setting and written when the zoom level or the spell-check toggle
     * changes.
     */
    final PreferenceNodeInterface mRelativeRootPreferenceNode;
    /**
     * Holds the stripped body HTML captured after the page loads and is blanked; isDocumentEmpty
     * compares against it and resetContent restores it. The raw type forces casts to String on
     * each read.
     */
    final AtomicReference mEmptyEditorContent;

    /**
     * Passed to the editor control and used as a prefix on log lines.
     */
    private final String mEditorName;
    
    /**
     * Target format that getContent converts the editor's HTML into.
     */
    private final ReportType mOutputFormat;
    
    static {
        DebugUtilities.printTrace("Installing custom key event dispatcher to workaround JavaFX bug (RT-20887) and BZ40868.");
        // Registered once per class load on the global focus manager, so it sees key events for
        // every Swing component in the application, not just this editor.
        DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                if (DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JFXPanel) {
                    // Any focused JFXPanel qualifies, not only this class's panel.
                    return processKeyEvent(e);
                }
                return false;
            }
        });
    }
    
    /**
     * Last JSON built by setHl7FieldData(List); null until that succeeds. The public setContent
     * re-sends it after each new content.
     */
    private String mHl7FieldDataJson;
    
    public HtmlBasedEditor(final ShortcutQuickTextProvider quickTextProvider,
                           final DictionaryProvider dictionaryProvider,
                           final PreferenceNodeInterface relativeRootPreferenceNode,
                           final ReportType outputFormat,
                           final List enabledCommands,
                           final String editorName,
                           final String editorHtmlFile) {
        // Fields are assigned before init because init reads the preference node and initHtml
        // writes the baseline and logs with the editor name.
        mOutputFormat = outputFormat;
        mEditorName = editorName;
        mEditorPanel = new DisposableJFXPanel();
        mEmptyEditorContent = new AtomicReference();
        mRelativeRootPreferenceNode = relativeRootPreferenceNode;
        
        init(quickTextProvider, dictionaryProvider, enabledCommands, editorName, editorHtmlFile);
    }
    
    private void init(final ShortcutQuickTextProvider quickTextProvider,
                      final DictionaryProvider dictionaryProvider,
                      final List enabledCommands,
                      final String editorName,
                      final String editorHtmlFile) {
        // Counted down by the JavaFX task once the control and scene exist.
        final CountDownLatch init = new CountDownLatch(1);
        
        // Read on the calling thread so the JavaFX task receives a plain boolean.
        final boolean autoSpellCheckerOn = DesktopUtilitiesPreferenceUtils.getSpellCheckEnabledPreference(mRelativeRootPreferenceNode);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                initFX(quickTextProvider, dictionaryProvider, autoSpellCheckerOn,
                        enabledCommands, editorName, editorHtmlFile);
                init.countDown();
            }
        });
        
        try {
            // The boolean result is not checked, so after 20 seconds construction moves on to
            // initHtml whether or not initFX has run.
            init.await(20, TimeUnit.SECONDS); // safe-redundancy timeout in case no editor appears
                                              // for some reason
        } catch (final InterruptedException e) {
            // An interrupt during construction becomes an unchecked exception, so the constructor
            // fails rather than returning a half-built editor.
            throw new RuntimeException("No editor for you!", e);
        }
        
        try {
            // Load failures or timeouts from initHtml also surface as a RuntimeException from the
            // constructor.
            initHtml();
        } catch (final EditorException e) {
            throw new RuntimeException("Unable to load base editor content", e);
        }
    }

    /**
     * Runs on the JavaFX thread from the task posted in init; creates the control, wraps it in a
     * scene and attaches it to the Swing panel.
     */
    final void initFX(final ShortcutQuickTextProvider quickTextProvider,
                final DictionaryProvider dictionaryProvider,
                final boolean autoSpellCheckerOn,
                final List enabledCommands,
                final String editorName,
                final String editorHtmlFile) {
        mEditor = new CustomHtmlEditor(quickTextProvider, dictionaryProvider, autoSpellCheckerOn, enabledCommands, editorName, editorHtmlFile);
        final Scene scene = new Scene(mEditor);
        mEditorPanel.setScene(scene);
    }
    
    @Override
    public void addEditorListener(final EditorListener listener) {
        // Delegates on the caller's thread; unlike most methods here it does not hop to the JavaFX
        // thread.
        mEditor.addEditorListener(listener);
    }
    
    @Override
    public JComponent getComponent() {
        return mEditorPanel;
    }
    
    @Override
    public void resetContent() throws EditorException {
        // Posts the reset and returns before it is applied; it restores the baseline captured by
        // initHtml.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.setContent((String) mEmptyEditorContent.get());
            }
        });
    }
    
    /**
     * Loads the page, waits for one of the listener callbacks, logs the outcome, throws unless
     * loading succeeded, then records the baseline. Only a successful load sets isLoaded, so
     * cancelled or failed loads end in an EditorException carrying the recorded reason.
     */
    private void initHtml() throws EditorException {
        final CountDownLatch load = new CountDownLatch(1);
        final AtomicBoolean isLoaded = new AtomicBoolean(false);
        final AtomicReference listenerResult = new AtomicReference("");
        final WebEngineLoadCompleteListener loadListener = new WebEngineLoadCompleteListener() {
            @Override
            public void loaded() {
                listenerResult.set("Content successfully loaded.");
                // The blank paragraph is set before the latch opens, so the baseline captured
                // below reflects this markup rather than the page's initial body.
                mEditor.setContent("<P><BR/></P>");
                isLoaded.set(true);
                load.countDown();
            }

            @Override
            public void cancelled() {
                listenerResult.set("Content load cancelled during initialization.");
                load.countDown();
            }

            @Override
            public void failed(final String message, final Exception e) {
                // Builds the reason text; for example a null message and an exception with message
                // X give "Content failed to load during initialization. Exception reason: X".
                String cause = message;
                
                if (cause == null) {
                    cause = "Content failed to load during initialization.";
                }
                
                if (e != null) {
                    cause += " Exception reason: " + e.getMessage();
                }
                
                listenerResult.set(cause);
                load.countDown();
            }
        };

        JavaFxUtils.invokeNowOrLater(new Runnable() { // ensure complete edt consistency
            @Override
            public void run() {
                mEditor.loadHtmlPage(loadListener);
            }
        });

        // Throws on timeout, so the lines below only run after a callback has fired.
        waitForEditorToLoad(load);
        
        HtmlEditorLogger.printTraceWithPrefix((String) listenerResult.get(), mEditorName);

        if (!isLoaded.get()) {
            throw new EditorException("Can't reset base editor content: Reason: " + (String) listenerResult.get());
        }

        // Called from the constructing thread, this blocks for up to 30 seconds while the JavaFX
        // thread reads the body.
        final String htmlFromBody = getStrippedHtmlFromBody();
        mEmptyEditorContent.set(htmlFromBody);
    }
    
    @Override
    public EditorContent getReport() throws EditorException {
        return getContent();
    }
    
    @Override
    public void setTemplate(final EditorContent content) {
        // Template setting uses normal mode; setTemplateEditing uses template mode. Neither
        // re-sends stored HL7 data, unlike the public setContent.
        setContent(content, EditingMode.NORMAL);
    }
    
    public void setTemplateEditing(EditorContent content) {
        setContent(content, EditingMode.TEMPLATE);
    }
    
    /**
     * Posts the JSON as given without storing it, so it is not re-sent by later setContent calls.
     */
    public void setHl7FieldData(final String hl7FieldDataAsJson) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.setHl7FieldData(hl7FieldDataAsJson);
            }
        });

    }
    
    @Override
    public void setContent(EditorContent content) {
        // Both steps use runLater, which runs tasks in posting order, so the HL7 data is applied
        // after the new content.
        setContent(content, EditingMode.NORMAL);
        if (mHl7FieldDataJson != null) {
            setHl7FieldData(mHl7FieldDataJson);
        }
    }
    
    @Override
    public EditorContent getContent() throws EditorException {
        try{
            // Wraps the cleaned body HTML as IMS HTML and converts it to the output format;
            // converter failures become EditorException.
            return EditorContentConverterUtils.convertEditorContent(
                    EditorContent.newImsHtmlContent(getCleanedHtmlFromBody()), mOutputFormat);
        } catch (final ContentConverterException e) {
            throw new EditorException("Error while converting raw content.", e);
        }
    }
    
    @Override
    public EditorContent getContent(final TextRange range) {
        return null;
    }
    
    @Override
    public void replaceContent(final TextRange range, final EditorContent content) {
        
    }
    
    @Override
    public TextRange insertContent(final EditorContent content, boolean preferReportFormat) {
        // Posts the insertion and returns null at once; the content string is passed unconverted,
        // unlike setContent.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.insertContent(content.getContent());
            }
        });
        return null;
    }
    
    @Override
    public void insertText(final String text) {
        Platform.runLater(new Runnable() {    
            @Override
            public void run() {
                mEditor.insertText(text);
            }
        });
    }
    
    @Override
    public void setTextSize(final DefaultEditorWrapper.TextSize textSize) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.setTextSize(textSize);
                // The zoom is saved as a percentage only after it has been applied to the control.
                DesktopUtilitiesPreferenceUtils.setEditorZoomLevelPreference(mRelativeRootPreferenceNode, textSize.getPercentage());
            }
        });
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // Enabling restores the saved spell-check choice; disabling switches spell-check
                // off without touching the preference, so re-enabling returns to the user's
                // setting.
                if (enabled) {
                    final boolean spellCheckEnabledPreference = DesktopUtilitiesPreferenceUtils.getSpellCheckEnabledPreference(mRelativeRootPreferenceNode);
                    mEditor.setAutomaticSpellCheck(spellCheckEnabledPreference);
                } else {
                    mEditor.setAutomaticSpellCheck(false);
                }
                mEditor.setDisable(!enabled);
            }
        });
    }
    
    @Override
    public void toggleBold() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.toggleBold();
            }
        });
    }
    
    @Override
    public void toggleUnderline() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.toggleUnderline();
            }
        });
    }
    
    @Override
    public void toggleSubSection() {
        
    }
    
    @Override
    public void toggleItalic() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.toggleItalic();
            }
        });
    }
    
    @Override
    public void toggleUnorderedList() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.toggleUnorderedList();
            }
        });
    }
    
    @Override
    public void toggleOrderedList() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.toggleOrderedList();
            }
        });
    }
    
    @Override
    public void toggleSection() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.toggleSection();
            }
        });
    }
    
    public void toggleAutomaticSpellCheck() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // The current state is read on the JavaFX thread, flipped, applied and then saved,
                // so control and preference stay in step.
                final boolean spellCheckEnabled = !mEditor.isAutomaticSpellCheck();
                mEditor.setAutomaticSpellCheck(spellCheckEnabled);
                DesktopUtilitiesPreferenceUtils.setSpellCheckEnabledPreference(mRelativeRootPreferenceNode, spellCheckEnabled);
            }
        });
    }
    
    @Override
    public void insertTable(final TableConfiguration configuration) {
        
    }
    
    @Override
    public void redo() {
        
    }
    
    @Override
    public void undo() {
        
    }
    
    @Override
    public void navigateToNextSection() {
        
    }
    
    @Override
    public void navigateToPreviousSection() {
        
    }
    
    @Override
    public void navigateToNextField() {
        
    }
    
    @Override
    public void navigateToPreviousField() {
        
    }
    
    @Override
    public boolean isCursorInField() {
        return false;
    }
    
    @Override
    public TextRange getCurrentRange() {
        return null;
    }
    
    @Override
    public TextRange getCurrentFieldRange() {
        return null;
    }
    
    @Override
    public TextRange getContentRange() {
        return null;
    }
    
    @Override
    public void selectRange(final TextRange range) {
        
    }
    
    @Override
    public void setAdditionalContextMenuItems(final List list) {
        
    }
    
    @Override
    public boolean isDocumentEmpty() {
        // Empty means the stripped body equals the baseline exactly; any difference in the markup,
        // even whitespace, counts as content. Blocks off the JavaFX thread.
        return StringCheck.stringsEqual((String) mEmptyEditorContent.get(), getStrippedHtmlFromBody());
    }
    
    @Override
    public boolean isSelectionAtStartOfDocument() {
        return false;
    }
    
    @Override
    public boolean isStartOfDocument(final TextRange range) {
        return false;
    }
    
    @Override
    public boolean isEndOfDocument(final TextRange range) {
        return false;
    }
    
    @Override
    public void fieldSafeDelete(final boolean entireDocument) {
        
    }
    
    @Override
    public boolean isDirty() {
        // Blocks the caller until the JavaFX thread answers or 30 seconds pass.
        return JavaFxUtils.invokeAndWaitNoThrow(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mEditor.isDirty();
            }
        }, JFX_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
    }
    
    @Override
    public void dispose() {
        HtmlEditorLogger.printTraceWithPrefix("About to dispose HtmlBasedEditor.", mEditorName);
        // The control is disposed on the JavaFX thread and the panel on the Swing event thread;
        // the two run independently, so neither is ordered before the other.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mEditor.dispose();
            }
        });
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                mEditorPanel.dispose();
            }
        });
    }
    
    @VisibleForTesting
    CustomHtmlEditor getEditor() {
        return mEditor;
    }
    
    /**
     * On the JavaFX thread the control is read directly, since queuing a task and waiting for it
     * from that same thread would not work; elsewhere the call blocks up to 30 seconds. The raw
     * and cleaned getters below follow the same pattern.
     */
    public String getStrippedHtmlFromBody() {
        if (Platform.isFxApplicationThread()) {
            return mEditor.getStrippedHtmlFromBody();
        } else {
            return JavaFxUtils.invokeAndWaitNoThrow(new Callable<String>() {

                @Override
                public String call() {
                    return mEditor.getStrippedHtmlFromBody();
                }
            }, JFX_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
        }
    }
    
    /**
     * Returns the body without the stripping or cleaning the other two getters apply.
     */
    public String getRawHtmlFromBody() {
        if (Platform.isFxApplicationThread()) {
            return mEditor.getRawHtmlFromBody();
        } else {
            return JavaFxUtils.invokeAndWaitNoThrow(new Callable<String>() {

                @Override
                public String call() {
                    return mEditor.getRawHtmlFromBody();
                }
            }, JFX_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
        }
    }
    
    /**
     * Source of getContent's output.
     */
    public String getCleanedHtmlFromBody() {
        if (Platform.isFxApplicationThread()) {
            return mEditor.getCleanedHtmlFromBody();
        } else {
            return JavaFxUtils.invokeAndWaitNoThrow(new Callable<String>() {

                @Override
                public String call() {
                    return mEditor.getCleanedHtmlFromBody();
                }
            }, JFX_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
        }
    }
    
    @Override
    public void insertField(final FieldType fieldType, final String fieldId, final String fieldValue) {
        // Same thread rule as the getters, using the Runnable overload, which takes the timeout
        // without a unit.
        if (Platform.isFxApplicationThread()) {
            mEditor.insertField(fieldType, fieldId, fieldValue);
        } else {
            JavaFxUtils.invokeAndWaitNoThrow(new Runnable() {
                @Override
                public void run() {
                    mEditor.insertField(fieldType, fieldId, fieldValue);
                }
            }, JFX_TIMEOUT_IN_SEC);
        }
    }
    
    @Override
    public PreferenceNodeInterface getRelativeRootPreferenceNode() {
        return mRelativeRootPreferenceNode;
    }
    
    /**
     * Rejects null content with a NullPointerException, converts on the calling thread, then posts
     * content and mode together so the mode is set after the new content. The mode reaches the
     * control as the enum name, for example "TEMPLATE".
     */
    private void setContent(final EditorContent content, final EditingMode mode) {
        Preconditions.checkNotNull(content);
        
        try {
            final EditorContent editorFiendlyContent = createEditorFiendlyContent(content);
            
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    mEditor.setContent(editorFiendlyContent.getContent());
                    mEditor.setMode(mode.toString());
                }
            });
        } catch (final ContentConverterException e) {
            // The dialog is shown later on the Swing event thread while the exception is thrown
            // now to the caller.
            showErrorMessage("Failed to convert report content.\n\nPlease contact your PACS administrator.");
            throw new IllegalStateException("Error while trying to convert the editor content.", e);
        }
    }
    
    private void waitForEditorToLoad(final CountDownLatch latch) throws EditorException {
        // Loops only to retry after an interrupt; each pass waits a fresh 20 seconds, and an
        // expired wait ends the loop with an EditorException.
        for (;;) {
            try {
                if(latch.await(20, TimeUnit.SECONDS)) {
                    break;
                }
                throw new EditorException("Timed out while waiting for editor initialization (failed "
                            + "to process javascript?)");
            } catch (final InterruptedException e) {
                // Clears the interrupt flag so the next await does not fail immediately with the
                // same interrupt.
                Thread.interrupted(); // ignore
            }
        }
    }
    
    @VisibleForTesting
    static boolean processKeyEvent(KeyEvent e) {
        // Only typed-key events are touched: a typed '\n' is rewritten to '\r' in place.
        if (e.getID() == KeyEvent.KEY_TYPED) {
            if (e.getKeyChar() == '\n') {
                e.setKeyChar('\r');
            }
        }

        // Returning false never consumes the event, so normal dispatch continues with the altered
        // character.
        return false;
    }
    
    private EditorContent createEditorFiendlyContent(final EditorContent content) throws ContentConverterException {
        // An empty content string maps straight to the shared empty IMS HTML content without
        // calling the converter; everything else is converted.
        if (content != null && StringCheck.isStringEmpty(content.getContent())) {
            return EditorContent.EMPTY_IMS_HTML_CONTENT;
        } else {
            // need to intervene when content has certain things we wish for the editor to render in a different way
            return EditorContentConverterUtils.convertToImsHtmlFormat(content);
        }
    }
    
    private void showErrorMessage(final String message) {
        // Shown on the Swing event thread, parented to the editor panel so it appears on that
        // panel's monitor.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MultiMonitorOptionDialog.showMessageDialog(mEditorPanel, message, "Editor Error...",
                        JOptionPane.ERROR_MESSAGE);
            }
        });
    }
    
    /**
     * Serialises the list to JSON with Jackson; on failure it logs and returns without changing
     * the stored JSON or sending anything, and on success it stores the JSON and posts it to the
     * control.
     */
    public void setHl7FieldData(List fieldDataList) {
        final ObjectMapper mapper = new ObjectMapper();
        final StringWriter stringWriter = new StringWriter();
        try {
            mapper.writeValue(stringWriter, fieldDataList);
        } catch (Exception e) {
            HtmlEditorLogger.printException("Failed to create JSON", e);
            return;
        }
        
        mHl7FieldDataJson = stringWriter.toString();
        DebugUtilities.printTrace("setHl7FieldData, JSON: " + mHl7FieldDataJson);
        
        setHl7FieldData(stringWriter.toString());
    }

    /**
     * JFXPanel whose dispose only detaches the panel from its parent container; with no parent it
     * does nothing.
     */
    static class DisposableJFXPanel extends JFXPanel {
        
        
        /**
         * Must run on the Swing event thread, which is why dispose posts it there.
         */
        public void dispose() {
            EventQueueUtilities.ensureEventDispatcherThread();
            
            if (getParent() != null) {
                getParent().remove(this);
            }
        }
    }

    /**
     * Sent to the control as the constant's name via toString, so renaming a constant changes the
     * string the control receives.
     */
    public enum EditingMode {
        NORMAL, TEMPLATE;
    }
}
