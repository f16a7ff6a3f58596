/*
 * Pairs a status text with an optional icon, given either directly or loaded through one IconCache
 * shared by all instances; toString returns the text so the object can be shown where a string is
 * expected.
 */
package GuiUtilities.Util;

import GuiUtilities.Icon.IconCache;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/*
 * Models a status message and the associated icon for that message.
 */
public class StatusMessage
{
    private final String mStatus;
    private final ImageIcon mImageIcon;

    private static IconCache mIconCache = new IconCache();

    public StatusMessage(String status)
    {
        this(status, null, null);
    }

    public StatusMessage(String status, String iconPath)
    {
        this(status, iconPath, null);
    }

    public StatusMessage(String status, ImageIcon imageIcon)
    {
        mStatus = status;
        mImageIcon = imageIcon;
    }

    public StatusMessage(String status, String iconPath, Dimension iconSize)
    {
        mStatus = status;
        mImageIcon = loadIcon(iconPath, iconSize);
    }

    public ImageIcon getIcon()
    {
        return mImageIcon;
    }

    /**
     * No path means no icon; with a null size the cache is asked for the icon by path alone,
     * otherwise the size's width and height are passed along too.
     */
    private static ImageIcon loadIcon(String iconPath, Dimension imageSize)
    {
        if(iconPath == null)
        {
            return null;
        }
        if(imageSize == null)
        {
            return mIconCache.getImageIcon(iconPath);
        }
        return mIconCache.getImageIcon(iconPath, imageSize.width, imageSize.height);
    }

    public String getStatus()
    {
        return mStatus;
    }

    public String toString()
    {
        return mStatus;
    }
}
