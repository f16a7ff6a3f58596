/*
 * Static helpers shared by the preference classes. They address per-user nodes under a fixed
 * Clinical Viewer path in the user preference root, read and write the profile chosen for each
 * category, and save and restore window bounds. They also clear or bulk-load nodes and mirror a
 * roaming template into a local node tree. syncTemplateToPreferences walks that tree recursively:
 * it first deletes keys owned by the template's category, then writes the template's values, then
 * descends into children. Profile resolution failures are logged and yield null.
 */
package Viewer.Preferences;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.PreferenceSource;
import MelvaVo.PreferencesDialog;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.KeyPathParser;
import com.syrobex.lib.preferences.KeyPathParserUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.roamingprofiles.melvavo.MelvaVoTemplateConstants;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Class <code>PreferenceUtils</code> is a container for utility methods which are used
 * by the various preference classes.
 */
public class PreferenceUtils {
    
    /**
     * Backs getDefaultCategories, which hands out an unmodifiable view of this array.
     */
    private static Category[] defaultCategories =
            new Category[] {PreferenceKeys.generalCategory, PreferenceKeys.layoutCategory,
                MelvaVoTemplateConstants.GLOBAL_CATEGORY};

    private static final String    LOCATION_X_KEY                           = "LocationX";
    private static final String    LOCATION_Y_KEY                           = "LocationY";
    private static final String    SIZE_X_KEY                               = "SizeX";
    private static final String    SIZE_Y_KEY                               = "SizeY";
    private static final String    MAXIMIZED_KEY                            = "Maximized";
    /**
     * The leading slash is stripped when this is compared with child names in getUserNames.
     */
    public static final String     DEFAULT_SITE_USER                        = "/Site User Default";
    /**
     * Relative path, resolved under Preferences.userRoot(); each child node is one user.
     */
    public static final String     USERS_ROOT_PATH                          = "Syrobex Medical Systems/Clinical Viewer/Users";

    static void syncTemplateToPreferences(RoamingTemplate roamingTemplate, KeyPathParser keyPathParser, PreferenceSource preferenceSource, Preferences nodeToBeSync,
            String currentPath) throws BackingStoreException {
        
        Category templateType = roamingTemplate.getRoamingTemplateIdentifier().getCategory();
        // Keys are copied into an array first, so removing keys inside the loop does not disturb
        // the iteration.
        String[] keysToRemove = nodeToBeSync.keys();
        
        for (int i = 0; i < keysToRemove.length; i++) {
            String key = keysToRemove[i];
            KeyPath keyPath = new KeyPath(currentPath, key);
            Category category = preferenceSource.getPreferenceType(keyPath).getCategory();
            // Keys whose metadata resolves to the local category are deleted as stray cache
            // entries, and keys of the template's own category are deleted so old values do not
            // survive; keys of all other categories are kept.
            if(category.equals(PreferenceKeys.localCategory)) {
                Log.warning("Key without PreferencesMetadata detected in the template cache. Deleting it: " + currentPath + key);
                nodeToBeSync.remove(key);
            } else if ( category.equals(templateType)) {
                nodeToBeSync.remove(key);
            }
        }
        

        // Second pass: the parser supplies the key names expected at this path, and only those
        // that belong to the template's category are copied from the template.
        Collection keyCollection = CollectionUtilities.collect(Arrays.asList(keyPathParser.keyPaths(currentPath)), KeyPathParserUtils.EXTRACT_KEY);  
        for (Iterator iter = keyCollection.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            // Get the preference.  If the type corresponds to our type, then fetch it.
            KeyPath keyPath = new KeyPath(currentPath, key);
            if( !preferenceSource.getPreferenceType(keyPath).getCategory().equals(templateType)) {
                continue;
            }
            String value = roamingTemplate.get(keyPath.getKeyPath());
            if (value == null) {
                Log.warning("Template \"" + roamingTemplate.getRoamingTemplateIdentifier() + "\" contains a null value for key \"" + keyPath
                        +". This should never happen.");
            }
            nodeToBeSync.put(key, value);
        }
        
        Set childrenName = new HashSet();
        // Child names come from both the parser and the existing node, so children the template no
        // longer has are still visited and their category keys cleared; the set removes
        // duplicates.
        childrenName.addAll(CollectionUtilities.collect(Arrays.asList(keyPathParser.nodePaths(currentPath)), KeyPathParserUtils.EXTRACT_NODE));
        childrenName.addAll((Arrays.asList(nodeToBeSync.childrenNames())));
        
        for (Iterator iterator = childrenName.iterator(); iterator.hasNext();) {
            String node = (String) iterator.next();
            String subPath = KeyPathParserUtils.appendNameToPath(currentPath, node);
            // Recursion is depth-first, passing the child node and its extended path.
            syncTemplateToPreferences(roamingTemplate, keyPathParser, preferenceSource, nodeToBeSync.node(node), subPath);
        } 
    }

