package MelvaVo;

import static org.junit.Assert.assertEquals;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import org.junit.Test;

/**
 * Drawing an arrow: the annotation tool creates the arrow at the pressed point with its end point
 * selected, and the drag moves the end, so the arrow spans from the press to the release.
 */
public class ArrowAnnotationTest
{
    @Test
    public void anArrowDrawnByDraggingSpansFromThePressToTheRelease()
    {
        ArrowAnnotation arrow = new ArrowAnnotation(new Coordinate4D(10, 20, 0));
        arrow.drag(new Coordinate4D(30, 60, 0));

        assertEquals(new Coordinate4D(10, 20, 0), arrow.getStartPoint());
        assertEquals(new Coordinate4D(30, 60, 0), arrow.getEndPoint());
    }
}
