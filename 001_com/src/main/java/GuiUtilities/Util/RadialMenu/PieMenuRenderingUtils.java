/*
 * Static geometry and drawing helpers for pie menus. Positions are given as an angle in radians
 * and a radius around a center, turned into screen points by polarToCartesian, which flips the y
 * axis because screen y grows downwards. Icons and text are centered on that point, and one
 * variant rotates an image to follow the slice. Multi-line labels are stacked around the point.
 */
package GuiUtilities.Util.RadialMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.StringTokenizer;

import javax.swing.Icon;

/**
 * Helper methods for painting pie menus.
 * 
 * 
 */
public class PieMenuRenderingUtils {

    private static final int ORIENT_TOP = 1, ORIENT_TOPRIGHT = 2,
            ORIENT_BOTTOM = 3, ORIENT_TOPLEFT = 4, ORIENT_BOTRIGHT = 5,
            ORIENT_BOTLEFT = 6;

    public static void setupGraphicsRenderingHints ( Graphics2D g2 ) {
        // Enable anti-aliased rendering
        RenderingHints qualityHints = g2.getRenderingHints ( );
        // Starts from the current hints so any hints already set on g2 survive when the whole map
        // is written back.
        qualityHints.put ( RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON );
        qualityHints.put ( RenderingHints.KEY_COLOR_RENDERING,
            RenderingHints.VALUE_COLOR_RENDER_QUALITY );
        qualityHints.put ( RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY );
        qualityHints.put ( RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
        g2.setRenderingHints ( qualityHints );
    }

    /**
     * Paints {@code i} centered at the polar coordinate
     * ({@code angle}|{@code radius}) around the given center.
     */
    public static void renderIcon ( Graphics2D g2, Component renderOn,
        int centerX, int centerY, Icon i, double angle, double radius ) {

        Point p = polarToCartesian ( centerX, centerY, angle, radius );

        // Subtracting half the icon size centers it: a 16 by 16 icon at point (100, 50) is painted
        // from (92, 42).
        i.paintIcon ( renderOn, g2, ( int ) ( p.x - 0.5 * i.getIconWidth ( ) ),
            ( int ) ( p.y - 0.5 * i.getIconHeight ( ) ) );
    }

    public static void renderAndRotateIcon ( Graphics2D g, int centerX,
        int centerY, Image icon, double angle, double radius ) {

        // Pulled in to 90 percent of the radius before drawing.
        Point p = polarToCartesian ( centerX, centerY, angle, 0.9 * radius );

        // A clone of the original transform is kept so it can be restored at the end, leaving
        // later painting on g unaffected.
        AffineTransform oldTransform = ( AffineTransform ) g.getTransform ( )
            .clone ( );
        AffineTransform transform = ( AffineTransform ) g.getTransform ( )
            .clone ( );

        transform.concatenate ( AffineTransform.getTranslateInstance ( p.x, p.y ) );
        // Rotating by PI/2 minus the angle leaves an icon at the top (angle PI/2) upright and
        // turns one at angle 0 a quarter turn, so each icon is turned to follow its slice.
        transform.concatenate ( AffineTransform
            .getRotateInstance ( -angle + 0.5 * Math.PI ) );

        g.setTransform ( transform );

        // XXX assume that icon is quadratic
        g.drawImage ( icon, ( int ) ( -0.5 * icon.getWidth ( null ) ),
            ( int ) ( -0.5 * icon.getHeight ( null ) ), null );

        g.setTransform ( oldTransform );
    }

    /**
     * Renders {@code text} so that it is centered at the given coordinate
     * ({@code angle}|{@code radius}). The string is never rotated, it is always
     * rendered horizontally.
     */
    public static void renderString ( Graphics2D g2, int centerX, int centerY,
        String text, double angle, double radius, FontMetrics fm, Color textColor ) {

        // Line height from the font metrics is the step between stacked lines.
        float deltaY = fm.getHeight ( );

        Point p = polarToCartesian ( centerX, centerY, angle, radius );

        Point p2 = new Point ( );
        p2.x += ( int ) radius;
        p2.y += ( int ) radius;

        // CR, LF and tab all split lines, and StringTokenizer drops empty tokens, so blank lines
        // are not drawn.
        StringTokenizer st = new StringTokenizer ( text, "\r\n\t" );
        int i = 0;
        // Moves the first line up by half the extra lines' height so the block is vertically
        // centered: three lines of height 12 shift up by 12, giving baselines at p.y - 6, p.y + 6
        // and p.y + 18.
        p.y -= ( int ) ( ( st.countTokens ( ) - 1 ) / 2f * deltaY );

        while ( st.hasMoreTokens ( ) ) {

            String s = st.nextToken ( );
            float sw = fm.stringWidth ( s );

            if ( PieMenuRenderingUtils.findAngle ( angle ) == ORIENT_TOP ) p2.y = ( int ) ( -1
                * radius * Math.sin ( angle ) );

            g2.setColor ( textColor );

            // Half the string width to the left centers each line horizontally; half the line
            // height down positions it relative to the point.
            g2.drawString ( s, ( int ) ( p.x - 0.5 * sw ), ( int ) ( p.y
                + 0.5 * deltaY ) + i );
            // The float step is added to the int offset with an implicit cast back to int.
            i += deltaY;
        }
    }

    /**
     * Returns one of the six ORIENT_ constants for an angle in radians.
     */
    private static int findAngle ( double angle ) {
        // classify the angle into one of six orientations,
        // using 45 degree boundaries

        // reduce the angle modulo 2*PI
        double rightAngle = angle % ( 2 * Math.PI );

        // All comparisons are strict, so an angle lying exactly on a boundary, zero, or a negative
        // remainder falls through to ORIENT_TOP at the end.
        if ( rightAngle > Math.PI / 4 && rightAngle < 3 * Math.PI / 4 ) { // Top
            return ORIENT_TOP;
        }
        if ( rightAngle < Math.PI / 4 && rightAngle > 0 ) { // Topright
            return ORIENT_TOPRIGHT;
        }
        if ( rightAngle > ( 2 * Math.PI - ( Math.PI / 4 ) ) ) { // BottomRight
            return ORIENT_BOTRIGHT;
        }
        if ( rightAngle < ( 2 * Math.PI - ( Math.PI / 4 ) )
            && rightAngle > ( 5 * Math.PI / 4 ) ) { // Bottom
            return ORIENT_BOTTOM;
        }

        if ( rightAngle < Math.PI && rightAngle > 3 * Math.PI / 4 ) { // TopLeft
            return ORIENT_TOPLEFT;
        }
        if ( rightAngle < ( 5 * Math.PI / 4 ) && rightAngle > Math.PI ) { // BottomLeft
            return ORIENT_BOTLEFT;
        }

        return ORIENT_TOP;
    }

    /**
     * Example: center (50, 50), angle PI/2 and radius 40 give x = 50 and y = 50 - 40 = 10, the
     * point straight above the center.
     */
    public static Point polarToCartesian ( int centerX, int centerY,
        double angle, double radius ) {

        Point p = new Point ( );

        p.x = ( int ) ( centerX + radius * Math.cos ( angle ) );
        // screen y-axis points downwards
        p.y = ( int ) ( centerY - radius * Math.sin ( angle ) );

        // snap coordinates lying within one pixel of the radius
        if ( Math.abs ( p.x - radius ) <= 1 ) p.x = ( int ) radius;
        if ( Math.abs ( p.y - radius ) <= 1 ) p.y = ( int ) radius;

        return p;
    }
}
