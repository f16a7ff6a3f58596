/*
 * Builds measurement tools from a source and gives each its result index.
 */
package Viewer.Imaging.MeasurementTools;

public interface MeasurementToolFactory {

    MeasurementTool createTool(MeasurementSource source);

    int getResultIndex(MeasurementSource source);
}
