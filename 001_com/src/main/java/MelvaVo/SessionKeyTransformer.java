package MelvaVo;

import org.apache.commons.collections.Transformer;

/**
 * Outer grouping key in checkForNewStudies: series of the same remote data source form one request map.
 */
class SessionKeyTransformer implements Transformer {
    final SeriesLoader owner;

    SessionKeyTransformer(SeriesLoader seriesLoader) {
        this.owner = seriesLoader;
    }

    @Override
    public Object transform(Object object) {
        final Series2 series = (Series2) object;
        return series.getRemoteDataSource();
    }
}
