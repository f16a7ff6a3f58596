/*
 * A left/right split pane whose divider draws a diagonal dotted grip and carries two image-based
 * one-touch arrow buttons. updateUI installs a Metal UI whose default divider is
 * DecoratedSplitPaneDivider; that divider creates the arrow buttons sized from its divider size
 * and hands their placement to DecoratedSplitPaneDividerLayout, which puts the left arrow around
 * one third and the right arrow around two thirds of the divider's height. Arrow images are loaded
 * as classpath resources.
 */
package com.syrobex.lib.guiutilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalSplitPaneUI;

public class DecoratedJSplitPane extends JSplitPane {

    public DecoratedJSplitPane(int orientation) {
        super(orientation);
        // The superclass has already been built with the given orientation by the time a vertical
        // split is rejected here.
        if (orientation != HORIZONTAL_SPLIT) {
            throw new IllegalArgumentException(getClass().getSimpleName()
                    + " only supports left/right layout for now. ");
        }
    }

    @Override
    public void updateUI() {
        setUI(new DecoratedSplitPaneMetalUI());
    }

    static Image loadIcon(String name) {
        // The name is resolved against the absolute resource folder /GuiUtilities/Icons on the
        // classpath.
        URL url = DecoratedJSplitPane.class.getResource("/GuiUtilities/Icons/" + name);
        return new ImageIcon(url).getImage();
    }

    static class DecoratedSplitPaneDivider extends BasicSplitPaneDivider {

        private final Color mHighlightColor;
        private final Color mShadowColor;
        private final Color[] mBumpColors;

        public DecoratedSplitPaneDivider(MetalSplitPaneUI ui) {
            super(ui);

            mHighlightColor = MetalLookAndFeel.getControlHighlight();
            mShadowColor = MetalLookAndFeel.getControlDarkShadow();
            // Highlight and shadow alternate so consecutive grip pixels switch between light and
            // dark.
            mBumpColors = new Color[] {
                mHighlightColor,
                mShadowColor,
                mHighlightColor,
                mShadowColor
            };

            setLayout(new DecoratedSplitPaneDividerLayout());
        }

        @Override
        public void paint(Graphics graphics) {
            // Order matters: grip first, then the border over it, then the child arrow buttons on
            // top.
            paintBumps(graphics);
            paintBorder(graphics);
            paintComponents(graphics);
        }

        private void paintBorder(Graphics graphics) {
            Border border = getBorder();
            if (border != null) {
                Dimension size = getSize();
                border.paintBorder(this, graphics, 0, 0, size.width, size.height);
            }
        }

        private void paintBumps(Graphics graphics) {
            int curColor = 0;
            // The grip is a repeating four-pixel diagonal centered horizontally: each row from y=4
            // down gets one pixel at bumpStart plus 0..3. With a width of 10, bumpStart is 3, so
            // rows 4, 5, 6, 7 draw at x = 3, 4, 5, 6 and row 8 starts again at x = 3.
            int bumpStart = (getWidth() - 4) / 2;

            for (int counter = 4; counter < getHeight(); counter++) {
                graphics.setColor(mBumpColors[curColor]);
                graphics.drawLine(bumpStart + curColor, counter, bumpStart + curColor, counter);
                curColor++;

                // Wraps the color and column index back to 0 after every fourth row.
                if (curColor % 4 == 0) {
                    curColor = 0;
                }
            }
        }

        @Override
        protected JButton createLeftOneTouchButton() {
            return new DecoratedSplitPaneDividerButton(SwingConstants.LEFT, getOneTouchButtonWidth());
        }

        @Override
        protected JButton createRightOneTouchButton() {
            return new DecoratedSplitPaneDividerButton(SwingConstants.RIGHT, getOneTouchButtonWidth());
        }

        private int getOneTouchButtonWidth() {
            // Leaves a pixel on each side, e.g. a 10-pixel divider gives 8-pixel-wide arrows.
            return getDividerSize() - 2;
        }

    }

    static class DecoratedSplitPaneDividerButton extends JButton {

