package GuiUtilities.Util.AutoFillWidget;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Test;

public class AutoFillBoxTest
{
	/**
	 * The login window's user box with a known user (as after a CD session): filling the matches
	 * does not write into the editor, so the box is made and typed into without querying itself
	 * again and again.
	 */
	@Test
	public void typingListsTheMatchesAndKeepsTheText()
	{
		AutoFillBox box = new AutoFillBox(new AlphabeticMatchListProducer(Arrays.asList("cduser", "admin")), true, null, Color.RED);
		((JTextField) box.getEditor().getEditorComponent()).setText("cd");

		assertEquals("cd", ((JTextField) box.getEditor().getEditorComponent()).getText());
		assertEquals(1, box.getModel().getSize());
		assertEquals("cduser", box.getModel().getElementAt(0));
	}

	/**
	 * A tokenized box with "Chest," typed (the separator ends the text) and "Abdomen" picked from
	 * the list: the pick follows the earlier entry.
	 */
	@Test
	public void pickingAfterTheSeparatorKeepsTheEarlierEntries()
	{
		TokenizedAutoFillBox box = new TokenizedAutoFillBox(new AlphabeticMatchListProducer(Arrays.asList("Abdomen")), ",");

		assertEquals("Chest,Abdomen", box.getNewContent("Chest,", "Abdomen"));
	}
}
