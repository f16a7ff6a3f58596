package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GuiUtilities.Util.MinimalJMenuAdaptor;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;

import org.junit.Test;

import sun.misc.Unsafe;

public class FileMenuExtenderTest
{
	/**
	 * The main window's File menu asks its frame extenders for MENU_TYPE_A, just above Close Window
	 * (ViewerMenuBar.buildFileMenuItems); the multi-user extender adds Switch User to the File menu
	 * under the name it knows it by, so that name must be the same menu.
	 */
	@Test
	public void fileMenuExtenderAddsItsItemWhereTheFileMenuAsks() throws Exception
	{
		JMenu fileMenu = new JMenu("File");
		assertTrue(new MultiUserFrameExtender(frameWithoutWindow())
				.addMenuItems(MenuTypes.MENU_TYPE_A, new MinimalJMenuAdaptor(fileMenu)));
		assertEquals(1, fileMenu.getItemCount());
		assertEquals("SWITCH-USERS", fileMenu.getItem(0).getActionCommand());
	}

	/**
	 * The Utilities menu asks for MENU_TYPE_M just above Error Messages
	 * (ViewerMenuBar.buildUtilitiesMenuItems): Check for Update, which the remote extender adds
	 * under the name CHECK_FOR_UPDATE, must show there.
	 */
	@Test
	public void checkForUpdateGoesWhereTheUtilitiesMenuAsks() throws Exception
	{
		JMenu utilitiesMenu = new JMenu("Utilities");
		assertTrue(new RemoteFrameExtender(frameWithoutWindow())
				.addMenuItems(MenuTypes.MENU_TYPE_M, new MinimalJMenuAdaptor(utilitiesMenu)));
		assertEquals("CHECK-FOR-UPDATE", utilitiesMenu.getItem(0).getActionCommand());
	}

	/**
	 * The viewer's frame is a window, which a headless run cannot open: the extender reads only its
	 * session and actions, so the frame is allocated without its constructor.
	 */
	private static ViewingFrame frameWithoutWindow() throws Exception
	{
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		return (ViewingFrame)((Unsafe)unsafe.get(null)).allocateInstance(Frame.class);
	}

	static class Frame extends ViewingFrame
	{
		Frame()
		{
			super(null, null, FrameExtender.FrameType.VIEWER);
		}

		@Override
		public ViewerSession getSession()
		{
			return null;
		}

		@Override
		public Action getOrCreateAction(String id, ActionHandler handler)
		{
			Action action = new AbstractAction(id)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
				}
			};
			action.putValue(Action.ACTION_COMMAND_KEY, id);
			return action;
		}
	}
}
