/*
 * Tracks a stack position as a plain integer index, moving it by rounded deltas, with convertValue
 * limiting moves to the current frame's stack.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.tools.lib.math.RangeUtilities;

public final class ClampedSliceManager extends ValueConverter
{
	int index;

	ClampedSliceManager(FrameSource frameSource, int index)
	{
		super(frameSource);
		this.index = index;
	}

	private ClampedSliceManager(ClampedSliceManager source)
	{
		// The copy shares the frame source and starts from the current index.
		this(source.getScale(), source.index);
	}

	@Override
	public ValueConverter copy()
	{
		return new ClampedSliceManager(this);
	}

    @Override
	public StackPosition getMode()
	{
		return new StackPosition(index);
	}

	@Override
	public double convert(double value, boolean allowsFractionalValues)
	{
		long deltaValue = Math.round(value);
		index += deltaValue;
		return deltaValue;
	}

	@Override
	public double convertValue(double value)
	{
		ImageStack frame = getScale().getFrame();

		int start = index;
		int delta = (int)Math.round(value);
		// Pre-shifts index so that adding delta back lands on the clamped slot: size 10, index 8,
		// delta 5 clamps 13 to 9, sets index to 4 and returns -4.
		index = RangeUtilities.clamp(index + delta, 0, frame.getSize() - 1) - delta;
		return index - start;
	}
}
