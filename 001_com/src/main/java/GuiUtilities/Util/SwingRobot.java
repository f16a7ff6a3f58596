/*
 * An AWT Robot usable as a BaseRobot through its inherited mouseMove.
 */
package GuiUtilities.Util;

import java.awt.AWTException;
import java.awt.Robot;

public class SwingRobot extends Robot implements BaseRobot {

    public SwingRobot()
        throws AWTException {
        super();
    }
}
