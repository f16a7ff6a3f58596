/*
 * Scroll pane that can float a rounded, semi-transparent text badge over the top centre of its
 * viewport and let it fade away by itself. setWatermarkText shows the text and starts
 * FadeInOutTimer, whose Swing timer ticks move it from FADE_IN through WAITING to FADE_OUT. Each
 * new alpha goes through FadeTimerCallback into mTransparency and triggers a repaint. The custom
 * viewport paints the view first and then calls drawWatermark, which renders WatermarkOverlay
 * off-screen and blends it in at mTransparency. When the fade reaches zero, or blank text is set,
 * the timer stops and the overlay is hidden, so painting skips it.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Image.RenderingUtilities;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.FontConstants;

import java.awt.AlphaComposite;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * This class implements a JScrollPane with a viewport that dynamically paints a watermark-like overlay on the viewport
 * using {@link WatermarkOverlay}.
 * 
 */
class WatermarkScrollPane extends JScrollPane {

    final WatermarkOverlay mWatermarkOverlay;
    private final FadeInOutTimer mFadeTimer;
    /**
     * This is the alpha used to blend the overlay; it is written only by the fade callback and
     * read by drawWatermark.
     */
    float mTransparency;

    public WatermarkScrollPane(Color backgroundColor, Color watermarkTextColor) {
        mWatermarkOverlay = new WatermarkOverlay(backgroundColor, watermarkTextColor);
        mWatermarkOverlay.setVisible(false);

        mFadeTimer = new FadeInOutTimer(new FadeTimerCallback() {
            @Override
            public void transparencyChanged(float newTransparency) {
                // The pane repaints only when the alpha actually changes; WAITING ticks send no
                // update at all.
                if (Float.compare(newTransparency, mTransparency) != 0) {
                    mTransparency = newTransparency;
                    repaint();
                }
            }

            @Override
            public void timerStopped() {
                // Once the overlay is hidden, drawWatermark returns early, so the badge is gone at
                // the next paint.
                mWatermarkOverlay.setVisible(false);
            }
        });
    }

    @Override
    protected JViewport createViewport() {
        // Children are painted before the watermark, so the badge lies on top of the view at a
        // fixed spot in the viewport and does not scroll with the content.
        return new JViewport() {
            @Override
            protected void paintChildren(Graphics g) {
                super.paintChildren(g);
                drawWatermark(g);
            }
        };
    }

    /**
     * The view must be a JComponent; otherwise the cast throws ClassCastException.
     */
    @Override
    public void setViewportView(Component c) {
        // Force the view to be transparent
        ((JComponent) c).setOpaque(false);
        super.setViewportView(c);
    }

    public void setWatermarkText(String text) {

        // isTextEmpty is true when StringCheck finds the text not blank, so the else branch is the
        // one that shows text; blank text clears the label, hides the overlay and stops the timer.
        boolean isTextEmpty = !StringCheck.isStringBlank(text);

        if (!isTextEmpty) {
            mWatermarkOverlay.setText("");
            mWatermarkOverlay.setVisible(false);
            mFadeTimer.stop();
        } else {
            mWatermarkOverlay.setText(text);
            mWatermarkOverlay.setVisible(true);
            // A call while the badge is showing does not start over: start() keeps a running
            // fade-in, resets the waiting clock, or turns a fade-out back into a fade-in.
            mFadeTimer.start();
        }
    }

    final void drawWatermark(Graphics g) {
        if (!mWatermarkOverlay.isVisible()) {
            return;
        }

        // We place the watermark horizontally in the center of the viewport, top 20 pixels, and make it be 40% of the
        // viewports width. The 60 is the fixed height of the label.
        double w = getWidth() * 30 / 100;
        // getWidth()*30/100 is integer arithmetic; for a pane 1000 pixels wide, w = 300, so the
        // badge is 400 wide at x = 300, and for 999 pixels, w = 299 and the width is 401.
        int width = (int) (getWidth() - 2 * w);
        int x = (int) w;
        int y = 20;
        int height = 60;

        // The overlay is painted off-screen into an image of this size on every viewport paint.
        BufferedImage image = RenderingUtilities.renderOffScreen(mWatermarkOverlay, width, height);

        Graphics2D g2d = (Graphics2D) g;
        // The overlay already paints its background at 0.8 alpha, so the effective background
        // alpha is 0.8 × mTransparency, for example 0.4 at the start of a fade-in.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER).derive(mTransparency));
        g2d.drawImage(image, x, y, null);
    }

    static class WatermarkOverlay extends JPanel {

        private static final float BACKGROUND_TRANSPARENCY = 0.8f;

        private final Color mBackgroundColor;
        private final JLabel mLabel;

