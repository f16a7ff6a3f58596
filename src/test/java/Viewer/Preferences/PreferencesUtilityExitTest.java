package Viewer.Preferences;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The layout protocol tool run as a user runs it, in its own JVM: once it has listed the user's
 * protocols its JVM ends. The shared thread cache's threads kept it alive for good.
 */
public class PreferencesUtilityExitTest
{
    @Test
    public void theToolsJvmEndsAfterItsWork() throws Exception
    {
        File home = Files.createTempDirectory("preferences-utility").toFile();
        Process tool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
            PreferencesUtility.class.getName(), "tester", "listAll")
            .redirectErrorStream(true).redirectOutput(new File(home, "output")).start();
        boolean ended = tool.waitFor(60, TimeUnit.SECONDS);
        tool.destroyForcibly();
        assertTrue("the tool's JVM did not end", ended);
    }
}
