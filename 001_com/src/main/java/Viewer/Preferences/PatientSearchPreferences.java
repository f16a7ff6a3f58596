/*
 * Stores Patient Search Tool window geometry, maximized state, divider location and search mode in
 * two nodes under the supplied store: a general node for the Version key and a Gui node for
 * everything else. Getters read the Gui node with fallbacks, and setters write through the node
 * manager, passing the current value as the third argument. flush migrates from an older per-user
 * tree: unless the Version key checks out as 3, it writes version 3 and, if that tree exists,
 * copies its values over through the setters.
 */
package Viewer.Preferences;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.WindowSettings;

import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class PatientSearchPreferences implements WindowSettings, FlushablePreferences {

	/**
	 * Default for both X and Y when the Gui node has no stored value.
	 */
	private static final double DEFAULT_MAIN_WINDOW_POSITION = 0.05d;
    private PreferenceNodeManager	generalNodeManager;
    private PreferenceNodeManager 	guiNodeManager;    
    private final String		userName;

    public PatientSearchPreferences(Preferences store, String userName) {
        this.userName = userName;
        generalNodeManager = new PreferenceNodeManager(store, "/Patient Search Tool", AtomicCommitter.TRIVIAL_COMMITER);
        guiNodeManager = new PreferenceNodeManager(store, "/Patient Search Tool/Gui", AtomicCommitter.TRIVIAL_COMMITER);
    }

    @Override
    public void flush() throws BackingStoreException {
        if(PreferenceUtilities.isVersionKeyCompatible(generalNodeManager.getUserNode(), 3, "Version")) {
            return;
        }
        // The version is written before the legacy check, so a user with no legacy tree is still
        // stamped as version 3.
        generalNodeManager.putInt("Version", 3, -1);
      
        if(!legacyNodeExists()) {
            return;
        }
        
        // The legacy tree is an absolute path under the user root, keyed by user name, and is
        // independent of the store passed to the constructor.
        Preferences rootNode = Preferences.userRoot().node("/Syrobex Medical Systems/Patient Search Tool");
        PreferenceNodeManager legacyPreferences = new PreferenceNodeManager(rootNode,  "/Users/" + userName + "/Gui", AtomicCommitter.TRIVIAL_COMMITER);
                
        // Each legacy read falls back to the current value, so a key missing from the legacy tree
        // leaves the new value unchanged.
        setX(legacyPreferences.getDouble("Main Window X", getX()));
        setY(legacyPreferences.getDouble("Main Window Y", getY()));
        setHeight(legacyPreferences.getDouble("Main Window Height", getHeight()));
        setWidth(legacyPreferences.getDouble("Main Window Width", getWidth()));
        setMaximized(legacyPreferences.getBoolean("Main Window Maximized", isMaximized()));
        setDividerLocation(legacyPreferences.getDouble("Divider Location", getDividerLocation()));
        // A legacy search mode other than Advanced or Basic is dropped by setSearchMode.
        setSearchMode(legacyPreferences.get("Search Mode", getSearchMode()));
    }

    private boolean legacyNodeExists() {
        try {
            return Preferences.userRoot().nodeExists("/Syrobex Medical Systems/Patient Search Tool");
        }
        catch (BackingStoreException e) {
            // A backing store failure counts as no legacy tree, so migration is skipped instead of
            // failing flush.
            return false;
        }
    }

    
	@Override
	public double getX() {
		return guiNodeManager.getDouble("Main Window X", DEFAULT_MAIN_WINDOW_POSITION);
    }

	@Override
	public void setX(double newX) {
		guiNodeManager.putDouble("Main Window X", newX, getX());
    }

	@Override
	public double getY() {
		return guiNodeManager.getDouble("Main Window Y", DEFAULT_MAIN_WINDOW_POSITION);
    }

	@Override
	public void setY(double newY) {
		guiNodeManager.putDouble("Main Window Y", newY, getY());
    }
    
	@Override
	public double getWidth() {
		return guiNodeManager.getDouble("Main Window Width", defaultFraction(GuiUtilities.getScreenSize().width));
	}

	@Override
	public void setWidth(double newWidth) {
		guiNodeManager.putDouble("Main Window Width", newWidth, getWidth());
	}

	@Override
	public double getHeight() {
		return guiNodeManager.getDouble("Main Window Height", defaultFraction(GuiUtilities.getScreenSize().height));
	}
	
	private static double defaultFraction(int screenSize) {
		// Turns a screen extent in pixels into the fraction 1600/extent, capped at 0.9. A 1920
		// width gives about 0.833, a 1280 width gives 1.25 and is capped to 0.9, and a zero or
		// negative extent also yields 0.9.
		return screenSize > 0 ? Math.min(1600/(double)screenSize, 0.9d) : 0.90;
	}

	@Override
	public void setHeight(double newHeight) {
		guiNodeManager.putDouble("Main Window Height", newHeight, getHeight());
	}

    @Override
    public boolean isMaximized() {
    	return guiNodeManager.getBoolean("Main Window Maximized", false);
    }

    @Override
    public void setMaximized(boolean newMaximized) {
    	guiNodeManager.putBoolean("Main Window Maximized", newMaximized, isMaximized());
    }
    
    @Override
    public String getSearchMode() {
    	return guiNodeManager.get("Search Mode", "Basic");
    }
    

	@Override
	public boolean isAdvancedSearch() {
		if( getSearchMode().equals("Advanced") )
			return true;
		else
			return false;
	}

	@Override
	public void setAdvancedSearch(boolean value) {
		if( value == true ) //advance search
			setSearchMode("Advanced");
		else
			setSearchMode("Basic");
	}    
	
	@Override
	public void setSearchMode(String newMode) {
		// Only the exact, case-sensitive strings Advanced and Basic are stored; anything else is
		// ignored, and a null mode throws NullPointerException.
		if (newMode.equals("Advanced")
				|| newMode.equals("Basic") )
			guiNodeManager.put("Search Mode", newMode, getSearchMode());
	}
	
    @Override
    public void setDividerLocation(double location) {
    	guiNodeManager.putDouble("Divider Location", location, getDividerLocation());
    }

    @Override
    public double getDividerLocation() {
    	double location = guiNodeManager.getDouble("Divider Location", 0.7d);
    	// A stored value outside 0.0 to 1.0 falls back to 0.7: for example, 1.4 reads as 0.7,
    	// while 1.0 is kept.
    	if (location < 0.0d || location > 1.0d) {
    		return 0.7d;
    	}
    	return location;
    }
}