        public WatermarkOverlay(Color backgroundColor, Color watermarkTextColor) {
            mBackgroundColor = backgroundColor;
            mLabel = new JLabel();
            mLabel.setFont(FontConstants.XLARGE_FONT);
            mLabel.setForeground(watermarkTextColor);
            mLabel.setHorizontalAlignment(SwingConstants.CENTER);

            setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            // A CardLayout with a single card stretches the label to fill the panel inside the
            // 4-pixel border, and the centre alignment centres the text in it.
            setLayout(new CardLayout());
            add(mLabel, "status");

            setDoubleBuffered(false);
            // Because the panel is not opaque, Swing does not fill its rectangular background, so
            // only the rounded rectangle is drawn and the corners stay clear.
            setOpaque(false);
        }

        public void setText(String status) {
            mLabel.setText(status);
        }

        @Override
        protected void paintComponent(Graphics g) {
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER).derive(
                    BACKGROUND_TRANSPARENCY));

            drawRoundedBackground(g);
            super.paintComponent(g);
        }

        private void drawRoundedBackground(Graphics g) {
            g.setColor(mBackgroundColor);
            // The 10-pixel arcs give the rounded corners, drawn at the 0.8 alpha set just before.
            g.fillRoundRect(0, 0, getWidth(), getHeight(), 10, 10);
        }

    }

    static interface FadeTimerCallback {

        void transparencyChanged(float newTransparency);

        void timerStopped();

    }

    static class FadeInOutTimer {

        enum Mode {
            FADE_IN, WAITING, FADE_OUT
        }

        private static final float NO_TRANSPARENCY = 1.0f;
        /**
         * A fade-in starts at half opacity rather than from invisible.
         */
        private static final float INITIAL_TRANSPARENCY = 0.5f;
        private static final long WAITING_TIME_MS = 800;

        Mode mMode;
        float mTransparency = INITIAL_TRANSPARENCY;
        long mStartWaitingTime;

        final FadeTimerCallback mCallback;
        private final Timer mTimer;

        public FadeInOutTimer(FadeTimerCallback callback) {
            mCallback = callback;
            // The timer ticks every 30 ms, with the first tick firing at once on start; Swing
            // Timer ticks run on the event dispatch thread, like the other calls here.
            mTimer = new Timer(30, createTimerCallback());
            mTimer.setInitialDelay(0);
            mMode = Mode.FADE_IN;
        }

        public void stop() {
            EventQueueUtilities.ensureEventDispatcherThread();
            mTimer.stop();
            // timerStopped is called every time, whether or not the timer was running.
            mCallback.timerStopped();
        }

        public void start() {
            EventQueueUtilities.ensureEventDispatcherThread();

            if (mTimer.isRunning()) {
                // Already running: restart the fade in when fading out, restart the wait when waiting
                switch (mMode) {
                case FADE_OUT:
                    setMode(Mode.FADE_IN);
                    break;
                case WAITING:
                    setMode(Mode.WAITING);
                    break;
                case FADE_IN:
                default:
                    break;
                }
            } else {
                // Starting over
                setMode(Mode.FADE_IN);
                mTimer.start();
            }
        }

        private ActionListener createTimerCallback() {
            return new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Trace: the fade-in goes from 0.5 to 1.0 in about five ticks (about 150 ms),
                    // then WAITING holds for more than 800 ms, and the fade-out goes from 1.0 to 0
                    // in about ten ticks (about 300 ms).
                    switch (mMode) {
                    case FADE_IN:
                        // Adding the double 0.1 to a float leaves small rounding errors, so the
                        // clamp, not an exact sum, decides when the fade-in ends.
                        mTransparency += 0.1;
                        if (mTransparency >= NO_TRANSPARENCY) {
                            mTransparency = NO_TRANSPARENCY;
                            setMode(Mode.WAITING);
                        }
                        mCallback.transparencyChanged(mTransparency);
                        break;
                    case FADE_OUT:
                        mTransparency -= 0.1;
                        // At zero the final alpha is reported before stop(), so a last repaint is
                        // queued and timerStopped then hides the overlay.
                        if (mTransparency <= 0.0f) {
                            mTransparency = 0.0f;
                            mCallback.transparencyChanged(mTransparency);
                            stop();
                        } else {
                            mCallback.transparencyChanged(mTransparency);
                        }
                        break;
                    case WAITING:
                        // The fade-out begins on the first tick more than 800 ms after entering
                        // WAITING.
                        if (System.currentTimeMillis() - mStartWaitingTime > WAITING_TIME_MS) {
                            setMode(Mode.FADE_OUT);
                        }
                        break;
                    default:
                        throw new IllegalStateException();
                    }
                }
            };
        }

        /**
         * Each mode has an entry action: FADE_IN resets to 0.5 even in the middle of a fade,
         * WAITING records the start time again, and FADE_OUT jumps to full opacity.
         */
        final void setMode(Mode newMode) {
            EventQueueUtilities.ensureEventDispatcherThread();
            mMode = newMode;

            switch (newMode) {
            case FADE_IN:
                mTransparency = INITIAL_TRANSPARENCY;
                break;
            case WAITING:
                mStartWaitingTime = System.currentTimeMillis();
                break;
            case FADE_OUT:
                mTransparency = NO_TRANSPARENCY;
                break;
            default:
                throw new IllegalStateException();
            }
        }

    }

}
