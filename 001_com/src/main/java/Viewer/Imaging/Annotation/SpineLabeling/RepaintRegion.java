/*
 * Limits repainting to the area a measurement tool covers in an image view: each region pairs a
 * view with a rectangle and repaints only that rectangle. The static factories build one region
 * for each showing image view of a series view and each given tool. The tool supplies its bounds
 * from that view's graphics and a fresh slice context.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.google.common.collect.ImmutableList;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

public class RepaintRegion
{
    private final ImageView view;
    private final Rectangle bounds;

    public RepaintRegion( ImageView view, Rectangle bounds )
    {
        this.view = view;
        this.bounds = bounds;
    }

    public void repaint()
    {
        view.repaint( bounds );
    }

    public static ImmutableList regionsOf( MeasurementTool tool, SeriesView viewArea )
    {
        // A null tool yields an empty list rather than an exception.
        if (tool == null)
        {
            return ImmutableList.of();
        }
        return regionsForAll( ImmutableList.of( tool ), viewArea );
    }

    public static ImmutableList regionsForAll( List tools, SeriesView seriesView )
    {
        final ImmutableList.Builder result = ImmutableList.builder();

        ImageView[] imageViews = seriesView.getImageViews();
        for (int i = 0; i < imageViews.length; i++)
        {
            final ImageView view = imageViews[i];
            // Hidden views are skipped, so 3 showing views and 2 tools give 6 regions, grouped by
            // view.
            if (view.isShowing())
            {
                for (Iterator j = tools.iterator(); j.hasNext();)
                {
                    final MeasurementTool tool = (MeasurementTool) j.next();
                    result.add( createRegion( view, tool ) );
                }
            }
        }
        return result.build();
    }

    private static RepaintRegion createRegion( ImageView view, MeasurementTool tool )
    {
        return new RepaintRegion( view, measureBounds( view, tool ) );
    }

    private static Rectangle measureBounds( ImageView view, MeasurementTool tool )
    {
        return tool.getBounds( (Graphics2D) view.getGraphics(), view.getSliceDisplay().createSliceContext() );
    }
}
