package MelvaVo;

import ObdaTra.UriBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

public class QiVueUrl extends QiVueAction
{
    public QiVueUrl(PeerVueSettings feature, ViewingFrame frame)
    {
        super(feature, frame);
    }


    @Override
    protected void addVendorParameters(ImageDataset dataset, UriBuilder builder)
    {
        // These parameters are added in plain form. QiVueLauncher sends the same ones encrypted.
        builder.addParameter("module", "qiVue");
        builder.addParameter("username", userName);
        builder.addParameter("accession", dataset.getSeries().getStudy().getAccessionNumber());
    }
}
