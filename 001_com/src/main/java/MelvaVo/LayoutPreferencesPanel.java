/*
 * Holds the Swing widgets for a series view layout's display settings without placing them on any
 * container; callers fetch the labels, combos and check boxes through the getters and arrange
 * them. populateFromLayout copies a SeriesViewDescription into the widgets and writeToLayout
 * copies the widget state back, so an edit runs populate, then user changes, then write.
 */
package MelvaVo;

import Viewer.Layout.SeriesViewDescription;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.DragInterpolation;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class LayoutPreferencesPanel {
    /**
     * These two entries stand for drag interpolation by position: index 0 maps to fast and index 1
     * to slow, in both directions of the copy.
     */
    private static final String[] interpolationOptions = new String[]{"Reduced image quality (faster)", "Better image quality (slower)"};
    /**
     * The cursor combo holds UI label strings, not enum values, so the layout value is selected by
     * its UI string and turned back into a value by label.
     */
    private static final String[] cursorLocationOptions = InitialCursorLocation.getAllUiStrings();

    private JLabel interpolationLabel;
    private JComboBox interpolationCombo;
    private JLabel cursorLocationLabel;
    private JComboBox cursorLocationCombo;
    private JCheckBox textOverlayCheck;
    private JCheckBox orientationCheck;
    private JLabel colourMapLabel;
    private JComboBox colourMapCombo;


    public LayoutPreferencesPanel() {
        colourMapLabel = new JLabel(" Grayscale/Color map mode ");
        // Unlike the other combos, this one holds ColourMapMode objects directly, so selecting and
        // reading back need no string mapping.
        colourMapCombo = new JComboBox<ColourMapMode>(ColourMapMode.getAllModes());

        interpolationCombo = new JComboBox(interpolationOptions);
        interpolationLabel = new JLabel(" Image interpolation while dragging ");
        cursorLocationCombo = new JComboBox(cursorLocationOptions);
        cursorLocationLabel = new JLabel(" Initial image display location ");
        textOverlayCheck = new JCheckBox(" Show text overlay ");
        orientationCheck = new JCheckBox(" Show image orientation ");

    }

    public JLabel getColourMapLabel() {
        return colourMapLabel;
    }

    public JComboBox getColourMapCombo() {
        return colourMapCombo;
    }

    public JLabel getInterpolationLabel() {
        return interpolationLabel;
    }

    public JComboBox getInterpolationCombo() {
        return interpolationCombo;
    }

    public JLabel getCursorLocationLabel() {
        return cursorLocationLabel;
    }

    public JComboBox getCursorLocationCombo() {
        return cursorLocationCombo;
    }

    public JCheckBox getTextOverlayCheckBox() {
        return textOverlayCheck;
    }

    public JCheckBox getOrientationCheckBox() {
        return orientationCheck;
    }

    public void populateFromLayout(SeriesViewDescription layout) {

        colourMapCombo.setSelectedItem(layout.getColourMapMode());

        if (layout.isFastDragInterpolation()) {
            this.interpolationCombo.setSelectedItem(interpolationOptions[0]);
        } else {
            this.interpolationCombo.setSelectedItem(interpolationOptions[1]);
        }

        this.cursorLocationCombo.setSelectedItem(layout.getInitialCursorLocation().getUiString());
        this.textOverlayCheck.setSelected(layout.isShowOverlay());
        this.orientationCheck.setSelected(layout.isShowOrientation());
    }

    public void writeToLayout(SeriesViewDescription layout) {
        layout.setColourMapMode((ColourMapMode) colourMapCombo.getSelectedItem());
        String interpItem = (String) this.interpolationCombo.getSelectedItem();
        // Only an exact match with the first option string gives FAST; every other selection is
        // written as SLOW.
        if (interpItem.equals(interpolationOptions[0])) {
            layout.setDragInterpolation(DragInterpolation.FAST);
        } else {
            layout.setDragInterpolation(DragInterpolation.SLOW);
        }
        layout.setInitialCursorLocation(InitialCursorLocation.getInstanceByLabel((String) this.cursorLocationCombo.getSelectedItem()));
        layout.setShowOverlay(this.textOverlayCheck.isSelected());
        layout.setShowOrientation(this.orientationCheck.isSelected());
    }
}
