/*
 * Fills the main viewer tool bar by overriding ToolBarFactory hooks. addPrimaryTools fixes the
 * order of the groups: PACS, mouse modes, markup, view, layout, then manipulation. Layout and PACS
 * buttons come from extensions registered for those categories. The other buttons wrap actions
 * inherited from the factory.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.BaseImageFrame;

import javax.swing.JToolBar;

public class MainToolBar
    extends ToolBarFactory
{
    public MainToolBar( BaseImageFrame frame )
    {
        super( frame );
    }

    @Override
    protected void addPrimaryTools( JToolBar toolbar )
    {
        // The call order is the on-screen order of the groups, so reordering these lines moves the
        // buttons.
        addPacsTools( toolbar );
        populateMouseModeToolBar( toolbar );
        populateMarkupToolBar( toolbar );
        addViewTools( toolbar );
        addLayoutTools( toolbar );
        addManipulationTools( toolbar );
    }

    /**
     * Add buttons to view the image
     *
     * @param toolbar the main tool bar
     */
    @Override
    protected void addViewTools( JToolBar toolbar )
    {
    	toolbar.add( new ToolBarButton(this.compressionRatioLosslessSeriesAction) );
    	// The compression component sits right after the lossless-series button, so the
    	// compression controls stay together before the separator.
    	toolbar.add(createCompressionComponent());
    	toolbar.addSeparator();        
        toolbar.add( new ToolBarButton( this.textOverlayAction ) );
        toolbar.addSeparator();
    }

    /**
     * Add buttons to layout the image viewing area
     *
     * @param toolbar the main tool bar
     */
    @Override
    protected void addLayoutTools( JToolBar toolbar )
    {
        extendToolBar( ToolBarCategory.LAYOUT, toolbar );
    }

    @Override
    protected void addManipulationTools( JToolBar toolbar )
    {
        toolbar.add( new ToolBarButton( this.invertAction ) );

        toolbar.addSeparator();

        toolbar.add( new ToolBarButton( this.resetImageAction ) );
    }

    @Override
    protected void addPacsTools( JToolBar toolbar )
    {
        extendToolBar( ToolBarCategory.PACS, toolbar );
    }
}
