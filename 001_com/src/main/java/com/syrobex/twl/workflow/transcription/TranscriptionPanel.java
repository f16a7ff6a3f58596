/*
 * Builds the Swing tab for transcribing one dictated worklist item. The header holds patient
 * demographics, an item description with a next-item action, and the audio player. The center
 * holds a template picker above an HTML editor, and the footer holds a Send Report button. The
 * constructor wires the editor, wrapping it in an addendum panel for addendum items, then starts
 * the original-report retrieval for addendums and an asynchronous dictation download whose result
 * fills the audio panel and the editor. The editor starts disabled until a template is applied or
 * lockAcquired runs, and Send Report is enabled only while the editor holds content. Sending hands
 * TranscriptionControl a finisher that posts the snapshot to PACS and then schedules the next
 * item.
 */
package com.syrobex.twl.workflow.transcription;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.editor.AddendumEditorPanel;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorContentUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.converter.ContentConverterException;
import com.syrobex.lib.desktoputilities.editor.converter.EditorContentConverterUtils;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListenerAdapter;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;
import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.totranscribe.ReportRetrievedCallListener;
import com.syrobex.twl.totranscribe.ReportRetriever;
import com.syrobex.twl.totranscribe.nextitemcommand.NextItemCommand;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.util.extractors.TWItemPropertyExtractor;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.xml.transform.TransformerFactoryConfigurationError;

/**
 * TranscriptionPanel is the top-level container for all other components
 * used in the Transcription tab.
 */
public class TranscriptionPanel extends JPanel implements CloseableTab {

    /**
     * Used as both the display name and the template id of the template built from the dictation's
     * existing content, so the template picker can offer that text beside the repository
     * templates.
     */
    private static final String ORIGINAL_RADIOLOGIST_REPORT = "Original Dictation Text";
    private static final String SEND_REPORT = "Send Report";

    /**
     * Passed to both the demographic panel and the description panel. The quoted comma is literal,
     * so a date renders as, for example, "1970, Jan 05", with the month name following the default
     * locale.
     */
    private static final SimpleDateFormat DOB_FORMAT = new SimpleDateFormat("yyyy',' MMM dd");
    /**
     * Shown in the audio panel when the download succeeds but carries no audio buffer.
     */
    private static final String NO_AUDIO = "No audio.";
    /**
     * Shown in the audio panel when the dictation download fails.
     */
    private static final String ERROR_AUDIO = "Error getting the audio. Please contact your PACS Administrator.";

    /**
     * The first two scheme arguments are null and the third comes from the theme's preview-pane
     * border color.
     */
    public static final UiColorScheme PRT_HEADER_BOX_SCHEME =
        UiColorSchemeFactory.createScheme(
                null,
                null,
                SyrobexTheme.getPreviewPaneBorderColor());

    /**
     * Dictation id taken from the worklist item in the constructor. It is used in trace messages,
     * the dictation download and every PACS transfer.
     */
    private final TranscriptionistItemId mTranscriptionistItemId;

    private final String mInitialTabName;
    private final TranscriptionistWorklistItem mTranscriptionistWorklistItem;
    private final UniversalTranscriptionItemId mUniversalTranscriptionItemId;
    /**
     * Shared by the footer button, the window-wide accelerator and the content listener. It starts
     * disabled and is toggled only by the editor content listener.
     */
    final Action mSendReportAction;
    private final AudioPanel mAudioPanel;
    private final Repository mTemplateRepository;
    /**
     * Package-private and read through the panel reference passed into the static send path.
     */
    final TranscriptionistDataService mTranscriptionistDataService;
    private final TranscriptionControl mTranscriptionControl;
    /**
     * Package-private because sendReport reads the current content through
     * thisTranscriptionPanel.mEditorPanel.
     */
    final EditorPanel mEditorPanel;
    private final TemplateSelectionPanel mTemplateSelectionPanel;
    /**
     * Assigned only for addendum items in fetchReportIfNecessary. For any other item it stays
     * null, which close() checks for.
     */
    private TaskController mFetchReportTask;
    /**
     * The constructor parameter has the same name as this field and shadows it, hence the explicit
     * this. prefix in the constructor.
     */
    private QuickTextControlProvider mQuickTextControlProvider;

