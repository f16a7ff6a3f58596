package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * ViewerCursors makes every cursor while it initializes, and createCustomCursor refuses a hot spot
 * outside its image ("invalid hotSpot"), which leaves the class (and FeatureSet with it) unusable.
 * Making a cursor needs a display, so this reads each cursor's file and hot spot from ViewerCursors
 * itself and checks that the image holds the hot spot.
 */
public class ViewerCursorsTest
{
	@Test
	public void everyCursorImageHoldsItsHotSpot() throws Exception
	{
		String source = new String(Files.readAllBytes(Paths.get("001_com/src/main/java/MelvaVo/ViewerCursors.java")),
				StandardCharsets.UTF_8);
		Map<String, Point> hotSpots = new HashMap<>();
		Matcher points = Pattern.compile("(HOTSPOT_\\d+) = new Point\\((\\d+), (\\d+)\\)").matcher(source);
		while (points.find())
		{
			hotSpots.put(points.group(1), new Point(Integer.parseInt(points.group(2)), Integer.parseInt(points.group(3))));
		}
		Matcher cursors = Pattern.compile("loadCursor\\(\"([^\"]+)\",\\s*(HOTSPOT_\\d+)?").matcher(source);
		int count = 0;
		while (cursors.find())
		{
			// The two-argument loadCursor gives the centred HOTSPOT_16.
			Point hotSpot = hotSpots.get(cursors.group(2) == null ? "HOTSPOT_16" : cursors.group(2));
			URL url = getClass().getResource("/Viewer/Gui/Icons/" + cursors.group(1));
			assertNotNull(cursors.group(1), url);
			BufferedImage image = ImageIO.read(url);
			assertTrue(cursors.group(1) + " holds " + hotSpot,
					hotSpot.x < image.getWidth() && hotSpot.y < image.getHeight());
			count++;
		}
		assertEquals("cursors read from ViewerCursors", 28, count);
	}
}
