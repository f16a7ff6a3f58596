/*
 * Checked exception for a failed series load that also holds the ProcessingSeriesLoader reporting
 * it.
 */
package Viewer.Load;

public class SeriesLoaderException extends Exception {

    final ProcessingSeriesLoader processor;

    public SeriesLoaderException(ProcessingSeriesLoader processor, String message) {
        super(message);
        this.processor = processor;
    }
}
