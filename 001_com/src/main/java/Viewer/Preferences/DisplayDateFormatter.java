package Viewer.Preferences;

import java.util.Date;

/**
 * Formats dates for display in three lengths: full, compact and relative to now.
 */
public abstract class DisplayDateFormatter
{
    public abstract String formatFull(Date date);

    public abstract String formatCompact(Date date);

    public abstract String formatRelative(Date date);
}
