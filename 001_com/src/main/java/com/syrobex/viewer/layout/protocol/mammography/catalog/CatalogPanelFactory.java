/*
 * Builds the catalog panel for a protocol item. When the layout provider maps no views to the
 * item, the result is the standard prior panel. Otherwise it is a paged card panel whose first
 * page is the item and whose later pages are the mapped views.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ui.PriorPanelFactory;
import com.syrobex.viewer.layout.protocol.ui.ProtocolPanelFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

class CatalogPanelFactory implements ProtocolPanelFactory {

    private final ImageStep layoutProvider;

    public CatalogPanelFactory(ImageStep layoutProvider) {
        this.layoutProvider = layoutProvider;
    }
    
    @Override
    public JPanel createPanel(ProtocolItem2 item, List dataSetTypes) {
        JPanel basePanel = createBasePanel(item, dataSetTypes);
        List ancestors = layoutProvider.getMappedViews(item);
        if (ancestors.isEmpty()) {
            return basePanel;
        }

        List mainAndAncestors = new ArrayList(ancestors);
        // The item goes first, so page 0, the model's starting page, shows it; mapped views follow
        // in the provider's order.
        mainAndAncestors.add(0, item);

        return new PageCardPanel(new PageModel(mainAndAncestors), dataSetTypes);
    }

    /**
     * Also used by NavigablePagePanel to build each page's body.
     */
    static JPanel createBasePanel(ProtocolItem2 item, List dataSetTypes) {
        return new PriorPanelFactory().createPanel(item, dataSetTypes);
    }
}
