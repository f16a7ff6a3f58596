/*
 * Checks that a FileDropper whose target file is still present queues its writes until they time
 * out, and then drops content again once the file is gone. After the file is deleted and a third
 * write is made, the test expects the re-dropped file to hold the second write, not the third. The
 * dropper is built over a temporary folder with the arguments 250 and "test".
 */
package com.syrobex.tools.lib.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileDropperTest
{
    @Test
    public void dropsQueuedContentAgainAfterATimeout() throws Exception
    {
        File dir = Files.createTempDirectory("dropper").toFile();
        FileDropper dropper = new FileDropper(dir, "drop.txt", 250, "test");
        File dropped = new File(dir, "drop.txt");
        // The other process has not taken the last drop, so the writer times out.
        dropped.createNewFile();
        dropper.write(provider("first"));
        dropper.write(provider("second"));
        // Polls up to 60 times at 50 ms, about three seconds, for mIsProcessing to clear; the
        // bound keeps a dropper that stays busy from hanging the test.
        for (int i = 0; i < 60 && dropper.mIsProcessing.get(); i++) {
            Thread.sleep(50);
        }

        dropped.delete();
        dropper.write(provider("third"));
        // Waits up to 40 × 50 ms, about two seconds, for a non-empty file before reading it.
        for (int i = 0; i < 40 && dropped.length() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(dropped.exists());
        assertEquals("second", new String(Files.readAllBytes(dropped.toPath())));
    }

    private static FileDropper.ContentProvider provider(final String text)
    {
        return new FileDropper.ContentProvider()
        {
            public byte[] getContent()
            {
                return text.getBytes();
            }
        };
    }
}