    /**
     * Construction order matters. The editor wrapper comes first because the send action and the
     * editor panel depend on it. The send action exists before the editor panel because an
     * addendum panel is built around it. Audio and template panels must exist before guiInit lays
     * out their components. The two fetches run last, so their callbacks find every component
     * already built.
     */
    public TranscriptionPanel(
        UniversalTranscriptionItemId universalTranscriptionItemId,
        TranscriptionistWorklistItem transcriptionistWorklistItem,
        TranscriptionistDataService transcriptionistDataService,
        PreferenceNodeInterface preferences,
        StreamerStateManager streamerStateManager,
        String initialTabName,
        DictionaryProvider dictionaryProvider,
        TranscriptionControl transcriptionControl,
        Repository templateRepository,
        ReportRetriever reportRetriever,
        TranscriptionNextItemCommand updateNextItemNumber,
        QuickTextControlProvider mQuickTextControlProvider) {

        mUniversalTranscriptionItemId = universalTranscriptionItemId;
        mTranscriptionistDataService = transcriptionistDataService;
        mTranscriptionistWorklistItem = transcriptionistWorklistItem;
        mTranscriptionControl = transcriptionControl;
        mTemplateRepository = templateRepository;
        // Reads from the item immediately, so the worklist item must not be null.
        mTranscriptionistItemId = mTranscriptionistWorklistItem.getDictationId();
        mInitialTabName = initialTabName;
        this.mQuickTextControlProvider = mQuickTextControlProvider;

        // Builds an HTML-based editor that outputs RIS_HTML, with the quick-text shortcut provider
        // and the supplied dictionaries plugged in.
        final EditorWrapper wrapper =
            createEditorWrapper(
                new HtmlBasedEditorWrapperFactory.Builder()
                .setQuickTextProvider(this.mQuickTextControlProvider.getShortcutQuickTextProvider())
                .setDictionaryProvider(dictionaryProvider)
                .setPreferences(preferences)
                .setEditorOutputContentType(ReportType.RIS_HTML)
                .build());

        // The cast relies on the wrapper factory producing an HtmlBasedEditor. Field data comes
        // from the worklist item and the data service's site configuration.
        TranscriptionFieldUtils.configureEditorFieldData((HtmlBasedEditor)wrapper.getEditor(),
                                                         mTranscriptionistWorklistItem,
                                                         mTranscriptionistDataService.getSiteConfiguration());

        // Passes this while the constructor is still running. The action only keeps the reference
        // and uses it when triggered, after construction is complete.
        mSendReportAction = createSendReportAction(this.mUniversalTranscriptionItemId,
                                                   this.mTranscriptionistDataService, this.mTranscriptionControl, this,
                                                   updateNextItemNumber);

        mEditorPanel =
            createEditorPanel(
                wrapper,
                preferences,
                this,
                mTranscriptionistWorklistItem,
                mSendReportAction,
                this.mQuickTextControlProvider);

        mAudioPanel = new TranscriptionAudioPanel(this.mUniversalTranscriptionItemId, streamerStateManager);
        // The template panel receives the dictation author's user name, an indicator that reports
        // the editor's dirty flag, and a selector that loads a chosen template into the editor.
        mTemplateSelectionPanel =
            new TemplateSelectionPanel(mTemplateRepository,
                                       getDictationAuthorUserName(),
                                       createTranscriptionChangeIndicator(mEditorPanel),
                                       createTemplateSelector(mEditorPanel));

        // Registers the action's accelerator in the WHEN_IN_FOCUSED_WINDOW map, so Ctrl+S triggers
        // sending from anywhere in the focused window, not only from the editor.
        GuiUtilities.installAccelerator(mSendReportAction, getActionMap(), getInputMap(WHEN_IN_FOCUSED_WINDOW));

        mEditorPanel.addEditorListener(new EditorListenerAdapter() {
            @Override
            public void onContentChanged() {
                // Keeps sending tied to content: clearing all text disables both the button and
                // Ctrl+S, and typing again re-enables them.
                mSendReportAction.setEnabled(!mEditorPanel.isDocumentEmpty());
            }
        });

        // Stays disabled until the default template is applied, a template is picked, or
        // lockAcquired enables it.
        mEditorPanel.setEnabled(false);
        guiInit(updateNextItemNumber.getAutomaricOpenNextItemAction());
        // Starts the original-report request before the dictation download. For items that are not
        // addendums it returns without doing anything.
        fetchReportIfNecessary(reportRetriever);
        fetchDictationData();
    }

