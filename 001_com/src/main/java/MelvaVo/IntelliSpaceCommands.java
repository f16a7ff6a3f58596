package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.List;

/**
 * Builds the command lines of the IntelliSpace Portal plug-in and runs them. The plug-in is told
 * the PACS device name it knows this PACS by; a launch adds the study to open.
 */
public class IntelliSpaceCommands {
    static final String PACS_OPTION = "-pacs";
    static final String STUDY_OPTION = "-study";
    static final String SHUTDOWN_OPTION = "-shutdown";

    private IntelliSpaceCommands() {
    }

    static List launchArgs(String applicationPath, String pacsName, String studyInstanceUid) {
        return GeAwCommands.buildArgs(applicationPath, PACS_OPTION, pacsName, STUDY_OPTION, studyInstanceUid);
    }

    static List shutDownArgs(String applicationPath, String pacsName) {
        return GeAwCommands.buildArgs(applicationPath, PACS_OPTION, pacsName, SHUTDOWN_OPTION);
    }

    /**
     * Asks the plug-in to close, without waiting for it; a failure is logged by the command run.
     */
    public static void shutDownApplication(String applicationPath, String pacsName) {
        final List args = shutDownArgs(applicationPath, pacsName);
        CallableUtilities.execute(new java.util.concurrent.Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return GeAwCommands.runCommand(args, "The IntelliSpace Portal plug-in did not shut down");
            }
        }, new CallAdapter(), Invoker.NULL_INVOKER);
    }
}
