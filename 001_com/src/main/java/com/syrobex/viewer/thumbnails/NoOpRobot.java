/*
 * Robot whose mouseMove ignores its coordinates and does nothing.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities.BaseRobot;

final class NoOpRobot implements BaseRobot {
    @Override
    public void mouseMove(int x, int y) {
    }
}
