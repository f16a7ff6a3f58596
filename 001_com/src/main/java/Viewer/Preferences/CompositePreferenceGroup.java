/*
 * Preference panel that keeps PreferenceEntry objects in the order they are added. When the panel
 * builds its contents, each entry becomes a labeled row followed by vertical glue. On save, every
 * entry is asked to save itself.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositePreferenceGroup extends PreferencePanel {
    /**
     * Raw list. buildContents and saveSettings cast each element to PreferenceEntry, so any other
     * object fails with ClassCastException.
     */
    private final List items = new ArrayList();

    public CompositePreferenceGroup(String key, PreferenceNodeInterface prefNode) {
        super(key, prefNode);
    }

    @Override
    protected void buildContents() {
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            PreferenceEntry entry = (PreferenceEntry)iter.next();
            addLabeledRow(entry.getKey(), entry.getComponent());
            addVerticalGlue();
        }

    }

    public void addEntry(PreferenceEntry entry) {
        items.add(entry);
    }

    @Override
    protected void saveSettings() {
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            PreferenceEntry entry = (PreferenceEntry)iter.next();
            entry.save();
        }
    }

}
