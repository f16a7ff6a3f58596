/*
 * Lays out one checkbox per column in at most two grid columns, ordered by sorting the columns'
 * toString values. Each box is labelled with its display name and preselected from the initial
 * visibility map, and getVisibilityMap reads the boxes' current states back on demand. As a
 * Scrollable, the panel is stretched to the viewport's height but keeps its own width, so overflow
 * scrolls sideways.
 */
package com.syrobex.rwl.core;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class ColumnVisibilityCheckboxPanel extends JPanel implements Scrollable {
    private final List mValues;
    private final Map mValueToCheckbox;
    
    public ColumnVisibilityCheckboxPanel(Map initialVisibility, Map displayNames) {
        mValues = CollectionUtilities.finalList(initialVisibility.keySet());
        // Keys are the columns' toString values and values are the columns, so sorting the keys
        // gives the display order and each sorted string leads back to its column.
        Map valueToStringMap = CollectionUtilities.createMap(initialVisibility.keySet(), CollectionUtilities.TO_STRING_TRANSFORMER, CollectionUtilities.IDENTITY_TRANSFORMER);
		List sortedStringValues = CollectionUtilities.sort(valueToStringMap.keySet());
        
        setLayout(new GridBagLayout());
        
        GridBagBuilder builder = new GridBagBuilder().setInsets(1,1,1,1);
        
        Iterator sit;
        Map map = new HashMap();
        
        int y = 0;
        int x = 0;

        for(sit=sortedStringValues.iterator(); sit.hasNext(); ) {
            String valueString = (String)sit.next();
            GenericTableColumn value = (GenericTableColumn)valueToStringMap.get(valueString);
            JCheckBox checkBox = new JCheckBox((String) displayNames.get(value));
            // The value is unboxed, so every key in the visibility map needs a non-null Boolean.
            checkBox.setSelected((Boolean) initialVisibility.get(value));
            map.put(value,checkBox);
            
            // Moves to the second grid column once y passes (n-1)/2. With 5 boxes the limit is 2,
            // so boxes 1-3 go left and boxes 4-5 go right; with 4 boxes the limit is 1, giving two
            // each. The x==0 check stops a third column.
            if(x==0 && y > (sortedStringValues.size()-1) / 2) {
                x++;
                y = 0;
            }           
            add(checkBox,builder.setLocation(x,y++).setAnchor(GridBagConstraints.NORTHWEST).setSize(1,1).getConstraints());
        }
        
        // Glue at far grid positions, with full weight, takes up spare space and keeps the
        // checkboxes packed at the top left.
        add(Box.createHorizontalGlue(),builder.setLocation(Short.MAX_VALUE,0).setFill(GridBagConstraints.HORIZONTAL,1.0,0.0).getConstraints());
        add(Box.createVerticalGlue(),builder.setLocation(0,Short.MAX_VALUE).setFill(GridBagConstraints.VERTICAL,0.0,1.0).getConstraints());
        
        mValueToCheckbox = CollectionUtilities.finalMap(map);
    }
    
    /**
     * Returns a new map with one entry per column of the initial map, each value read from that
     * column's checkbox as it is now.
     */
    public Map getVisibilityMap() {
        Map retval = new HashMap();
        for(Iterator vit = mValues.iterator(); vit.hasNext(); ) {
            GenericTableColumn value = (GenericTableColumn)vit.next();
            boolean visible = ((JCheckBox)mValueToCheckbox.get(value)).isSelected();
            retval.put(value,visible);
        }
        return retval;
    }

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 20;
	}

	public boolean getScrollableTracksViewportHeight() {
		return true;
	}

	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}


}
