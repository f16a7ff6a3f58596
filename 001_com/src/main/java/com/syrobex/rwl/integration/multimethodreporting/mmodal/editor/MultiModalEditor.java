/*
 * Adapts an embedded ActiveX CDS editor control to the DictationEditor interface. Almost every
 * operation builds an EditorCtrlTask, mostly from MultiModalEditorTaskUtils or
 * MultiModalEditorUtils, and runs it through the shared MultiModalTaskExecutor against the
 * control's interface, turning MultiModalCommunicationException into EditorException. The Swing
 * component that hosts the control is created lazily on the event dispatch thread. The enabled
 * flag and text size are held in volatile fields, and whenever either changes both are reapplied
 * together as a full set of render style rules. The audio player is fetched from the control once
 * and then cached.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper.TextSize;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.TableConfiguration;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.field.FieldType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.MultiModalAudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.MultiModalEditorUtils.NextFieldNavigator;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.MultiModalEditorUtils.NextSectionNavigator;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.MultiModalEditorUtils.PreviousFieldNavigator;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorRenderStyleProvider;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateUtils;
import com.mmodal.anymodaleditctrl2.CdsEditorCtrl;
import com.mmodal.anymodaleditctrl2.IAudioPlayer;
import com.mmodal.anymodaleditctrl2.ICdsEditorCtrl;
import com.mmodal.cds.interactive.IAmeSpeechControl;
import com.mmodal.cds.interactive.IAsyncRecognizer;

import ezjcom.JComActiveXContainer;
import ezjcom.JComException;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;

public class MultiModalEditor implements DictationEditor {
	/**
	 * Package-visible and shared with the audio player built in createGetAudioPlayerTask, so
	 * player calls go through the same executor as editor calls.
	 */
	final MultiModalTaskExecutor mTaskExecutor;

	/**
	 * Holds the registered EditorListeners and is told of formatting changes after the bold,
	 * italic, underline and list toggles.
	 */
	private final CdsEditorJComEventListener mCdsEditorEventListener;

	/**
	 * Concrete control object, used only to place the control into the ActiveX container in
	 * getComponent.
	 */
	private final CdsEditorCtrl mCdsEditorCtrl;
	/**
	 * Interface handle given to the executor with every task; tasks reach the control through this
	 * handle.
	 */
	private final ICdsEditorCtrl mCdsEditorCtrlInterface;

	/**
	 * Null until the first getComponent call, after which it holds either the ActiveX container or
	 * an error label.
	 */
	private Component mComponent;
	/**
	 * CSS class name used in the "TABLE.xNoBorder" selector, which gets a dashed border instead of
	 * the solid one other tables get.
	 */
	public static final String TABLE_X_NO_BORDER = "xNoBorder";

	/**
	 * Defaults to 100 percent, which the render style turns into a 10pt font; it is only applied
	 * once setTextSize or setEnabled runs.
	 */
	private volatile TextSize mTextSize = new TextSize(100);
	/**
	 * Starts false, but no style or editability is pushed to the control until setEnabled or
	 * setTextSize is called.
	 */
	private volatile boolean mEnabled = false;

	private static final String CSS_FOREGROUND_COLOR = "color";
	private static final String CSS_BACKGROUND_COLOR = "background";
	private AudioPlayer mAudioPlayer;

	public MultiModalEditor(CdsEditorCtrl cdsEditorCtrl, ICdsEditorCtrl cdsEditorCtrlInterface,
			CdsEditorJComEventListener cdsEditorEventListener, MultiModalTaskExecutor taskExecutor) {
		mCdsEditorCtrl = cdsEditorCtrl;
		mCdsEditorCtrlInterface = cdsEditorCtrlInterface;
		mCdsEditorEventListener = cdsEditorEventListener;
		mTaskExecutor = taskExecutor;
	}

	@Override
	public PreferenceNodeInterface getRelativeRootPreferenceNode() {
		return new NullPreferenceNodeInterface();
	}

	@Override
	public AudioPlayer getAudioPlayer() throws EditorException {
		// The first call fetches the player through the executor and later calls return the same
		// instance; if the task fails, the exception propagates before assignment, so the field
		// stays null and the next call tries again.
		if (mAudioPlayer == null) {
			mAudioPlayer = (AudioPlayer) executeEditorControlTask(createGetAudioPlayerTask());
		}
		return mAudioPlayer;
	}

	@Override
	public void addEditorListener(EditorListener listener) {
		mCdsEditorEventListener.addEditorListener(listener);
	}

	@Override
	public Component getComponent() {
		// mComponent is read and written here without locking, so this check keeps creation on the
		// event dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		if (mComponent != null) {
			return mComponent;
		}
		try {
			DebugUtilities.printTrace("Component is null, creating new component.");
			// The container hosts the ActiveX control so it can be placed in a Swing layout.
			mComponent = new JComActiveXContainer();
			JComActiveXContainer cdsEditorContainer = (JComActiveXContainer) mComponent;
			cdsEditorContainer.setActiveX(mCdsEditorCtrl);
		} catch (Exception e) {
			// Any failure yields a label showing the exception message; that label is cached like
			// a real component, so later calls return it and do not retry the creation.
			mComponent = new JLabel("FAILED - " + e.getMessage());
		}

		return mComponent;
	}

	@Override
	public void resetContent() throws EditorException {
		// Loads an empty CDA ClinicalDocument carrying the mm namespace and major/minor
		// attributes, through the same load task setContent uses.
		setContent(
				EditorContent
						.newCdaContent("<ClinicalDocument xmlns=\"urn:hl7-org:v3\" "
								+ "xmlns:mm=\"http://mmodal.com/cdaExtensions\" mm:major=\"2\" mm:minor=\"0\"></ClinicalDocument>"));
	}

	@Override
	public void setTemplate(EditorContent content) throws EditorException {
		// Clears the current document first, so the template is applied to an empty document
		// rather than on top of the previous content.
		resetContent();

		MModalComponentManager.EditorCtrlTask setTemplateTask = MultiModalEditorTaskUtils
				.createSetTemplateTask(content);
		executeEditorControlTask(setTemplateTask);
	}

	@Override
	public void setContent(EditorContent content) throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createLoadDocumentTask(content));
	}

	@Override
	public EditorContent getReport() throws EditorException {
		// The control returns the report as a string, which is wrapped as CDA content without
		// further checks.
		String content = (String) executeEditorControlTask(MultiModalEditorTaskUtils.createGetReportTextTask());
		return EditorContent.newCdaContent(content);
	}

	@Override
	public EditorContent getContent() throws EditorException {
		// Uses two separate tasks: one fetches the whole-document range and the other fetches the
		// text for that range.
		return getContent(getContentRange());
	}

	@Override
	public EditorContent getContent(TextRange textRange) throws EditorException {
		String cdsFragment = (String) executeEditorControlTask(MultiModalEditorTaskUtils.createGetTextTask(textRange));
		// A null fragment is replaced by an empty simple CDS fragment, so callers always get
		// content, never null.
		if (cdsFragment == null) {
			cdsFragment = MultiModalReportTemplateUtils.createSimpleCdsFragment("");
		}
		return EditorContent.newCdaContent(cdsFragment);
	}

	@Override
	public void insertText(String text) throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createInsertTextTask(text));
	}

	@Override
	public TextRange insertContent(EditorContent editorContent, boolean lastWord) throws EditorException {
		// Returns whatever TextRange the insert task produces; lastWord is passed through to the
		// task unchanged.
		return (TextRange) executeEditorControlTask(MultiModalEditorTaskUtils.createInsertCdsFragmentTask(editorContent
				.getContent(), lastWord));
	}

	@Override
	public void insertField(FieldType fieldType, String label, String tooltip) {
		// not supported
	}

	@Override
	public void setTextSize(TextSize textSize) throws EditorException {
		// Stores the size, then reapplies the whole style with the current enabled flag; for
		// example, a TextSize of 150 gives a FontSize of "15.0pt".
		mTextSize = textSize;
		changeRenderStyle(mEnabled, mTextSize);
	}

	@Override
	public void setEnabled(boolean enabled) throws EditorException {
		// Reapplying the style also sets the control's editability to this flag, so disabling dims
		// the colors and makes the document read-only in one task.
		mEnabled = enabled;
		changeRenderStyle(mEnabled, mTextSize);
	}

	@Override
	public boolean isDirty() throws EditorException {
		// Dirtiness comes only from emptiness: any non-empty document reports dirty, whether or
		// not it changed since it was loaded.
		return !isDocumentEmpty();
	}

	@Override
	public void toggleBold() throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createToggleBoldTask());
		// The listener is notified only after the task has run, so listeners see the new
		// formatting state.
		mCdsEditorEventListener.formattingChanged();
	}

	@Override
	public void toggleUnderline() throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createToggleUnderlineTask());
		mCdsEditorEventListener.formattingChanged();
	}

	@Override
	public void toggleSubSection() throws EditorException {
		// Unlike the character formatting toggles, section toggles do not notify the event
		// listener.
		executeEditorControlTask(MultiModalEditorTaskUtils.createToggleSubSectionTask());
	}

	@Override
	public void toggleItalic() throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createToggleItalicTask());
		mCdsEditorEventListener.formattingChanged();
	}

	@Override
	public void toggleUnorderedList() throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createToggleListTask());
		mCdsEditorEventListener.formattingChanged();
	}

	@Override
	public void toggleOrderedList() {
		// not supported
	}

	@Override
	public void toggleSection() throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createToggleSectionTask());
	}

	@Override
	public void insertTable(TableConfiguration tableConfiguration) throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createInsertTableTask(tableConfiguration));
	}

	@Override
	public void redo() throws EditorException {
		executeEditorControlTask(MultiModalEditorUtils.createRedoTask());
	}

	@Override
	public void undo() throws EditorException {
		executeEditorControlTask(MultiModalEditorUtils.createUndoTask());
	}

	@Override
	public void navigateToNextSection() throws EditorException {
		executeEditorControlTask(MultiModalEditorUtils.createNavigationTask(new NextSectionNavigator()));
	}

	@Override
	public void navigateToPreviousSection() throws EditorException {
		// Backward section moves use a dedicated workaround task instead of a navigator passed to
		// createNavigationTask, as the other moves do.
		executeEditorControlTask(MultiModalEditorUtils.createPreviousSectionWorkAround());

	}

	@Override
	public void dispose() {
	}

	@Override
	public void navigateToNextField() throws EditorException {
		executeEditorControlTask(MultiModalEditorUtils.createNavigationTask(new NextFieldNavigator()));
	}

	@Override
	public void navigateToPreviousField() throws EditorException {
		executeEditorControlTask(MultiModalEditorUtils.createNavigationTask(new PreviousFieldNavigator()));
	}

	@Override
	public void connectAmeSpeechControl(final IAmeSpeechControl ameSpeechControl, final IAsyncRecognizer recognizer)
			throws EditorException {
		// The connection runs as a task so that connect receives the control interface the
		// executor passes in, on the executor's terms.
		executeEditorControlTask(new MModalComponentManager.EditorCtrlTask() {
			@Override
			public Object execute(ICdsEditorCtrl cdsEditorCtrl) throws Exception {
				ameSpeechControl.connect(recognizer, cdsEditorCtrl);
				return null;
			}
		});
	}

	@Override
	public boolean isCursorInField() throws EditorException {
		// The task result is a Boolean that is unboxed here.
		return (Boolean) executeEditorControlTask(MultiModalEditorTaskUtils.createIsInFieldTask());
	}

	@Override
	public TextRange getCurrentRange() throws EditorException {
		return (TextRange) executeEditorControlTask(MultiModalEditorTaskUtils.createGetCurrentRangeTask());
	}

	@Override
	public TextRange getContentRange() throws EditorException {
		return (TextRange) executeEditorControlTask(MultiModalEditorTaskUtils.createGetDocumentRangeTask());
	}

	@Override
	public void selectRange(TextRange range) throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createSelectRangeTask(range));
	}

	@Override
	public TextRange getCurrentFieldRange() throws EditorException {
		return (TextRange) executeEditorControlTask(MultiModalEditorTaskUtils.createGetCurrentFieldRangeTask());
	}

	@Override
	public void replaceContent(TextRange textRange, EditorContent content) throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createReplaceCdsFragmentTask(textRange, content
				.getContent()));
	}

	@Override
	public void setAdditionalContextMenuItems(@SuppressWarnings("rawtypes") List list) throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createSetAdditionalContextMenuItemsTask(list));
	}

	@Override
	public boolean isDocumentEmpty() throws EditorException {
		return (Boolean) executeEditorControlTask(MultiModalEditorTaskUtils.createIsDocumentEmptyTask());
	}

	@Override
	public boolean isSelectionAtStartOfDocument() throws EditorException {
		return (Boolean) executeEditorControlTask(MultiModalEditorTaskUtils.createIsStartOfDocumentTask());
	}

	@Override
	public boolean isStartOfDocument(TextRange range) throws EditorException {
		return (Boolean) executeEditorControlTask(MultiModalEditorTaskUtils.createIsStartOfDocumentTask(range));
	}

	@Override
	public boolean isEndOfDocument(TextRange range) throws EditorException {
		return (Boolean) executeEditorControlTask(MultiModalEditorTaskUtils.createIsEndOfDocumentTask(range));
	}

	@Override
	public void fieldSafeDelete(boolean forward) throws EditorException {
		executeEditorControlTask(MultiModalEditorTaskUtils.createFieldSafeDelete(forward));
	}

	/**
	 * Single path from this class to the control: it runs the task with mCdsEditorCtrlInterface
	 * and returns its result as an Object that callers cast. Only MultiModalCommunicationException
	 * is wrapped; other unchecked exceptions pass through unchanged.
	 */
	private Object executeEditorControlTask(MModalComponentManager.EditorCtrlTask task) throws EditorException {
		try {
			return mTaskExecutor.execute(task, mCdsEditorCtrlInterface);
		} catch (MultiModalCommunicationException e) {
			throw new EditorException(e);
		}
	}

	private void changeRenderStyle(final boolean enabled, final TextSize textSize) throws EditorException {
		executeEditorControlTask(createChangeRenderStyleTask(enabled, textSize));
	}

	/**
	 * The task captures enabled and textSize when it is built, so it applies those values even if
	 * the fields change before the executor runs it.
	 */
	private MModalComponentManager.EditorCtrlTask createChangeRenderStyleTask(final boolean enabled,
			final TextSize textSize) {
		return new MModalComponentManager.EditorCtrlTask() {
			@Override
			public Object execute(ICdsEditorCtrl cdsEditorCtrl) throws Exception {
				changeRenderStyle(cdsEditorCtrl, enabled, textSize);
				return null;
			}
		};
	}

	/**
	 * Static and package-visible, so it can style any control handle it is given. Each rule is set
	 * one call at a time; if a JComException stops the sequence partway, the rules set so far stay
	 * applied, and the enabled flag is included in the wrapped exception message.
	 */
	static void changeRenderStyle(final ICdsEditorCtrl cdsEditorCtrl, boolean enabled, TextSize textSize)
			throws EditorException {
		try {
			MultiModalEditorRenderStyleProvider renderStyleProvider = createRenderStyle(enabled);
			cdsEditorCtrl.SetRenderStyle("body", CSS_BACKGROUND_COLOR, renderStyleProvider.getBackground());
			// The same point size derived from textSize is also used for the paragraph top and
			// bottom margins set below.
			cdsEditorCtrl.SetRenderStyle("body", "FontSize", renderStyleProvider.getTextSize(textSize));
			cdsEditorCtrl.SetRenderStyle("div.contentEditor", CSS_BACKGROUND_COLOR, renderStyleProvider
					.getContentBackground());
			cdsEditorCtrl.SetRenderStyle("div.contentEditor", CSS_FOREGROUND_COLOR, renderStyleProvider
					.getContentForeground());
			cdsEditorCtrl.SetRenderStyle("div.contentEditor", "borderColor", "black");
			cdsEditorCtrl.SetRenderStyle("H3", CSS_BACKGROUND_COLOR, renderStyleProvider.getContentBackground());
			cdsEditorCtrl.SetRenderStyle("H3", CSS_FOREGROUND_COLOR, renderStyleProvider.getContentForeground());
			cdsEditorCtrl.SetRenderStyle("H3", "borderColor", renderStyleProvider.getBackground());
			cdsEditorCtrl.SetRenderStyle("H3.headerOK", "borderColor", renderStyleProvider.getBackground());
			cdsEditorCtrl.SetRenderStyle("TABLE." + TABLE_X_NO_BORDER, "border", "1px dashed "
					+ renderStyleProvider.getContentForeground());
			cdsEditorCtrl.SetRenderStyle("TD", "border", "1px solid " + renderStyleProvider.getContentForeground());
			cdsEditorCtrl
					.SetRenderStyle("TABLE", "border", "1px solid " + renderStyleProvider.getContentForeground());
			// Relevant spans and hidden elements use fixed background colors whatever the enabled
			// state; only their text color follows the provider.
			cdsEditorCtrl.SetRenderStyle("span.isRelevant", CSS_BACKGROUND_COLOR, "#6a0106");
			cdsEditorCtrl.SetRenderStyle("span.isRelevant", CSS_FOREGROUND_COLOR, renderStyleProvider
					.getContentForeground());
			cdsEditorCtrl.SetRenderStyle(".hidden", CSS_BACKGROUND_COLOR, "#7d4600");
			cdsEditorCtrl.SetRenderStyle(".hidden", CSS_FOREGROUND_COLOR, renderStyleProvider.getContentForeground());
			cdsEditorCtrl.SetRenderStyle(".mmField", CSS_BACKGROUND_COLOR, renderStyleProvider.getFieldBackground());
			cdsEditorCtrl.SetRenderStyle(".mmField", CSS_FOREGROUND_COLOR, renderStyleProvider.getFieldForeground());
			cdsEditorCtrl.SetRenderStyle("p", "marginTop", renderStyleProvider.getTextSize(textSize));
			cdsEditorCtrl.SetRenderStyle("p", "marginBottom", renderStyleProvider.getTextSize(textSize));
			// Formatting marks are turned off on every style update, and editability is set last
			// to mirror the enabled flag.
			cdsEditorCtrl.setShowFormattingMarks(false);
			cdsEditorCtrl.setEditable(enabled);
		} catch (JComException e) {
			throw new EditorException("Could not set render style. Enabled[" + enabled + "]", e);
		}
	}

	/**
	 * The outer background is the same in both states; content and field colors switch to dimmer
	 * values when enabled is false.
	 */
	private static MultiModalEditorRenderStyleProvider createRenderStyle(final boolean enabled) {
		return new MultiModalEditorRenderStyleProvider() {

			@Override
			public String getBackground() {
				return "#3D342B";
			}

			@Override
			public String getContentBackground() {
				return enabled ? "black" : "#101010";
			}

			@Override
			public String getContentForeground() {
				return enabled ? "white" : "#A0A0A0";
			}

			@Override
			public String getFieldBackground() {
				return (enabled) ? "#555500" : "#333300";
			}

			@Override
			public String getFieldForeground() {
				// Field text shares the content foreground, so it follows the same enabled and
				// disabled switch.
				return getContentForeground();
			}

			private static final int FONT_SIZE_POINTS_AT_100_PERCENT = 10;

			@Override
			public String getTextSize(TextSize textSize) {
				// Float division keeps fractions: a percentage of 125 gives 1.25 * 10 = "12.5pt",
				// and 100 gives "10.0pt".
				return textSize.getPercentage() / 100f * FONT_SIZE_POINTS_AT_100_PERCENT + "pt";
			}
		};

	}

	private MModalComponentManager.EditorCtrlTask createGetAudioPlayerTask() {
		return new MModalComponentManager.EditorCtrlTask() {
			@Override
			public AudioPlayer execute(ICdsEditorCtrl ctrl) throws Exception {
				// Wraps the native player together with the shared executor, so later playback
				// calls are routed through that executor as well.
				IAudioPlayer iAudioPlayer = ctrl.GetAudioPlayer();
				return new MultiModalAudioPlayer(iAudioPlayer, mTaskExecutor);

			}
		};
	}

}
