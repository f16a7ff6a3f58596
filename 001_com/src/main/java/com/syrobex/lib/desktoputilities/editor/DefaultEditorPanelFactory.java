/*
 * Assembles an editor panel. The toolbar from a ToolbarFactory and a text size slider share the
 * top row, and the editor component fills the row beneath. The slider starts at the zoom level
 * stored in the editor's preference node and is given the wrapper's text size action. The result
 * is wrapped in a DefaultEditorPanel. Enabling or disabling the assembled panel is passed down to
 * the EditorWrapper, and the decorated variant forwards it through the BoxUIDecorator as well.
 */
package com.syrobex.lib.desktoputilities.editor;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DefaultEditorPanelFactory implements EditorPanelFactory {
    private final EditorPanel.ToolbarFactory mToolbarFactory;

    public DefaultEditorPanelFactory(EditorPanel.ToolbarFactory toolbarFactory) {
        super();
        mToolbarFactory = toolbarFactory;
    }

    public EditorPanel buildEditorPanel(EditorWrapper editorWrapper) {
        // The thread is checked before any Swing component is built; the static builders below
        // skip this check.
        EventQueueUtilities.ensureEventDispatcherThread();
        return buildEditorPanel(editorWrapper, mToolbarFactory);
    }

    public static EditorPanel buildEditorPanel(EditorWrapper editorWrapper, EditorPanel.ToolbarFactory toolbarFactory) {
        JPanel toolbarAndEditorPanel = buildPanel(editorWrapper, toolbarFactory);
        return new DefaultEditorPanel(editorWrapper.getEditor(), toolbarAndEditorPanel);
    }

    public static EditorPanel buildDecoratedEditorPanel(EditorWrapper editorWrapper, EditorPanel.ToolbarFactory toolbarFactory) {
        final JPanel toolbarAndEditorPanel = buildPanel(editorWrapper, toolbarFactory);
        // The decorator's setEnabled also reaches the inner panel, which in turn passes the state
        // to the editor wrapper.
        BoxUIDecorator decoratedToolbarAndEditorPanel = new BoxUIDecorator(toolbarAndEditorPanel, null, DEFAULT_BOX_SCHEME) {
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                toolbarAndEditorPanel.setEnabled(enabled);
            }
        };
        return new DefaultEditorPanel(editorWrapper.getEditor(), decoratedToolbarAndEditorPanel);
    }

    private static JPanel buildPanel(final EditorWrapper editorWrapper, EditorPanel.ToolbarFactory toolbarFactory) {
        JComponent toolbar = toolbarFactory.createToolbar(editorWrapper);

        int editorZoomLevel = DesktopUtilitiesPreferenceUtils.getEditorZoomLevelPreference(
            editorWrapper.getEditor().getRelativeRootPreferenceNode());
        JComponent textSizeSlider = createTextSizeSlider(editorWrapper.getTextSizeAction(), editorZoomLevel);

        JPanel toolbarAndEditorPanel = new JPanel(new GridBagLayout()) {
            @Override
            public void setEnabled(boolean b) {
                super.setEnabled(b);
                // EditorException is logged rather than thrown, because Component.setEnabled
                // cannot declare it. The Swing enabled state has already changed by this point.
                try {
                    editorWrapper.setEnabled(b);
                } catch (EditorException e) {
                    DebugUtilities.printException("Exception on Editor setEnable(" + b + "): ", e);
                }
            }
        };
        toolbarAndEditorPanel.setOpaque(false);
        GridBagBuilder gridBagBuilder = new GridBagBuilder().setLocation(0, 0);
        // Row 0 holds the toolbar at column 0, anchored west, and the slider at column 1, anchored
        // east, which takes spare horizontal weight without stretching. Row 1 spans both columns
        // and gives all extra space to the editor.
        toolbarAndEditorPanel.add(toolbar,
            gridBagBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setSize(1, 1).getConstraints());
        toolbarAndEditorPanel.add(textSizeSlider,
            gridBagBuilder.setLocation(1, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 1.0, 0.0).setSize(1, 1).getConstraints());
        toolbarAndEditorPanel.add(editorWrapper.getEditor().getComponent(),
            gridBagBuilder.setLocation(0, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setSize(2, 1).getConstraints());

        return toolbarAndEditorPanel;
    }

    private static JComponent createTextSizeSlider(Action textSizeAction, int editorZoomLevel) {
        return new TextSizeSlider(textSizeAction, editorZoomLevel).getComponent();
    }
}
