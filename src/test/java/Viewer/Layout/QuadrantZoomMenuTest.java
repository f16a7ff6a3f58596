package Viewer.Layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GuiUtilities.Util.MinimalJMenuAdaptor;

import Viewer.Feature.MenuTypes;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;

import org.junit.Test;

import sun.misc.Unsafe;

public class QuadrantZoomMenuTest
{
	/**
	 * The main window's Tools menu asks its frame extenders for MENU_TYPE_G before Reset
	 * (ToolsMenu.registerFeatureListeners); the mammography extender adds Quadrant Zoom under the
	 * name TOOLS, so that name must be the same menu.
	 */
	@Test
	public void quadrantZoomGoesWhereTheToolsMenuAsks() throws Exception
	{
		Action quadrantZoom = new AbstractAction("Magnify All Images")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
			}
		};
		JMenu toolsMenu = new JMenu("Tools");
		assertTrue(extenderWith(quadrantZoom).addMenuItems(MenuTypes.MENU_TYPE_G, new MinimalJMenuAdaptor(toolsMenu)));
		assertEquals(quadrantZoom, toolsMenu.getItem(0).getAction());
	}

	/**
	 * The extender's constructor needs a shown viewer frame, which a headless run cannot open: it is
	 * allocated without it and given only the action its menu item is made from.
	 */
	private static MammographyFrameExtender extenderWith(Action quadrantZoom) throws Exception
	{
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		MammographyFrameExtender extender =
			(MammographyFrameExtender)((Unsafe)unsafe.get(null)).allocateInstance(MammographyFrameExtender.class);
		Field action = MammographyFrameExtender.class.getDeclaredField("quarterMagAction");
		action.setAccessible(true);
		action.set(extender, quadrantZoom);
		return extender;
	}
}
