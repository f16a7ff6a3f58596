/*
 * Shows an integer in a text field beside a vertical scroll bar and keeps both on one value
 * clamped to the range from min to max. Changes can come from typing, pressing Enter, dragging the
 * scroll bar or calling setValue. All of them end in the protected setValue, which fires a "value"
 * property change. The text colour doubles as a validity flag: caretUpdate sets it, and
 * actionPerformed reads it before committing the typed text.
 */
package GuiUtilities.JCalendar.Components;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class JSpinField extends JPanel implements ActionListener, AdjustmentListener, CaretListener {
	
	private static final Color DEFAULT_FOREGROUND_COLOR = new Color(0, 150, 0); 
	private static final String SPINFIELD_FOREGROUND_UPDATE_COLOR_UI_KEY = "JSpinField.Foreground.Update.Color";	
	private static final String SPINFIELD_FOREGROUND_COLOR_UI_KEY = "JSpinField.Foreground.Color";
	
	
	protected JTextField	textField;
	protected JScrollBar	scrollBar;
	
	private int		min = 0;
	private int		max = 100;
	private int		value = 0;
		
	public JSpinField ()
	{	
		this.setLayout(new BorderLayout());
		
		this.textField = new JTextField(Integer.toString(this.value));
		this.textField.addCaretListener(this);
		this.textField.addActionListener(this);
		this.textField.setHorizontalAlignment(JTextField.RIGHT);
		add (this.textField, BorderLayout.CENTER);
		
		this.scrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 100);
		// Matches the scroll bar's height to the text field so the arrows sit level with the text.
		this.scrollBar.setPreferredSize(new Dimension(this.scrollBar.getPreferredSize().width, this.textField.getPreferredSize().height));
		this.scrollBar.setMinimum(min);
		this.scrollBar.setMaximum(max);
		// The scroll bar runs inverted, because a vertical bar grows downward; with min 0 and max
		// 100, value 30 maps to position 70, so the up arrow raises the value.
		this.scrollBar.setValue(max+min - value);
		// With no visible extent, the bar can reach its full maximum, so every value in the range
		// is selectable.
		this.scrollBar.setVisibleAmount(0);
		this.scrollBar.addAdjustmentListener(this);
		add (this.scrollBar, BorderLayout.EAST);
	}
	
	/*
	 * Clamps the value to the range and optionally updates the text field and the scroll bar.
	 */
	protected void setValue (int value, boolean updateText, boolean updateScrollBar)
	{
		final int oldValue = this.value;
		
		if(value < this.min)
		{
			this.value = this.min;
		}
		else if (value > this.max)
		{
			this.value = this.max;
		}
		else
		{
			this.value = value;
		}
				
		if (updateText)
		{
			this.textField.setText(Integer.toString(this.value));			
			this.textField.setForeground(ThemeUtils.getThemeColor(SPINFIELD_FOREGROUND_UPDATE_COLOR_UI_KEY, Color.BLACK));
		}
		
		if (updateScrollBar)
		{
			this.scrollBar.setValue(max+min - this.value);
		}
		
		firePropertyChange("value", oldValue, this.value);
	}
	
	public void setValue (int value)
	{
		this.setValue (value, true, true);
	}
	
	public int getValue ()
	{
		return this.value;
	}
	
	public void setMinimum (int min)
	{
		this.min = min;
		this.scrollBar.setMinimum(this.min);
	}
	
	public int getMinimum ()
	{
		return this.min;
	}
	
	public void setMaximum (int max)
	{
		this.max = max;
		this.scrollBar.setMaximum(this.max);
		// Sizes the text field to the width needed for the maximum's digits, measured on a
		// throwaway field.
		this.textField.setPreferredSize(new Dimension((new JTextField(Integer.toString(max))).getPreferredSize().width, this.textField.getPreferredSize().height));
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		this.textField.setHorizontalAlignment(horizontalAlignment);
	}
	
	public int getMaximum ()
	{
		return this.max;
	}
	
	public void setFont (Font font)
	{
		// JPanel's constructor can call this before textField is assigned, hence the null check.
		if (this.textField != null)
		{
			this.textField.setFont(font);
		}
	}
	
	public void setForeground (Color fg)
	{
		if(this.textField != null)
		{
			this.textField.setForeground(fg);
		}
	}

	public void caretUpdate(CaretEvent e) {
		int value = 0;
				
		try
		{
			// Empty or non-numeric text throws NumberFormatException, which is marked in red
			// below.
			value = Integer.valueOf(this.textField.getText()).intValue();
		
			if (value < this.min || value > this.max)			
			{
				throw new NumberFormatException ();
			}
			
			this.textField.setForeground(ThemeUtils.getThemeColor(SPINFIELD_FOREGROUND_COLOR_UI_KEY, DEFAULT_FOREGROUND_COLOR));
			// Only the stored value changes here; rewriting the text while the user types would
			// move the caret, and the scroll bar catches up on Enter.
			this.setValue(value, false, false);
		}
		catch (Exception ex)
		{
			if (ex instanceof NumberFormatException)
			{
				this.textField.setForeground(Color.red);
			}
		}
		
		this.textField.repaint();
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Text is refreshed but the scroll bar is not, since it is the source of this change.
		this.setValue(this.max+this.min - e.getValue(), true, false);
	}

	public void actionPerformed(ActionEvent e) {
		// Commits only when caretUpdate last marked the text as valid; red text is ignored.
		if (this.textField.getForeground().equals(ThemeUtils.getThemeColor(SPINFIELD_FOREGROUND_COLOR_UI_KEY, DEFAULT_FOREGROUND_COLOR)))
		{
			this.setValue(Integer.valueOf(this.textField.getText()).intValue());
		}		
	}
	
	public void setEnabled(boolean enabled)
	{
	    super.setEnabled(enabled);
	    this.textField.setEnabled(enabled);
	    this.scrollBar.setEnabled(enabled);
	}
	
	public static void main(String[] args) {
		JFrame f = new JFrame("JSpinField");
		f.getContentPane().add(new JSpinField());
		f.pack();
		f.setVisible(true);
	}
}
