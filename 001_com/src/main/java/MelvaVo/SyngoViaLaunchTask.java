/*
 * Launch action for one dataset that turns the launcher's configured application path string and
 * the dataset's series header into the command-line argument array.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import java.io.IOException;
import java.util.List;

class SyngoViaLaunchTask
    extends ExternalViewerAction
{
    SyngoViaLaunchTask( SyngoViaLauncher launcher,
                        ViewingFrame frame,
                        ImageDataset dataset )
    {
        super( launcher, frame );
        this.launcher = launcher;
        this.dataset = dataset;
    }

    @Override
    protected String[] getCommandParameters() throws IOException
    {
        // Parse the studyAccession number and add to the parameters:
        List params = SyngoViaLauncher.buildCommandArgs( launcher.getSettings().getApplicationPath(),
                                                        dataset.getSeriesHeader() );
        // An invalid configuration has already thrown IOException above, so no status is reported
        // for it.
        reportStatus( "Launching " + getExecutable() );
        // The arguments must all be Strings for this array conversion to succeed.
        return (String[])params.toArray( new String[params.size()] );
    }

    private final ImageDataset dataset;

    private final SyngoViaLauncher launcher;
}
