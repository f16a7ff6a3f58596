/*
 * Draws a mammography tile's laterality and view labels as overlay text, using light grey (200,
 * 200, 200) as the border colour. A tile whose dataset is not a mammography view, or whose view
 * code is BLANK or UNKNOWN, gets nothing drawn and 0 returned. Otherwise the return value of
 * OverlayRenderingUtilities.drawStringOverlays is passed back to the caller.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDataSetType;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;

public class MammographyOverlayRenderer implements OverlayRenderer{

	 private static final Color borderColor = new Color(200, 200, 200);

	    @Override
	    public int renderOverlay(Component tile, Graphics2D g, int x, int y, int width,
	            ProtocolItem2 item, OverlayRenderingUtilities.OverlayLocation type, ScaleFactor sf) {
	        if (!(item.getDatasetType() instanceof MammographyViewDataSetType)) {
	            return 0;
	        }

	        MammographyViewDataSetType dataSetType = (MammographyViewDataSetType)item.getDatasetType();
	        MammographyViewCode viewCode = dataSetType.getView().getView();
	        
	        if(viewCode.equals(MammographyViewCode.BLANK) || viewCode.equals(MammographyViewCode.UNKNOWN))
	        	return 0;
	        
	        // The list puts laterality first and the view text second, and it is drawn at the
	        // requested location type, position, width and scale factor.
	        return OverlayRenderingUtilities.drawStringOverlays(CollectionUtilities.finalList(new String[]{getLateralityText(dataSetType),
	                getViewText(dataSetType)}), type, x, y, width, borderColor, g, sf);
	    }

	    private static String getLateralityText(MammographyViewDataSetType dataSetType) {
	        return dataSetType.getView().getLaterality().getDicomValue();
	    }

	    private static String getViewText(MammographyViewDataSetType dataSetType) {
	        // The view text comes from MammographyViewUtils, built from the view code and its
	        // modifiers with null as the first argument.
	        return MammographyViewUtils.getUiString(null, dataSetType.getView().getView(), dataSetType.getView().getModifiers());
	    }
	
	

}
