package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.AccessLevel;

/**
 * Represents a type of object made persistent by the teaching file context.
 */
public enum TeachingFileObjectType
{
    /**
     * Search criteria for collection search.
     */
    TEACHING_COLLECTION("/TeachingFile/CollectionSearch", AccessLevel.PUBLIC),
    
    /**
     * Search criteria for case search.
     */
    TEACHING_CASE("/TeachingFile/CaseSearch", AccessLevel.READONLY);
    
    /**
     * The path to the preference node for user search criteria.
     */
    private final String path;
    
    /**
     * The default access level.
     */
    private final AccessLevel defaultAccess;
    
    /**
     * Create the object type with the given preference node path and default access level.
     */
    TeachingFileObjectType(String node, AccessLevel defaultAccess)
    {
        // Each path names the preference node where the saved searches for that type are stored.
        this.path = node;
        this.defaultAccess = defaultAccess;
    }
    
    /**
     * Return the node path for this type.
     */
    public String getPreferenceNodePath()
    {
        // The two paths differ, so case and collection searches are saved separately.
        return path;
    }
    
    /**
     * Return the default access level for a type of teaching file object.
     */
    public AccessLevel getDefaultAccessLevel()
    {
        // Collections default to PUBLIC and cases to READONLY.
        return defaultAccess;
    }
}
