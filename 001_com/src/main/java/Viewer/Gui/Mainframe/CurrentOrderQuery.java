/*
 * Builds key/value responses about viewer sessions and writes them to a PrintWriter. One query
 * lists the usernames of the sessions found for a host. The other walks the sessions of a host and
 * user, and uses a FrameSelector chosen by the request flag to pick one frame per session. It then
 * reports each active workflow item as patientId^accessionNumber. Values are collected into a map
 * through ResponseUtils.addValue, under one key per query.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Session.WindowHolder;
import Viewer.Util.Log;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.control.ResponseUtils;
import com.syrobex.viewer.control.ResponseWriter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers queries about the users and current orders of the viewer sessions.
 */
public class CurrentOrderQuery
{
    /**
     * This key carries usernames despite its name; order entries use CURRENT_ORDER_KEY2.
     */
    private static final String CURRENT_ORDER_KEY = "username";
    private static final String CURRENT_ORDER_KEY2 = "currentOrder";
    /**
     * The flags are matched case-sensitively. PRIMARY_FRAME_FLAG selects PrimaryFrameSelector, and
     * CURRENT_FRAME_FLAG selects CurrentFrameSelector.
     */
    private static final String PRIMARY_FRAME_FLAG = "primaryFrame";
    private static final String CURRENT_FRAME_FLAG = "currentFrame";

    /**
     * Writes the usernames of all sessions found for the given host.
     * 
     * @throws java.io.IOException
     */
    static void writeUserOrders( PrintWriter writer, String hostname )
        throws IOException
    {
        ResponseWriter response = queryUserOrders( hostname );
        response.write( writer );
    }

    private static ResponseWriter queryUserOrders( String hostname )
    {
        Map<String, Object> parameters = new HashMap<String, Object>();
        SessionManager manager = SessionManager.getInstance();
        // Passes null for the username, unlike collectOrders, which passes the requester's
        // username.
        List<ViewerSession> sessions = manager.findSessions( hostname, null );
        for( ViewerSession session : sessions )
        {
            ResponseUtils.addValue( parameters, CURRENT_ORDER_KEY, session.getUsername() );
        }
        return new ResponseWriter( parameters );
    }

    static void writeCurrentOrders( PrintWriter writer, LoginDetails holder )
        throws IOException
    {
        ResponseWriter response;
        // holder.getFlag() must be non-null, otherwise equals throws NullPointerException before
        // the fallback branch is reached.
        if( holder.getFlag().equals( PRIMARY_FRAME_FLAG ) )
        {
            response = queryPrimaryFrameOrders( holder );
        }
        else if( holder.getFlag().equals( CURRENT_FRAME_FLAG ) )
        {
            response = queryCurrentFrameOrders( holder );
        }
        else
        {
            // An unrecognised flag still writes a response, built from an empty map.
            Log.trace( "queryCurrentOrder: Unknown flag. returning empty result." + holder.getFlag() );
            response = new ResponseWriter( new HashMap<String, Object>() );
        }
        response.write( writer );
    }

    private static ResponseWriter queryCurrentFrameOrders( LoginDetails holder )
    {
        Map parameters = collectOrders( holder, new CurrentFrameSelector() );
        return new ResponseWriter( parameters );
    }

    private static ResponseWriter queryPrimaryFrameOrders( LoginDetails holder )
    {
        Map parameters = collectOrders( holder, new PrimaryFrameSelector() );
        return new ResponseWriter( parameters );
    }

    private static Map collectOrders( LoginDetails holder, FrameSelector selector )
    {
        SessionManager manager = SessionManager.getInstance();
        List<ViewerSession> sessions = manager.findSessions( holder.getHostname(), holder.getUsername() );

        Map<String, Object> parameters = new HashMap<String, Object>();

        for( ViewerSession session : sessions )
        {
            WindowHolder windowGroup = session.getFrameManager();
            ViewingFrame frame = selector.select( windowGroup );

            UniversalWorkflowItemId id = frame.getFrameContext().getWorkflowItemId();
            // A session whose selected frame has no active workflow item adds nothing, so with
            // none active the map stays empty.
            if( !ViewerFrameUtils.isActiveWorkflowItem( id ) )
            {
                continue;
            }
            String currentOrder = id.getAccessionNumber();
            // Example: patient P1 with accession A7 is reported as P1^A7.
            ResponseUtils.addValue( parameters, CURRENT_ORDER_KEY2, id.getPatientId() + "^" + currentOrder );
        }
        return parameters;
    }

}
