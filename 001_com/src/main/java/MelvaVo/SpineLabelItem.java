package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;

/**
 * List entry whose display text is the label's name.
 */
public class SpineLabelItem
{
	private final SpineLabel label;

	public SpineLabelItem(SpineLabel label)
	{
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label.getName();
	}
	

}
