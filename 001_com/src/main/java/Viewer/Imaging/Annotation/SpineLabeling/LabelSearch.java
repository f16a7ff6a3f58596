/*
 * Finds the nearest label in a label array, from a starting index in a given direction, whose
 * usage fits the requested one.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme.LabelUsage;

public class LabelSearch
{
    public static SpineLabel findNextLabel(LabelingOrder order, int index, SpineLabel[] labels, LabelUsage usage)
    {
        // ASCENDING walks toward index 0; AUTO and DESCENDING walk toward the end. Example: index
        // 3 with ASCENDING checks 2, 1, 0 and then returns unknownLabel. The starting index itself
        // is never checked.
        usage = resolveUsage(usage);
        int direction = (order == LabelingOrder.ASCENDING) ? -1 : 1;
        for (int i = index + direction; !isOutOfRange(labels, i); i += direction)
        {
            SpineLabel label = labels[i];
            if (matchesUsage(label, usage))
            {
                return label;
            }
        }
        return SpineLabelingScheme.unknownLabel;
    }
    
    /**
     * A COMMON request is treated as WITHOUT_L6; any other usage passes through unchanged.
     */
    public static LabelUsage resolveUsage(LabelUsage usage)
    {
        return (usage == LabelUsage.COMMON) ? LabelUsage.WITHOUT_L6 : usage;
    }

    private static boolean isOutOfRange(SpineLabel[] labels, int index)
    {
        return index < 0 || index >= labels.length;
    }
    
    /**
     * A COMMON label matches every usage; any other label must match the usage exactly.
     */
    public static boolean matchesUsage(SpineLabel label, LabelUsage usage)
    {
        LabelUsage labelUsage = label.getLabelUsage();
        return labelUsage == LabelUsage.COMMON || labelUsage == usage;
    }
}
