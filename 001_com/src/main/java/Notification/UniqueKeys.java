package Notification;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parts of notification keys that make a key unique for a period of time.
 */
public final class UniqueKeys {
    private UniqueKeys() {
    }

    /**
     * Returns the current hour as yyyyMMddHH, the same for every call within one hour.
     */
    public static String getCurrentHour() {
        return new SimpleDateFormat("yyyyMMddHH").format(new Date());
    }
}
