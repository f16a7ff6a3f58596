/*
 * Draws a vertical level bar that fills upward from the bottom: setMeter stores the fraction and
 * asks for a repaint, and paintComponent fills that share of the height with a gray-to-dark-gray
 * gradient.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class AudioLevelMeter extends JPanel {
	private double mFraction;

	@Override
	protected void paintComponent(Graphics aGraphics) {
		super.paintComponent(aGraphics);
		GradientPaint gradient = new GradientPaint(0, 0, Color.GRAY, 0, getHeight(), Color.DARK_GRAY);
		Graphics2D g2 = (Graphics2D)aGraphics.create();
		g2.setPaint(gradient);
		// A fraction of 0.25 on a 100-pixel-high panel gives a bar from y 75 that is 25 pixels
		// tall.
		g2.fillRect(0, (int)((1 - mFraction) * getHeight()), getSize().width, (int)(mFraction * getHeight()));
	}

	public void setMeter(double aPercent) {
		mFraction = aPercent;
		this.repaint();
	}

}
