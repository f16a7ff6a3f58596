package Viewer.View3D.Fovia;

import LanriRio.StreamGobbler;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps a heartbeat going to a server process through its stdin, and logs the process's stdout through a
 * <code>StreamGobbler</code>. The heartbeat itself is sent by a <code>HeartbeatSender</code> running in its own
 * thread.
 */
class HeartbeatProcess
{
    /**
     * Stays true while the sender thread should keep writing. It is cleared by stopHeartbeat, or
     * by the sender itself when it exits.
     */
    final AtomicBoolean alive = new AtomicBoolean(false);
    private final Process process;
    private final InputStream inputStream;
    final OutputStream outputStream;

    HeartbeatProcess(Process process)
    {
        Debug debug = DebugManager.getDefault();

        // Log the output of the process.
        new StreamGobbler(process.getInputStream(), "FoviaServerApp:", debug, true).start();
        this.inputStream = process.getInputStream();
        this.outputStream = process.getOutputStream();

        this.process = process;
        // Must come last: the sender thread reads outputStream and alive, so both need to be set
        // before it starts.
        startHeartbeatSender();
    }

    private void stopHeartbeat()
    {
        alive.set(false);
        synchronized (this)
        {
            // Wakes the sender from its 5 s wait so it sees alive == false at once instead of
            // after the timeout.
            notifyAll();
        }
    }

    private void startHeartbeatSender()
    {
        HeartbeatSender heartbeatSender = new HeartbeatSender(this, this);
        alive.set(true);
        new Thread(heartbeatSender, "HeartbeatSenderThread").start();
    }

    /**
     * Shuts down this server by terminating the server process. This will block the current thread until
     * <code>Process.waitFor()</code> returns.
     */
    final void shutdown()
    {
        DebugManager.getDefault().printTrace("Terminate HeartbeatSender");

        try
        {
            // The newline is written before alive is cleared; an IOException here still stops the
            // heartbeat through finally.
            this.outputStream.write('\n');
            this.outputStream.flush();
        }
        catch (IOException e)
        {
            // The process may already be gone; the heartbeat is stopped regardless.
        }
        finally
        {
            // Cleared before waitFor, so the sender's loop ends even while this thread blocks on
            // the process.
            stopHeartbeat();
        }
        try
        {
            // An interrupt only logs the exception; the streams are still closed afterwards.
            this.process.waitFor();
        }
        catch (InterruptedException e)
        {
            DebugManager.getDefault().printException("Interrupted while waiting for the process to finish", e);
        }
        try
        {
            this.outputStream.close();
            this.inputStream.close();
        }
        catch (IOException e)
        {
            // Ignored.
        }

        DebugManager.getDefault().printTrace("HeartbeatSender, process exited.");
    }
}
