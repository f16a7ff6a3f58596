package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.VolumeDataInfo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.Iterator;

public class DicomResliceUtil {

    /**
     * @param data DicomObject holding the advanced visualization data
     * @return whether the advanced visualization data has presentation bins
     */
    public static boolean isSupported(DicomObject data) throws DicomException {
        AdvancedVisualizationData avData = new AdvancedVisualizationData(data);
        return avData.hasPresentationBins();
    }
    /**
     * @param data The dicom object containing the advanced visualization
     *
     * @return true if the advanced visualization data names an original series
     */
    public static boolean hasReference(DicomObject data) throws DicomException {
        AdvancedVisualizationData avData = new AdvancedVisualizationData(data);
        return avData.getOriginalSeriesUid() != null;
    }
    /**
     * @param session a session containing the frames for which we are doing a search.
     *
     * @param matcher an implementation of SeriesMatcher
     *
     * @return an object extracted from the first matching dataset by the matcher, or null
     */
    public static Object findMatch(ViewingFrame session, SeriesMatcher matcher) {
        Iterator i = session.getSession().getDatasetStore().getAllSeries().iterator();
        while (i.hasNext()) {
            DataSet pane = (DataSet) i.next();
            ImageDataset candidate = pane.getFrame(0);
            if (matcher.matches(candidate)) {
                return matcher.extract(candidate);
            }
        }
        return null;
    }

    /**
     * Creates a ResliceDataset from the given DicomObject and the series UID of its source.
     *
     * @param sourceName the series UID of the source dataset
     * @param content the DicomObject describing the reslice
     * @return the reslice dataset
     */
    public static ResliceDataset createResliceDataset(String sourceName, DicomObject content) throws DicomException {
        AdvancedVisualizationData advancedVisualization = new AdvancedVisualizationData(content);
        String firstId = advancedVisualization.getSourceFirstSopUid();
        String lastId = advancedVisualization.getSourceLastSopUid();
        String algorithm = advancedVisualization.getCreationAlgorithm();
        int frameCount = 0;

        VolumeDataInfo volumeDataInfo = new VolumeDataInfo(null, null, firstId, lastId, algorithm, frameCount);
        return new ResliceDataset(content, sourceName, volumeDataInfo);
    }

    public static SeriesMatcher seriesUidMatcher(String seriesUid) {
        return new SeriesUidMatcher(seriesUid);
    }
}