    public TranscriptionistItemId getAssociatedTranscriptionistItemId() {
        return mTranscriptionistItemId;
    }

    public interface TemplateSelector {
        public void changeSelectedTemplate(MultiMethodReportTemplate template);
    }

    public void setFocusInEditor() {
        mEditorPanel.requestFocusInEditor();
    }

    /**
     * Returns one ClosingMetadata entry only when the editor is dirty and non-empty, and an empty
     * list otherwise. A dirty but empty document therefore closes without a prompt. The entry's
     * command can save by sending to PACS.
     */
    public List confirmTranscriptionClosing() {
        if (mEditorPanel.isDirty() && !mEditorPanel.isDocumentEmpty()) {
            return Lists.newArrayList(
                    new ClosingMetadata(
                            ClosingMetadata.ClosingContext.TRANSCRIPTION,
                            "The transcription has not been saved.",
                            createCloseTranscriptionCommand()));
        } else {
            return Lists.newArrayList();
        }
    }

    @Override
    public boolean isClosingAllowed() {
        // Delegates to the transcription control, keyed by this tab's universal item id.
        return mTranscriptionControl.confirmAndClose(getUniversalTranscriptionItemId());
    }

    @Override
    public void tabCloseButtonPressed() {
        DebugUtilities.printTrace("Transcription tab closed button pressed: " + getAssociatedTranscriptionistItemId());
    }

    public void close() {
        DebugUtilities.printTrace("TranscriptionPanel closed for " + getAssociatedTranscriptionistItemId());
        // The field is null when no report fetch was started, as for items that are not addendums.
        if (mFetchReportTask != null) {
            mFetchReportTask.cancel();
        }
        // Disposal happens after the pending report fetch has been cancelled.
        mEditorPanel.dispose();
        mTemplateSelectionPanel.dispose();
    }

    /**
     * Blocks the calling thread until the report fetch task completes, so an addendum's original
     * report is in place before editing is allowed. Any failure while waiting is swallowed, so the
     * editor is enabled whatever the fetch's outcome.
     */
    public void lockAcquired() {
        try {
            mFetchReportTask.get();
        } catch (Throwable e) {
            // ignore on purpose
        }
        mEditorPanel.setEnabled(true);
    }

    /**
     * Intentionally empty; nothing in this panel depends on order refreshes.
     */
    public void refreshOrder() {

    }

    /**
     * Returns the tab name given at construction, unchanged.
     */
    public String getIntialTabName() {
        return mInitialTabName;
    }

    public UniversalTranscriptionItemId getUniversalTranscriptionItemId() {
        return mUniversalTranscriptionItemId;
    }

    /**
     * save posts the current editor content to PACS and ignores the boolean result of the
     * transfer. discard and cancel need no action from this panel.
     */
    private CloseCommand createCloseTranscriptionCommand() {
        return new CloseCommand() {
            @Override
            public void save() {
                TranscriptionTransfer.sendToPacs(SwingUtilities.windowForComponent(TranscriptionPanel.this),
                        mTranscriptionistDataService,
                        getAssociatedTranscriptionistItemId(),
                        mEditorPanel.getContent().getContent());
            }
            @Override
            public void discard() {

            }
            @Override
            public void cancel() {

            }
        };
    }

    /**
     * Downloads audio and any existing editor content for this dictation id. The listener
     * distributes the result to the audio panel, the editor and the template panel.
     */
    private void fetchDictationData() {
        TranscriptionPanelDataUtils.fetchDictationData(buildDownloadDictationListener(mAudioPanel,
                                                                                      mEditorPanel,
                                                                                      mTemplateRepository,
                                                                                      mTemplateSelectionPanel),
                                                       mTranscriptionistItemId, mTranscriptionistDataService);
    }

    /**
     * Only addendum items have an original report to show. The returned task is kept so close()
     * can cancel it and lockAcquired() can wait on it.
     */
    private void fetchReportIfNecessary(ReportRetriever reportRetriever) {
        if (!mTranscriptionistWorklistItem.isAddendum()) {
            return;
        }
        mFetchReportTask =
            reportRetriever.requestOriginalReport(this, mTranscriptionistWorklistItem,
                                                  createReportRetrievedListener(mEditorPanel));
    }

