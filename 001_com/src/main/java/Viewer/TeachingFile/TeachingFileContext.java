/*
 * Holds the teaching-file feature's per-session state: server search capabilities, keyword
 * matches, saved search criteria and one viewer frame. The constructor fetches capabilities and
 * then keyword matches through service tasks. The capabilities task sets supportsProtocol2, which
 * the keyword task reads, so that order matters. Server attributes are split into case and
 * collection arrays, each divided into date and non-date, and filtered to supported value types.
 * Operator names become Operator arrays per type. The WindowHolder methods lazily create and cache
 * the viewer frame in the frame field.
 */
package Viewer.TeachingFile;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Event.EventListener;

import MelvaVo.CentralErrorReporter;
import MelvaVo.TeachingCaseLoadEvent;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.WindowPreferenceFeature;
import Viewer.Gui.Mainframe.RelevantPriorManagerProviderImpl;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.Session.WindowHolder;
import Viewer.Session.WindowRegistry;
import Viewer.Util.Log;

import com.syrobex.datamodels.teachingfile.KeywordMatches;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.datamodels.teachingfile.TeachingServerCapabilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;

public class TeachingFileContext extends WindowPreferenceFeature implements WindowHolder
{
    // The value types that search attributes and operators may use.
    private static final String[] supportedTypeNames =
        new String[] { String.class.getName(), Date.class.getName(), List.class.getName() };
    /**
     * Type strings must match one of these class names exactly to survive filtering.
     */
    private static final Set supportedTypes = new HashSet(Arrays.asList(supportedTypeNames));

    /**
     * Non-date teaching-case attributes. The next three arrays are the collection, case-date and
     * collection-date counterparts, all filled by applySearchCapabilities.
     */
    private SearchModelProperty[] caseAttributes;
    private SearchModelProperty[] caseDateAttributes;
    private SearchModelProperty[] collectionAttributes;
    private SearchModelProperty[] collectionDateAttributes;
    /**
     * Set once in the constructor; falls back to matches with two empty lists.
     */
    private KeywordMatches keywordMatches;
    /**
     * Maps each supported type name to an Operator array built by convertOperatorMap.
     */
    private Map typeOperatorMap;
    private List anatomyOptions = null;
    private List pathologyOptions = null;

    /**
     * Written by ServerCapabilitiesTask during the constructor, read by KeywordMatchesTask
     * afterwards, and forced false when loading capabilities fails.
     */
    boolean supportsProtocol2;

    /**
     * Cached viewer frame; null until getPrimaryWindow creates one or a setter assigns it.
     */
    private ViewingFrame frame = null;
    private EventListener eventListener;

    private final RelevantPriorManagerProvider priorManagerProvider;

    public TeachingFileContext(ViewerSession session)
    {
        super(session, session.getPreferences().getNodeManager("/TeachingFile/Viewer"));
        // Must run before loadKeywordMatches, because it sets supportsProtocol2, which the keyword
        // task uses to choose its call.
        loadServerCapabilities();
        loadKeywordMatches();
        registerListener();
        priorManagerProvider = new RelevantPriorManagerProviderImpl();
    }

    private void registerListener()
    {
        eventListener = new TeachingFileEventListener(this);
        // Registered for TeachingCaseLoadEvent only, which the listener's cast relies on.
        session.addEventListener(TeachingCaseLoadEvent.class, eventListener);
    }

    @Override
    public void onLoad()
    {
        // After this, case load events no longer reach TeachingFileEventListener.
        session.removeEventListener(TeachingCaseLoadEvent.class, eventListener);
    }

    @Override
    public void refreshBounds()
    {
        // Nothing is saved until a viewer frame exists.
        if (frame != null)
        {
            saveFrameBounds(frame.getBounds());
        }
    }

