/*
 * Abstracts moving the mouse pointer to given screen coordinates.
 */
package GuiUtilities.Util;

public interface BaseRobot {

    void mouseMove(int x, int y);
}
