/*
 * Bridges Java calls to the editor script running in a JavaFX WebEngine page. Most operations
 * build a JavascriptExecutable whose call() invokes one function on the EditorMain module object
 * and pass it to executeJavascript. That method requires the FX application thread, times the
 * call, logs failures by name and rethrows them unchecked. Results come back as JavaScript values
 * and are cast to boolean or String, or read as objects with startIndex and endIndex members to
 * build EditorTextRange values. Members placed on the page's window are tracked by name so they
 * can be taken off again, and objects handed to the page are held until dispose.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper.TextSize;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorUtilities;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.SpellCheckerBridge;
import com.syrobex.lib.desktoputilities.field.FieldType;

import java.util.LinkedList;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.web.WebEngine;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import org.w3c.dom.Text;

public class SyrobexJavascriptHandle implements JavascriptHandle {

    /**
     * The EditorMain module object obtained in createHandle. Every script function in this class
     * is invoked on it.
     */
    final JSObject mEditorJavaScript;
    /**
     * Used only to fetch the page's window object when members are added or removed.
     */
    private final WebEngine mWebEngine;
    /**
     * Names set on window by setJavascriptMember, in the order they were added. A name set twice
     * appears twice. removeAllJavascriptMembers pops them from the front.
     */
    private final LinkedList mJavascriptMembers = Lists.newLinkedList();
    /**
     * The Java objects handed to the page, by member name or by the call that handed them over.
     * The web engine holds them only weakly, so they are kept here while the page may call them.
     */
    private final Map mPageObjects = Maps.newHashMap();

    /**
     * createHandle builds instances only after checking that the module object is non-null.
     */
    protected SyrobexJavascriptHandle(JSObject jsObject, WebEngine webEngine) {
        mEditorJavaScript = jsObject;
        mWebEngine = webEngine;
    }

    protected JSObject getJSObject() {
        return mEditorJavaScript;
    }

    protected WebEngine getWebEngine() {
        return mWebEngine;
    }

    @Override
    public void checkDocumentSpelling() {

        // The name given to JavascriptExecutable only labels timing and failure logs. The function
        // actually invoked is the one passed to call, and the two can differ.
        executeJavascript(new JavascriptExecutable("checkDocumentSpelling") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("checkDocumentSpelling");
            }
        });
    }

    @Override
    public void setCaretPosition(final Text node, final int offset) {
        // The node's toString form is kept only as a label argument. The node itself is what goes
        // to the script.
        executeJavascript(new JavascriptExecutable("setCaretPosition", node.toString(), Integer.toString(offset)) {
            @Override
            public Object call() throws Exception {
                int nodeLength = node.getTextContent().length();
                // Offsets past the node's text are clamped to its end: for node text "abc" (length
                // 3) and offset 7, the caret goes to 3. Negative offsets are passed through
                // unchanged.
                if (offset > nodeLength) {
                    HtmlEditorLogger.printTrace("Tried to set caret position beyond text node, set position to end of " +
                                                        "node instead.");
                    return mEditorJavaScript.call("setCaretPositionInNode", node, nodeLength);
                }
                return mEditorJavaScript.call("setCaretPositionInNode", node, offset);
            }
        });
    }

    @Override
    public void setCaretPosition(final int position) {
        executeJavascript(new JavascriptExecutable("setCaretPosition", Integer.toString(position)) {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("setCaretPosition", position);
            }
        });
    }

    @Override
    public boolean removeMisspelledTagInCurrentNode() {
        // The script must return a boolean. The cast unboxes whatever executeJavascript hands
        // back.
        return (boolean) executeJavascript(new JavascriptExecutable("removeMisspelledTagInCurrentNode") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("removeMisspelledTagInCurrentNode");
            }
        });
    }

    @Override
    public void setMode(String mode) {
        // Called directly rather than through executeJavascript, so no thread check, timing or
        // failure logging applies, and a JSException reaches the caller unwrapped.
        mEditorJavaScript.call("setMode", mode);
    }

    @Override
    public void setHl7FieldData(String data) {
        // Like setMode, a direct call outside executeJavascript.
        mEditorJavaScript.call("setHl7FieldData", data);
    }

    @Override
    public void setBodyContent(String htmlContent) {
        // Newlines are stripped before the call, and the stripped text is what both the label and
        // the script receive.
        final String newHtmlContent = HtmlEditorUtilities.stripNewLines(htmlContent);
        executeJavascript(new JavascriptExecutable("setBodyContent", newHtmlContent) {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("setBodyContent", newHtmlContent);
            }
        });
    }

    @Override
    public EditorTextRange insertHtmlAtCursor(final String htmlContent) {
        // Blank input returns NULL_RANGE without calling the script.
        if (StringCheck.isStringBlank(htmlContent)) {
            return EditorTextRange.NULL_RANGE;
        }
        Object result = executeJavascript(new JavascriptExecutable("insertHtmlAtCursor", htmlContent) {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("insertHtmlAtCursor", htmlContent);
            }
        });
        // A null result from the script also maps to NULL_RANGE instead of failing on the member
        // reads below.
        if (result == null) {
            return EditorTextRange.NULL_RANGE;
        }
        JSObject jsResult = (JSObject) result;
        // The int casts expect startIndex and endIndex to come back as integer values.
        return new EditorTextRange((int) jsResult.getMember("startIndex"),
                                   (int) jsResult.getMember("endIndex"));
    }

    @Override
    public void removeAllSpellCheckTags() {
        executeJavascript(new JavascriptExecutable("removeAllSpellCheckTags") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("removeAllSpellCheckTags");
            }
        });
    }

    @Override
    public boolean isCaretAtEndOfDocument() {
        return (boolean) executeJavascript(new JavascriptExecutable("isCaretAtEndOfDocument") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("isCaretAtEndOfDocument");
            }
        });
    }

    @Override
    public void handlePossibleConcatenation() {
        executeJavascript(new JavascriptExecutable("handlePossibleConcatenation") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("handlePossibleConcatenation");
            }
        });
    }

    @Override
    public void printDomTree() {
        executeJavascript(new JavascriptExecutable("printDomTree") {
            @Override
            public Object call() throws Exception {
                // Logged as printDomTree, but the script function called is printAllBodyNodes.
                return mEditorJavaScript.call("printAllBodyNodes");
            }
        });
    }

    @Override
    public String getRawHtmlFromBody() {
        // The log label is getHtmlFromBody, matching the script function rather than this method's
        // name.
        return (String) executeJavascript(new JavascriptExecutable("getHtmlFromBody") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("getHtmlFromBody");
            }
        });
    }

    @Override
    public String getStrippedHtmlFromBody() {
        return (String) executeJavascript(new JavascriptExecutable("getStrippedHtmlFromBody") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("getStrippedHtmlFromBody");
            }
        });
    }

    @Override
    public String getCleanedHtmlFromBody() {
        return (String) executeJavascript(new JavascriptExecutable("getCleanedHtmlFromBody") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("getCleanedHtmlFromBody");
            }
        });
    }

    @Override
    public boolean executeCommand(final String command, final String value) {
        return (boolean) executeJavascript(
                new JavascriptExecutable("executeCommand", command, value) {
                    @Override
                    public Object call() throws Exception {
                        return mEditorJavaScript.call("executeCommand", command, value);
                    }
                });
    }

    @Override
    public boolean queryCommandState(final String command) {
        return (boolean) executeJavascript(
                new JavascriptExecutable("queryCommandState", command) {
                    @Override
                    public Object call() throws Exception {
                        return mEditorJavaScript.call("queryCommandState", command);
                    }
                });
    }

    @Override
    public TextType getCurrentTextType() {
        JSObject result = (JSObject) executeJavascript(new JavascriptExecutable("getCurrentTextType") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("getCurrentTextType");
            }
        });

        // The script returns an object whose name member is mapped to a TextType by typeForString.
        // A null result fails here, outside executeJavascript's logging.
        return TextType.typeForString((String) result.getMember("name"));
    }

    @Override
    public EditorTextRange replaceTextInRange(String newText, EditorTextRange range) {
        // Shares replaceStringInRange with replaceHtmlInRange. Only the script function name
        // differs.
        return replaceStringInRange(newText, range, "replaceText");
    }

    @Override
    public EditorTextRange replaceHtmlInRange(String newHtml, EditorTextRange range) {
        return replaceStringInRange(newHtml, range, "replaceHtml");
    }

    @Override
    public void deleteText(final EditorTextRange textRange) {
        executeJavascript(new JavascriptExecutable("deleteText") {
            @Override
            public Object call() throws Exception {
                // The range is sent as separate start and end numbers. The label carries no
                // arguments.
                return mEditorJavaScript.call("deleteText", textRange.getStart(), textRange.getEnd());
            }
        });
    }

    @Override
    public EditorTextContent getEditorTextContent() {
        // The result is cast straight to EditorTextContent, so the script must return that Java
        // object rather than a plain JavaScript value.
        return (EditorTextContent) executeJavascript(new JavascriptExecutable("getEditorTextContent") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("getEditorTextContent");
            }
        });
    }

    @Override
    public void removeParagraphParent() {
        // This method's name differs from the label and the script function, fixNestedParagraphs.
        executeJavascript(new JavascriptExecutable("fixNestedParagraphs") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("fixNestedParagraphs");
            }
        });
    }

    @Override
    public void displayWarningNextToCurrentSection(final String warning) {
        executeJavascript(new JavascriptExecutable("displayWarningNextToCurrentSection") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("displayWarningNextToCurrentSection", warning);
            }
        });
    }

    @Override
    public String getSelectedHtml() {
        return (String) executeJavascript(new JavascriptExecutable("getSelectedHtml") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("getSelectedHtml");
            }
        });
    }

    @Override
    public String getSelectedText() {
        return (String) executeJavascript(new JavascriptExecutable("getSelectedText") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("getSelectedText");
            }
        });
    }

    @Override
    public void deleteSelection() {
        executeJavascript(new JavascriptExecutable("deleteSelectedText") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("deleteSelectedText");
            }
        });
    }

    @Override
    public void insertTextAtCursor(final String textToInsert) {
        executeJavascript(new JavascriptExecutable("insertTextAtCursor", textToInsert) {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("insertTextAtCursor", textToInsert);
            }
        });
    }

    @Override
    public void selectNextSection() {
        executeJavascript(new JavascriptExecutable("selectNextSection") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("selectNextSection");
            }
        });
    }

    @Override
    public void selectPreviousSection() {
        executeJavascript(new JavascriptExecutable("selectPreviousSection") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("selectPreviousSection");
            }
        });
    }

    @Override
    public void toggleSection() {
        executeJavascript(new JavascriptExecutable("toggleSection") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("toggleSection");
            }
        });
    }

    @Override
    public boolean setTextSelection(final EditorTextRange textRange) {
        // Labelled selectCurrentWord in logs, while the script function is
        // setTextSelectionForRange with the range's start and end.
        return (boolean) executeJavascript(new JavascriptExecutable("selectCurrentWord") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("setTextSelectionForRange", textRange.getStart(),
                                              textRange.getEnd());
            }
        });
    }

    @Override
    public boolean handleEnterPressed() {
        return (boolean) executeJavascript(new JavascriptExecutable("handleEnterPressed") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("handleEnterPressed");
            }
        });
    }

    @Override
    public boolean handlePrintableKeyPressed() {
        return (boolean) executeJavascript(new JavascriptExecutable("handlePrintableKeyPressed") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("handlePrintableKeyPressed");
            }
        });
    }

    @Override
    public boolean handleNavigationKeyPressed(final String key) {
        return (boolean) executeJavascript(new JavascriptExecutable("handleNavigationKeyPressed", key) {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("handleNavigationKeyPressed", key);
            }
        });
    }

    @Override
    public boolean insertField(FieldType type, final String fieldId, final String html) {
        // CUSTOM fields send null as the type. Every other type sends its toString form.
        final String finalFieldType = type == FieldType.CUSTOM ? null : type.toString();
        return (boolean) executeJavascript(new JavascriptExecutable("handleInsertField", finalFieldType, fieldId, html) {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("handleInsertField", finalFieldType, fieldId, html);
            }
        });
    }

    @Override
    public boolean toggleUnorderedList() {
        return (boolean) executeJavascript(new JavascriptExecutable("toggleUnorderedList") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("toggleUnorderedList");
            }
        });
    }

    @Override
    public boolean handleBackSpace(final boolean cntrlPressed) {
        // The control-key flag goes only to the script call, not into the log label.
        return (boolean) executeJavascript(new JavascriptExecutable("handleBackSpace") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("handleBackSpace", cntrlPressed);
            }
        });
    }

    @Override
    public boolean handleDelete(final boolean cntrlPressed) {
        return (boolean) executeJavascript(new JavascriptExecutable("handleDelete") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("handleDelete", cntrlPressed);
            }
        });
    }

    @Override
    public EditorTextRange paste(final String contentToPaste) {
        // Follows the same blank-input and null-result rules as insertHtmlAtCursor, with a range
        // built from the returned indices.
        if (StringCheck.isStringBlank(contentToPaste)) {
            return EditorTextRange.NULL_RANGE;
        }
        Object result = executeJavascript(new JavascriptExecutable("handlePaste", contentToPaste) {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("handlePaste", contentToPaste);
            }
        });
        if (result == null) {
            return EditorTextRange.NULL_RANGE;
        }
        JSObject jsResult = (JSObject) result;
        return new EditorTextRange((int) jsResult.getMember("startIndex"),
                                   (int) jsResult.getMember("endIndex"));
    }

    @Override
    public boolean handleCtrlLeft() {
        return (boolean) executeJavascript(new JavascriptExecutable("handleCtrlLeft") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("handleCtrlLeft");
            }
        });
    }

    @Override
    public void trimSelection() {
        executeJavascript(new JavascriptExecutable("trimSelection") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("trimSelection");
            }
        });
    }

    @Override
    public void setSpellChecker(final SpellCheckerBridge spellCheckerBridge) {
        // Stored before the page receives it, so a strong reference exists for as long as the page
        // may call back. A later call overwrites this entry.
        mPageObjects.put("setSpellChecker", spellCheckerBridge);
        executeJavascript(new JavascriptExecutable("setSpellChecker") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("setSpellChecker", spellCheckerBridge);
            }
        });
    }

    @Override
    public void setEditorKeyListener(final EditorKeyListener editorKeyListener) {
        // Held under its call name, as with setSpellChecker, until dispose clears the map.
        mPageObjects.put("setEditorKeyListener", editorKeyListener);
        executeJavascript(new JavascriptExecutable("setEditorKeyListener") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("setEditorKeyListener", editorKeyListener);
            }
        });
    }

    @Override
    public void selectNextField() {
        executeJavascript(new JavascriptExecutable("selectNextField") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("selectNextField");
            }
        });
    }

    @Override
    public void selectPreviousField() {
        executeJavascript(new JavascriptExecutable("selectPreviousField") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("selectPreviousField");
            }
        });
    }

    @Override
    public void setTextSize(final TextSize textSize) {
        // The label gets the percentage as a string, while the script receives it as a number.
        executeJavascript(new JavascriptExecutable("setZoomLevel", Integer.toString(textSize.getPercentage())) {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("setZoomLevel", textSize.getPercentage());
            }
        });
    }

    @Override
    public void setSectionModificationEnabled(final boolean enabled) {
        executeJavascript(new JavascriptExecutable("setSectionModificationEnabled") {
            @Override
            public Object call() throws Exception {
                return mEditorJavaScript.call("setSectionModificationEnabled", enabled);
            }
        });
    }

    @Override
    public void setJavascriptMember(String funcName, Object func) {
        try {
            // The members live on the page's global window object, fetched fresh each time.
            JSObject jsBase = (JSObject) mWebEngine.executeScript("window");
            jsBase.setMember(funcName, func);
            // The name and object are recorded only after setMember succeeds. On a JSException
            // neither is recorded.
            mJavascriptMembers.add(funcName);
            mPageObjects.put(funcName, func);
        } catch (JSException exc) {
            HtmlEditorLogger.printException("Failed to initialize: " + funcName, exc);
        }
    }

    @Override
    public void removeJavascriptMember(String method) {
        try {
            // Names never set through setJavascriptMember return early without touching the page.
            // LinkedList.remove drops only the first matching entry.
            if (!mJavascriptMembers.remove(method)) {
                return;
            }
            JSObject jsBase = (JSObject) mWebEngine.executeScript("window");
            jsBase.removeMember(method);
            // Releases the strong reference once the page no longer has the member.
            mPageObjects.remove(method);
        } catch (JSException exc) {
            HtmlEditorLogger.printException("Failed to remove: " + method, exc);
        }
    }

    @Override
    public void dispose() {
        // Members are removed from the page first, then every held object is released, including
        // those handed over by setSpellChecker and setEditorKeyListener.
        removeAllJavascriptMembers();
        mPageObjects.clear();
    }

    private void removeAllJavascriptMembers() {
        // An empty list skips the window lookup entirely.
        if (mJavascriptMembers.size() == 0) {
            return;
        }

        HtmlEditorLogger.printTrace("removing all javascript members");
        JSObject jsBase = (JSObject) mWebEngine.executeScript("window");
        // The window object is fetched once, and names are popped from the front until the list is
        // empty. The entries in mPageObjects are left for dispose to clear.
        while (mJavascriptMembers.size() > 0) {
            jsBase.removeMember((String) mJavascriptMembers.pop());
        }
    }

    private Object executeJavascript(JavascriptExecutable executable) {
        // The thread check runs before the try, so this IllegalStateException is neither logged
        // nor wrapped.
        if (!Platform.isFxApplicationThread()) {
            throw new IllegalStateException(
                    "Calling a method on the JavascriptHandle must be done on the JFxThread.");
        }
        Object result;
        StopWatch stopWatch = new StopWatch();
        try {
            stopWatch.start();
            result = executable.call();
            // Warn about slow calls into the editor script
            if (stopWatch.getCumulativeTime() > 100) {
                HtmlEditorLogger.printWarning("finished executing " + executable.mMethodName + " took [" + stopWatch.getCumulativeTimeUiString() + "]");
            }
            return result;
        } catch (Exception exception) {
            HtmlEditorLogger.printException("Failed to execute: " + executable.mMethodName, exception);
            // Any failure, including a JSException or a checked exception from call, is logged
            // with the label and rethrown as an unchecked RuntimeException.
            throw new RuntimeException(exception);
        }
    }

    public static JavascriptHandle createHandle(WebEngine webEngine) throws EditorException {
        JSObject editorMain;
        try {
            // Evaluates require('EditorMain') in the page, so the page's module loader and that
            // module must already be loaded.
            editorMain = (JSObject) webEngine.executeScript("require('EditorMain')");
        } catch (JSException exc) {
            throw new EditorException(
                    "Exception while trying to instantiate an Syrobex Javascript Handle due to: " + exc.getMessage(),
                    exc);
        }
        // A null module result is reported as an EditorException, just like a script failure.
        if (editorMain == null) {
            throw new EditorException(
                    "Unexpected error while trying to instantiate an Syrobex Javascript Handle");
        }
        return new SyrobexJavascriptHandle(editorMain, webEngine);
    }

    private EditorTextRange replaceStringInRange(final String newString, final EditorTextRange range, final String replaceMethod) {
        // Blank text leaves the document untouched and returns the given range unchanged.
        if (StringCheck.isStringBlank(newString)) {
            return range;
        }

        JSObject jsResult =
                (JSObject) executeJavascript(new JavascriptExecutable(replaceMethod) {
                    @Override
                    public Object call() throws Exception {
                        // replaceMethod is both the log label and the script function, called with
                        // the new string, start and end.
                        return mEditorJavaScript
                                .call(replaceMethod, newString, range.getStart(), range.getEnd());
                    }
                });
        // Unlike insertHtmlAtCursor, there is no null check. The script must return an object with
        // integer startIndex and endIndex.
        return new EditorTextRange((int) jsResult.getMember("startIndex"),
                                   (int) jsResult.getMember("endIndex"));
    }
}
