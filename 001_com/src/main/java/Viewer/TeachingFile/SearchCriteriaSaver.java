package Viewer.TeachingFile;

import Viewer.Util.Log;

import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Persists a list of search criteria to the user preferences.
 */
class SearchCriteriaSaver implements Runnable
{
    /**
     * The object type.
     */
    final TeachingFileObjectType objectType;
    
    /**
     * The user's search criteria.
     */
    final List criteria;
    
    /**
     * The parent context.
     */
    final TeachingFileContext owner;
    
    SearchCriteriaSaver(TeachingFileContext owner, TeachingFileObjectType objectType, List criteria)
    {
        this.owner = owner;
        this.objectType = objectType;
        this.criteria = criteria;
    }
    
    /**
     * Write the list of search criteria to the preferences.
     */
    public void run()
    {
        try {
            // Criteria are saved to the user node for the type's preference path, so each type has
            // its own list.
            Preferences pref = owner.getPreferenceNode(objectType).getUserNode();
            // setList replaces the stored list with the given one.
            PreferenceUtilities.setList(pref, criteria);
        } 
        catch (BackingStoreException e) {
            // A storage failure is only logged, because run has no way to report it to a caller.
            Log.exception("Error storing teaching file search criteria preferences", e);
        }
    }
}
