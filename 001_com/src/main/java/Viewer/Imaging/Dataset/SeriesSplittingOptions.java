package Viewer.Imaging.Dataset;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.series.ElementMatcher;

/**
 * Immutable set of flags choosing which differences split a series; createMatcher turns them into
 * an ElementMatcher. The four flags are handed to SeriesSplittingPolicies.newSeriesSplittingPolicy
 * in order, which reads them as: split RF, split XA, split US, order chronologically (the
 * order DatasetLoaderManager builds them from the session's policy).
 */
public class SeriesSplittingOptions {

    private final boolean splitByAcquisition;
    private final boolean splitByOrientation;
    private final boolean splitByEcho;
    private final boolean splitByTime;

    public SeriesSplittingOptions(boolean splitByAcquisition, boolean splitByOrientation, boolean splitByEcho, boolean splitByTime) {
        this.splitByAcquisition = splitByAcquisition;
        this.splitByOrientation = splitByOrientation;
        this.splitByEcho = splitByEcho;
        this.splitByTime = splitByTime;
    }

    /**
     * Builds a new matcher on each call; DicomSeriesReader passes false for isVolatile.
     */
    public ElementMatcher createMatcher(boolean isVolatile) {
        return ElementMatcher.createDefaultMatcher(SeriesSplittingPolicies.newSeriesSplittingPolicy(splitByAcquisition, splitByOrientation, splitByEcho, splitByTime), isVolatile);
    }

    public boolean isSplitByAcquisition() {
        return splitByAcquisition;
    }

    public boolean isSplitByOrientation() {
        return splitByOrientation;
    }

}
