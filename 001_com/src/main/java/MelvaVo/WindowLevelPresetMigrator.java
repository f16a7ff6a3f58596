package MelvaVo;

import Viewer.Layout.LayoutProtocol;
import Viewer.Preferences.FlushablePreferences;
import Viewer.Util.Log;
import Viewer.Util.WindowLevelPreset;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Converts the old per-modality Window Level Presets into the layout protocol preferences, and stores
 * the presets of a layout protocol when it changes.
 */
public class WindowLevelPresetMigrator implements 
                                               LayoutChangeListener,
                                               FlushablePreferences
{
    public static final int CURRENT_VERSION = 2;

    WindowLevelPresetMigrator( 
            PreferenceNodeManager preferenceManager, String modalityName )
    {
        preferences = preferenceManager;
        this.modalityName = modalityName;
    }

    private String modalityName;
    private PreferenceNodeManager preferences;

    @Override
    public void flush() throws BackingStoreException
    {
        if( PreferenceUtilities.isVersionKeyCompatible( 
                preferences.getUserNode(), CURRENT_VERSION, "Version" ) ) {
            
            // If the version preference is up to date, then do nothing.
            return;
        }
        
        Log.trace( "Converting old Window Level Presets for [" + modalityName + "]." );
        
        // Loop through all the window level preset old key nodes, and write the data to the
        // corresponding key entry of the new location.
        for( int iKeyNode = 0; iKeyNode < 10; iKeyNode++ ) {
            WindowLevelPreset preset = readOldPreset( iKeyNode );
            
            // Slots with no old node, or with a blank name, are skipped rather than written as
            // empty presets.
            if( preset != null ) {
                LayoutProtocolPreferences.saveWindowLevelPreset( preferences, preset, iKeyNode );
            }
        }
        
        // Update the version number so this check is not made again.
        setVersion( CURRENT_VERSION );
    }

    /**
     * Change the version key to indicate this has been run successfully.
     */
    private void setVersion( int version )
    {
        // Stored with -1 as the default value argument; the version check in flush reads this same
        // "Version" key.
        preferences.putInt( "Version", version, -1 );
    }
    
    List getPresets()
    {
        return LayoutProtocolPreferences.loadWindowLevelPresets( preferences );
    }
    
    @Override
    public void onLayoutChanged( LayoutProtocol layoutProtocol )
    {
        // Existing entries are rewritten only when the layout's presets differ from what is
        // stored, so an unchanged layout causes no writes.
        List presets = layoutProtocol.getWindowLevelPresets();

        if( LayoutProtocolPreferences.windowLevelPresetsChanged( preferences, presets ) ) {
            // Clears slots from the new count up to 9 first, so a shorter list does not leave old
            // presets behind; for example 3 presets clear slots 3 to 9.
            removeStalePresets( presets.size() );
            
            // Preset i is written to slot i, so list order decides which slot each preset takes.
            for( int i = 0; i < presets.size(); i++ ) {
                WindowLevelPreset preset = (WindowLevelPreset) presets.get( i );
                LayoutProtocolPreferences.saveWindowLevelPreset( preferences, preset, i );
            }
        }
    }
    
    /**
     * Load a single preset at the given index.
     */
    WindowLevelPreset loadPreset( int presetIndex )
    {
        return LayoutProtocolPreferences.loadWindowLevelPreset( preferences, presetIndex );
    }
    
    /**
     * Save a single preset at the given index.
     */
    void savePreset( WindowLevelPreset preset, int presetIndex )
    {
        LayoutProtocolPreferences.saveWindowLevelPreset( preferences, preset, presetIndex );
    }

    public Preferences getPreferences()
    {
        return preferences.getUserNode();
    }

    /**
     * Slots at or above currentPresetCount, up to 9, are cleared; a count of 10 or more clears
     * nothing.
     */
    private void removeStalePresets( int currentPresetCount )
    {
        // Clear the rest of the presets that may have been set.
        for( int i = currentPresetCount; i < 10; i++ ) {
            String presetKey = LayoutProtocolPreferences.toKey( i );
            // When the user node is a PacsSource that has a node under this key, the slot is
            // overwritten with an empty string instead of being removed.
            if( hasPresetEntry( presetKey ) ) {
                preferences.put( presetKey, "", null );
            }
            else {
                preferences.remove( presetKey );
            }
        }
    }
    
    /**
     * Returns false for any user node that is not a PacsSource, so such slots are always removed.
     */
    private boolean hasPresetEntry( String presetKey )
    {
        Preferences userNode = preferences.getUserNode();
        if( !( userNode instanceof PacsSource ) ) {
            return false;
        }
        
        return ( (PacsSource) userNode ).getRemoteNodeValue( presetKey ) != null;
    }
    
    private WindowLevelPreset readOldPreset( int keyNumber )
    {
        PreferenceNodeInterface oldKeyNode = findOldPresetNode( keyNumber );
        if( oldKeyNode == null ) {
            return null;
        }

        String name = oldKeyNode.get( "Preset Name", "" );
        
        // Don't set the preset if the name was not found.
        if( name.equals( "" ) ) {
            return null;
        }

        // A missing key code reads as -1 and a missing width or centre as 0.
        return new WindowLevelPreset( 
                oldKeyNode.getInt( "Preset Key Code", -1 ), 
                name, 
                oldKeyNode.getDouble( "Window Level Width", 0 ),
                oldKeyNode.getDouble( "Window Level Centre", 0 ) );
    }
    
    /**
     * Returns null when the slot key does not exist under the user node, or when the backing store
     * fails.
     */
    private PreferenceNodeInterface findOldPresetNode( int presetKeyNumber )
    {
        try {
            // If the node is not found, don't create it.
            if( !preferences.getUserNode().nodeExists( LayoutProtocolPreferences.toKey( presetKeyNumber ) ) ) {
                return null;
            }

            String presetNodePath = PreferenceNodeManager.createNodePath( 
                    "Modality", modalityName, "Window Level Presets", LayoutProtocolPreferences.toKey( presetKeyNumber ) );
            return preferences.preferenceNodeInterface( presetNodePath );
        }
        catch( BackingStoreException e ) {
            // A store failure skips only this one slot; the rest of the conversion goes on.
            Log.exception( "Error while reading old window level presets key node. Ignoring this window level preset.", e );
        }
        
        return null;
    }


}
