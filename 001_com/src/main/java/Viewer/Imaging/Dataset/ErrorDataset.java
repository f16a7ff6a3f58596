package Viewer.Imaging.Dataset;

/**
 * Dataset a viewing area shows in every cell when it cannot show images: its message, with the
 * reason and the recommended action when given, is painted as the cell's subtitle.
 */
public class ErrorDataset extends MessageDataset {

    public ErrorDataset(String message) {
        this(message, null, null);
    }

    public ErrorDataset(String message, String reason, String recommendedAction) {
        super(describe(message, reason, recommendedAction), "");
    }

    private static String describe(String message, String reason, String recommendedAction) {
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        if (reason != null && reason.length() > 0) {
            text.append(" - ").append(reason);
        }
        if (recommendedAction != null && recommendedAction.length() > 0) {
            text.append(" - ").append(recommendedAction);
        }
        return text.toString();
    }

    @Override
    public boolean isErrorSource() {
        return true;
    }
}
