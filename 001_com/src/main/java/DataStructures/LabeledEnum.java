package DataStructures;

/**
 * A value with a label for the user interface and a short label for compact displays.
 */
public interface LabeledEnum
{
    String getUiLabel();

    String getShortLabel();

    /**
     * Helpers for values that may be missing.
     */
    final class LabeledEnumUtils
    {
        private LabeledEnumUtils()
        {
        }

        /**
         * Returns the value's short label, or null when there is no value.
         */
        public static String getShortLabel(LabeledEnum value)
        {
            return value == null ? null : value.getShortLabel();
        }
    }
}
