package MelvaVo;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Per-format export back end. DicomExporter calls setTotalBytes once, then one export method per
 * series, then getResult.
 */
public interface SeriesExportHandler
{

    void exportPresentationState(DicomSeriesHeader header, ProgressMeter xiProgressMeter) throws ExportException;

    void exportStructuredReport(DicomSeriesHeader header, ProgressMeter xiProgressMeter) throws ExportException;

    void exportFilteredSops(Set selectedSops, DicomSeriesHeader header, DataSet dataSet, ProgressMeter stepMeter)
        throws ExportException;

    void exportSeries(DataSet dataSet, DicomSeriesHeader header, ProgressMeter stepMeter) throws ExportException;

    /**
     * To be called after all series have been processed and the export is ready to be returned.
     * 
     * @return the export object
     */
    Object getResult() throws ExportException;

    /**
     * Returns a task that performs the export.
     */
    Callable createExportTask();

    void setTotalBytes(long totalBytes) throws ExportException;

    /**
     * When true, the exporter appends the extra series found while resolving headers and restricts
     * them to the chosen SOP instances.
     */
    boolean shouldAppendInstances();

}
