package MelvaVo;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class WorklistPreferencePanesTest
{
	/**
	 * The viewer's preferences list the panes its main window's extenders give (UserPreferencesManager);
	 * the worklist's panes, the dictation system's among them, reach them only through the worklist's
	 * extender of that window, once the search frame has built the worklist.
	 */
	@Test
	public void worklistPanesReachTheViewerPreferences() throws Exception
	{
		final Object dictationPane = "Dictation System";
		WorklistFeatureAdapter adapter = (WorklistFeatureAdapter)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {WorklistFeatureAdapter.class},
				(proxy, method, args) -> method.getName().equals("getPreferencePanes") ? ImmutableList.of(dictationPane) : null);
		WorklistFeatureSession feature = (WorklistFeatureSession)allocate(WorklistFeatureSession.class);
		FrameExtender extender = new WorklistFrameExtender((ViewingFrame)allocate(Frame.class), feature);

		assertEquals(ImmutableList.of(), extender.getDefaultItems());
		feature.setComponents(adapter, null, null);
		assertEquals(ImmutableList.of(dictationPane), extender.getDefaultItems());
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
	}
}
