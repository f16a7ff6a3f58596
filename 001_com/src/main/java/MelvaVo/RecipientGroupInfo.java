/*
 * Immutable pair of a recipient group's display name and colour, read by group separators.
 */
package MelvaVo;

import java.awt.Color;

class RecipientGroupInfo
{
	private final String name;
	private final Color color;
	
	public RecipientGroupInfo(String name, Color color)
	{
		this.name = name;
		this.color = color;
	}

	public Color getColor()
	{
		return color;
	}

	public String getName()
	{
		return name;
	}
}