    /**
     * Static, so the listener captures only the four components passed in, not the whole panel.
     */
    private static CallListener buildDownloadDictationListener(final AudioPanel audioPanel,
                                                      final EditorPanel editorPanel,
                                                      final Repository templateRepository,
                                                      final TemplateSelectionPanel templateSelectionPanel) {
        return new CallAdapter() {
            @Override
            public void handleSuccess(Object _value) {
                // The cast assumes the data utilities deliver their dictation-data holder as the
                // success value.
                TranscriptionPanelDataUtils.TranscriptionPanelDictationData value =
                    (TranscriptionPanelDataUtils.TranscriptionPanelDictationData)_value;
                updateAudioPanel(audioPanel, value.getAudioBuffer());
                initializeEditorContent(editorPanel, templateRepository, templateSelectionPanel,
                                        value.getEditorContent());
            }

            @Override
            public void handleException(Exception e) {
                // On failure only the audio panel changes. The editor content and its enabled
                // state are left as they were.
                DebugManager.getDefault().printException("Couldn't get the audio.", e);
                audioPanel.setMessage(ERROR_AUDIO);
            }
        };
    }

    /**
     * A present buffer goes to the player, and an absent one shows NO_AUDIO instead.
     */
    static void updateAudioPanel(AudioPanel audioPanel, Optional optionalBuffer) {
        if (optionalBuffer.isPresent()) {
            audioPanel.setAudioBuffer((AudioBuffer)optionalBuffer.get());
        }
        else {
            audioPanel.setMessage(NO_AUDIO);
        }
    }

    /**
     * Existing content takes priority. It is converted, loaded, and offered as the "Original
     * Dictation Text" template. Only when no content exists does the repository's default template
     * apply. The existing-content path does not enable the editor itself.
     */
    static void initializeEditorContent(final EditorPanel editorPanel,
                                        final Repository templateRepository,
                                        final TemplateSelectionPanel templateSelectionPanel,
                                        Optional optionalEditorContent) {
        if (optionalEditorContent.isPresent()) {
            // Converts once and reuses the result for both the editor and the template, so
            // re-selecting the original template restores exactly what was first loaded.
            EditorContent imsHtmlContent = convertToImsHtmlContent(optionalEditorContent);
            editorPanel.setContent(imsHtmlContent);
            MultiMethodReportTemplate originalReportTemplate = new MultiMethodReportTemplateBuilder()
                    .setContent(imsHtmlContent.getContent())
                    .setName(ORIGINAL_RADIOLOGIST_REPORT)
                    .setTemplateId(ORIGINAL_RADIOLOGIST_REPORT).build();
            // Uses the same constant for the name and the id, so the template can be recognized by
            // either.
            templateSelectionPanel.setOriginalRadiologistReportAndSelect(Optional.of(originalReportTemplate));
        } else {
            setEditorDefaultTemplateNowOrLater(templateRepository, editorPanel, templateSelectionPanel);
        }
    }

    /**
     * On ContentConverterException it logs the error and returns two IMS HTML paragraphs telling
     * the user to contact the administrator. That notice then fills the editor and also becomes
     * the original template.
     */
    private static EditorContent convertToImsHtmlContent(Optional optionalEditorContent) {
        try {
          return EditorContentConverterUtils.convertToImsHtmlFormat((EditorContent)optionalEditorContent.get());
        } catch (ContentConverterException ex) {
            DebugUtilities.printException("Failed to convert editor content.", ex);
            StringBuilder buff = new StringBuilder();
            buff.append("<p>");
            buff.append("Failed to convert report content.");
            buff.append("</p>");
            buff.append("<p>");
            buff.append("Please contact your PACS administrator.");
            buff.append("</p>");
            return EditorContent.newImsHtmlContent(buff.toString());
        }
    }

    /**
     * Applies the default template right away if the template repository has
     * already fetched its content, otherwise once its content is replaced.
     */
    private static void setEditorDefaultTemplateNowOrLater(final Repository templateRepository,
                                                     EditorPanel editorPanel,
                                                     TemplateSelectionPanel templateSelectionPanel) {

        // Built once so the same steps run either immediately or later from the repository
        // listener.
        final Runnable setDefaultTemplateRunnable =
            createSetDefaultTemplateRunnable(templateRepository, editorPanel, templateSelectionPanel);

        if (templateRepository.hasFetchedContent()) {
            setDefaultTemplateRunnable.run();
        }
        else {
            // The listener removes itself after the first contentReplaced call, so the default
            // template is applied at most once per panel.
            templateRepository.addRepositoryListener(createSetDefaultTemplateRepostoryListener(setDefaultTemplateRunnable,
                                                                                               templateRepository));
        }
    }

