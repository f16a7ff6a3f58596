/*
 * Tab header whose label can pulse in brightness while a Swing timer runs, and whose title, icon
 * and tooltip can be changed at run time. It passes true for autoClose, so its close button
 * removes the tab. The timer stops itself once the tab content has no parent, and stopping
 * restores a default label colour.
 */
package com.syrobex.lib.guiutilities.tab;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

public class AnimatedTabHeader extends CloseableTabHeader {

	private final Timer mAnimationTimer;
	final JComponent mTabContent;

	/** Creates a new instance of AnimatedTabHeader
	 */
	public AnimatedTabHeader(JComponent tabContent, String headerTitle, Icon headerIcon) {
		super(tabContent, true, headerTitle, headerIcon);
		mTabContent = tabContent;
		mAnimationTimer = createAnimationTimer();
	}

	public void setTabTitle(String title) {
		getTabLabel().setText(title);
	}

	public boolean isAnimated() {
		return mAnimationTimer.isRunning();
	}

	public void setAnimationEnabled(boolean shouldAnimate) {
		if (shouldAnimate) {
			startAnimation();
		} else {
			stopAnimation();
		}
	}

	public void setHeaderIcon(Icon icon) {
		getTabLabel().setIcon(icon);
	}

	public void setTabTooltip(String tooltipText) {
		// Assumes the content's parent is a JTabbedPane; the tooltip goes on the tab that holds
		// mTabContent.
		JTabbedPane mainTabbedPane = (JTabbedPane) mTabContent.getParent();
		int tabIndex = mainTabbedPane.indexOfComponent(mTabContent);
		mainTabbedPane.setToolTipTextAt(tabIndex, tooltipText);
	}


	private static final double PULSATE_TIME_PERIOD = 2000;

	private Timer createAnimationTimer() {
		Timer animationTimer = new Timer(30, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each 30 ms tick maps the clock to a phase in [0, 1) over 2000 ms, and the factor
				// (sin(2π·phase) + 1.66) / 3 runs from about 0.22 to 0.89; for example, 500 ms
				// into a period gives phase 0.25, sin 1 and factor 2.66/3 ≈ 0.89, a light grey.
				double timeInMillis = System.currentTimeMillis() % PULSATE_TIME_PERIOD;
				double variableTime = timeInMillis / PULSATE_TIME_PERIOD;
				// Pulsate the label brightness along a sine wave over one period.
				float brightnessMultiplicationFactor = ((float) Math.sin(variableTime * 2 * Math.PI) + 1.66f) / 3;
				Color newColor = new Color(brightnessMultiplicationFactor, brightnessMultiplicationFactor, brightnessMultiplicationFactor);
				getTabLabel().setForeground(newColor);
				// Once the content is removed from its tabbed pane, the timer stops itself and
				// resets the colour.
				if (mTabContent.getParent() == null) {
					stopAnimation();
				}
			}
		});
		animationTimer.setInitialDelay(0);
		animationTimer.setRepeats(true);
		return animationTimer;
	}

	final void stopAnimation() {
		mAnimationTimer.stop();
		// A fresh JLabel supplies the look-and-feel's default foreground.
		getTabLabel().setForeground(new JLabel().getForeground());
	}

	private void startAnimation() {
		// Restarts only when idle, and with an initial delay of 0 the first tick comes at once.
		if (!mAnimationTimer.isRunning()) {
			mAnimationTimer.restart();
		}
	}
}
