package Viewer.Preferences;

import com.syrobex.datamodels.user.Privilege;

import org.apache.commons.collections.Transformer;

/**
 * Maps a Privilege to its name only when it is an MelvaVo feature; any other gives null,
 * which collectIgnoreNull drops.
 */
class MelvaVoFeatureTransformer implements Transformer {

    final SystemPreferenceStore owner;

    MelvaVoFeatureTransformer(SystemPreferenceStore owner) {
        this.owner = owner;
    }

    @Override
    public Object transform(Object object) {
        Privilege privilege = (Privilege) object;
        boolean interViewerFeature = privilege.isMelvaVoFeature();
        return interViewerFeature ? privilege.getName() : null;
    }
}
