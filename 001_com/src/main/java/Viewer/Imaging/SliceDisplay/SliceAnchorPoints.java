/*
 * Classifies anchor points by the panel edges they touch; corners count both as a side and as top
 * or bottom, and null matches nothing.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.rendering.AnchorPoint;

public class SliceAnchorPoints
{
	public static boolean isLeftOrRight(AnchorPoint p)
	{
		return isLeft(p) || isRight(p);
	}

	public static boolean isTopOrBottom(AnchorPoint p)
	{
		return isTop(p) || isBottom(p);
	}

	public static boolean isLeft(AnchorPoint p)
	{
		return p == AnchorPoint.Left
			|| p == AnchorPoint.TopLeft
			|| p == AnchorPoint.BottomLeft;
	}

	public static boolean isRight(AnchorPoint p)
	{
		return p == AnchorPoint.Right
			|| p == AnchorPoint.TopRight
			|| p == AnchorPoint.BottomRight;
	}

	public static boolean isTop(AnchorPoint p)
	{
		return p == AnchorPoint.Top
			|| p == AnchorPoint.TopLeft
			|| p == AnchorPoint.TopRight;
	}

	public static boolean isBottom(AnchorPoint p)
	{
		return p == AnchorPoint.Bottom
			|| p == AnchorPoint.BottomLeft
			|| p == AnchorPoint.BottomRight;
	}

	/**
	 * True when both touch a left/right side or both touch top/bottom, so TopLeft and BottomRight
	 * match while Left and Top do not.
	 */
	public static boolean isSameEdge(AnchorPoint p1, AnchorPoint p2)
	{
		return isLeftOrRight(p1) && isLeftOrRight(p2)
			|| isTopOrBottom(p1) && isTopOrBottom(p2);
	}
}
