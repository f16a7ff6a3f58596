/*
 * Adds parameters for a dataset to a URI being built.
 */
package MelvaVo;

import ObdaTra.UriBuilder;

public interface UriParameterWriter {
    void addParameters(Viewer.Imaging.Dataset.ImageDataset dataset, UriBuilder builder);
}
