package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds the command lines of the IntelliSpace Portal plug-in and runs them. The plug-in is told
 * the PACS device name it knows this PACS by; a launch adds the study to open.
 */
public class IntelliSpaceCommands {
    static final String NAME = "IntelliSpace Portal";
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
     * Runs the command and waits for it; true only on exit status 0.
     */
    static boolean runCommand(List args) throws IOException, InterruptedException {
        String[] argsArray = (String[]) args.toArray(new String[args.size()]);
        CommandLauncher task = new CommandLauncher(NAME, argsArray, null);
        task.setWorkingDirectory(null);
        int rc = task.launch().waitFor();
        if (rc != 0) {
            DebugUtilities.printError("The " + NAME + " plug-in command failed with exit status " + rc);
        }
        return rc == 0;
    }

    /**
     * Asks the plug-in to close, without waiting for it; a failure is logged by the command run.
     */
    public static void shutDownApplication(String applicationPath, String pacsName) {
        final List args = shutDownArgs(applicationPath, pacsName);
        CallableUtilities.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return runCommand(args);
            }
        }, new CallAdapter(), Invoker.NULL_INVOKER);
    }
}
