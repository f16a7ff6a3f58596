package MelvaVo;

import org.apache.commons.collections.Transformer;

/**
 * Outer grouping key in checkForNewStudies: series with the same session key form one request map.
 */
class SessionKeyTransformer implements Transformer {
    final SeriesLoader owner;

    SessionKeyTransformer(SeriesLoader seriesLoader) {
        this.owner = seriesLoader;
    }

    @Override
    public Object transform(Object object) {
        final Series2 series = (Series2) object;
        return owner.session.getSessionKey(series);
    }
}
