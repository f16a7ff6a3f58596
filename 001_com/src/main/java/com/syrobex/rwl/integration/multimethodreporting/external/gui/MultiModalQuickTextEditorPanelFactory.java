/*
 * Assembles the editing panel for quick texts, with an editor area above a boxed edit-field panel.
 * buildEditorPanel first registers a paste listener on the editor, which replaces each pasted
 * range with a cleaned CDA version of the same content. It then creates the field edit panel and a
 * toolbar factory that captures both the quick-text repository and that edit panel.
 * createEditorPanel joins the editor area and the boxed edit panel, and DefaultEditorPanel pairs
 * the result with the editor.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanel;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorPanel.ToolbarFactory;
import com.syrobex.lib.desktoputilities.editor.EditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.editor.TextSizeSlider;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextControl;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler.DefaultQuickTextHandler;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext.QuickTextFieldEditorPanel;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.CdaFragmentException;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.QuickTextCdaCleaner;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Keeps the quick-text repository passed at construction and hands that same repository to every
 * toolbar this factory builds.
 */
public class MultiModalQuickTextEditorPanelFactory implements EditorPanelFactory {
    /**
     * Public so other classes can reuse it; here it is appended to the message shown when no
     * editor wrapper is available.
     */
    public static final String CONTACT_ADMIN = "Please contact your PACS administrator for assistance.";
    /**
     * Pixel gap used both horizontally and vertically between the BorderLayout regions of the
     * outer panel.
     */
    private static final int SMALL_INSET = 5;
    private final Repository mQuickTextRepository;

    public MultiModalQuickTextEditorPanelFactory(Repository quickTextRepository) {
        mQuickTextRepository = quickTextRepository;
    }

    @Override
    public EditorPanel buildEditorPanel(final EditorWrapper editorWrapper) {
        Editor editor = editorWrapper.getEditor();
        // The listener is attached before any panel exists, so pastes made in this editor are
        // cleaned from the start.
        editor.addEditorListener(createPasteEditorListener(editorWrapper));
        QuickTextFieldEditorPanel editPanel = new QuickTextFieldEditorPanel(editorWrapper);
        // The toolbar's field control and the boxed edit panel below the editor are bound to the
        // same QuickTextFieldEditorPanel instance.
        ToolbarFactory toolbarFactory = createToolbarFactory(mQuickTextRepository, editPanel);

        return new DefaultEditorPanel(editor, createEditorPanel(editorWrapper, editPanel, toolbarFactory));
    }

    private static JComponent createEditorPanel(EditorWrapper editorWrapper, QuickTextFieldEditorPanel editPanel,
            ToolbarFactory toolbarFactory) {
        JPanel panel = new JPanel(new BorderLayout(SMALL_INSET, SMALL_INSET));
        // Added without a constraint, so it goes to BorderLayout.CENTER and takes the remaining
        // space, while the edit-field box keeps its preferred height at SOUTH.
        panel.add(createQuickTextEditorPanel(editorWrapper, toolbarFactory));
        panel.add(new BoxUIDecorator(editPanel.getComponent(), "Edit Field", DEFAULT_BOX_SCHEME), BorderLayout.SOUTH);

        return panel;
    }

    private static ToolbarFactory createToolbarFactory(final Repository quickTextRepository,
            final QuickTextFieldEditorPanel editPanel) {
        return new ToolbarFactory() {

            @Override
            public JComponent createToolbar(EditorWrapper editorWrapper) {
                // A new toolbar is built on each call, combining a quick-text control, whose
                // handler inserts into this wrapper's editor, with a field control for the shared
                // edit panel.
                return ReportEditorUtils.createConfiguredToolBar(editorWrapper, new QuickTextControl(
                        QuickTextControl.createQuickTextProvider(quickTextRepository),
                        new DefaultQuickTextHandler(editorWrapper.getEditor())), new EditorFieldControl(editorWrapper,
                        editPanel), false).getToolbar();
            }
        };
    }

    private static JPanel createQuickTextEditorPanel(final EditorWrapper editorWrapper,
            final ToolbarFactory toolBarFactory) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        // Base constraints only; each branch below sets its own fill, weights and anchor before
        // adding.
        GridBagBuilder layout = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1, 1);
        // With no wrapper, the panel holds only a centered failure label with no fill instead of
        // the toolbar and editor.
        if (editorWrapper == null) {
            panel.add(new JLabel("Failed to load M*Modal editor. " + CONTACT_ADMIN),
                    layout.setFill(GridBagConstraints.NONE, 1, 1).setAnchor(GridBagConstraints.CENTER)
                            .getConstraints());
        } else {
            // top row
            panel.add(toolBarFactory.createToolbar(editorWrapper),
                    layout.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                            .setAnchor(GridBagConstraints.WEST).getConstraints());

            // Reads the stored zoom level from the editor's preference node, so the slider opens
            // at the level saved earlier.
            int currentZoomLevel = DesktopUtilitiesPreferenceUtils.getEditorZoomLevelPreference(editorWrapper
                    .getEditor().getRelativeRootPreferenceNode());
            panel.add(new TextSizeSlider(editorWrapper.getTextSizeAction(), currentZoomLevel).getComponent(),
                    layout.setLocation(1, 0).setFill(GridBagConstraints.NONE, 1, 0)
                            .setAnchor(GridBagConstraints.EAST).getConstraints());

            // bottom row
            panel.add(editorWrapper.getEditor().getComponent(), layout.setLocation(0, 1)
                    .setFill(GridBagConstraints.BOTH, 1, 1).setSize(2, 1).getConstraints());
        }

        return panel;
    }

    /**
     * After a paste, reads the content in the pasted range, passes it through QuickTextCdaCleaner,
     * and writes it back as CDA content over the same range. If reading, cleaning or replacing
     * fails, the error is only logged.
     */
    private static EditorListener createPasteEditorListener(final EditorWrapper editorWrapper) {
        return new EditorListenerAdapter() {
            @Override
            public void onAfterPaste(TextRange range) {
                try {
                    Editor editor = editorWrapper.getEditor();
                    editor.replaceContent(range,
                            EditorContent.newCdaContent(QuickTextCdaCleaner.clean(editor.getContent(range)
                                    .getContent())));
                } catch (EditorException e) {
                    DebugUtilities.printException("Exception while trying to paste a fragment", e);
                } catch (CdaFragmentException e) {
                    DebugUtilities.printException("Could not remove section from fragment.", e);
                }
            }
        };
    }
}
