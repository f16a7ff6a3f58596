/*
 * Plugs the PeerVue integration into the viewer. It initializes the shared communicator from the
 * settings, decides whether the feature is usable, and creates the launcher, frame extender and
 * preferences page. configure and reset share a static counter, so the user is logged on at the
 * first configure call and logged off when reset brings the count back to zero. register must come
 * before canUse, because canUse requires the encryptor that only initialize creates.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferencePanel;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerVueFeature implements PeerVueMonitor
{
    /**
     * Counts configure calls not yet matched by reset. It is shared by all instances, including
     * the third-party subclass.
     */
    private static AtomicInteger openCount = new AtomicInteger(0);


    @Override
    public FrameExtender createFrameExtender(VersionedFeature feature, ViewingFrame frame)
    {
        // The launcher from createHandler is handed to the extender, which uses it for both the
        // menu and the tool bar.
        QiVueLauncher handler = (QiVueLauncher)createHandler(feature, frame);
        return new PeerVueFrameExtender(frame, handler);
    }


    @Override
    public void register(PeerVueSettings feature)
    {
        try
        {
            // Failures are only logged. If the key cannot be decrypted, the encryptor stays null
            // and canUse later returns false.
            PeerVueCommunicator.initialize(feature.getCommandDirectoryFile(), feature.getCommandFilename(), feature
                    .getCommandTimeoutMs(), feature.getSecretKey());
        }
        catch(Exception ex)
        {
            DebugUtilities.printException("Failed to initialize the PeerVueCommunicator.", ex);
        }
    }

    @Override
    public void configure(String pacsId, String userId)
    {
        // getAndIncrement returns the old value, so only the call that raises the count from 0 to
        // 1 logs on. A second configure raises it to 2 and sends nothing.
        if(openCount.getAndIncrement() == 0)
        {
            PeerVueCommunicator.logonUser(pacsId, userId);
        }
    }

    @Override
    public void reset(String pacsId)
    {
        // decrementAndGet returns the new value, so only the reset that lowers the count to 0 logs
        // off. With two configures open, the first reset leaves 1 and sends nothing.
        if(openCount.decrementAndGet() == 0)
        {
            PeerVueCommunicator.logoffUser(pacsId);
        }
    }

    @Override
    public boolean canUse(PeerVueSettings feature)
    {
        final boolean privileged = isReady(feature);
        // The settings count as configured only when ServerUrlSettings finds the workspace list,
        // the default workspace id and the secret key all set.
        final boolean configured = ServerUrlSettings.areAllSet(feature.getQiSpaces(), feature.getDefaultQiSpaceId(),
                feature.getSecretKey());
        final boolean encrypt = PeerVueCommunicator.getEncryptor() != null;
        DebugUtilities.printTrace("PeerVue: Encryption is " + (encrypt ? "" : "not") + " configured correctly.");
        DebugUtilities.printTrace("PeerVue: Preferences are " + (configured ? "" : "not") + " configured correctly.");
        return encrypt && privileged && configured;
    }


    @Override
    public LaunchHandler createHandler(VersionedFeature feature, ViewingFrame frame)
    {
        return new QiVueLauncher((PeerVueSettings)feature, frame);
    }


    @Override
    public PreferencePanel createPreferences(ViewerSession session, LaunchHandler handler)
    {
        // The settings are looked up from the session, not taken from the handler, and the handler
        // must be a QiVueLauncher.
        return new PeerVuePreferencesPanel(session, (PeerVueSettings)session.findFeatureHandler(PeerVueSettings.class),
                (QiVueLauncher)handler);
    }


    @Override
    public boolean isReady(PeerVueSettings feature)
    {
        // Requires both the reporting worklist and the dictate report privileges; the third-party
        // subclass replaces this check with a single privilege.
        final List privilegeList = feature.getSession().getUser().getPrivileges().getPrivilegeList();
        final boolean hasReportingWorklistAccess = privilegeList.contains(PrivilegeSet.REPORTING_WORKLIST);
        final boolean hasDictateReportAccess = privilegeList.contains(PrivilegeSet.DICTATE_REPORT);
        final boolean readyForPeerVue = hasReportingWorklistAccess && hasDictateReportAccess;
        DebugUtilities.printTrace(MessageFormat
                .format("PeerVue: User privilege is {0}. Flags: Reporting Worklist is {1}, Dictate Report is {2}.",
                readyForPeerVue ? "enabled" : "not enabled",
                hasReportingWorklistAccess ? "enabled" : "not enabled",
                hasDictateReportAccess ? "enabled" : "not enabled"));
        return readyForPeerVue;
    }
}
