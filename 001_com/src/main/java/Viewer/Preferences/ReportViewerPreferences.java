/*
 * Stores Report Viewer window placement, always-on-top and split-view flags, three divider
 * positions and the orders table column list under three nodes of the supplied store. All three
 * node managers share one AtomicCommitter. Getters read with fixed defaults, divider getters
 * discard values outside 0 to 1, and setters write with the current value as the third argument.
 * flush migrates the older per-user tree unless the Version key checks out as 3.
 * setListOfOrdersColumnPreferences runs the list save inside the committer through
 * OrdersColumnsCommitTask.
 */
package Viewer.Preferences;

import DrariNix.Preferences.ReportViewerPreferenceProvider;

import Viewer.Util.Log;

import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ReportViewerPreferences implements ReportViewerPreferenceProvider, FlushablePreferences {
    
    private PreferenceNodeManager    generalManager       = null;
    private PreferenceNodeManager    guiManager           = null;
    private PreferenceNodeManager    ordersTableManager   = null;
    private final String             userName;
    /**
     * Shared by the three node managers, the legacy managers built in flush, and
     * setListOfOrdersColumnPreferences.
     */
    private AtomicCommitter  committer;
    
    public ReportViewerPreferences(AtomicCommitter atomicCommitter, Preferences store, String userName) {
        this.userName = userName;
        this.committer = atomicCommitter;
        generalManager = new PreferenceNodeManager(store, "/Report Viewer", this.committer);
        guiManager = new PreferenceNodeManager(store, "/Report Viewer/Gui", this.committer);
        ordersTableManager = new PreferenceNodeManager( store, "/Report Viewer/Gui/OrdersTable", this.committer);
    }

    @Override
    public void flush() throws BackingStoreException {
        if(PreferenceUtilities.isVersionKeyCompatible(generalManager.getUserNode(), 3, "Version")) {
            return;
        }
        
        // The version is stamped before checking for a legacy tree, so users without one are still
        // marked as version 3.
        generalManager.putInt("Version", 3, -1);
        if(!legacyNodeExists()) {
            return;
        }
        Preferences rootNode = Preferences.userRoot().node("/Syrobex Medical Systems/Report Viewer");
        // Legacy Gui values sit under the user's name in a separate absolute tree, with the orders
        // list one level deeper.
        PreferenceNodeManager legacyPreferences = new PreferenceNodeManager(rootNode,  "/Users/" + userName + "/Gui", committer);
        PreferenceNodeManager legacyOrdersPreferences = new PreferenceNodeManager(rootNode, "/Users/" + userName + "/Gui" + "/OrdersTable", committer);
        
        // Current values serve as fallbacks, so keys absent from the legacy tree leave the new
        // settings untouched.
        setMainWindowX(legacyPreferences.getDouble("Main Window X", getMainWindowX()));
        setMainWindowY(legacyPreferences.getDouble("Main Window Y", getMainWindowY()));
        setMainWindowHeight(legacyPreferences.getDouble("Main Window Height", getMainWindowHeight()));
        setMainWindowWidth(legacyPreferences.getDouble("Main Window Width", getMainWindowWidth()));
        setAlwaysOnTop(legacyPreferences.getBoolean("Always On Top", isAlwaysOnTop()));
        setSplitView(legacyPreferences.getBoolean("Split View", isSplitView()));
        setMainDividerLocation(legacyPreferences.getDouble("Divider Location", getMainDividerLocation()));
        setDivider1Location(legacyPreferences.getDouble("Divider1 Location", getDivider1Location()));
        setDivider2Location(legacyPreferences.getDouble("Divider2 Location", getDivider2Location()));
        
        
        // Orders list migration writes directly rather than through the committer. A failure here
        // is logged, and the Version stamp and window settings already written remain.
        try {
            List listPreferences = PreferenceUtilities.getList(legacyOrdersPreferences.getUserNode());
            // An empty legacy list is skipped, leaving any current list in place.
            if(listPreferences.size() != 0) {
                saveOrdersColumnPreferences(listPreferences);
            }
        }
        catch (BackingStoreException e) {
            Log.exception("Error migrating Report Viewer list of orders preferences.", e);
        }
    }

    private boolean legacyNodeExists() {
        try {
            return Preferences.userRoot().nodeExists("/Syrobex Medical Systems/Report Viewer");
        }
        catch (BackingStoreException e) {
            // A backing store error counts as no legacy tree.
            return false;
        }
    }
    
    private static double normalizePosition(double position) {
        // Returns its input unchanged, so stored positions are neither clamped nor scaled.
        return position;
    }
    
    private static double normalizeSize(double size) {
        // Likewise leaves sizes unchanged.
        return size;
    }
    
    /** X coordinate. Fraction from 0.0d to 1.0d of screen width */
    @Override
    public double getMainWindowX() {
        return normalizePosition(guiManager.getDouble("Main Window X", 0.1d));
    }

    @Override
    public void setMainWindowX(double newX) {
        guiManager.putDouble("Main Window X", normalizePosition(newX), getMainWindowX());
    }

    /** Y coordinate. Fraction from 0.0d to 1.0d of screen height */
    @Override
    public double getMainWindowY() {
        return normalizePosition(guiManager.getDouble("Main Window Y", 0.1d));
    }

    @Override
    public void setMainWindowY(double newY) {
        guiManager.putDouble("Main Window Y", normalizePosition(newY), getMainWindowY());
    }

    /** Width of report viewer as fraction of the screen width. Eg. 0.4d means 40% of the screen */
    @Override
    public double getMainWindowWidth() {
        return normalizeSize(guiManager.getDouble("Main Window Width", 0.5d));
    }

    @Override
    public void setMainWindowWidth(double newWidth) {
        guiManager.putDouble("Main Window Width", normalizeSize(newWidth), getMainWindowWidth());
    }

    /** Height of report viewer as fraction of the screen height */
    @Override
    public double getMainWindowHeight() {
        return normalizeSize(guiManager.getDouble("Main Window Height", 0.7d));
    }

    @Override
    public void setMainWindowHeight(double newHeight) {
        guiManager.putDouble("Main Window Height", normalizeSize(newHeight), getMainWindowHeight());
    }

    @Override
    public boolean isAlwaysOnTop() {
        return guiManager.getBoolean("Always On Top", false);
    }

    @Override
    public void setAlwaysOnTop(boolean newAlwaysOnTop) {
        guiManager.putBoolean("Always On Top", newAlwaysOnTop, isAlwaysOnTop());
    }
    
    @Override
    public boolean isSplitView() {
        return guiManager.getBoolean("Split View", false);
    }
    
    @Override
    public void setSplitView(boolean newSplitView) {
        guiManager.putBoolean("Split View", newSplitView, isSplitView());
    }
    
    
    @Override
    public double getMainDividerLocation() {
        // Reads through getBoundedFraction, so a stored value outside 0 to 1 reads as 0.5.
        return getBoundedFraction("Divider Location", 0.5d);
    }

    @Override
    public void setMainDividerLocation(double location) {
        // The location is stored as given, and range checking happens only on read: 1.5 is stored
        // but reads back as 0.5.
        guiManager.putDouble("Divider Location", location, getMainDividerLocation());
    }
    
    @Override
    public double getDivider1Location()
    {
        return getBoundedFraction("Divider1 Location", 0.333d);
    }
    
    @Override
    public void setDivider1Location(double location)
    {
        guiManager.putDouble("Divider1 Location", location, getDivider1Location());
    }
    
    @Override
    public double getDivider2Location()
    {
        return getBoundedFraction("Divider2 Location", 0.5d);
    }
    
    @Override
    public void setDivider2Location(double location)
    {
        guiManager.putDouble("Divider2 Location", location, getDivider2Location());
    }
    
    
    private double getBoundedFraction(String key, double defaultValue) {
        double location = guiManager.getDouble(key, defaultValue);
        // Both ends are inclusive: 0.0 and 1.0 are kept, while -0.1 or 1.2 for Divider1 falls back
        // to 0.333.
        if (location < 0.0d || location > 1.0d) {
            return defaultValue;
        }
        return location;
    }
    
    
    /**
     * Sets all column preferences for the column selection. 
     * @param selectedColumns A list of ColumnPreferences
     */
    @Override
    public void setListOfOrdersColumnPreferences(final List selectedColumns) throws BackingStoreException {
        // The one-element holder lets the Runnable hand out the checked exception it cannot throw.
        final BackingStoreException[] throwable = {null};
        // Stores the preferences through the atomic committer.
        committer.runAtomicCommit(new OrdersColumnsCommitTask(this, selectedColumns, throwable));
        // Read after runAtomicCommit returns; an error is rethrown only if the task has already
        // stored one.
        if (throwable[0] != null) {
            throw throwable[0];
        }
    }
    
    
    @Override
    public List getListOfOrdersColumnPreferences() throws BackingStoreException {
        // Reads the list from the OrdersTable node, the same node the save path writes.
        return PreferenceUtilities.getList(ordersTableManager.getUserNode());
    }

    void saveOrdersColumnPreferences(List selectedColumns) throws BackingStoreException {
        // Called by OrdersColumnsCommitTask inside the commit and directly by flush during
        // migration.
        PreferenceUtilities.setList(ordersTableManager.getUserNode(),  selectedColumns);
    }   
}
