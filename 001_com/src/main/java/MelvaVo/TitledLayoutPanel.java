/*
 * Base panel for the layout protocol editor's sections, titled with a border; subclasses supply
 * the build, layout and data-binding steps using the shared editor and protocol references.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Layout.LayoutProtocol;

import javax.swing.JPanel;

abstract class TitledLayoutPanel extends JPanel {
    protected static final int borderStyle = 1;
    protected LayoutProtocolEditor dataSource;
    protected LayoutProtocol layout;
    private final String title;

    protected TitledLayoutPanel(String title, LayoutProtocolEditor protocolEditor, LayoutProtocol layoutProtocol) {
        super();
        this.dataSource = protocolEditor;
        this.layout = layoutProtocol;
        this.title = title;
        this.setBorder(GuiUtilities.getTitledBorder(title, 1));
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // JPanel's constructor calls updateUI before title is set, so the border is rebuilt only
        // on later calls, such as a look-and-feel change.
        if (this.title != null) {
            this.setBorder(GuiUtilities.getTitledBorder(this.title, 1));
        }
    }

    abstract void buildContent();

    abstract void layoutContent();

    abstract void bindData();
}
