/*
 * Builds an application-modal dialog for creating, duplicating or editing one quick text: a name
 * header at the top, an editor panel in the middle and Save and Cancel buttons at the bottom. An
 * inner QuickTextEditorScreen gives QuickTextEditorActions access to the dialog, the current
 * content and the change state. Header changes and editor content changes both call
 * updateSaveAndCloseAction, which enables Save only for a non-empty document that the header
 * allows saving and that has changes or is in DUPLICATE mode. Closing the window disposes the
 * editor. The saved quick text starts from a copy of the initial one, with the name and content
 * replaced.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextFactory;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContentUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.desktoputilities.util.task.TaskExceptionHandler;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class QuickTextEditorDialog {

	private static final String WINDOW_NAME_FOR_PREFERENCES = "QuickTextEditorDialog";
	private static final int DIALOG_MINIMUM_HEIGHT = 480;
	private static final int MINIMUM_SIZE_PADDING = 4;
	private static final String DIALOG_TITLE = "Quick Text Editor";
	/**
	 * Loaded once, when the class is initialised, and shared by all dialogs.
	 */
	private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");
	private static final int SMALL_INSET = 5;
	private static final int LARGE_INSET = 10;

	final JDialog mDialog;
	private final Action mSaveAndCloseAction;
	private final Action mCancelAction;
	private final Action mCloseAction;
	private final QuickText mInitialQuickText;
	final EditorWrapper mEditorWrapper;
	private final QuickTextEditorActions mQuickTextEditorActions;
	final QuickTextEditorHeader mQuickTextEditorHeader;
	private final QuickTextEditorScreen mQuickTextEditorScreen;
	private final QuickTextFactory mQuickTextFactory;
	private final PreferenceNodeInterface mPreferenceRoot;
	/**
	 * Kept in a field so that its windowClosed handler can remove itself from the dialog.
	 */
	final WindowListener mWindowListener;
	private final Mode mMode;

	public QuickTextEditorDialog(Window owner, EditorWrapperFactory wrapperFactory,
			QuickText initialQuickText, Mode mode, CachingPersister quickTextProvider,
			QuickTextFactory quickTextFactory, PreferenceNodeInterface preferenceRoot,
			EditorPanelFactory editorPanelFactory,
			QuickTextManagerFactory quickTextManagerFactory) {
		EditorContentUtilities.printDebugContent("Opening dialog with following quick text content",
				initialQuickText.getContent());
		mMode = mode;
		mInitialQuickText = initialQuickText;
		mPreferenceRoot = preferenceRoot;
		mQuickTextFactory = quickTextFactory;
		// Must exist before the actions, which hold it. Its methods read mDialog, the editor and
		// the header, which are assigned further down, so it is only safe to call after this
		// constructor finishes.
		mQuickTextEditorScreen = createQuickTextEditorScreen();
		TaskExceptionHandler taskExceptionHandler = quickTextManagerFactory.createTaskExceptionHandler();
		mQuickTextEditorActions = new QuickTextEditorActions(mQuickTextEditorScreen, quickTextProvider, mode,
				quickTextManagerFactory.getAfterSaveAction(), taskExceptionHandler);
		mSaveAndCloseAction = mQuickTextEditorActions.getSaveAndCloseAction();
		mCancelAction = mQuickTextEditorActions.createCancelAction();
		mCloseAction = mQuickTextEditorActions.createCloseAction();
		// May be null if the editor could not be set up; see createEditorWrapperWithInitialData.
		mEditorWrapper = createEditorWrapperWithInitialData(wrapperFactory, mInitialQuickText, quickTextManagerFactory);
		mQuickTextEditorHeader = quickTextManagerFactory.buildQuickTextEditorHeader(mInitialQuickText,
				createHeaderListener());
		JComponent headerComponent = mQuickTextEditorHeader.getComponent();
		// The header is built first because its preferred width sets the dialog's minimum width.
		mDialog = createDialog(owner, headerComponent.getPreferredSize().width, mCloseAction, mPreferenceRoot);
		JComponent editorsComponent = createEditorsPanel(mEditorWrapper, editorPanelFactory);
		JComponent mainPanel = createMainPanel(editorsComponent, headerComponent);
		mDialog.getContentPane().add(mainPanel);

		mWindowListener = new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent windowEvent) {
				// Releases the editor after the window has closed, then detaches the listener so
				// it does not stay registered on the disposed dialog.
				mEditorWrapper.getEditor().dispose();
				mDialog.removeWindowListener(mWindowListener);
			}
		};
		mDialog.addWindowListener(mWindowListener);
		mDialog.pack();
		// Run after the header and editor exist, so Save starts in the right state; in DUPLICATE
		// mode it can be enabled before any edit.
		updateSaveAndCloseAction();
	}

	public void show() {
		mDialog.setVisible(true);
	}

	final void dispose() {
		mDialog.dispose();
	}

	private QuickTextEditorScreen createQuickTextEditorScreen() {
		return new QuickTextEditorScreen() {
			@Override
			public void close() {
				// Disposing the dialog fires windowClosed, which disposes the editor.
				QuickTextEditorDialog.this.dispose();
			}

			@Override
			public QuickText getQuickText() throws EditorException {
				return getCurrentQuickText();
			}

			@Override
			public JDialog getDialog() {
				return mDialog;
			}

			@Override
			public boolean hasChanges() {
				// True if either the editor body or the header reports a change; a failed editor
				// check counts as a change.
				return hasEditorContentChanged() || mQuickTextEditorHeader.hasChanges();
			}
		};
	}

	final QuickText getCurrentQuickText() throws EditorException {
		String quickTextContent = mEditorWrapper.getEditor().getContent().getContent();
		EditorContentUtilities.printDebugContent(
				"Creating the current quick text with following editor content: ", quickTextContent);
		String quickTextName = mQuickTextEditorHeader.getQuickTextName();
		// The builder is seeded with the initial quick text, so every field other than content and
		// name is carried over unchanged, such as the identity an update needs in EDIT mode.
		return mQuickTextFactory.createBuilder(mInitialQuickText)
				.setContent(quickTextContent)
				.setName(quickTextName)
				.build();
	}

	private JPanel createMainPanel(JComponent editorsComponent, JComponent headerComponent) {
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(createSpacingBorder(LARGE_INSET));
		mainPanel.add(headerComponent, BorderLayout.NORTH);
		mainPanel.add(new BoxUIDecorator(editorsComponent, "Quick Text",  //NON-NLS
				ColorSchemeUtils.DEFAULT_BOX_SCHEME), BorderLayout.CENTER);
		mainPanel.add(createDialogActionPanel(), BorderLayout.SOUTH);
		return mainPanel;
	}

	private JComponent createEditorsPanel(EditorWrapper editorWrapper,
			EditorPanelFactory editorPanelFactory) {
		return editorPanelFactory.buildEditorPanel(editorWrapper).getComponent();
	}

	private JPanel createDialogActionPanel() {
		JPanel actionPanel = new JPanel(new GridBagLayout());
		GridBagBuilder gbBuilder = new GridBagBuilder().setInsets(LARGE_INSET, SMALL_INSET, 0, SMALL_INSET)
				.setAnchor(GridBagConstraints.EAST);
		int column = 0;
		actionPanel.add(Box.createHorizontalGlue(),
				gbBuilder.setFill(GridBagConstraints.HORIZONTAL, 1, 1).setLocation(column++, 0).getConstraints());
		actionPanel.add(new JButton(mSaveAndCloseAction), gbBuilder.setLocation(column++, 0).getConstraints());
		actionPanel.add(new JButton(mCancelAction), gbBuilder.setLocation(column++, 0).getConstraints());
		return actionPanel;
	}

	/**
	 * Logs the EditorException and returns null instead of throwing, so the dialog is still built.
	 */
	private EditorWrapper createEditorWrapperWithInitialData(EditorWrapperFactory wrapperFactory, QuickText quickText,
			QuickTextManagerFactory interfaceFactory) {
		EditorWrapper wrapper;
		try {
			wrapper = wrapperFactory.createEditorWrapper();
			Editor editor = wrapper.getEditor();
			editor.setEnabled(true);
			editor.getComponent().setVisible(true);
			// The initial content is loaded before the listeners are added, so loading it does not
			// trigger Save updates.
			interfaceFactory.initializeEditor(editor, quickText);
			editor.addEditorListener(createContentEditorListener());
			editor.addEditorListener(createDeleteFieldEditorListener(wrapper));
		} catch (EditorException e) {
			wrapper = null;
			DebugUtilities.printException("Failed to load editor content", e);  //NON-NLS
		}
		return wrapper;
	}

	private QuickTextEditorHeader.HeaderListener createHeaderListener() {
		return new QuickTextEditorHeader.HeaderListener() {
			@Override
			public void headerChanged() {
				updateSaveAndCloseAction();
			}
		};
	}

	private EditorListener createContentEditorListener() {
		return new EditorListenerAdapter() {
			@Override
			public void onContentChanged() {
				updateSaveAndCloseAction();
			}
		};
	}

	private static EditorListener createDeleteFieldEditorListener(EditorWrapper editorWrapper) {
		return new EditorListenerAdapter() {
			@Override
			public void keyPressed(KeyStroke keyStroke) {
				Editor editor = editorWrapper.getEditor();
				try {
					// The two codes in the first test both call fieldSafeDelete with false; only
					// the code in the second test passes true.
					if (keyStroke.getKeyCode() == 127 || keyStroke.getKeyCode() == 46) {
						// VK_DELETE, VK_PERIOD
						editor.fieldSafeDelete(false);
					} else if (keyStroke.getKeyCode() == 8) {
						// VK_BACK_SPACE
						editor.fieldSafeDelete(true);
					}
				} catch (EditorException e) {
					DebugUtilities.printException("Failed to check cursor location.", e);  //NON-NLS
				}
			}
		};
	}

	final boolean hasEditorContentChanged() {
		// Starts as true so that a failed check is treated as unsaved work: Save stays available
		// and closing asks first.
		boolean isDirty = true;
		try {
			isDirty = mEditorWrapper.getEditor().isDirty();
		} catch (EditorException e) {
			DebugUtilities.printException(
					"Failed to check if the document is dirty. Considering the document is dirty.", e);  //NON-NLS
		}
		return isDirty;
	}

	private boolean isDocumentEmpty() {
		// Starts as false so that a failed check does not disable Save by itself.
		boolean isDocumentEmpty = false;
		try {
			isDocumentEmpty = mEditorWrapper.getEditor().isDocumentEmpty();
		} catch (EditorException e) {
			DebugUtilities.printException(
					"Failed to check if the document is empty. Considering the document to be not empty.", e);  //NON-NLS
		}

		return isDocumentEmpty;
	}

	final void updateSaveAndCloseAction() {
		boolean hasEditorContentChanged = hasEditorContentChanged();
		boolean isDocumentEmpty = isDocumentEmpty();
		boolean enableSaveAndCloseAction = shouldEnableSaveAndCloseAction(mQuickTextEditorHeader, hasEditorContentChanged,
				isDocumentEmpty, mMode);
		mSaveAndCloseAction.setEnabled(enableSaveAndCloseAction);
	}

	/**
	 * Static, with the header and flags passed in, so it can be used without a dialog. Example: a
	 * non-empty document that the header allows saving, unchanged in EDIT mode, gives false. The
	 * same unchanged state in DUPLICATE mode gives true, so an unmodified copy can still be saved.
	 * An empty document gives false in every mode.
	 */
	static boolean shouldEnableSaveAndCloseAction(QuickTextEditorHeader quickTextEditorHeader, boolean hasEditorContentChanged, boolean isDocumentEmpty, Mode mode) {
		if (isDocumentEmpty) {
			return false;
		} else if (!quickTextEditorHeader.canSave()) {
			return false;
		} else {
			return quickTextEditorHeader.hasChanges() || hasEditorContentChanged || mode == Mode.DUPLICATE;
		}
	}

	private static Border createSpacingBorder(int inset) {
		return BorderFactory.createEmptyBorder(inset, inset, inset, inset);
	}

	@SuppressWarnings("serial")
	private static JDialog createDialog(Window owner, int panelWidth, Action closeAction,
			PreferenceNodeInterface preferenceRoot) {
		// ok is left empty; cancel goes through the Close action, so the unsaved-changes check
		// also applies there. The null event is never read by that action.
		JDialog dialog = new EnhancedDialog(owner, DIALOG_TITLE, Dialog.ModalityType.APPLICATION_MODAL) {
			@Override
			public void ok() {
			}

			@Override
			public void cancel() {
				closeAction.actionPerformed(null);
			}
		};
		dialog.setIconImage(DIALOG_ICON.getImage());
		// Example: a header 400 pixels wide gives 400 + 10 * 2 + 4 = 424, the two large insets
		// being the main panel's border; the minimum height is fixed at 480.
		int minimumWidth = panelWidth + LARGE_INSET * 2 + MINIMUM_SIZE_PADDING;
		Dimension minimumSize = new Dimension(minimumWidth, DIALOG_MINIMUM_HEIGHT);
		dialog.setMinimumSize(minimumSize);
		// Registers the dialog under a fixed name together with the minimum size, the owner and
		// the preference root.
		WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, dialog, minimumSize, owner,
				preferenceRoot);
		return dialog;
	}

	public void close() {
		// Goes through the screen, so the dialog is disposed and the editor released by the window
		// listener.
		mQuickTextEditorScreen.close();
	}

	/**
	 * CREATE and DUPLICATE are both saved as new items; EDIT updates the existing one. DUPLICATE
	 * also allows Save without any change.
	 */
	public enum Mode {

		CREATE, DUPLICATE, EDIT

	}

}
