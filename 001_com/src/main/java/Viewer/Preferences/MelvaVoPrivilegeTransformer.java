package Viewer.Preferences;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;

import org.apache.commons.collections.Transformer;

class MelvaVoPrivilegeTransformer implements Transformer {

    final SystemPreferenceStore owner;

    MelvaVoPrivilegeTransformer(SystemPreferenceStore owner) {
        this.owner = owner;
    }

    /**
     * Maps a privilege name to its Privilege. Returns null when the name is unknown or the
     * privilege is not an MelvaVo feature.
     */
    @Override
    public Object transform(Object input) {
    	Privilege privilege = PrivilegeSet.getInstance().getPrivilege((String)input);
    	if (privilege == null)
    		return null;
    	else
    		return privilege.isMelvaVoFeature() ? privilege : null;
    }
}