    /**
     * Precondition: the editor must be an AddendumEditorPanel, otherwise checkArgument throws
     * IllegalArgumentException. This holds because the listener is created only for addendum
     * items, and createEditorPanel wraps exactly those.
     */
    private static ReportRetrievedCallListener createReportRetrievedListener(final EditorPanel editorPanel) {
        //Addendum
        Preconditions.checkArgument(editorPanel instanceof AddendumEditorPanel);
        return new ReportRetrievedCallListener() {
            @Override
            public void reportRetrieved(Report report) {
                // A null report throws NullPointerException. Otherwise its text becomes the
                // read-only part of the addendum editor.
                Preconditions.checkNotNull(report);
                ((AddendumEditorPanel)editorPanel).setReadOnlyReportContent(report.getReportText());
            }
        };
    }


    /** Returns empty content when no template is given. */
    static EditorContent createEditorContent(MultiMethodReportTemplate template) {
        // A null template, for example when the repository defines no default, yields
        // EMPTY_IMS_HTML_CONTENT instead of failing.
        if (template != null) {
            return EditorContentUtilities.createContent(template);
        } else{
            return EditorContent.EMPTY_IMS_HTML_CONTENT;
        }
    }

    private static RepositoryListenerAdapter createSetDefaultTemplateRepostoryListener(final Runnable setDefaultTemplateRunnable,
                                                                                final Repository templateRepository) {
        return new RepositoryListenerAdapter() {
            @Override
            public void contentReplaced() {
                // Applies the template before unregistering, and removal happens from inside the
                // callback itself.
                setDefaultTemplateRunnable.run();
                templateRepository.removeRepositoryListener(this);
            }

        };
    }

    private static Runnable createSetDefaultTemplateRunnable(final Repository templateRepository, final EditorPanel editorPanel,
                                                             final TemplateSelectionPanel templateSelectionPanel) {
        return new Runnable() {
            @Override
            public void run() {
                // If the repository has no default, this is null. createEditorContent then
                // supplies empty content, and the same null is passed to selectTemplate.
                final MultiMethodReportTemplate defaultTemplate =
                    MultiMethodReportTemplateUtils.getDefaultTemplate(templateRepository.getContent());
                editorPanel.setContent(createEditorContent(defaultTemplate));
                // Enabling here makes the editor editable as soon as the default is applied,
                // independent of lockAcquired.
                editorPanel.setEnabled(true);
                templateSelectionPanel.selectTemplate(defaultTemplate);
            }
        };
    }

    /**
     * The cast assumes the extractor returns a String for the author user-name property.
     */
    private String getDictationAuthorUserName() {
        return (String) new TWItemPropertyExtractor(TranscriptionistWorklistItem.DictationAuthorUserName)
                .extractValue(mTranscriptionistWorklistItem);
    }