        private final Image mImage;
        private final int mImageWidth;
        private final int mImageHeight;
        private final int mButtonType;

        public DecoratedSplitPaneDividerButton(int buttonType, int width) {
            mButtonType = buttonType;
            setCursor(Cursor.getDefaultCursor());
            setBorderPainted(false);
            setOpaque(false);
            setFocusPainted(false);
            setBorderPainted(false);
            setRequestFocusEnabled(false);
            switch (buttonType) {
                case SwingConstants.LEFT:
                    mImage = DecoratedJSplitPane.loadIcon("arrow_left.png");

                    break;
                case SwingConstants.RIGHT:
                    mImage = DecoratedJSplitPane.loadIcon("arrow_right.png");
                    break;
                default:
                    throw new IllegalArgumentException("unknown button type " + buttonType);
            }
            // The image's aspect ratio scales its height to the given width: a 16x32 image drawn 8
            // wide gets height 16.
            double ratio = (double) mImage.getWidth(null) / (double) mImage.getHeight(null);
            mImageWidth = width;
            mImageHeight = (int) (mImageWidth / ratio);
        }

        @Override
        public boolean isFocusable() {
            return false;
        }

        public boolean isLeft() {
            return mButtonType == SwingConstants.LEFT;
        }

        public int getImageHeight() {
            return mImageHeight;
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            // Draws only the scaled image at the top-left; no border, background or focus ring is
            // painted.
            graphics.drawImage(mImage, 0, 0, mImageWidth, mImageHeight, null);
        }

    }

    static class DecoratedSplitPaneMetalUI extends MetalSplitPaneUI {

        @Override
        public BasicSplitPaneDivider createDefaultDivider() {
            return new DecoratedSplitPaneDivider(this);
        }

    }

    static class DecoratedSplitPaneDividerLayout implements LayoutManager {

        @Override
        public void layoutContainer(Container parent) {
            synchronized (parent.getTreeLock()) {
                // The divider must hold exactly the two one-touch buttons; any other child count
                // or type fails here.
                if (parent.getComponentCount() != 2) {
                    throw new IllegalStateException("Only supports 2 components");
                }

                for (int i = 0; i < parent.getComponentCount(); i++) {
                    Component c = parent.getComponent(i);
                    if (!(c instanceof DecoratedSplitPaneDividerButton)) {
                        throw new IllegalStateException("Children must be of type "
                                + DecoratedSplitPaneDividerButton.class);
                    }

                    DecoratedSplitPaneDividerButton button = (DecoratedSplitPaneDividerButton) c;
                    if (button.isLeft()) {
                        layoutLeftButton(button, parent);
                    } else {
                        layoutRightButton(button, parent);
                    }
                }
            }
        }

        private static void layoutRightButton(DecoratedSplitPaneDividerButton button, Container parent) {
            int insetSize =
                    parent.getInsets().top + parent.getInsets().bottom;
            int buttonHeight = button.getImageHeight() + insetSize;

            // Centers the right arrow on two thirds of the height: height 300, image height 16 and
            // no insets give y = 200 - 8 = 192.
            int y = parent.getHeight() * 2 / 3 - buttonHeight / 2;

            // The right arrow starts at x=1, one pixel further in than the left arrow.
            button.setBounds(1, y, parent.getWidth(), buttonHeight);
        }

        private static void layoutLeftButton(DecoratedSplitPaneDividerButton button, Container parent) {
            int insetSize =
                    parent.getInsets().top + parent.getInsets().bottom;
            int buttonHeight = button.getImageHeight() + insetSize;

            // Centers the left arrow on one third of the height: with height 300 and button height
            // 16, y = 100 - 8 = 92.
            int y = parent.getHeight() / 3 - buttonHeight / 2;

            button.setBounds(0, y, parent.getWidth(), buttonHeight);
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            return minimumLayoutSize(parent);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            // Reports the divider's current size, so this layout never asks for a different size.
            return new Dimension(parent.getWidth(), parent.getHeight());
        }

        @Override
        public void removeLayoutComponent(Component c) {
        }

        @Override
        public void addLayoutComponent(String name, Component c) {
        }

    }
}
