/*
 * Collects the ultrasound regions of a series header and converts them to UltrasoundRegion
 * objects. Each REGION tag entered starts a new TagNode and makes it current, and later leaf
 * values are saved in that node's simple-tag map. getUltrasoundRegions builds one region per
 * stored node, skipping any whose tags are missing or not numeric, and returns a read-only list.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.dicomtools.UltrasoundRegion;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SequenceOfUltrasoundRegionsNode {

    /**
     * Holds the region nodes in the order their REGION tags were entered.
     */
    private final List mRegionTagNodes = new ArrayList();

    /**
     * Node receiving leaf values, set only by nodeEntered.
     */
    private TagNode mCurrentTag;

    void nodeEntered(final String[] tagPath, final int depth) {
        // Other tag names do not change the current node, so values of nested tags land in the
        // most recent region.
        if (tagPath[depth - 1].equals("REGION")) {
            mCurrentTag = addRegionTagNode();
        }
    }

    void processTagValue(final String[] tagPath, final int depth, final String value) {
        // A REGION must have been entered before any value arrives, since values go only to the
        // current node.
        mCurrentTag.saveSimpleTag(tagPath, depth, value);
    }

    private TagNode addRegionTagNode() {
        final TagNode node = new TagNode(5);
        mRegionTagNodes.add(node);
        return node;
    }

    public List getUltrasoundRegions() {
        final List regions = new ArrayList();

        final Iterator i = mRegionTagNodes.iterator();
        while (i.hasNext()) {
            final TagNode regionTagNode = (TagNode)i.next();
            final UltrasoundRegion region = createUltrasoundRegion(regionTagNode);
            if (region != null) {
                regions.add(region);
            }
        }
        // A fresh list is built on every call, and the returned list cannot be changed by callers.
        return Collections.unmodifiableList(regions);
    }

    /**
     * Reads the nine tags straight from the map by name. They are passed in constructor order:
     * three ints, then two doubles, then four longs.
     */
    public static UltrasoundRegion createUltrasoundRegion(final TagNode regionNode) {
        final String regionSpatialFormat = (String)regionNode.mSimpleTagMap.get("REGIONSPATIALFORMAT");
        final String physicalUnitsXDirection = (String)regionNode.mSimpleTagMap.get("PHYSICALUNITSXDIRECTION");
        final String physicalUnitsYDirection = (String)regionNode.mSimpleTagMap.get("PHYSICALUNITSYDIRECTION");
        final String physicalDeltaX = (String)regionNode.mSimpleTagMap.get("PHYSICALDELTAX");
        final String physicalDeltaY = (String)regionNode.mSimpleTagMap.get("PHYSICALDELTAY");
        final String regionLocationMinX0 = (String)regionNode.mSimpleTagMap.get("REGIONLOCATIONMINX0");
        final String regionLocationMinY0 = (String)regionNode.mSimpleTagMap.get("REGIONLOCATIONMINY0");
        final String regionLocationMaxX1 = (String)regionNode.mSimpleTagMap.get("REGIONLOCATIONMAXX1");
        final String regionLocationMaxY1 = (String)regionNode.mSimpleTagMap.get("REGIONLOCATIONMAXY1");

        // A missing tag gives null, and parseInt, parseLong and parseDouble then throw
        // NumberFormatException or NullPointerException. Both are caught, which logs the
        // problem and returns null.
        try {
            // For example, a PHYSICALDELTAX of 0.01 parses to the double 0.01. A
            // REGIONLOCATIONMINX0 written as 12.0 fails Long.parseLong, so the whole region is
            // dropped.
            return new UltrasoundRegion(Integer.parseInt(regionSpatialFormat),
                    Integer.parseInt(physicalUnitsXDirection),
                    Integer.parseInt(physicalUnitsYDirection),
                    Double.parseDouble(physicalDeltaX),
                    Double.parseDouble(physicalDeltaY),
                    Long.parseLong(regionLocationMinX0),
                    Long.parseLong(regionLocationMinY0),
                    Long.parseLong(regionLocationMaxX1),
                    Long.parseLong(regionLocationMaxY1));
        }
        catch (final NumberFormatException e) {
            DebugManager.getDefault().printException("The ultrasound region node contains a bad value", e);
            return null;
        }
        catch (final NullPointerException e) {
            DebugManager.getDefault().printException("The ultrasound region node contains a bad value", e);
            return null;
        }
    }
}
