/*
 * Session feature that listens for order events and stores where event XML files go. The
 * constructor registers an EpicXmlOrderListener for DataOrderEvent, and onLoad removes it again.
 * The output path lives in a preference node chosen by the launch path, and the control-file
 * version defaults to 1.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class EpicFeature extends VersionedFeature
{
    public static final String OUTPUT_FILE_PATH_KEY = "outputFilePath";
    public static final String VERSION_KEY = "version";

    public static final String FILE_PREFIX = "epic";
    public static final String FILE_EXTENSION = ".xml";

    private final EventListener eventListener;
    private final ArsMetroEpicFeature feature;

    public EpicFeature( ViewerSession session, ArsMetroEpicFeature feature)
    {
        super( session, feature.getName());
        this.feature = feature;
        eventListener = new EpicXmlOrderListener( this);
        session.addEventListener( DataOrderEvent.class, eventListener);
    }

    @Override
    public void onLoad()
    {
        getSession().removeEventListener( DataOrderEvent.class, eventListener);
    }

    private PreferenceNodeInterface preferenceNode()
    {
        return getSession().getPreferences().getPreferenceNode().preferenceNodeInterface( feature.getLaunchPath());
    }

    public String getOutputFilePath()
    {
        return preferenceNode().get( OUTPUT_FILE_PATH_KEY, "");
    }

    public void setOutputFilePath( String p)
    {
        // A null path is ignored, so the stored value stays unchanged.
        if (p != null)
        {
            preferenceNode().put( OUTPUT_FILE_PATH_KEY, p, getOutputFilePath());
        }
    }

    public int getControlFileVersion()
    {
        // For a config name of "abc" the key read is "abc-version"; a missing key gives 1.
        return getSession().getControlFile().getInt( "InteleViewer3rdParty", feature.getConfigName() + "-" + VERSION_KEY, 1);
    }
}
