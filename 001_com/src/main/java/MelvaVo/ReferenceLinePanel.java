/*
 * Keeps a show-lines checkbox and a mode combo in step with a layout protocol; callers place the
 * two components through the getters. load copies the protocol's state into the controls, save
 * writes it back, and toggling the checkbox enables or disables the combo unless the panel was
 * built to keep it always enabled.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Layout.LayoutProtocol;

import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class ReferenceLinePanel implements ActionListener {
    private static final ReferenceLineOption BOUNDS_OPTION=
            new ReferenceLineOption(ReferenceLineMode.BOUNDS, GuiUtilities.getHtmlLabel("Show boundary lines", "/Viewer/Gui/Icons/reference-lines-bounded.png"));
    private static final ReferenceLineOption CURRENT_OPTION=
            new ReferenceLineOption(ReferenceLineMode.CURRENT, GuiUtilities.getHtmlLabel("Show current line only", "/Viewer/Gui/Icons/reference-lines.png"));
    /**
     * Its order is the combo's item order; findOption returns null for a mode not listed here.
     */
    private static ReferenceLineOption[] OPTIONS=new ReferenceLineOption[] {BOUNDS_OPTION, CURRENT_OPTION};

    private static ReferenceLineOption findOption(final ReferenceLineMode mode) {
        for(int i=0;i<OPTIONS.length;i++) {
            if(OPTIONS[i].mode==mode) {
                return OPTIONS[i];
            }
        }
        return null;
    }

    private LayoutProtocol layout;
    private JCheckBox showLinesBox;
    private JComboBox modeCombo;
    private boolean comboAlwaysEnabled;

    /**
     * The checkbox starts unselected, so until load runs the combo is disabled unless
     * comboAlwaysEnabled is set.
     */
    public ReferenceLinePanel(final LayoutProtocol layout, boolean comboAlwaysEnabled) {
        this.layout=layout;
        this.comboAlwaysEnabled=comboAlwaysEnabled;

        final boolean showDefault=false;
        final boolean showLines=this.layout!=null?this.layout.hasReferenceLines():showDefault;
        showLinesBox=new JCheckBox("Show reference lines");

        //initialize the reference lines mode value
        modeCombo=new JComboBox(OPTIONS);

        updateComboState();

        //Add listeners
        showLinesBox.addActionListener(this);
    }

    /**
     * Needs a non-null layout. The mode comes from the first series view; with no views, BOUNDS is
     * selected.
     */
    public void load() {
        //initialize reference lines option
        showLinesBox.setSelected(layout.hasReferenceLines());
        // Called by hand because setSelected does not fire an action event, so the listener would
        // not resync the combo.
        updateComboState();

        //initialize reference lines mode
        ReferenceLineMode startMode=ReferenceLineMode.BOUNDS;
        //The reference line mode is stored in each series view description so
        //only set the initial state if it was already present
        if(layout.getSeriesViewCount()>0) {
            startMode=layout.getSeriesView(0).getReferenceLineMode();
        }

        modeCombo.setSelectedItem(findOption(startMode));
    }

    /**
     * Needs a selected combo item, since its mode is read without a null check.
     */
    public void save() {
        //update reference lines status
        layout.setReferenceLinesEnabled(showLinesBox.isSelected());
        //update mode on each series view description
        layout.setReferenceLineMode(((ReferenceLineOption) modeCombo.getSelectedItem()).mode);
    }

    public JCheckBox getShowLinesBox() {
        return showLinesBox;
    }

    public JComboBox getModeCombo() {
        return modeCombo;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if(evt.getSource()==showLinesBox) {
            updateComboState();
        }
    }

    /**
     * With comboAlwaysEnabled the combo stays usable even while reference lines are off.
     */
    public void updateComboState() {
        if(comboAlwaysEnabled) {
            modeCombo.setEnabled(true);
        }else {
            modeCombo.setEnabled(showLinesBox.isSelected());
        }
    }
}
