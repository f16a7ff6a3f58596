/*
 * Builds a dataset with no images that only carries a source name and an instigator study string.
 */
package Viewer.Imaging.Dataset;

import java.text.MessageFormat;

public class MessageDataset extends BaseDataset {
    private final String sourceName;
    private final String instigatorStudy;

    public MessageDataset(String sourceName, String instigatorStudy) {
        // When no reader is given, an empty series reader is built whose description embeds both
        // strings through MessageFormat. A null argument therefore shows as the text null.
        this(new EmptySeriesReader(MessageFormat.format("MessageDataset: {0} instigatorStudy: {1}", sourceName, instigatorStudy)), sourceName, instigatorStudy);
    }

    public MessageDataset(SeriesReader seriesProvider, String sourceName, String instigatorStudy) {
        super(seriesProvider);
        this.sourceName = sourceName;
        this.instigatorStudy = instigatorStudy;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public String getInstigatorStudy() {
        return this.instigatorStudy;
    }
}
