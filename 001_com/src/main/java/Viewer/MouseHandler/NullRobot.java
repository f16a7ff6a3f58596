/*
 * Ignores every mouseMove, so cursor wrapping has no effect without a real robot.
 */
package Viewer.MouseHandler;

import GuiUtilities.Util.GuiUtilities.BaseRobot;
import GuiUtilities.Util.GuiUtilities;

final class NullRobot implements GuiUtilities.BaseRobot
{
	@Override
	public void mouseMove(int x, int y)
	{
	}
}
