/*
 * Defines the two spine labeling schemes, vertebrae and inter-vertebrae, each backed by an enum
 * whose declaration order is the label order. A scheme keeps its enum constants in ordinal order
 * and uses that order to step between labels, filter them by usage category, and convert labels
 * between schemes by position. Display names use hyphens where enum names use underscores. Lookups
 * that find no label return the shared unknownLabel sentinel, which callers compare by identity.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class SpineLabelingScheme {
    /**
     * Sentinel for no label, compared by identity in nextLabel, convertLabels and findLabel.
     */
    public static SpineLabel unknownLabel = new NoLabel();

    private static final String vertebraeName = "Vertebrae";
    private static final String interVertebraeName = "Inter-vertebrae";

    public static final SpineLabelingScheme vertebraeScheme =
            new SpineLabelingScheme(vertebraeName, VertebraLabel.class);
    public static final SpineLabelingScheme interVertebraeScheme =
            new SpineLabelingScheme(interVertebraeName, InterVertebraeLabel.class);

    private final String name;
    private final Class labelClass;
    private final ImmutableList labels;

    private SpineLabelingScheme(final String name, final Class labelClass) {
        this.name = name;
        this.labelClass = labelClass;
        // EnumSet.allOf iterates in ordinal order, so each label's index in labels equals its
        // ordinal; first-label checks and index-based conversion rely on this.
        labels = ImmutableList.copyOf(EnumSet.allOf(this.labelClass));
    }

    public SpineLabel nextLabel(SpineLabel label, LabelingOrder order) {
        // AUTO steps DESCENDING only from the first label (C1 or C1_2) and ASCENDING from anything
        // else, unknownLabel included.
        if (order == LabelingOrder.AUTO) {
            if (isFirstLabel(label)) {
                order = LabelingOrder.DESCENDING;
            } else {
                order = LabelingOrder.ASCENDING;
            }
        }

        // From unknownLabel, DESCENDING starts at the first label and any other order starts at
        // the last, so AUTO from unknown yields S2 in the vertebrae scheme.
        if (label == unknownLabel) {
            return order == LabelingOrder.DESCENDING ? (SpineLabel) labels.get(0)
                    : (SpineLabel) labels.get(labels.size()-1);
        }
        return label.getNextLabel(order);
    }

    public SpineLabel parseLabel(String labelName) {
        // Enum.valueOf is case-sensitive and throws IllegalArgumentException when no constant
        // matches, so "t12", or "T12-L1" in the vertebrae scheme, become unknownLabel. An
        // underscore form such as "T12_L1" still parses.
        if (labelName == null) {
            return unknownLabel;
        }
        try {
            return (SpineLabel) valueOfLabel(labelName);
        } catch (IllegalArgumentException e) {
            return unknownLabel;
        }
    }

    private Enum valueOfLabel(String labelName) {
        return Enum.valueOf(labelClass, toEnumName(labelName));
    }

    private static String toDisplayName(String enumName) {
        return enumName.replace('_', '-');
    }

    private static String toEnumName(String displayName) {
        return displayName.replace('-', '_');
    }

    private boolean isFirstLabel(SpineLabel label) {
        return ((Enum) labels.get(0)).equals(label);
    }

    public String getName() {
        return name;
    }

    public boolean containsName(String labelName) {
        return contains(parseLabel(labelName));
    }

    public boolean contains(SpineLabel label) {
        return labels.contains(label);
    }

    public boolean isVertebraScheme() {
        return labelClass.equals(VertebraLabel.class);
    }

    public static List getSchemes() {
        return ImmutableList.of(vertebraeScheme, interVertebraeScheme);
    }

    public ImmutableList getLabels() {
        return labels;
    }

    ImmutableList getLabelsWithUsage(LabelUsage labelUsage) {
        ImmutableList.Builder result = ImmutableList.builder();

        for (Iterator i = labels.iterator(); i.hasNext();) {
            SpineLabel label = (SpineLabel) i.next();
            // COMMON keeps every label; other usages defer to LabelSearch.matchesUsage, and
            // ordinal order is kept.
            if (labelUsage == LabelUsage.COMMON || LabelSearch.matchesUsage(label, labelUsage)) {
                result.add(label);
            }
        }
        return result.build();
    }

    public ImmutableList getAvailableLabels(ImmutableCollection currentLabels) {
        // The usage comes from the current labels, so a WITH_L6 and WITHOUT_L6 mix throws; an
        // empty collection offers every label.
        final List list = Lists.newArrayList(getLabelsWithUsage(usageOf(currentLabels)));
        list.removeAll(currentLabels);
        return ImmutableList.copyOf(list);
    }

    /**
     * Maps each label by its index among the current scheme's choices to the same index among the
     * new scheme's; an old label at index 3 becomes newChoices.get(3). A label absent from the
     * current choices is dropped. So is one past the end of the new choices when more than one
     * label is converted.
     */
    public static ImmutableList convertLabels(ImmutableCollection currentLabels, SpineLabelingScheme currentScheme,
            SpineLabelingScheme newScheme) {
        final ImmutableList.Builder result = ImmutableList.builder();

        final LabelUsage labelUsage = getUsage(currentLabels);
        final ImmutableList currentChoices = currentScheme.getLabelsWithUsage(labelUsage);
        final ImmutableList newChoices = newScheme.getLabelsWithUsage(labelUsage);

        for (Iterator i = currentLabels.iterator(); i.hasNext();) {
            SpineLabel oldLabel = (SpineLabel) i.next();
            SpineLabel newLabel = labelAt(currentLabels, newChoices, currentChoices.indexOf(oldLabel));
            if (newLabel == unknownLabel) {
                continue;
            }
            result.add(newLabel);
        }
        return result.build();
    }

    private static LabelUsage getUsage(ImmutableCollection currentLabels) {
        return LabelSearch.resolveUsage(usageOf(currentLabels));
    }

    private static SpineLabel labelAt(ImmutableCollection currentLabels, ImmutableList choices, int index) {
        // A lone label beyond the new list's end clamps to its last entry; with several labels it
        // becomes unknownLabel and is skipped.
        if (index >= choices.size() && currentLabels.size() == 1)
            return (SpineLabel) choices.get(choices.size() - 1);
        else if (index >= 0 && index < choices.size())
            return (SpineLabel) choices.get(index);
        return unknownLabel;
    }

    static LabelUsage usageOf(ImmutableCollection labels) {
        // COMMON labels are ignored; the first other usage wins and any different one throws. {T1,
        // L6} gives WITH_L6, {L6, L5_S1} throws, and an empty collection gives COMMON.
        LabelUsage result = LabelUsage.COMMON;
        for (Iterator i = labels.iterator(); i.hasNext();) {
            SpineLabel label = (SpineLabel) i.next();
            LabelUsage labelUsage = label.getLabelUsage();
            if (labelUsage == LabelUsage.COMMON) {
                continue;
            }
            if (result == LabelUsage.COMMON) {
                result = labelUsage;
            } else if (result != labelUsage) {
                throw new IllegalStateException("Label list has a mix of L6-only and non-L6-only labels.");
            }
        }
        return result;
    }

    public static SpineLabelingScheme schemeFromName(String key) {
        // Matching is case-insensitive and only the vertebrae name is checked. Null selects
        // vertebrae; any other string, even an unrecognised one, selects inter-vertebrae.
        if (key == null || vertebraeName.equalsIgnoreCase(key)) {
            return vertebraeScheme;
        } else {
            return interVertebraeScheme;
        }
    }

    public ImmutableList convertPair(ImmutableList pair, ImmutableList labeledTargets) {
        // Pair size is checked as an argument (IllegalArgumentException); the receiver and label
        // membership are checked as state (IllegalStateException).
        Preconditions.checkArgument(pair.size() == 2);
        Preconditions.checkState(this == vertebraeScheme);

        SpineLabel a = (SpineLabel) pair.get(0);
        SpineLabel b = (SpineLabel) pair.get(1);

        // usageOf casts each element of labeledTargets to SpineLabel, so it must hold labels; both
        // lists are filtered by that one usage.
        ImmutableList<SpineLabel> vertebraLabels = vertebraeScheme.labelsOf(labeledTargets);
        ImmutableList<SpineLabel> interVertebraeLabels = interVertebraeScheme.labelsOf(labeledTargets);
        int offsetA = vertebraLabels.indexOf(a);
        int offsetB = vertebraLabels.indexOf(b);

        Preconditions.checkState(offsetA >= 0);
        Preconditions.checkState(offsetB >= 0);

        // Adjacent vertebrae collapse to the disc between them, taken at the lower index. With
        // full lists, C3 (2) and C4 (3) give interVertebraeLabels.get(2), which is C3_4.
        // Non-adjacent pairs come back unchanged.
        boolean areAdjacentLabels = Math.abs(offsetA - offsetB) == 1;
        if (areAdjacentLabels) {
            boolean firstInList = offsetA < offsetB;
            if (firstInList) {
                return ImmutableList.of(interVertebraeLabels.get(offsetA));
            } else {
                return ImmutableList.of(interVertebraeLabels.get(offsetB));
            }
        }

        return pair;
    }

    private ImmutableList labelsOf(ImmutableList labeledTargets) {
        return getLabelsWithUsage(getUsage(labeledTargets));
    }

    @Override
    public String toString() {
        return getName();
    }

    public static SpineLabel findLabel(String labelName) {
        // Vertebrae is tried first, and the exact getName comparison rejects underscore forms, so
        // "L5-S1" finds L5_S1 while "L5_S1" gives unknownLabel.
        for (SpineLabelingScheme scheme : (List<SpineLabelingScheme>) getSchemes()) {
            SpineLabel label = scheme.parseLabel(labelName);
            if (label != unknownLabel && label.getName().equals(labelName)) {
                return label;
            }
        }
        return unknownLabel;
    }

    /**
     * Vertebra labels from C1 down to S2; the argument is the typical angle in degrees, and only
     * L6 is WITH_L6.
     */
    public enum VertebraLabel implements SpineLabel {
        C1(4),
        C2(4),
        C3(3),
        C4(2),
        C5(-6),
        C6(-12),
        C7(-17),
        T1(-22),
        T2(-25),
        T3(-25),
        T4(-20),
        T5(-10),
        T6(-5),
        T7(0),
        T8(5),
        T9(12),
        T10(12),
        T11(14),
        T12(15),
        L1(12),
        L2(4),
        L3(2),
        L4(-15),
        L5(-30),
        L6(-30, LabelUsage.WITH_L6),
        S1(-45),
        S2(-50);

        private static final double minRadius = 8;
        private static final double maxRadius = 20;

        private final double typicalAngle;
        private final LabelUsage labelUsage;

        private VertebraLabel(double typicalAngle) {
            this(typicalAngle, LabelUsage.COMMON);
        }

        private VertebraLabel(double typicalAngle, LabelUsage labelUsage) {
            this.typicalAngle = typicalAngle;
            this.labelUsage = labelUsage;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public double getTypicalAngle() {
            return typicalAngle;
        }

        @Override
        public double getTypicalRadius() {
            return computeRadius(ordinal());
        }

        @Override
        public LabelUsage getLabelUsage() {
            return labelUsage;
        }

        @Override
        public SpineLabel getNextLabel(LabelingOrder order) {
            // Delegates to LabelSearch with this ordinal, the full constant array and this label's
            // usage.
            return LabelSearch.findNextLabel(order, ordinal(), values(), getLabelUsage());
        }

        private double computeRadius(final int labelIndex) {
            // Radius grows linearly with ordinal, from 8 at C1 to 20 at S2 over 26 steps; L1
            // (ordinal 19) gets 8 + 12*19/26, about 16.77.
            return minRadius + (maxRadius - minRadius) * labelIndex / (values().length - 1);
        }
    };

    /**
     * Disc labels between vertebrae; getName turns C7_T1 into "C7-T1". L5_S1 applies only without
     * L6, while L5_6 and L6_S1 apply only with it. All share radius 5.
     */
    public enum InterVertebraeLabel implements SpineLabel {
        C1_2(4),
        C2_3(3.5),
        C3_4(2.5),
        C4_5(-2),
        C5_6(-9),
        C6_7(-14.5),
        C7_T1(-19.5),
        T1_2(-23.5),
        T2_3(-25),
        T3_4(-22.5),
        T4_5(-15),
        T5_6(-7.5),
        T6_7(-2.5),
        T7_8(2.5),
        T8_9(8.5),
        T9_10(12),
        T10_11(13),
        T11_12(14.5),
        T12_L1(13.5),
        L1_2(8),
        L2_3(3),
        L3_4(-2),
        L4_5(-22.5),
        L5_S1(-37.5, LabelUsage.WITHOUT_L6),
        L5_6(-30, LabelUsage.WITH_L6),
        L6_S1(-37.5, LabelUsage.WITH_L6),
        S1_2(-47.5);

        private static final double defaultRadius = 5.0;

        private final double typicalAngle;
        private final LabelUsage labelUsage;

        private InterVertebraeLabel(double typicalAngle) {
            this(typicalAngle, LabelUsage.COMMON);
        }

        private InterVertebraeLabel(double typicalAngle, LabelUsage labelUsage) {
            this.typicalAngle = typicalAngle;
            this.labelUsage = labelUsage;
        }

        @Override
        public String getName() {
            return toDisplayName(name());
        }

        @Override
        public double getTypicalAngle() {
            return typicalAngle;
        }

        @Override
        public double getTypicalRadius() {
            return defaultRadius;
        }

        @Override
        public LabelUsage getLabelUsage() {
            return labelUsage;
        }

        @Override
        public SpineLabel getNextLabel(LabelingOrder order) {
            return LabelSearch.findNextLabel(order, ordinal(), values(), getLabelUsage());
        }
    }

    public enum LabelUsage {
        /**
         * COMMON labels fit any list; usageOf rejects a list that mixes WITH_L6 and WITHOUT_L6
         * labels.
         */
        COMMON, WITH_L6, WITHOUT_L6
    }
}
