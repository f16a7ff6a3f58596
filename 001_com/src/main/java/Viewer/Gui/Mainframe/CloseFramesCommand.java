/*
 * Shared logic for close-frame requests. execute drops the request unless the subclass's isValid
 * passes, then finds the first session whose URL, key and user match the request. It runs
 * closeMatchingFrames for that session on the Swing event thread and waits until it ends.
 * Subclasses choose the study target, where null means all viewer frames. Each targeted frame
 * first has its extender items saved, discarded or confirmed, as the request's close option says,
 * and is then closed, or reset if it is its session's only frame.
 */
package Viewer.Gui.Mainframe;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.DefaultInitialisationParameters.CloseOption;
import Viewer.Layout.StudyOrderId;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

abstract class CloseFramesCommand extends AbstractCommand {
    protected final InitialisationParameters request;
    final ConnectionHandler owner;

    protected CloseFramesCommand(ConnectionHandler handler, InitialisationParameters request) {
        super();
        owner = handler;
        this.request = request;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute() {
        super.execute();
        // isValid runs before matchesSession, which calls equals on the request's URL, password
        // and locale and so needs them non-null.
        if (!isValid()) {
            Log.trace("Cmd: " + toString() + " dropped: invalid parameter(s) detected.");
            return;
        }
        for (Viewer.Session.ViewerSession session : (List<ViewerSession>) SessionManager.getInstance().getSessionList()) {
            if (!matchesSession(session)) {
                continue;
            }
            Viewer.Session.ViewerSession matchedSession = session;
            try {
                // invokeAndWait blocks until the frames are handled; an exception thrown there
                // arrives wrapped in InvocationTargetException and is logged.
                SwingUtilities.invokeAndWait(new CloseFrameRunnable(this, matchedSession));
            } catch (InterruptedException ignored) {
            } catch (InvocationTargetException e) {
                Log.exception("Exception caught while trying to close viewing frame", e);
            }
            // Only the first matching session is handled, even if a later one would match too.
            return;
        }
    }

    private boolean matchesSession(Viewer.Session.ViewerSession session) {
        return request.getServerUrl().equals(session.getBaseUrl())
                && request.getPassword().equals(session.getSessionKey())
                && request.getLocale().equals(session.getUsername());
    }

    protected abstract boolean isValid();

    protected abstract StudyOrderId getLayoutTarget();

    protected boolean hasRequiredFields() {
        return request.getServerUrl() != null
                && !StringUtils.isBlank(request.getPassword())
                && !StringUtils.isBlank(request.getLocale());
    }

    final void closeMatchingFrames(Viewer.Session.ViewerSession session, StudyOrderId target) {
        for (ViewingFrame frame : (Set<ViewingFrame>) session.getMainframeWindows()) {
            // Non-viewer frames are skipped; with a target, so is any frame whose stacking items
            // yield no matching StudyOrderId.
            if (frame.getFrameType() != FrameType.VIEWER ||
                    (target != null && !PriorOrderUtilities.getStudyOrderIds(frame.getStackingSession().getItems()).contains(target))) {
                continue;
            }
            // Save and Discard act on each extender closing item without a dialog; any other
            // option shows the close confirmation with cancelling not allowed.
            if (request.getCloseOption() == CloseOption.Save
                    || request.getCloseOption() == CloseOption.Discard) {
                for (Iterator iterator = ViewerFrameUtils.collectExtenderItems(frame, Collections.emptyList(), true)
                        .iterator(); iterator.hasNext(); ) {
                    ClosingMetadata metadata = (ClosingMetadata) iterator.next();
                    // An item with no close command can be neither saved nor discarded, so it is
                    // logged and passed over.
                    if (metadata.getCloseCommand() == null) {
                        Log.error(new StringBuilder()
                                .append("Can't save an orderClosingMetadata \"")
                                .append(metadata.getReason())
                                .append("\" ")
                                .append("it has no OrderCloseCommand.")
                                .toString());
                        continue;
                    }
                    if (request.getCloseOption() == CloseOption.Save) {
                        metadata.getCloseCommand().save();
                        continue;
                    }
                    metadata.getCloseCommand().discard();
                }

            } else {
                WorkflowItemLoader.isWorkflowItemLoaded(request.getHostname(), request.getLanguage(), session);
                frame.confirmClose(Collections.emptyList(), false);
            }
            // The last frame of a session is reset instead of being closed.
            if (frame.getSession().getFrameCount() == 1) {
                frame.createPredicateSupplier().resetState();
                continue;
            }
            // initContent tears the frame down and disposes it.
            frame.initContent();
        }

    }
}
