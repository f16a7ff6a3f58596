/*
 * Variant of PeerVueFeature that enables PeerVue for users who hold the single third-party PeerVue
 * privilege, instead of the reporting worklist and dictate report pair. All other behaviour is
 * inherited.
 */
package MelvaVo;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;

public class PeerVueThirdPartyFeature extends PeerVueFeature
{
    @Override
    public boolean isReady(PeerVueSettings feature)
    {
        final boolean hasPeerVueAccess = feature.getSession().getUser().getPrivileges().getPrivilegeList()
                .contains(PrivilegeSet.PEER_VUE);
        DebugUtilities.printTrace(MessageFormat.format(
                "PeerVue: User-privilege is {0}. Flag: Third-Party Peer Vue privilege is {0}.",
                hasPeerVueAccess ? "enabled" : "disabled"));
        return hasPeerVueAccess;
    }

}