    private void loadServerCapabilities()
    {
        TeachingFileServiceWorker task = new ServerCapabilitiesTask(this, session);
        try
        {
            Log.trace("Retreiving TeachingFile server capabilities");
            Object obj = task.call();

            TeachingServerCapabilities serverCapabilities;

            // The flag was set by the task during call(), so it tells which type came back:
            // TeachingServerCapabilities for protocol 2, TeachingSearchCapabilities otherwise.
            if (supportsProtocol2)
            {
                serverCapabilities = (TeachingServerCapabilities) obj;
            }
            else
            {
                // Older servers only report search capabilities, so default options are used
                List anatomyList = defaultAnatomyOptions;
                List pathologyList = Collections.EMPTY_LIST;
                TeachingSearchCapabilities searchCapabilities = (TeachingSearchCapabilities) obj;

                // Wrapping the older result lets applyServerCapabilities treat both protocols
                // alike.
                serverCapabilities = new TeachingServerCapabilities(anatomyList, pathologyList, searchCapabilities);
            }

            applyServerCapabilities(serverCapabilities);
        }
        catch (Exception e)
        {
            Log.exception(
                    "Unable to get TeachingSearchCapabilities from server. Setting empty values for case/collection search attributes and operators",
                    e);

            // Every field gets an empty value so getters return empty arrays, maps and lists
            // instead of null. This also replaces anything partly set before an exception in
            // applyServerCapabilities.
            caseAttributes = new SearchModelProperty[0];
            collectionAttributes = new SearchModelProperty[0];
            caseDateAttributes = new SearchModelProperty[0];
            collectionDateAttributes = new SearchModelProperty[0];
            typeOperatorMap = new HashMap();
            anatomyOptions = Collections.EMPTY_LIST;
            pathologyOptions = Collections.EMPTY_LIST;
            // With the flag false, the keyword task that runs next returns its defaults instead of
            // calling protocol 2.
            supportsProtocol2 = false;

            String details = "Unable to retrieve Teaching File search filters";
            CentralErrorReporter.getInstance().reportError(session, details + ".  Please contact your PACS administrator.",
                    details + ": " + e, NotificationSeverity.CRITICAL, NotificationType.PROTOCOL, "IV_14");
        }
    }

    private void loadKeywordMatches()
    {
        KeywordMatches defaultMatches = new KeywordMatches(Collections.EMPTY_LIST, Collections.EMPTY_LIST);
        TeachingFileServiceWorker task = new KeywordMatchesTask(this, session, defaultMatches);
        try
        {
            DebugManager.getDefault().printTrace("Retreiving TeachingFile keywords");
            // Without protocol 2 the task returns defaultMatches itself, so both the fallback and
            // the failure path end with two empty lists.
            keywordMatches = (KeywordMatches) task.call();
        }
        catch (Exception e)
        {
            Log.exception("Unable to get KeywordMatches from server: will not have list of user/master keywords.", e);
            keywordMatches = defaultMatches;
        }
    }

    /**
     * Returns the non-date teaching-case search attributes.
     */
    public SearchModelProperty[] getWindowWidth()
    {
        return caseAttributes;
    }

    public SearchModelProperty[] getCollectionAttributes()
    {
        return collectionAttributes;
    }

    public SearchModelProperty[] getCaseDateAttributes()
    {
        return caseDateAttributes;
    }

    public SearchModelProperty[] getCollectionDateAttributes()
    {
        return collectionDateAttributes;
    }

    public Map getTypeOperatorMap()
    {
        return typeOperatorMap;
    }

    /**
     * Read-only view of the current list, built on each call.
     */
    public List getAnatomyOptions()
    {
        return Collections.unmodifiableList(anatomyOptions);
    }

    public List getPathologyOptions()
    {
        return Collections.unmodifiableList(pathologyOptions);
    }

    public boolean isProtocol2Supported()
    {
        return supportsProtocol2;
    }

    /**
     * Anatomy choices used when the server lacks protocol 2 and so reports none.
     */
    private static final List defaultAnatomyOptions =
        Arrays.asList(new Object[] { "Head", "Chest", "Arms", "Legs", "Pancreas" });

    private void applyServerCapabilities(TeachingServerCapabilities serverCapabilities)
    {
        // A null result leaves every field as it was.
        if (serverCapabilities == null)
        {
            return;
        }

        anatomyOptions = serverCapabilities.getAnatomyOptions();
        pathologyOptions = serverCapabilities.getPathologyOptions();
        applySearchCapabilities(serverCapabilities.getSearchCapabilities());
    }

