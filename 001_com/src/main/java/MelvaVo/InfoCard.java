/*
 * Card showing a title, a detail line in smaller type and a separator; placing the inner panel in
 * the North slot keeps it at its own height at the top of the 400 by 150 card.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

class InfoCard extends JPanel
{
	public InfoCard(final String title, final String detail) {
		this.setLayout(new BorderLayout(20, 20));
		this.setPreferredSize(new Dimension(400, 150));
		final JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(title), "North");
		final JLabel label = new JLabel(detail);
		// The style is plain; only the size changes, to 10 points.
		label.setFont(label.getFont().deriveFont(Font.PLAIN, 10.0f));
		panel.add(label, "Center");
		panel.add(new JSeparator(), "South");
		this.add(panel, "North");
	}
}