    public static void runOnEventThread(final Runnable action) {
        try {
            // Blocks until the action has run on the event thread. An interrupt ends the wait
            // silently, and a failure inside the action is logged, not thrown.
            EventQueueUtilities.invokeAndWaitFromAnyThread(action);
        }
        catch (InterruptedException e) {
            // Interruption is ignored.
        }
        catch (InvocationTargetException e) {
            Log.exception("Unexpected exception while running a runnable.", e);
        }
    }

    static void clearPreferences(Preferences node) throws BackingStoreException {
        // Removes this node's own keys and every child subtree but keeps the node itself, which
        // loadPreferencesFromMap then refills.
        node.clear();
        String[] nodeNames = node.childrenNames();
        for (int i = 0; i < nodeNames.length; i++) {
            String nodeName = nodeNames[i];
            Preferences subNode = node.node(nodeName);
            subNode.removeNode();
        }
    }

    public static String getProfileForCategory(String username, Category category) {
        // Profile names live in a Profiles child, keyed by category name. Returns null when none
        // is set, although node() creates the Profiles node if it is missing.
        return getUserPreferences(username).node("Profiles").get(category.getName(), null);
    }

    static void setProfileForCategory(String username, Category category, String profile) {
        getUserPreferences(username).node("Profiles").put(category.getName(), profile);
    }

    static ProfileTemplatePair resolveProfileTemplatePair(RoamingProfileBackingStore store, ProfileIdentifier requestedProfileId, RoamingTemplateResolver templateResolver) {
        try {
            // A missing profile name means the profile is looked up in the store by application
            // context, category and user; otherwise the named profile is resolved directly.
            if (requestedProfileId.getProfileName() == null) {
                return ProfileTemplateResolver.resolveProfileFromStore(store, requestedProfileId.getApplicationContext(), requestedProfileId.getCategory(), requestedProfileId.getUserName(), templateResolver);                
            } else {
                return ProfileTemplateResolver.resolveProfile(store, requestedProfileId, templateResolver);
            }
        }
        catch (ServiceException e) {
            Log.exception("Could not retrieve mediator.", e);
        }
        // Reached only after a ServiceException, so callers must handle null.
        return null;
    }

    public static List getDefaultCategories() {
        return Collections.unmodifiableList(Arrays.asList(defaultCategories));
    }
    
    static void loadPreferencesFromMap(Preferences preferenceNode, Map preferenceMap) throws BackingStoreException {
        // The node is emptied first, so the map fully replaces its contents, and an empty map
        // leaves it empty.
        clearPreferences(preferenceNode);
        for (java.util.Iterator iter = preferenceMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Each map key is parsed as a key path and split into a node path, appended to this
            // node's absolute path, and a key; map values must be strings.
            KeyPath keyPath = new KeyPath((String) entry.getKey());
            Preferences subNode = preferenceNode.node(preferenceNode.absolutePath() + keyPath.getNodePath());
            subNode.put(keyPath.getKey(), ((String) entry.getValue()));
        }
    }