    private void applySearchCapabilities(TeachingSearchCapabilities searchCapabilities)
    {
        if (searchCapabilities == null)
        {
            return;
        }

        // Four passes over the same capabilities, for case and for collection, each once for
        // non-date and once for date-only attributes.
        List caseAttributeList = collectFilteredAttributes(searchCapabilities, TeachingFileObjectType.TEACHING_CASE,
                false);
        caseAttributes = (SearchModelProperty[]) caseAttributeList.toArray(new SearchModelProperty[caseAttributeList
                .size()]);

        List collectionAttributeList = collectFilteredAttributes(searchCapabilities,
                TeachingFileObjectType.TEACHING_COLLECTION, false);
        collectionAttributes = (SearchModelProperty[]) collectionAttributeList
                .toArray(new SearchModelProperty[collectionAttributeList.size()]);

        List caseDateAttributeList = collectFilteredAttributes(searchCapabilities,
                TeachingFileObjectType.TEACHING_CASE, true);
        caseDateAttributes = (SearchModelProperty[]) caseDateAttributeList
                .toArray(new SearchModelProperty[caseDateAttributeList.size()]);

        List collectionDateAttributeList = collectFilteredAttributes(searchCapabilities,
                TeachingFileObjectType.TEACHING_COLLECTION, true);
        collectionDateAttributes = (SearchModelProperty[]) collectionDateAttributeList
                .toArray(new SearchModelProperty[collectionDateAttributeList.size()]);

        // Unsupported types are dropped first, then each remaining type's operator names become an
        // Operator array.
        typeOperatorMap = convertOperatorMap(filterTypeOperatorMap(searchCapabilities));
    }

    private List collectFilteredAttributes(TeachingSearchCapabilities searchCapabilities,
            TeachingFileObjectType objectType, boolean dateTypeOnly)
    {
        List allAttributes = (objectType == TeachingFileObjectType.TEACHING_CASE) ? searchCapabilities.getCaseAttributes()
                : searchCapabilities.getCollectionAttributes();
        // Works on a copy, so removing entries does not alter the list held by the capabilities
        // object.
        List attributes = new ArrayList(allAttributes);
        Iterator it = attributes.iterator();
        while (it.hasNext())
        {
            SearchModelProperty property = (SearchModelProperty) it.next();
            String type = property.getType();

            // Removes entries on the wrong side of the date split. With dateTypeOnly false, a
            // java.util.Date attribute gives true != false and is removed. With true, a String
            // attribute gives false != true and is removed.
            if (Date.class.getName().equals(type) != dateTypeOnly)
            {
                it.remove();
            }
            else if (!supportedTypes.contains(type))
            {
                Log.warning("Removing type '" + type + "' from server-supported " + objectType.name()
                        + " search attributes.");
                it.remove();
            }
        }

        return attributes;
    }

    private Map filterTypeOperatorMap(TeachingSearchCapabilities searchCapabilities)
    {
        // Copied so removing keys does not touch the server's map.
        Map typeOperatorMap = new HashMap(searchCapabilities.getTypeOperatorMap());
        Iterator it = typeOperatorMap.keySet().iterator();
        while (it.hasNext())
        {
            String type = (String) it.next();
            if (!supportedTypes.contains(type))
            {
                Log.warning("Removing type '" + type + "' from server-supported type-to-operator map.");
                // Removing through the key-set iterator drops the whole entry from the copy.
                it.remove();
            }
        }

        return typeOperatorMap;
    }

    private Map convertOperatorMap(Map typeOperatorMap)
    {
        Map operatorMap = new HashMap();
        Set keys = typeOperatorMap.keySet();
        Iterator itr = keys.iterator();
        while (itr.hasNext())
        {
            String key = (String) itr.next();
            List value = (List) typeOperatorMap.get(key);
            // A type with three operator names yields a three-element array in the same order.
            // Each name must be a String.
            Operator[] models = new Operator[value.size()];
            for (int index = 0; index < models.length; index++)
            {
                models[index] = Operator.createNoLogicOperator((String) value.get(index));
            }
            operatorMap.put(key, models);
        }
        return operatorMap;
    }

