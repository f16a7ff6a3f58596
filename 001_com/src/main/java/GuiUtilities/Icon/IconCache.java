/*
 * Caches ImageIcons loaded as class resources, keyed by file name and pixel size. An icon loaded
 * at its native size is recorded in both maps, so the size-less lookup can find it again. Scaled
 * copies go only into the icon map. The maps are plain HashMaps without synchronization.
 */
package GuiUtilities.Icon;

import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class IconCache
{
	/**
	 * Maps IconHashKey to ImageIcon, holding both native-size and scaled icons.
	 */
	private HashMap mIconHashMap = new HashMap();
	/**
	 * Maps a file name to the Dimension its image had when loaded.
	 */
	private HashMap mIconFileNameToSize = new HashMap();

	public ImageIcon getImageIcon(String filename)
	{
		ImageIcon theIcon = null;

		if(mIconFileNameToSize.containsKey(filename))
		{
			Dimension theIconSize = (Dimension)mIconFileNameToSize.get(filename);

			// addNativeImageSize stored the icon under exactly this name and size, so this lookup
			// finds it.
			theIcon = (ImageIcon)mIconHashMap.get(new IconHashKey(filename, theIconSize.width, theIconSize.height));
		}
		else
		{
			theIcon = new ImageIcon(getClass().getResource(filename));

			addNativeImageSize(filename, theIcon);
		}

		return theIcon;
	}

	public ImageIcon getImageIcon(String filename, int w, int h)
	{
		IconHashKey theHashKey = new IconHashKey(filename, w, h);

		ImageIcon answer = (ImageIcon)mIconHashMap.get(theHashKey);

		if(answer != null)
			return answer;

		answer = new ImageIcon(getClass().getResource(filename));

		// Only a differing size is scaled and cached. For example, a 32x32 file asked for at 16x16
		// is stored under (name, 16, 16), while the same file asked for at 32x32 is recorded as
		// its native size.
		if ((w != answer.getIconWidth()) || (h != answer.getIconHeight()))
		{
			answer = new ImageIcon(GuiUtilities.Icon.ScaledImageIcon.scaleImageQuality(answer.getImage(), w, h));

			mIconHashMap.put(theHashKey, answer);
		}
		else
		{
			addNativeImageSize(filename, answer);
		}

		return answer;
	}

	private void addNativeImageSize(String theIconName, ImageIcon theImageIcon)
	{
		mIconFileNameToSize.put(theIconName, new Dimension(theImageIcon.getIconWidth(), theImageIcon.getIconHeight()));
		mIconHashMap.put(new IconHashKey(theIconName, theImageIcon.getIconWidth(), theImageIcon.getIconHeight()), theImageIcon);
	}

	static class IconHashKey
	{
		private final String mIconName;
		private final int mXSize;
		private final int mYSize;

		public IconHashKey(String theIconName, int x, int y)
		{
			mIconName = theIconName;
			mXSize = x;
			mYSize = y;
		}

		@Override
		public int hashCode()
		{
			// The height is rotated by 16 bits so that it lands in different bits from the width;
			// (16, 32) and (32, 16) therefore hash differently.
			return (mIconName.hashCode() ^ mXSize ^ ((mYSize << 16) | (mYSize >>> 16)));
		}

		@Override
		public boolean equals(Object o)
		{
			if (!(o instanceof IconHashKey))
				return false;

			IconHashKey theKey = (IconHashKey) o;

			return ((mIconName.equals(theKey.mIconName)) && (mXSize == theKey.mXSize) && (mYSize == theKey.mYSize));
		}
	}
}
