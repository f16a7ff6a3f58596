package Viewer.Imaging.SliceDisplay;

/**
 * How an overlay shows one element: the text before the value, the units after it, a trailer
 * after the units, and a printf format for numeric values (null to show the value as is).
 */
public class DisplayProperty {

    private final String prefix;
    private final String suffix;
    private final String trailer;
    private final String format;

    public DisplayProperty(String prefix, String suffix, String trailer, String format) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.trailer = trailer;
        this.format = format;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getFormat() {
        return format;
    }
}
