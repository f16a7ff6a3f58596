package Viewer.KeyImage;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class ThemedLabelTest
{
	/**
	 * The key image composer's info panel builds its captions as themed labels when the composer is
	 * made for a user who may mark key images: JLabel's constructor runs updateUI before the label
	 * holds its colour, and the label still shows that colour.
	 */
	@Test
	public void aComposerCaptionIsBuiltInItsThemeColour()
	{
		ThemedLabel caption = new ThemedLabel(null, "Patient Name :", () -> Color.ORANGE);
		assertEquals(Color.ORANGE, caption.getForeground());
		caption.updateUI();
		assertEquals(Color.ORANGE, caption.getForeground());
	}
}
