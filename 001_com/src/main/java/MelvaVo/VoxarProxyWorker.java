/*
 * Runs Voxar3D tasks one at a time on its own thread. It owns a single VoxarProxy, which it
 * creates lazily, starts with the configured executable and arguments, and reconnects whenever the
 * connection is lost. Each task taken from the queue is tried up to ten times, then given its
 * outcome and signalled complete so a waiting caller can resume. setCommandLine must be called
 * before the first task needs the proxy. shutdown ends the loop by queuing a stop task and waiting
 * for it; the proxy is then stopped and destroyed on this thread.
 */
package MelvaVo;

import DataStructures.WorkQueue;

import StringUtilities.SplitQuoted;
import StringUtilities.StringJoin;

import Viewer.Util.Log;

import com.syrobex.integration.voxar.VoxarEvents;
import com.syrobex.integration.voxar.VoxarImporter;
import com.syrobex.integration.voxar.VoxarProxy;
import com.syrobex.integration.voxar.VoxarProxyException;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker thread that performs Voxar3D work items taken from a work queue.
 */
final class VoxarProxyWorker extends Thread
{
    private static final int RETRY_DELAY_MS = 100;
    private final VoxarEvents voxarEvents;
    private final VoxarImporter voxarImporter;
    private final WorkQueue workQueue;
    /**
     * Created on first use and handled only by this worker's own thread.
     */
    private VoxarProxy proxy = null;
    /**
     * Set by setCommandLine and read each time the proxy has to be started.
     */
    private String executablePath;
    private String commandLineArgs;
    /**
     * Cleared by shutdown from another thread. The loop checks it only after finishing an item,
     * which is why shutdown also queues a task.
     */
    private boolean running;


    VoxarProxyWorker(VoxarImporter voxarImporter, VoxarEvents voxarEvents, WorkQueue workQueue)
    {
        this.workQueue = workQueue;
        this.voxarImporter = voxarImporter;
        this.voxarEvents = voxarEvents;

        // A shutdown hook wrapping this worker is registered as soon as the worker is constructed,
        // before the thread starts.
        Runtime.getRuntime().addShutdownHook(new BackgroundRunner(this));
    }


    /**
     * Waits on the work queue for a work item, and performs it, until signaled to shutdown.
     */
    @Override
    public void run()
    {
        running = true;
        while(running)
        {
            VoxarTask item = null;
            try
            {
                // The cast requires every queued item to be a VoxarTask.
                item = (VoxarTask)workQueue.getWork();  // wait for next work item

                VoxarProxyException exception = null;
                final int VOXAR_TRY_COUNT = 10;
                // Each try calls ensureProxy again, so a proxy that lost its connection is
                // restarted before the retry. Ten failures mean ten sleeps of 100 ms, about one
                // second in all, counting the sleep after the last try.
                for(int i = 0; i < VOXAR_TRY_COUNT; i++)
                {
                    try
                    {
                        // Reset at the start of each try, so that after a success the setFailure
                        // call below receives null.
                        exception = null;
                        item.performWork(ensureProxy());
                        break;
                    }
                    catch(VoxarProxyException ex)
                    {
                        Log.exception(item + ".performWork() failed on try " + (i + 1), ex);
                        exception = ex;
                        sleep(RETRY_DELAY_MS);
                    }
                }
                if(item != null)
                {
                    // Reports the last VoxarProxyException after all tries have failed, or null
                    // after a success.
                    item.setFailure(exception);
                }
            }
            catch(Throwable ex)
            {
                // Any other throwable, including an interrupt during the retry sleep, is recorded
                // as the item's failure, and the loop goes on.
                if(item != null)
                {
                    item.setFailure(ex);
                }
            }
            finally
            {
                if(item != null)
                {
                    // Completion is signalled for successes and failures alike, so a thread
                    // waiting on the item is released even when the work failed.
                    item.signalCompletion();
                }
                else
                {
                    Log.error("Voxar3DProxyWorker.run() received null item from work queue");
                }
            }
        }

        // Reached only after running is false, so the proxy is torn down on the same thread that
        // used it.
        shutdownProxy();
    }


    /**
     * Signals the worker thread to terminate and waits until the queued stop item has been processed.
     */
    final void shutdown()
    {
        // The flag is cleared before the stop task is queued, so the loop sees it false once that
        // task finishes; awaitCompletion blocks the caller until it has.
        running = false;
        VoxarTask item = new StopVoxarTask();
        workQueue.addWork(item);
        item.awaitCompletion();
    }


    /**
     * If the worker thread's Voxar3D instance is not properly connected,
     * executes the Voxar3D executable and connects to a Voxar3D instance.
     * @return the thread's VoxarProxy instance, connected to a Voxar3D instance.
     * @throws VoxarProxyException if an error occurs
     */
    private VoxarProxy ensureProxy() throws VoxarProxyException
    {
        if(proxy == null)
        {
            Log.trace("Creating VoxarProxy");
            proxy = new VoxarProxy();
            Log.trace("VoxarProxy loaded, version " + proxy.getVersion());
        }

        // A proxy that exists but is not connected, including one that dropped its connection
        // after earlier tasks, is started and connected again.
        if(!proxy.isConnected())
        {
            Log.trace("Starting VoxarProxy");
            final String SEPARATOR = " ";
            // A single space is put in front of the stored argument string before it is passed to
            // start.
            proxy.start(executablePath, SEPARATOR + commandLineArgs);

            Log.trace("Connecting to VoxarProxy");
            final int CONNECTION_TIMEOUT_IN_SECONDS = 30;
            // Waits up to 30 seconds for the connection, passing the importer and events objects
            // that were given to the constructor.
            proxy.connect(voxarImporter, voxarEvents, CONNECTION_TIMEOUT_IN_SECONDS);
        }
        return proxy;
    }


    /**
     * Closes the worker thread's connection with Voxar3D, and destroys the proxy/connection to Voxar3D.
     */
    private void shutdownProxy()
    {
        if(proxy == null)
        {
            return;
        }

        // Stop is tried only on a connected proxy, and a failure there is logged so that destroy
        // still runs.
        if(proxy.isConnected())
        {
            Log.trace("Stopping Voxar3D");
            try
            {
                proxy.stop();
            }
            catch(VoxarProxyException e)
            {
                Log.exception("Error stopping Voxar3D process", e);
            }
        }

        Log.trace("Destroying VoxarProxy");
        proxy.destroy();
    }


    private String buildArguments(List arguments)
    {
        final List result = new ArrayList(arguments.size() + 2);
        // The three fixed switches always come first, and any argument starting with one of their
        // prefixes is dropped below. For example, [/warnings=yes, /foo] becomes [/var=,
        // /inboxonstartup=no, /warnings=no, /foo] before joining.
        result.add("/var=");
        result.add("/inboxonstartup=no");
        result.add("/warnings=no");
        for(int i = 0; i < arguments.size(); ++i)
        {
            String argument = (String)arguments.get(i);
            if(argument.startsWith("/var="))
            {
                continue;
            }
            if(argument.startsWith("/inboxonstartup="))
            {
                continue;
            }
            if(argument.startsWith("/warnings="))
            {
                continue;
            }

            result.add(argument);
        }

        return StringJoin.commandLineJoin((String[])result.toArray(new String[result.size()]));
    }


    void setCommandLine(String commandLine)
    {
        // The line is split with double quotes grouping parts. The first part becomes the
        // executable, and buildArguments rebuilds the rest.
        final List parts = new SplitQuoted('"').split(commandLine);
        executablePath = (String)parts.remove(0);
        commandLineArgs = buildArguments(parts);
    }
}
