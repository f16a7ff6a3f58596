package GuiUtilities.Dialog;

public interface ValueValidator {

    /**
     * Returns null if valid, otherwise the reason why it is not valid.
     *
     * @param newValue the value to validate
     * @return the reason why newValue is not valid, or null
     */
    public String validateValue(String newValue);

    /**
     * Accepts every value.
     */
    public static final ValueValidator TRUE_VALIDATOR = new ValueValidator() {
        public String validateValue(String newValue) {
            return null;
        }
    };


    /**
     * Rejects every value with the same non-empty reason.
     */
    public static final ValueValidator FALSE_VALIDATOR = new ValueValidator() {
        public String validateValue(String newValue) {
            return "error";
        }
    };

}
