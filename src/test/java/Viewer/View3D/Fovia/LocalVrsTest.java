/*
 * Tests two parts of local volume rendering. The first gives a FoviaSourceDataset, allocated
 * without its constructor, a source whose every image is one 512 x 400 buffer and three image ids,
 * then checks the computed byte size. The second gives LocalVrsAppLauncher a process whose waitFor
 * starts another user through the gate. With the active-user count at 1, it stops the server and
 * checks that the handle is cleared and that the other user got through only after the wait.
 */
package Viewer.View3D.Fovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import Viewer.Imaging.Dataset.BaseDataset;
import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageIdMapping;
import Viewer.Imaging.Dataset.RemappedDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Unconstructed;

import com.syrobex.lib.imaging.ImageId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * Local volume rendering: the volume's size in bytes decides whether a 32-bit workstation may
 * render it (ServiceChooser), and the one local server stops with its last user.
 */
public class LocalVrsTest
{
    /** Stands for the source series: every image is the buffer given. */
    static class Source extends BaseDataset
    {
        /**
         * Set directly by the test after allocation.
         */
        VolumeImageBuffer buffer;

        Source()
        {
            // The test never runs this constructor: instances come from Unconstructed.allocate.
            super(null);
        }

        @Override
        public VolumeImageBuffer getImageBuffer(ImageId imageId)
        {
            // Returns the same buffer for every id, so each image has the same width and height.
            return buffer;
        }

        @Override
        public ImageId getImageId3()
        {
            // Returns null for the image id.
            return null;
        }
    }

    @Test
    public void volumeSizeCountsEveryPixelOfEveryImage() throws Exception
    {
        // The buffer's width and height fields are declared on VolumeImageBuffer, so they are set
        // through that class.
        VolumeImageBuffer buffer = (VolumeImageBuffer) Unconstructed.allocate(CachingImageBuffer.class);
        Unconstructed.set(VolumeImageBuffer.class, buffer, "width", 512);
        Unconstructed.set(VolumeImageBuffer.class, buffer, "height", 400);
        Source source = (Source) Unconstructed.allocate(Source.class);
        source.buffer = buffer;
        Object volume = Unconstructed.allocate(FoviaSourceDataset.class);
        // source and indexMap are declared on RemappedDataset, the class these fields are looked
        // up on.
        Unconstructed.set(RemappedDataset.class, volume, "source", source);
        List ids = Arrays.asList(new ImageId(0), new ImageId(1), new ImageId(2));
        // Maps the three ids to themselves, giving the volume three images; the expected size is 3
        // x 512 x 400 x 2 = 1,228,800 bytes.
        Unconstructed.set(RemappedDataset.class, volume, "indexMap", new ImageIdMapping(ids, ids));

        // three 512 x 400 images of 2-byte samples
        assertEquals(3L * 512 * 400 * 2, ((FoviaSourceDataset) volume).getVolumeSizeInBytes());
    }

    /** The last user leaving stops the server with no other user let in until it is stopped. */
    @Test(timeout = 10000)
    public void noUserComesInWhileTheLastOnesServerIsStopping() throws Exception
    {
        // Set from inside waitFor, on the stopping thread.
        final AtomicBoolean enteredWhileStopping = new AtomicBoolean();
        Process process = new Process()
        {
            public OutputStream getOutputStream()
            {
                return new ByteArrayOutputStream();
            }

            public InputStream getInputStream()
            {
                return new ByteArrayInputStream(new byte[0]);
            }

            public InputStream getErrorStream()
            {
                return new ByteArrayInputStream(new byte[0]);
            }

            // Reached if the stop waits on the process; the user thread gets 500 ms to pass the
            // gate.
            public int waitFor() throws InterruptedException
            {
                // a user registering now: does it get past the gate before the server is gone?
                Thread user = new Thread(new Runnable()
                {
                    public void run()
                    {
                        // Blocks here if the gate is held during the stop.
                        LocalVrsAppLauncher.acquireGate();
                        LocalVrsAppLauncher.releaseGate();
                    }
                });
                user.start();
                user.join(500);
                // True when the thread finished within 500 ms, that is, it passed the gate while
                // the stop was still waiting.
                enteredWhileStopping.set(!user.isAlive());
                return 0;
            }

            public int exitValue()
            {
                return 0;
            }

            public void destroy()
            {
            }
        };
        LocalVrsAppLauncher.serverHandle.set(new HeartbeatProcess(process));
        // Passing null as the target sets the static field; a count of 1 makes this stop the last
        // user's.
        Unconstructed.set(LocalVrsAppLauncher.class, null, "activeUsers", 1);

        // The argument true is passed through as given.
        LocalVrsAppLauncher.stopLocalVrs(true);

        // The handle set above must be cleared by the stop.
        assertNull(LocalVrsAppLauncher.serverHandle.get());
        assertFalse("a new user saw the old server while it was being stopped", enteredWhileStopping.get());
    }
}