    /**
     * BorderLayout with 5-pixel gaps and a 5-pixel empty border. The header goes north, the
     * template picker and editor go in the center, and the send button goes south.
     */
    private void guiInit(Action nextItemAction) {
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The header combines demographics, the item description with the next-item action, and
        // the audio player's component.
        JComponent headerPanel = createHeaderPanel(
                createPatientDemographicPanel(mTranscriptionistWorklistItem),
                createTranscriptionPanel(mTranscriptionistWorklistItem,
                        nextItemAction),
                createAudioPanelContainer(mAudioPanel.getComponent()));

        JPanel centerPanel = createCenterPanel(
                mTemplateSelectionPanel.getComponent(),
                mEditorPanel.getComponent());

        add(headerPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        add(createFooterPanel(mSendReportAction), BorderLayout.SOUTH);
    }

    private static PatientDemographicPanel createPatientDemographicPanel(TranscriptionistWorklistItem twitem) {
        PatientDemographicPanel patientDemographicsPane = new PatientDemographicPanel();
        patientDemographicsPane.displayPatient(twitem, DOB_FORMAT);
        return patientDemographicsPane;
    }

    /**
     * A 1x1 GridLayout stretches the audio component to fill the container. The container is
     * transparent and has no border, so it adds no visual frame.
     */
    private static JComponent createAudioPanelContainer(JComponent audioPanelComponent) {
        JComponent container = new JPanel(new GridLayout(1, 1));
        container.setOpaque(false);
        container.setBorder(null);
        container.add(audioPanelComponent);
        return container;
    }

    /**
     * The selected template must be non-null because its name is logged before the content is
     * built. Choosing a template also enables the editor.
     */
    private static TemplateSelector createTemplateSelector(final EditorPanel editorPanel) {
        return new TemplateSelector() {
            @Override
            public void changeSelectedTemplate(MultiMethodReportTemplate template) {
                DebugUtilities.printTrace("Received changeSelectedTemplate for: " + template.getName());
                editorPanel.setContent(createEditorContent(template));
                editorPanel.setEnabled(true);
            }
        };
    }

    private static JPanel createCenterPanel(JComponent templatePanel,
                                        JComponent editorPanel) {
        // Template picker on top and editor filling the remaining space.
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(templatePanel, BorderLayout.NORTH);
        centerPanel.add(editorPanel, BorderLayout.CENTER);
        return centerPanel;
    }

    private static JComponent createFooterPanel(Action sendReportAction) {
        // Right-aligned, so the Send Report button sits at the lower right corner.
        JPanel footerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        footerPanel.add(new JButton(sendReportAction));
        return footerPanel;
    }

    /**
     * Delegates entirely to the factory built in the constructor.
     */
    private static EditorWrapper createEditorWrapper(HtmlBasedEditorWrapperFactory wrapperFactory) {
        return wrapperFactory.createEditorWrapper();
    }

    private static EditorPanel createEditorPanel(EditorWrapper editorWrapper, PreferenceNodeInterface preferences,
                                                 final Component componentAvailableWhileDialogShowing,
                                          TranscriptionistWorklistItem transcriptionistWorklistItem, Action sendReportAction,
                                          final QuickTextControlProvider quickTextProvider) {
        // Builds the decorated editor with a toolbar factory, so each wrapper gets its own
        // configured toolbar.
        EditorPanel rawEditorPanel =
            DefaultEditorPanelFactory.buildDecoratedEditorPanel(editorWrapper,
                                                                createEditorToolbarFactory(preferences,
                                                                                           componentAvailableWhileDialogShowing, quickTextProvider));
       // Plain items use the decorated editor directly. Addendum items get it wrapped together
       // with the send action.
       if (!transcriptionistWorklistItem.isAddendum()) {
           return rawEditorPanel;
       } else {
           return buildAddendumEditorPanel(sendReportAction, rawEditorPanel);
       }
    }

    /**
     * For each wrapper, the quick-text control is built against a component that stays usable
     * while dialogs are shown. The three boolean flags are passed to createConfiguredToolBar
     * unchanged.
     */
    private static EditorPanel.ToolbarFactory createEditorToolbarFactory(final PreferenceNodeInterface preferences,
                                                             final Component componentAvailableWhileDialogShowing,
                                          final QuickTextControlProvider quickTextProvider) {
        return new EditorPanel.ToolbarFactory() {
            @Override
            public JComponent createToolbar(EditorWrapper wrapper) {
                return
                    EditorToolbarUtils
                        .createConfiguredToolBar(wrapper,
                                                 quickTextProvider.buildQuickTextControl(componentAvailableWhileDialogShowing,
                                                                                         wrapper),
                                                 preferences,
                                                 true,
                                                 true,
                                                 false)
                        .getToolbar();
            }
        };
    }

    /**
     * Places placeholder text in the raw editor before wrapping it. The send action is handed to
     * the addendum panel.
     */
    private static AddendumEditorPanel buildAddendumEditorPanel(Action sendReportAction, EditorPanel rawEditorPanel) {
        rawEditorPanel.setContent(EditorContent.newStringContent("Retrieving original report..."));
        return new TranscriptionAddendumEditorPanel(rawEditorPanel, sendReportAction);
    }

    private static JComponent createTranscriptionPanel(TranscriptionistWorklistItem transcriptionistWorklistItem,
                                               Action nextItemAction) {
        return new TranscriptionDescriptionPanel(transcriptionistWorklistItem, DOB_FORMAT, nextItemAction);
    }

    /**
     * Nested BorderLayouts: the inner panel leaves a 105-pixel gap between demographics (west) and
     * the description (center). The description is preceded by a vertical separator with a
     * 30-pixel gap, and the audio container sits below with a 2-pixel vertical gap.
     */
    private static JComponent createHeaderPanel(JComponent patientDemographicsPanel,
            JComponent transcriptionPanel, JComponent audioPanelContainer) {
        JPanel headerPanel = new JPanel(new BorderLayout(0, 2));
        headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 5, 10));
        JPanel internalPanel = new JPanel(new BorderLayout(105, 0));
        internalPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
        JPanel transcriptionPanelContainer = new JPanel(new BorderLayout(30, 0));
        transcriptionPanelContainer.add(new JSeparator(SwingConstants.VERTICAL), BorderLayout.WEST);
        transcriptionPanelContainer.add(transcriptionPanel, BorderLayout.CENTER);

