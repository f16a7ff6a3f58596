package Viewer.View3D.Fovia;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;

/**
 * Sends a "heartbeat" message to the server every 5 seconds. If there is a failure writing the message to the server
 * process, this run method will assume that the server has crashed and will re-launch the server if necessary.
 */
class HeartbeatSender implements Runnable
{
    /**
     * The process whose output stream gets the heartbeat byte and whose alive flag controls the
     * loop.
     */
    final HeartbeatProcess sender;
    /**
     * Compared against LocalVrsAppLauncher.serverHandle; a restart happens only if that handle
     * still refers to this object.
     */
    final HeartbeatProcess heartbeat;

    /**
     * Constructor for a <code>Runnable</code> object which will send heartbeat messages to a server process.
     *
     * @param sender the <code>HeartbeatProcess</code> which is used for sending messages
     * @param heartbeat the <code>HeartbeatProcess</code> expected to be the launcher's current server handle
     */
    HeartbeatSender(HeartbeatProcess sender, HeartbeatProcess heartbeat)
    {
        this.sender = sender;
        this.heartbeat = heartbeat;
    }

    /**
     * This writes a message to the <code>OutputStream</code> indicating this process is still running, then waits up to
     * 5 seconds. This is repeated in a loop until the <code>AtomicBoolean</code> associated with the server process
     * switches state.
     */
    @Override
    public void run()
    {
        boolean isInterrupted = false;
        DebugManager.getDefault().printTrace("Starting HeartbeatSenderThread");

        while (sender.alive.get())
        {
            try
            {
                // A failed write is the reliable way to detect that the server process has died.
                sender.outputStream.write((byte) (17));
                sender.outputStream.flush();
                synchronized (sender)
                {
                    // A notifyAll from stopHeartbeat can end this 5 s wait early.
                    sender.wait(5000);
                }
            }
            catch (IOException e)
            {
                DebugManager.getDefault()
                        .printException("Error while sending hearbeat to fovia process", e);
                isInterrupted = true;
                break;
            }
            catch (InterruptedException e)
            {
                // An interrupt is ignored; only the alive flag or a write failure ends the loop.
                continue;
            }
        }

        // Clears the launcher's handle only if it still points to this heartbeat, so a server that
        // has already been replaced is not dropped.
        boolean serverHandleIsTheSame = LocalVrsAppLauncher.serverHandle.compareAndSet(heartbeat, null);
        // True only when the loop ended from a write failure while alive was still set; a normal
        // shutdown has already cleared alive.
        boolean aliveDiferentFromSender = sender.alive.compareAndSet(true, false);

        // if the referent did not change
        if ((serverHandleIsTheSame && aliveDiferentFromSender) && isInterrupted)
        {
            try
            {
                // The gate is released in finally, even if the restart throws.
                LocalVrsAppLauncher.acquireGate();
                LocalVrsAppLauncher.startAndReloadSources();
            }
            finally
            {
                LocalVrsAppLauncher.releaseGate();
            }
        }

        DebugManager.getDefault().printTrace("HeartbeatSender thread exited.");
    }
}