    public List loadSearchCriteria(TeachingFileObjectType objectType)
    {
        try
        {
            // Reads the list stored under the user node of this object type's preference node.
            return PreferenceUtilities.getList(getPreferenceNode(objectType).getUserNode());
        }
        catch (BackingStoreException e)
        {
            Log.exception("Error loading teaching file search criteria preferences", e);
            // A backing-store failure is logged and treated as no saved criteria.
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Hands a SearchCriteriaSaver holding this context, the object type and the list to the
     * session preferences.
     */
    public void saveSearchCriteria(TeachingFileObjectType objectType, List criteriaList)
    {
        // The save runs in one atomic commit.
        session.getPreferences().runAtomicCommit(new SearchCriteriaSaver(this, objectType, criteriaList));
    }

    final PreferenceNodeManager getPreferenceNode(TeachingFileObjectType objectType)
    {
        // The node path comes from the object type, so types with different paths keep their
        // criteria apart.
        return getSession().getPreferences().getNodeManager(objectType.getPreferenceNodePath());
    }

    public KeywordMatches getKeywordMatches()
    {
        return keywordMatches;
    }

    @Override
    public ViewingFrame getPrimaryWindow()
    {
        // Creates the frame on first request; later calls return the same frame until a setter
        // replaces it.
        if (frame == null)
        {
            frame = getQuaternaryWindow();
        }
        return frame;
    }

    @Override
    public ViewingFrame getSecondaryWindow()
    {
        // Primary and secondary both resolve to the one cached frame.
        return getPrimaryWindow();
    }

    @Override
    public ViewingFrame getTertiaryWindow()
    {
        return null;
    }

    @Override
    public void setSecondaryWindow(ViewingFrame win)
    {
        frame = win;
    }

    @Override
    public void setPrimaryWindow(ViewingFrame frame)
    {
        // The parameter shadows the field, so this rebinds only the parameter to the window the
        // registry prefers. The field is set by setSecondaryWindow below.
        frame = (ViewingFrame) WindowRegistry.findPreferredWindow(session.getMainframeWindows(),
                FrameType.TEACHING_FILE_VIEWER, frame);
        setSecondaryWindow(frame);
    }

    @Override
    public void setTertiaryWindow(ViewingFrame frame)
    {
        session.removeMainframeWindow(frame);
        // After removal, frame is reset to whatever findPreferredWindow picks among the remaining
        // windows with no preferred one.
        setPrimaryWindow((ViewingFrame) null);
    }

    @Override
    public ViewingFrame getQuaternaryWindow()
    {
        // Builds a new frame on every call; caching is done only by getPrimaryWindow.
        TeachingFileViewer controller = new TeachingFileViewer(this, priorManagerProvider);
        ViewingFrame viewerFrame = new ViewingFrame(session, controller, FrameType.TEACHING_FILE_VIEWER);
        // The frame is built with the controller, then the controller is given the frame, linking
        // the two both ways.
        controller.setWorkflowContext(viewerFrame);
        viewerFrame.addViewingComponent(controller.getDetailsPanel().getComponent());
        viewerFrame.setIconFromResource("/Viewer/Gui/Icons/case-frame-icon.png");
        session.addMainframeWindow(viewerFrame);
        viewerFrame.setBounds(getFrameBounds());
        return viewerFrame;
    }

    TeachingCase getCaseFromFrame(ViewingFrame frame)
    {
        FrameType frameType = frame.getFrameType();
        // Checked first so a frame of another type fails with a clear message rather than at the
        // cast below.
        if (frameType != FrameType.TEACHING_FILE_VIEWER)
        {
            throw new IllegalStateException("Cannot obtain the CaseViewerController for a ViewingFrame of type "
                    + frameType);
        }
        TeachingFileViewer viewer = (TeachingFileViewer) frame.createPredicateSupplier();
        return viewer.getTeachingCase();
    }
}
