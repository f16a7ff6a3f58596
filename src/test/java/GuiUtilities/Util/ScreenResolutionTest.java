package GuiUtilities.Util;

import static org.junit.Assert.assertEquals;

import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The resolution manager scales the viewer by the screen's DPI over 96. An uncalibrated screen is
 * 96 DPI, as the calibration provider answers, whatever the display reports: Xvfb's 100 DPI made
 * the protocol combo rebuild on the same model once its frame showed, and the stale combo ran
 * Show Protocol Manager... outside any frame (NullPointerException, no manager).
 */
public class ScreenResolutionTest
{
	@Test
	public void uncalibratedScreenIsNinetySixDpiWhateverTheDisplay() throws Exception
	{
		// A run with a display (headless off) but none to reach: the display is never asked.
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=false", "-cp", System.getProperty("java.class.path"), Probe.class.getName());
		builder.environment().remove("DISPLAY");
		builder.redirectErrorStream(true);
		Process process = builder.start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		process.waitFor();
		assertEquals("96.0", output);
	}

	public static class Probe
	{
		public static void main(String[] args)
		{
			ScreenElement screen = new ScreenElement(new Rectangle(0, 0, 1600, 1000), new Insets(0, 0, 0, 0));
			System.out.println(new ScreenConfiguration(new ScreenElement[] {screen}, null).getDPI(0));
		}
	}
}
