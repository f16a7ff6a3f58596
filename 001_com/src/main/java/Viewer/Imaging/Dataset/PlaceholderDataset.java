package Viewer.Imaging.Dataset;

/**
 * Image-less stand-in shown while a derived series (a reslice or other computed view) is being
 * built: it reports itself computed, and carries the source name and the study that asked for it,
 * which the overlay shows as a subtitle.
 */
public class PlaceholderDataset extends MessageDataset {

    public PlaceholderDataset(String sourceName, String instigatorStudy) {
        super(sourceName, instigatorStudy);
    }

    public PlaceholderDataset(SeriesReader seriesProvider, String sourceName, String instigatorStudy) {
        super(seriesProvider, sourceName, instigatorStudy);
    }

    @Override
    public boolean isComputed() {
        return true;
    }

    /** Whether another study asked for this series (it has an instigator study). */
    public boolean isInstigated() {
        String study = getInstigatorStudy();
        return study != null && study.length() > 0;
    }
}
