package GuiUtilities.Util;

import GuiUtilities.Layouts.GridLayoutPlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxGroupPanel extends JPanel {
    
    private GridLayoutPlus mLayout;

    private Map mCheckboxValueMap;
    
    /**
     * Prepares a new CheckBoxGroupPanel.
     * 
     * @param labels
     *            a String[] of labels to use
     */
    public CheckBoxGroupPanel(String[] labels) {
        // Each label doubles as its own value, so getSelection returns the label strings.
        LabelValuePair[] pairs = new LabelValuePair[labels.length];
        
        for (int i = 0; i < labels.length; ++i) {
            pairs[i] = new LabelValuePair(labels[i], labels[i]);
        }
        
        initGui(pairs);
    }
    
    /**
     * Prepares a new CheckBoxGroupPanel.
     * 
     * @param pairs
     *            a LabelValuePair[] of labels to use
     */
    public CheckBoxGroupPanel(LabelValuePair[] pairs) {
        initGui(pairs);
    }
    
    /**
     * Initializes the GUI for this component.
     * 
     * @param pairs A LabelValuePair[] of labels to use.
     */
    private void initGui(LabelValuePair[] pairs) {
        // LinkedHashMap keeps insertion order, so getCheckBoxes and getSelection follow the order
        // of the given pairs.
        mCheckboxValueMap = new LinkedHashMap();
        
        JCheckBox box = null;
        for (int i = 0; i < pairs.length; ++i) {
            box = new JCheckBox(pairs[i].getLabel());
            mCheckboxValueMap.put(box, pairs[i]);
            add(box);
        }
    }
    
    /**
     * Returns a List of the Checkboxes in this group.
     * 
     * @return a List of all the CheckBoxes in this control
     */
    public List getCheckBoxes() {
        // Returns a read-only snapshot; adding to the map later does not change a list already
        // handed out.
        return Collections.unmodifiableList(new ArrayList(mCheckboxValueMap.keySet()));
    }
    
    /**
     * Returns the selection for this group of CheckBoxes
     * 
     * @return a List of selected values. Will be empty if none selected.
     */
    public List getSelection() {
        List retval = new ArrayList();
        
        List checkboxes = new ArrayList(mCheckboxValueMap.keySet());
        for (Iterator it = checkboxes.iterator(); it.hasNext();) {
            JCheckBox checkBox = (JCheckBox) it.next();
            
            if (checkBox.isSelected()) {
                // Returns values, not labels; with the String[] constructor these are the same.
                retval.add(((LabelValuePair) mCheckboxValueMap.get(checkBox)).getValue());
            }
        }
        
        return retval;
    }
    
    /**
     * Sets the grid layout for this control
     * 
     * @param layout
     *            the layout to use
     */
    public void setGridLayout(GridLayoutPlus layout) {
        // Until this is called the panel keeps JPanel's default layout.
        mLayout = layout;
        setLayout(mLayout);
    }
    
    /**
     * Selects or deselects all inner checkboxes.
     * @param select true to select all
     */
    public void selectAll(boolean select) {
        List checkboxes = new ArrayList(mCheckboxValueMap.keySet());
        for(Iterator it = checkboxes.iterator(); it.hasNext();) {
            JCheckBox cb = (JCheckBox)it.next();
            
            cb.setSelected(select);
        }
    }
}
