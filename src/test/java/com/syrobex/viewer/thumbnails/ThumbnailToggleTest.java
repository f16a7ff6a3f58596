/*
 * Toggles ThumbnailFrameExtender.setThumbnailsVisible off and then on. It checks that only the top
 * of the PreviewSplitPane hides and shows, that the pane itself stays visible, and that
 * ThumbnailPreferences records the choice. The frame, area, extender, preferences and controller
 * come from Viewer.Unconstructed.allocate, and reflection then fills only the fields the toggle
 * reaches. The preference node is a proxy over a map: put calls store into it, and every other
 * call returns the stored value or, when none is stored, its own last argument as the default.
 */
package com.syrobex.viewer.thumbnails;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.PreviewSplitPane;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Preferences.ThumbnailPanelPreferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Thumbnail View (T, or its toolbar button) hides the thumbnail panel above the viewing area and shows it again;
 * the viewing area stays on screen, and the choice is kept in the preferences.
 */
public class ThumbnailToggleTest
{
	@Test
	public void tHidesAndShowsOnlyTheThumbnailPanel() throws Exception
	{
		Frame frame = (Frame)allocate(Frame.class);
		frame.preferences = (RoamingPreferenceManager)allocate(ThumbnailPanelPreferences.class);
		Area area = (Area)allocate(Area.class);
		// The Swing pane is built on the event thread, as the toggles below also run there.
		SwingUtilities.invokeAndWait(() -> frame.pane = new PreviewSplitPane(frame, new JPanel(), area));
		ThumbnailFrameExtender extender = (ThumbnailFrameExtender)allocate(ThumbnailFrameExtender.class);
		set(extender, "frame", frame);
		ThumbnailPreferences shown = (ThumbnailPreferences)allocate(ThumbnailPreferences.class);
		Map stored = new HashMap();
		set(shown, "preferenceNode", Proxy.newProxyInstance(PreferenceNodeInterface.class.getClassLoader(),
			new Class[] { PreferenceNodeInterface.class }, (proxy, method, args) -> method.getName().startsWith("put")
				? stored.put(args[0], args[1]) : stored.getOrDefault(args[0], args[args.length - 1])));
		set(extender, "thumbnailModel", shown);
		ThumbnailController controller = (ThumbnailController)allocate(ThumbnailController.class);
		set(controller, "thumbnails", new ArrayList());
		set(extender, "thumbnailController", controller);

		// invokeAndWait returns only after the toggle has run on the event thread, so the
		// assertions see its effect.
		SwingUtilities.invokeAndWait(() -> extender.setThumbnailsVisible(false));
		assertFalse(frame.pane.isTopVisible());
		assertTrue(frame.pane.isVisible());
		assertEquals(false, shown.isShown());

		SwingUtilities.invokeAndWait(() -> extender.setThumbnailsVisible(true));
		assertTrue(frame.pane.isTopVisible());
		// Reading false after hiding and true after showing shows that the stored value follows
		// the toggle through the map-backed node, whatever default the read passes.
		assertEquals(true, shown.isShown());
	}

	/**
	 * getDeclaredField looks only at the target's own runtime class, so inherited fields are not
	 * found here.
	 */
	private static void set(Object target, String name, Object value) throws Exception
	{
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Frame overrides only what the toggle reaches: getPreferences and getViewingPane return the
	 * fields the test fills, and fireEvent drops every event.
	 */
	static class Frame extends ViewingFrame
	{
		RoamingPreferenceManager preferences;
		PreviewSplitPane pane;

		Frame()
		{
			super(null, null, FrameExtender.FrameType.VIEWER);
		}

		@Override
		public RoamingPreferenceManager getPreferences()
		{
			return preferences;
		}

		@Override
		public PreviewSplitPane getViewingPane()
		{
			return pane;
		}

		@Override
		public void fireEvent(EventObject event)
		{
		}
	}

	/**
	 * getPanel hands back a new empty JPanel on each call.
	 */
	static class Area extends ViewingArea
	{
		Area()
		{
			super(null, null, null, null);
		}

		@Override
		public JPanel getPanel()
		{
			return new JPanel();
		}
	}
}
