/*
 * Gathers display shutter settings from header tags rooted at a fixed depth and builds a
 * DisplayShutter from them. Entering SHAPE, CENTEROFCIRCULARSHUTTER or VERTICESOFPOLYGONALSHUTTER
 * at that depth starts a fresh ListNode. Values one level deeper go to the list named by their
 * parent tag, while values at the node depth are saved as simple tags. getImageShutter then reads
 * the shape list and, for each shape it names, converts the matching simple tags or lists into
 * integers. Any value that is absent or fails to parse is reported as a
 * SeriesHeaderMissingValueException.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

import java.util.List;
import java.util.Vector;

public class DisplayShutterNode extends TagNode {
    private static final int SHUTTER_NODE_DEPTH = 4;

    private ListNode mShapeNode;
    private ListNode mCircleCentre;
    private ListNode mPolygonalVertices;

    public DisplayShutterNode() {
        super(SHUTTER_NODE_DEPTH);
    }

    void processTagValue(String[] pathToTag, int level, String value) {
        // The parent tag is pathToTag[level - 2]; at level 5, for example, that is the fourth path
        // element, and it selects the list.
        String parentTagName = pathToTag[level - 2];
        // Values at any other level are ignored.
        switch (level) {
            case SHUTTER_NODE_DEPTH:
                saveSimpleTag(pathToTag, level, value);
                break;
            case SHUTTER_NODE_DEPTH + 1:
                if (parentTagName.equals("SHAPE")) {
                    mShapeNode.processTagValue(pathToTag, level, value);
                } else if (parentTagName.equals("CENTEROFCIRCULARSHUTTER")) {
                    mCircleCentre.processTagValue(pathToTag, level, value);
                } else if (parentTagName.equals("VERTICESOFPOLYGONALSHUTTER")) {
                    mPolygonalVertices.processTagValue(pathToTag, level, value);
                }
                break;
        }
    }

    void nodeEntered(String[] pathToTag, int level) {
        // Only tags entered exactly at the shutter depth start a list; entering the same tag again
        // replaces the earlier list.
        if (SHUTTER_NODE_DEPTH != level) {
            return;
        }
        if (pathToTag[level - 1].equals("SHAPE")) {
            mShapeNode = new ListNode("SHAPE");
        } else if (pathToTag[level - 1].equals("CENTEROFCIRCULARSHUTTER")) {
            mCircleCentre = new ListNode("COORD");
        } else if (pathToTag[level - 1].equals("VERTICESOFPOLYGONALSHUTTER")) {
            mPolygonalVertices = new ListNode("COORD");
        }
    }

    /**
     * Returns null when no shape list was collected. Otherwise each set call below checks the
     * shape list itself, so only the shapes it names are filled in.
     */
    DisplayShutter getImageShutter() throws SeriesHeaderMissingValueException {
        if (mShapeNode == null || mShapeNode.getItems() == null) {
            return null;
        }

        DisplayShutter shutter = new DisplayShutter(mShapeNode.getItems(), getPresentationValue());
        setRectangularShutter(shutter);
        setCircularShutter(shutter);
        setPolygonalShutter(shutter);
        return shutter;
    }

    private Integer getPresentationValue() {
        final String strValue = getSimpleTag("PRESENTATIONVALUE");
        Integer value = null;
        if (strValue != null) {
            // new Integer throws NumberFormatException for non-numeric text; an absent tag leaves
            // the value null.
            value = new Integer(strValue);
        }
        return value;
    }


    private void setRectangularShutter(DisplayShutter shutter) throws SeriesHeaderMissingValueException {
        if (!shutter.getShutterShapes().contains("RECTANGULAR")) {
            return;
        }
        try {
            // An absent edge tag reaches Integer.parseInt as null, which also throws
            // NumberFormatException and is reported as a missing value.
            shutter.setRectangularShutter(Integer.parseInt(getSimpleTag("LEFTVERTICALEDGE")),
                                          Integer.parseInt(getSimpleTag("RIGHTVERTICALEDGE")),
                                          Integer.parseInt(getSimpleTag("UPPERHORIZONTALEDGE")),
                                          Integer.parseInt(getSimpleTag("LOWERHORIZONTALEDGE")));
        } catch (NumberFormatException e) {
            throw new SeriesHeaderMissingValueException("Could not parse rectangular shutter parameters"
                                                                + e.toString());
        }
    }

    private void setCircularShutter(DisplayShutter shutter) throws SeriesHeaderMissingValueException {
        if (!shutter.getShutterShapes().contains("CIRCULAR")) {
            return;
        }
        try {
            List items = getCircleCentreItems();
            // The centre list holds the column first, then the row, but setCircularShutter takes
            // the row first. For example, items "120" and "80" give row 80 and column 120.
            int column = Integer.parseInt((String) items.get(0));
            int row = Integer.parseInt((String) items.get(1));
            int radius = Integer.parseInt(getSimpleTag("RADIUSOFCIRCULARSHUTTER"));
            shutter.setCircularShutter(row, column, radius);
        } catch (NumberFormatException e) {
            throw new SeriesHeaderMissingValueException("Could not parse circular shutter parameters"
                                                                + e.toString());
        }
    }

    private List getCircleCentreItems() throws SeriesHeaderMissingValueException {
        if (mCircleCentre == null) {
            throw new SeriesHeaderMissingValueException("Could not parse circular centre");
        }

        Vector centre = mCircleCentre.getItems();
        if (centre == null || centre.size() != 2) {
            throw new SeriesHeaderMissingValueException("Could not parse circular centre");
        }

        return centre;
    }

    private void setPolygonalShutter(DisplayShutter shutter) throws SeriesHeaderMissingValueException {
        if (!shutter.getShutterShapes().contains("POLYGONAL")) {
            return;
        }

        // Vertex strings become integers through XmlSeriesHeaderUtils.getIntVector; a missing
        // vertex list throws before the shutter is changed.
        shutter.setPolygonalShutter(XmlSeriesHeaderUtils.getIntVector(getPolygonalVerticeItems()));
    }

    private List getPolygonalVerticeItems() throws SeriesHeaderMissingValueException {
        if (mPolygonalVertices == null || mPolygonalVertices.getItems() == null) {
            throw new SeriesHeaderMissingValueException("Could not parse polygon vertices, not vertices found");
        }
        return mPolygonalVertices.getItems();
    }
}
