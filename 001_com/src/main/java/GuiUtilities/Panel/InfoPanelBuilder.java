package GuiUtilities.Panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/** Helper class used to create a label followed by a value (read only) in a JPanel. */
public class InfoPanelBuilder
{
	public static final TextComponentFactory DEFAULT_TEXT_AREA_FACTORY = new TextAreaFactory(false);
	private static final Insets COMPONENT_INSETS = new Insets(2, 4, 2, 0);
	private static final Border EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);

	private final JPanel mPanel;
	private final Insets mInsets;
	private int mGridY = 0;

	/**
	 * Constructor.
	 *
	 * @param panel The panel that will be used.
	 * @param insets Insets between components.
	 */
	public InfoPanelBuilder(JPanel panel, Insets insets)
	{
		mPanel = panel;
		mInsets = insets;
		mPanel.setLayout(new GridBagLayout());
	}

	public InfoPanelBuilder(JPanel panel)
	{
		this(panel, COMPONENT_INSETS);
	}

	public void addSeparator(JLabel label)
	{
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = mGridY++;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mPanel.add(getLabeledSeparator(label), gbc);
	}

	private JPanel getLabeledSeparator(JLabel label)
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = mInsets;
		panel.add(label, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JSeparator(SwingConstants.HORIZONTAL), gbc);

		return panel;
	}

	/**
	 * Adds a line consisting of a label and the corresponding value.
	 *
	 * @param label the label.
	 * @param value the value corresponding to the label.
	 */
	public void addLine(String label, Object value)
	{
		addLabel(label, false);
		addValue(value);
	}

	/**
	 * Adds a label.
	 *
	 * @param label The label to add. The label will be suffixed with ':'.
	 * @param topAligned <code>true</code> to anchor the label at the top left, <code>false</code> to anchor it
	 * at the top right.
	 */
	public void addLabel(String label, boolean topAligned)
	{
		// Does not advance the row; the following addValue uses the same row and then advances it.
		final JLabel comp = new JLabel(label + ":");
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = mGridY;
		gbc.anchor = topAligned ? GridBagConstraints.NORTHWEST : GridBagConstraints.NORTHEAST;
		gbc.insets = mInsets;
		mPanel.add(comp, gbc);
	}

	/**
	 * Adds a value using the default text area factory.
	 *
	 * @param value The value to add.
	 */
	public void addValue(Object value)
	{
		addValue(value, DEFAULT_TEXT_AREA_FACTORY, false);
	}

	/**
	 * Adds a value.
	 *
	 * @param value The value to add.
	 * @param factory The factory to use to create the text component corresponding to the given value.
	 * @param fillRow <code>true</code> to have the text component fill the whole row.
	 */
	public void addValue(Object value, TextComponentFactory factory, boolean fillRow)
	{
		final JComponent textComponent = factory.createComponent(value);
		final GridBagConstraints gbc = new GridBagConstraints();
		// A full-row value first moves to a new row, leaving its label alone on the row above, and
		// then advances again.
		gbc.gridx = fillRow ? 0 : 1;
		gbc.gridwidth = fillRow ? 2 : 1;
		if (fillRow)
			++mGridY;
		gbc.gridy = mGridY++;
		gbc.weightx = 1.0;

		double weighty;
		if (textComponent instanceof JScrollPane)
		{
			// Scroll panes get vertical weight in proportion to their content: a 150-pixel
			// preferred height gives weight 10, so taller content takes more spare space.
			weighty = textComponent.getPreferredSize().getHeight() / 15;
			// Preferred and minimum heights are then capped at 30 pixels with zero width, so the
			// width comes from the grid and the height from the weight.
			int preferredHeight = Math.min(textComponent.getPreferredSize().height, 30);
			textComponent.setPreferredSize(new Dimension(0, preferredHeight));
			textComponent.setMinimumSize(new Dimension(0, preferredHeight));
		}
		else
			weighty = 0.0;

		gbc.weighty = weighty;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = mInsets;
		mPanel.add(textComponent, gbc);
	}

	/**
	 * Adds a empty cell that fills all remaining space.
	 */
	public void addFiller()
	{
		final GridBagConstraints gbc = new GridBagConstraints();
		// Row after all content with weight 1.0, which pushes the rows to the top when they carry
		// no weight.
		gbc.gridy = mGridY++;
		gbc.weighty = 1.0;
		mPanel.add(Box.createVerticalGlue(), gbc);
	}

	public static JTextComponent createTextArea(Object value, boolean multiLine)
	{
		final JTextArea textArea = new JTextArea(valueToText(value))
		{
			public void updateUI()
			{
				super.updateUI();
				// Reapplied on each UI update so the theme color outlasts look-and-feel changes.
				setForeground(ThemeUtils.getThemeColor("Info.Enable.Font.Color", Color.BLUE));
			}
		};
		textArea.setWrapStyleWord(multiLine);
		// Lines always wrap; multiLine only selects word boundaries over character boundaries.
		textArea.setLineWrap(true);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textArea.setBorder(EMPTY_BORDER);
		return textArea;
	}

	public static String valueToText(Object value)
	{
		// Null shows as an empty string.
		return value == null ? "" : value.toString();
	}

	public interface TextComponentFactory
	{
		JComponent createComponent(Object value);
	}

	public static final class TextAreaFactory implements TextComponentFactory
	{
		private final boolean mWrapWords;

		public TextAreaFactory(boolean wrapWords)
		{
			mWrapWords = wrapWords;
		}

		public JComponent createComponent(Object value)
		{
			return InfoPanelBuilder.createTextArea(value, mWrapWords);
		}
	}
}
