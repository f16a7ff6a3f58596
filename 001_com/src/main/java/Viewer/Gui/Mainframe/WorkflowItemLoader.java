/*
 * Static helpers that open or refresh a workflow item, identified by accession number and patient
 * id, in a viewer session. The four opening methods all end in loadItem. loadItem skips loading
 * when a frame of the session already matches the item, unless a reload is forced, and otherwise
 * hands a load-in-new request to LoadSessionHandler. containsMatching does the match while holding
 * an active primary frame on top.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.Collections;

public class WorkflowItemLoader {
    public static void openWorkflowItem(String patientId, String accessionNumber, ViewerSession session,
            String description, WorklistLoadType type) {
        // UniversalWorkflowItemId takes the accession number first and the patient id second, the
        // reverse of this method's parameters.
        loadItemIntoFrame(new UniversalWorkflowItemId(accessionNumber, patientId), session, description, type);
    }

    public static void refreshItem(UniversalWorkflowItemId id, ViewerSession session) {
        loadItem(id, session, "", true, WorklistLoadType.REFRESH);
    }

    public static void loadItemIntoFrame(UniversalWorkflowItemId id, ViewerSession session,
            String description, WorklistLoadType type) {
        loadItem(id, session, description, false, type);
    }

    public static void refreshWorkflowItem(String patientId, String accessionNumber, ViewerSession session,
            String description, WorklistLoadType type) {
        loadItem(new UniversalWorkflowItemId(accessionNumber, patientId), session, description, true, type);
    }

    private static void loadItem(UniversalWorkflowItemId id, ViewerSession session, String description,
            boolean forceReload, WorklistLoadType type) {
        // A REFRESH load must be forced: refreshItem and refreshWorkflowItem pass true, while
        // loadItemIntoFrame with REFRESH fails the Preconditions check with
        // IllegalArgumentException.
        if (type.equals(WorklistLoadType.REFRESH)) {
            Preconditions.checkArgument(forceReload);
        }
        // containsMatching runs first even when forceReload is true, so a matching frame is still
        // brought forward before the reload.
        if (containsMatching(LoaderUtilities.matchWorkflowItem(id), session) && !forceReload) {
            return;
        }
        // Each load opens as LOAD_IN_NEW with no extra items.
        LoadSessionHandler.loadOrder(session, LoadInitialiserFactory.createForWorkflowItem(id),
                new LoadContext(LoadRequestType.LOAD_IN_NEW,
                        Collections.emptyList(), description, type), false, false);
    }

    public static boolean isWorkflowItemLoaded(String patientId, String accessionNumber, ViewerSession session) {
        return containsMatching(
                LoaderUtilities.matchWorkflowItem(new UniversalWorkflowItemId(accessionNumber, patientId)),
                session);
    }

    /**
     * The session's frames are checked, and a match is brought forward. If the main window is active, it is held
     * always-on-top during the match and then brought to the front, so it keeps its place.
     */
    public static boolean containsMatching(Predicate predicate, ViewerSession session) {
        // Activity is read once, so only a primary frame active on entry is pinned on top and then
        // released after moveToFront.
        boolean active = session.getPrimaryFrame().isActive();
        if (active) {
            session.getPrimaryFrame().setAlwaysOnTop(true);
        }
        boolean matched = LoaderUtilities.applyFilterToFrame(session.getFrameManager(), predicate);
        if (active) {
            PlatformGuiUtilities.moveToFront(session.getPrimaryFrame());
            session.getPrimaryFrame().setAlwaysOnTop(false);
        }
        return matched;
    }

    public static boolean isItemLoaded(UniversalWorkflowItemId id, ViewerSession session) {
        return containsMatching(LoaderUtilities.matchWorkflowItem(id), session);
    }
}
