/*
 * Assembles the template-driven report editor and returns it as a ReportEditorPanel: an HTML
 * editor wrapped with its actions, a template combo box, a toolbar, a text size slider and a
 * presenter that coordinates them. One raw combo box model is shared by two wrappers. The
 * presenter reads and sets selections through TemplateSelectorModelImpl, while the combo box
 * itself uses an InterceptingComboBoxModel whose request handler forwards user picks to the
 * presenter. The presenter's approver and quick text control can only be supplied after the view
 * exists, and MutableSupplier lets the quick text control be built before the component it refers
 * to.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Supplier;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.editor.TextSizeSlider;
import com.syrobex.lib.desktoputilities.editor.ToolBar;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorCommand;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextControl;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.ui.InterceptingComboBoxModel.ComboBoxModelRequestHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ReportEditorPanelBuilder {

    /**
     * Order matters here: the presenter must exist before the request handler and item listener
     * that call into it, and the view must exist before the approver is created from it and before
     * the supplier is filled.
     */
    public static ReportEditorPanel buildPanel(QuickTextControlProvider quickTextControlProvider,
                                               PreferenceNodeInterface preferenceNode,
                                               DictionaryProvider dictionaryProvider) {
        DefaultComboBoxModel rawComboBoxModel = new DefaultComboBoxModel();
        EditorWrapper reportEditor = createEditorWrapper(preferenceNode,
                                                         quickTextControlProvider.getShortcutQuickTextProvider(),
                                                         dictionaryProvider);

        final TemplateSelectorModelImpl comboBoxModel = new TemplateSelectorModelImpl(rawComboBoxModel);
        final ReportEditorPresenter presenter = new ReportEditorPresenter(comboBoxModel, reportEditor);
        // The combo box is given this wrapper rather than the raw model, and its handler routes
        // each requested element to the presenter's handleRequestTemplateChange.
        InterceptingComboBoxModel interceptingComboBoxModel = new InterceptingComboBoxModel(rawComboBoxModel);
        interceptingComboBoxModel.setRequestHandler(createTemplateSelectionRequestHandler(presenter));
        MutableSupplier mutableSupplier = new MutableSupplier();
        QuickTextControl quickTextControl = quickTextControlProvider.buildQuickTextControl(mutableSupplier, reportEditor);

        JPanel view = buildView(presenter, interceptingComboBoxModel, comboBoxModel, quickTextControl, reportEditor, preferenceNode);

        presenter.setTemplateChangeApprover(new TemplateChangeApprover(view));
        presenter.setQuickTextControl(quickTextControl);

        // The supplier is filled only now that the view exists; until this call the quick text
        // control built above gets null from it.
        mutableSupplier.set(view);
        return new ReportEditorPanel(presenter, view);
    }

    /**
     * This class exists in order to break a circular dependency:<br/><br/>
     *
     * As the QuickTextControl requires the instance of Component being built, it cannot be
     * created before the component exists:<br/>
     * QuickTextControl quickTextControl = buildQuickTextControl(Component component);<br/>
     * component = buildView(QuickTextControl quickTextControl);
     */
    static class MutableSupplier implements Supplier {

        /**
         * Null until set is called; get returns whatever was stored last.
         */
        private Object mObject;

        public void set(Object object) {
            mObject = object;
        }

        @Override
        public Object get() {
            return mObject;
        }
    }

    /**
     * Each createEditorWrapper call builds a new HtmlBasedEditor for IMS HTML reports, loaded from
     * the EditorMain page resource. It pairs that editor with a ReportEditorActions bound to the
     * same editor, so the formatting actions act on it.
     */
    private static EditorWrapperFactory createEditorWrapperFactory(final PreferenceNodeInterface preferenceNode,
                                                                   final ShortcutQuickTextProvider shortcutQuickTextProvider,
                                                                   final DictionaryProvider dictionaryProvider) {
        return new EditorWrapperFactory() {
            @Override
            public EditorWrapper createEditorWrapper() throws EditorException {
                HtmlBasedEditor htmlBasedEditor = new HtmlBasedEditor(shortcutQuickTextProvider,
                                                                      dictionaryProvider,
                                                                      preferenceNode,
                                                                      ReportType.IMS_HTML,
                                                                      EditorCommand.DEFAULT_ENABLED_COMMANDS,
                                                                      "Report Editor",
                                                                      "resources/EditorMain.html");
                return DefaultEditorWrapper.createEditorWrapper(htmlBasedEditor,
                                                                new ReportEditorActions(htmlBasedEditor));
            }
        };
    }

    /**
     * Builds one wrapper from a fresh factory; an EditorException is rethrown as
     * IllegalStateException, which makes buildPanel fail.
     */
    private static EditorWrapper createEditorWrapper(final PreferenceNodeInterface preferenceNode,
                                                     final ShortcutQuickTextProvider shortcutQuickTextProvider,
                                                     final DictionaryProvider dictionaryProvider) {
        try {
            return createEditorWrapperFactory(preferenceNode,
                                                              shortcutQuickTextProvider,
                                                              dictionaryProvider).createEditorWrapper();
        } catch (EditorException e2) {
            // Shouldn't happen
            throw new IllegalStateException(e2);
        }
    }

    /**
     * Adapts the combo box model's untyped request callback to the presenter's typed
     * template-change request.
     */
    private static ComboBoxModelRequestHandler createTemplateSelectionRequestHandler(final ReportEditorViewEventHandler presenter) {
        return new ComboBoxModelRequestHandler() {
            public void handleSelectionRequest(MultiMethodDictationTemplate requestedElement) {
                presenter.handleRequestTemplateChange(requestedElement);
            }

            @Override
            public void handleSelectionRequest(Object requestedElement) {
                // The cast makes this call resolve to the typed overload above instead of
                // recursing. An element that is not a MultiMethodDictationTemplate throws
                // ClassCastException.
                handleSelectionRequest((MultiMethodDictationTemplate) requestedElement);
            }
        };
    }

    /**
     * Lays out three grid rows. The template picker spans two columns at the top with a 5 pixel
     * gap below it, the toolbar sits on the left and the text size slider on the right of the
     * second row, and the editor component is in the third row. The editor fills in both
     * directions with weight 1.0, so it takes the spare space.
     */
    private static JPanel buildView(ReportEditorViewEventHandler presenter,
                                    ComboBoxModel selectionModel,
                                    TemplateSelectorModelImpl listener,
                                    QuickTextControl quickTextControl,
                                    EditorWrapper reportEditor,
                                    PreferenceNodeInterface preferenceNode){

        JPanel reportEditorPanel = new JPanel(new GridBagLayout());

        ToolBar toolbar = EditorToolbarUtils.createConfiguredToolBar(reportEditor, quickTextControl, preferenceNode, true, true, false);
        reportEditorPanel.setOpaque(false);

        int row = 0;

        GridBagBuilder gridBag = new GridBagBuilder().setLocation(0, row++).setSize(2, 1);
        reportEditorPanel.add(createTemplatePanel(selectionModel, listener, createTemplateItemListener(presenter)), gridBag.setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).setInsets(0, 0, 5, 0).getConstraints());

        reportEditorPanel.add(toolbar.getToolbar(),
                        gridBag.setLocation(0, row).setAnchor(GridBagConstraints.WEST).setSize(1, 1).getConstraints());

        // The slider starts at the zoom level stored under the editor's own preference node. The
        // cast relies on the wrapper holding an HtmlBasedEditor, which is what this builder's
        // factory creates.
        int zoom = DesktopUtilitiesPreferenceUtils.getEditorZoomLevelPreference(((HtmlBasedEditor)reportEditor.getEditor()).getRelativeRootPreferenceNode());
        reportEditorPanel.add(createTextSizeSlider(reportEditor.getTextSizeAction(), zoom),
                        gridBag.setLocation(1, row++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 1.0, 0).setSize(1, 1).getConstraints());

        reportEditorPanel.add(((HtmlBasedEditor)reportEditor.getEditor()).getComponent(),
                        gridBag.setLocation(0, row++).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());

        return reportEditorPanel;

    }

    /**
     * Hands the combo box to the TemplateSelectorModelImpl before laying it out. The glue at grid
     * column 5 takes all extra width, so the label and combo box keep their fixed widths at the
     * left.
     */
    private static JPanel createTemplatePanel(ComboBoxModel selectionModel, TemplateSelectorModelImpl listener, final ItemListener itemListener) {
        JComboBox comboBox = createTemplateComboBox(selectionModel, itemListener);
        listener.setJComboBox(comboBox);
        final JPanel dropDownsPanel = new JPanel(new GridBagLayout());
        dropDownsPanel.setOpaque(false);
        final GridBagBuilder dropDownBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
        addDropDown(dropDownsPanel, dropDownBuilder, 0, "Templates: ", comboBox, 75);
        dropDownsPanel.add(Box.createHorizontalGlue(),
                        dropDownBuilder.setLocation(5, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        return dropDownsPanel;
    }

    private static JComboBox createTemplateComboBox(ComboBoxModel selectionModel, final ItemListener itemListener) {
        final JComboBox comboBox = new JComboBox(selectionModel);
        comboBox.addItemListener(itemListener);
        comboBox.setRenderer(createTemplateListRenderer());
        // With the lightweight popup disabled, the list opens in a heavyweight window, which is
        // drawn above native heavyweight components where a lightweight popup can be hidden.
        comboBox.setLightWeightPopupEnabled(false);
        return comboBox;
    }

    /**
     * JComboBox fires DESELECTED for the old item and SELECTED for the new one. Reacting only to
     * SELECTED loads the template once per change, and a cleared selection with no new item
     * triggers nothing.
     */
    private static ItemListener createTemplateItemListener(final ReportEditorViewEventHandler presenter) {
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    presenter.handleTemplateChanged();
                }
            }
        };
    }

    /**
     * The argument named row is used as the grid x position: the label goes at column row and the
     * combo box at row + 1, both in grid row 0. The label is pinned to width pixels and the combo
     * box to 240, while both heights keep their computed values.
     */
    private static void addDropDown(JPanel panel, GridBagBuilder builder, int row, String labelText, JComboBox comboBox, int width) {
        JLabel label = new JLabel(labelText);
        panel.add(label, builder.setLocation(row, 0).getConstraints());
        panel.add(comboBox, builder.setLocation(row + 1, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        fixSize(label, width);
        fixSize(comboBox, 240);
    }

    /**
     * Setting minimum, preferred and maximum to the same width stops layout managers from
     * stretching or shrinking the component horizontally. Each height is read back from the
     * component's current size hints.
     */
    private static void fixSize(JComponent component, int width) {
        component.setMinimumSize(new Dimension(width, component.getMinimumSize().height));
        component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
        component.setMaximumSize(new Dimension(width, component.getMaximumSize().height));
    }

    private static ListCellRenderer createTemplateListRenderer() {
        return new BasicComboBoxRenderer(){
            @Override
            public Component getListCellRendererComponent(JList list, Object value,
                                                          int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                // Templates are rendered by display name instead of by toString. A null value,
                // such as an empty selection, renders as blank text.
                MultiMethodDictationTemplate reportReportTemplateVO = (MultiMethodDictationTemplate) value;
                String text = null;
                if(reportReportTemplateVO != null) {
                    text = reportReportTemplateVO.getDisplayName();
                }
                // The list's tooltip follows the highlighted row, so a name cut off by the fixed
                // 240 pixel width can still be read by hovering.
                if (isSelected) {
                    list.setToolTipText(text);
                }
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        };

    }

    private static JComponent createTextSizeSlider(Action textSizeAction, int zoom) {
        return new TextSizeSlider(textSizeAction, zoom).getComponent();
    }

    /**
     * Result of buildPanel, pairing the presenter, exposed only as a view model, with the Swing
     * component to place in a window. Both are required to be non-null, and the package-private
     * constructor means instances come from the builder.
     */
    public static class ReportEditorPanel {

        private final ReportEditorViewModel mViewModel;
        private final JComponent mComponent;

        ReportEditorPanel(ReportEditorViewModel viewModel, JComponent component) {
            mViewModel = checkNotNull(viewModel);
            mComponent = checkNotNull(component);
        }

        public ReportEditorViewModel getViewModel() {
            return mViewModel;
        }

        public JComponent getComponent() {
            return mComponent;
        }

    }

}
