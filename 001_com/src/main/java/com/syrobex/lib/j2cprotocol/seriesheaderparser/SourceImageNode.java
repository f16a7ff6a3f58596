/*
 * Records the children of a source image entry as simple tags. Its getter turns the referenced SOP
 * class UID, the instance UID and the spatial-locations-preserved value into a
 * SourceImageDescriptor.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.SopPair;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.SourceImageDescriptor.SpatialLocationsPreserved;

public class SourceImageNode extends TagNode {
    public SourceImageNode() {
        super(4);
    }

    @Override
    void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        // Values at other path lengths are ignored; saveSimpleTag also only stores at this node's
        // depth of four.
        if (pastEndIndex == 4) {
            saveSimpleTag(tagPath, pastEndIndex, data);
        }
    }

    public SourceImageDescriptor getSourceImageDescriptor() {
        SopPair sopPair = new SopPair(getSimpleTag("REFERENCEDSOPCLASSUID"),
                                      getSimpleTag("REFERENCEDSOPINSTANCEUID"));
        SpatialLocationsPreserved spatialLocationsPreserved =
                SpatialLocationsPreserved.parseDicomValue(getSimpleTag("SPATIALLOCATIONSPRESERVED"));
        return new SourceImageDescriptor(sopPair, spatialLocationsPreserved);
    }
}
