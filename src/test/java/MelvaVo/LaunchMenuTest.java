package MelvaVo;

import static Viewer.Unconstructed.allocate;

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

public class LaunchMenuTest
{
	/**
	 * A launcher's frame extender adds its launch item to the launch menu; the main window's
	 * Utilities menu asks its extenders for MENU_TYPE_AC, the integrations' place above Header Info
	 * (ViewerMenuBar.buildUtilitiesMenuItems), so the launch menu must be that same menu.
	 */
	@Test
	public void launchItemGoesWhereTheUtilitiesMenuAsksForIntegrations() throws Exception
	{
		Frame frame = newFrame();

		HermesViewerFeature launcher = new HermesViewerFeature();
		ExternalViewerSettings settings = new ExternalViewerSettings(launcher.getLaunchPath(), frame.session, launcher.getName())
		{
			@Override
			public String getApplicationPath()
			{
				return "/bin/true";
			}
		};
		FrameExtender extender = launcher.createDefaultFrameExtender(settings, frame);

		JMenu utilitiesMenu = new JMenu("Utilities");
		assertTrue(extender.addMenuItems(MenuTypes.MENU_TYPE_AC, new MinimalJMenuAdaptor(utilitiesMenu)));
		assertEquals(1, utilitiesMenu.getItemCount());
		assertEquals("LAUNCH-EXTERNAL-VIEWER-HermesViewer", utilitiesMenu.getItem(0).getActionCommand());
	}

	/**
	 * The IntelliSpace Portal command and PACS name set in User Preferences while a study is open:
	 * the pane's OK recomputes the launch action (enabled, the selected view applying), and the
	 * Utilities item, which reads the action's visibility again on that change, is shown.
	 */
	@Test
	public void launchItemShowsOnceConfiguredInAnOpenFrame() throws Exception
	{
		Frame frame = newFrame();
		final String[] command = new String[1];
		IntelliSpacePortalFeature launcher = new IntelliSpacePortalFeature();
		PacsSettings settings = new PacsSettings(launcher.getLaunchPath(), frame.session, launcher.getName())
		{
			@Override
			public String getApplicationPath()
			{
				return command[0];
			}

			@Override
			public String getPacsName()
			{
				return "H3PACS";
			}
		};
		HandlerFrameExtender extender = (HandlerFrameExtender)launcher.createDefaultFrameExtender(settings, frame);
		JMenu utilitiesMenu = new JMenu("Utilities");
		extender.addMenuItems(MenuTypes.MENU_TYPE_AC, new MinimalJMenuAdaptor(utilitiesMenu));

		command[0] = "/bin/true";
		extender.getHandler().updateEnabled(true);
		assertTrue(utilitiesMenu.getItem(0).isVisible());
	}

	static Frame newFrame() throws Exception
	{
		ViewerSession session = (ViewerSession)allocate(ViewerSession.class);
		Field registry = ViewerSession.class.getDeclaredField("actionRegistry");
		registry.setAccessible(true);
		registry.set(session, new com.syrobex.lib.guiutilities.actions.DefaultActionRegistry());
		Frame frame = (Frame)allocate(Frame.class);
		frame.session = session;
		return frame;
	}

	/**
	 * The viewer's frame and session cannot be built headless: the launch item reads only the
	 * session's action registry and the frame's actions, so both are allocated without their
	 * constructors (Unconstructed).
	 */
	static class Frame extends ViewingFrame
	{
		ViewerSession session;

		Frame()
		{
			super(null, null, FrameExtender.FrameType.VIEWER);
		}

		@Override
		public ViewerSession getSession()
		{
			return session;
		}

		@Override
		public void addEventListener(Class type, GuiUtilities.Event.EventListener listener)
		{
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
