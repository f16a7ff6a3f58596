/*
 * Popup menu listing compression levels for the selected series, rebuilt every time it is shown.
 * populate reads the ratio limit of the selected series' dataset group and offers successively
 * doubled ratios, each bound to a CompressionRatioHandler carrying that ratio. The list ends with
 * a separator and the frame's shared lossless action.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.CompressionRatioHandler;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class CompressionLevelMenu
        extends JPopupMenu

{
    private BaseViewerFrame mainframe;
    private final Action losslessAction;

    public CompressionLevelMenu( BaseViewerFrame mainframe )
    {

        super(ViewerLocalization.getLocalizedString( "CompressionLevelMenu.SeriesCompressionLevels.Menu.Label" ));
        this.mainframe = mainframe;
        // Fetched once by command name and reused by every rebuild, so each rebuild shows the same
        // Action object.
        losslessAction = this.mainframe.getOrCreateAction( "COMPRESSION-RATIO-LOSSLESS" );
    }

    private void populate()
    {
        // Clears the items from the previous rebuild so repeated shows do not pile up entries.
        removeAll();
        setBorder( BorderFactory.createTitledBorder(ViewerLocalization.getLocalizedString( "CompressionLevelMenu.CompressionLevels.Border.Title" )) );

        double ratio = this.mainframe.getViewingArea().getSelectedSeriesView().getDataset()
                .getDatasetGroup().getRatioLimit();

        // Builds the menu options dynamically from the current compression ratio, doubling it until lossless is reached.
        for ( int i = 0; i <= 10; i++ )
        {
            // The doubling comes before the first item, so the limit itself is never offered.
            // Example: a limit of 0.025 gives 0.05, 0.1, 0.2, 0.4 and 0.8, with rounded
            // reciprocals 20, 10, 5, 3 (2.5 rounds up) and 1. The first four become "20 : 1" to "3
            // : 1" items, and 1 produces the series-to-lossless item.
            ratio = ratio * 2;
            int compressionNumerator = (int) Math.round( 1 / ratio );
            if ( compressionNumerator > 1.0 )
            {
                add( new ScalableMenuItem( "COMPRESSION-RATIO-LEVEL",
                        java.text.MessageFormat.format( "{0} : 1", compressionNumerator ),
                        ViewerIconLoader.loadIcon( "compression-level.png" ),
                        KeyEvent.VK_UNDEFINED,
                        new CompressionRatioHandler( mainframe, ratio )
                ) );
            }
            else
            {
                add( new ScalableMenuItem( "COMPRESSION-RATIO-LEVEL" ,
                        ViewerLocalization.getLocalizedString( "CompressionLevelMenu.SeriesToLossless.MenuItem.Label" ),
                        ViewerIconLoader.loadIcon( "compression-level.png" ),
                        KeyEvent.VK_UNDEFINED,
                        new CompressionRatioHandler( mainframe, ratio )
                ) );
                // Stops at the first level that rounds to 1 or less. If eleven doublings never
                // reach it, no series-to-lossless item is added, but the separator and lossless
                // action still are.
                break;
            }
        }

        addSeparator();

        add( new ScalableMenuItem(losslessAction) );
    }

    @Override
    public void show( final Component component, final int x, final int y )
    {
        // Rebuilding here makes the levels follow whichever series is selected when the menu
        // opens.
        populate();
        // Applies the current look and feel to the items just created, before they are displayed.
        SwingUtilities.updateComponentTreeUI( this );
        super.show( component, x, y );
    }
}