        internalPanel.add(patientDemographicsPanel, BorderLayout.WEST);
        internalPanel.add(transcriptionPanelContainer, BorderLayout.CENTER);
        headerPanel.add(internalPanel, BorderLayout.CENTER);
        headerPanel.add(audioPanelContainer, BorderLayout.SOUTH);

        return headerPanel;
    }

    /**
     * The instance initializer sets the command key, the tooltip and the Ctrl+S accelerator. It
     * starts the action disabled, so sending stays off until the content listener sees a non-empty
     * document.
     */
    private static AbstractAction createSendReportAction(
            final UniversalTranscriptionItemId universalTranscriptionItemId,
            final TranscriptionistDataService transcriptionistDataService,
            final TranscriptionControl transcriptionControl,
            final TranscriptionPanel thisTranscriptionPanel,
            final NextItemCommand nextItemCommand) {
        return new AbstractAction(SEND_REPORT) {
            {
                putValue(ACTION_COMMAND_KEY, "Send Report command");
                putValue(SHORT_DESCRIPTION, "Send Report");
                putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
                setEnabled(false);
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                sendReport(universalTranscriptionItemId, transcriptionistDataService, transcriptionControl,
                           thisTranscriptionPanel, nextItemCommand);
            }
        };
    }

    /**
     * Static and package-private. The panel is passed explicitly, so the action's captured values
     * are the only state used.
     */
    static void sendReport(final UniversalTranscriptionItemId universalTranscriptionItemId,
                           final TranscriptionistDataService transcriptionistDataService,
                           final TranscriptionControl transcriptionControl,
                           final TranscriptionPanel thisTranscriptionPanel,
                           final NextItemCommand nextItemCommand) {
        // Fails fast with IllegalStateException before any content is read or sent.
        if (transcriptionControl == null) {
            throw new IllegalStateException("TranscriptionControl has not been initialized");
        }
        try {
            // Captures the content now, before saveAllAndClose. The finisher later sends this
            // snapshot, not whatever the editor holds when finish runs.
            final String content = thisTranscriptionPanel.mEditorPanel.getContent().getContent();
            DebugUtilities.printDebug("The following transcriptionist report will be sent to PACS");
            DebugUtilities.printDebug(content);
            // The control decides when finish runs. finish reports back the boolean result of the
            // PACS transfer.
            transcriptionControl.saveAllAndClose(universalTranscriptionItemId,
                new TranscriptionControl.ItemFinisher() {
                    @Override
                    public boolean finish() {
                        boolean successful =
                            TranscriptionTransfer.sendToPacs(
                                SwingUtilities.windowForComponent(thisTranscriptionPanel),
                                transcriptionistDataService,
                                thisTranscriptionPanel.getAssociatedTranscriptionistItemId(),
                                content);
                        // Queued on the event dispatch thread after finish returns, so the next
                        // item opens whether or not the transfer succeeded.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                nextItemCommand.nextItem();
                            }
                        });
                        return successful;
                    }
                });
        } catch (TransformerFactoryConfigurationError ex) {
            // Rethrows the XSL transformer configuration error as an IllegalStateException with a
            // descriptive message.
            throw new IllegalStateException(
                    "Problem instantiating default XSL transformer.",
                    ex);
        }
    }

    /**
     * Lets the template panel ask whether the editor has unsaved changes, using the editor's dirty
     * flag.
     */
    private static TranscriptionChangeIndicator createTranscriptionChangeIndicator(final EditorPanel editorPanel) {
        return new TranscriptionChangeIndicator() {
            @Override
            public boolean hasTranscriptionChanged() {
                return editorPanel.isDirty();
            }
        };
    }
}