    static Preferences getUserTemplatePreferences(String templateName) {
        return Preferences.userRoot().node("Syrobex Medical Systems/Clinical Viewer/User Templates/" + templateName);
    }

    static Preferences getUserPreferences(String username) {
        String path = getUserNodePath(username);
        return Preferences.userRoot().node(path);
        
    }

    /**
     * Returns the names of the users that have preferences, without the site default user.
     * @throws BackingStoreException - if Preferences throws it
     */
    public static List getUserNames() throws BackingStoreException
    {
        Preferences usersNode = Preferences.userRoot().node(USERS_ROOT_PATH);
        // Falls back to the empty list only when the node or its child names are null.
        List userNames = Collections.EMPTY_LIST;
        if(usersNode != null) {
            String[] rawUserNames = usersNode.childrenNames();
            if(rawUserNames != null) {
                List result = new ArrayList();
                for (int i = 0; i < rawUserNames.length; i++) {
                    // Skip the site default user node.
                    if(!DEFAULT_SITE_USER.substring(1).equals(rawUserNames[i])) {
                        result.add(rawUserNames[i]);
                    }
                }
                userNames = result;
            }
        }
        
        return userNames;
    }
    
    static void restoreWindowBounds(Window window, PreferenceNodeInterface pref)
    {
        Rectangle rect = new Rectangle();
        
        // Missing size keys default to the window's preferred size, and missing location keys
        // default to 10,10.
        Dimension defaultSize = window.getPreferredSize();
        rect.width = pref.getInt(SIZE_X_KEY, defaultSize.width);
        rect.height = pref.getInt(SIZE_Y_KEY, defaultSize.height);
        rect.x = pref.getInt(LOCATION_X_KEY, 10);
        rect.y = pref.getInt(LOCATION_Y_KEY, 10);
        
        window.setBounds(rect);
        
        // Only frames are maximized, and only when the stored flag is true.
        if (window instanceof Frame)
        {
            boolean maximize = pref.getBoolean(MAXIMIZED_KEY, false);
            if (maximize)
            {
                ((Frame)window).setExtendedState(Frame.MAXIMIZED_BOTH);
            }
        }
    }
    
    static void saveWindowBounds(Window window, PreferenceNodeInterface pref)
    { 
        pref.putInt(SIZE_X_KEY, window.getWidth());
        pref.putInt(SIZE_Y_KEY, window.getHeight());
        pref.putInt(LOCATION_X_KEY, window.getLocation().x);
        pref.putInt(LOCATION_Y_KEY, window.getLocation().y);
        
        if (window instanceof Frame)
        {
            // Either maximized bit counts, so a frame maximized only horizontally is saved as
            // maximized and comes back from restoreWindowBounds as MAXIMIZED_BOTH.
            boolean maximize = (((Frame)window).getExtendedState() & (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) != 0;
            pref.putBoolean(MAXIMIZED_KEY, maximize);
        }
    }
    
    public static String getUserNodePath(String username)
    {
        // For example, user "bob" maps to "Syrobex Medical Systems/Clinical Viewer/Users/bob".
        // The nodePath argument of userPreferenceNodeExists must start with "/".
        return USERS_ROOT_PATH + "/" + username;
    }
    
    public static boolean userPreferenceNodeExists(String username, String nodePath) throws BackingStoreException {
        // Uses nodeExists, which, unlike node() in getUserPreferences, does not create the path.
        return Preferences.userRoot().nodeExists(getUserNodePath(username) + nodePath);
    }
    
    public static void refreshSessionView(ViewerSession session) {
        PreferencesDialog prefDialog = session.getPreferencesDialog();
        // The dialog is first reverted to the stored values and then saved, so the session view is
        // refreshed from what is stored.
        prefDialog.revertPreferences();
        prefDialog.savePreferences(true);
    }

    public static StringHandler createPreferenceResetter() {
        // Each call returns a new resetter.
        return new PreferenceResetter();
    }
    
}
