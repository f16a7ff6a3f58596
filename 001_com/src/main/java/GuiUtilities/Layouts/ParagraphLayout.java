/*
 * Places a container's visible components as a form. buildLines walks the children in order and
 * groups them into Line records, using the Integer constraints stored by addLayoutComponent.
 * preferredLayoutSize and layoutContainer both rebuild these lines on every call. Labels share one
 * left column as wide as the widest label, and content starts after it. Each line is as tall as
 * its tallest member, and every component is centred vertically in its line.
 */
package GuiUtilities.Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays components out as a form of paragraphs. A component added with NEW_PARAGRAPH is a label
 * that starts a paragraph in the label column; the components after it follow on the same line
 * in the content column. NEW_LINE starts a further line of the paragraph without a label, and
 * STRETCH_H widens a component to the right edge of the container.
 */
public class ParagraphLayout implements LayoutManager2 {

    /**
     * Compared with equals, so any Integer of the same value acts as this constraint.
     */
    public static final Integer NEW_PARAGRAPH = Integer.valueOf(1);

    public static final Integer NEW_LINE = Integer.valueOf(2);

    public static final Integer STRETCH_H = Integer.valueOf(3);

    private final int mHMargin;

    private final int mVMargin;

    private final int mHGapMajor;

    private final int mVGapMajor;

    private final int mHGapMinor;

    private final int mVGapMinor;

    /**
     * Holds only Integer constraints. Components added without one have no entry and join the
     * current line.
     */
    private final Map<Component, Integer> mConstraints = new HashMap<Component, Integer>();

    public ParagraphLayout() {
        // Margins of 5 and 5, major gaps of 10 horizontally and 5 vertically, minor gaps of 5 and
        // 2.
        this(5, 5, 10, 5, 5, 2);
    }

    /**
     * @param hMargin and vMargin: space around the whole layout
     * @param hGapMajor space between the label column and the content column
     * @param vGapMajor space between paragraphs
     * @param hGapMinor space between the components of a line
     * @param vGapMinor space between the lines of a paragraph
     */
    public ParagraphLayout(int hMargin, int vMargin, int hGapMajor, int vGapMajor, int hGapMinor, int vGapMinor) {
        mHMargin = hMargin;
        mVMargin = vMargin;
        mHGapMajor = hGapMajor;
        mVGapMajor = vGapMajor;
        mHGapMinor = hGapMinor;
        mVGapMinor = vGapMinor;
    }

    /**
     * One line of the layout: an optional label and the content components.
     */
    private static final class Line {

        /**
         * Null for lines started by NEW_LINE or by content that comes before any label.
         */
        Component mLabel;

        final List<Component> mContent = new ArrayList<Component>();

        /**
         * True only for lines started by a label; it makes the gap above the line the major one.
         */
        boolean mNewParagraph;
    }

    private List<Line> buildLines(Container parent) {
        List<Line> lines = new ArrayList<Line>();
        Line current = null;
        for (Component component : parent.getComponents()) {
            // Hidden components take no cell and no space.
            if (!component.isVisible()) {
                continue;
            }
            Integer constraint = mConstraints.get(component);
            if (NEW_PARAGRAPH.equals(constraint)) {
                current = new Line();
                current.mLabel = component;
                current.mNewParagraph = true;
                lines.add(current);
                continue;
            }
            // Content before the first label, or content marked NEW_LINE, opens an unlabelled line
            // whose gap above is the minor one.
            if (current == null || NEW_LINE.equals(constraint)) {
                current = new Line();
                lines.add(current);
            }
            current.mContent.add(component);
        }
        return lines;
    }

    private int labelWidth(List<Line> lines) {
        int width = 0;
        for (Line line : lines) {
            if (line.mLabel != null) {
                width = Math.max(width, line.mLabel.getPreferredSize().width);
            }
        }
        return width;
    }

    private int contentX(List<Line> lines, Insets insets) {
        int labelWidth = labelWidth(lines);
        // With no labels the major gap is dropped too. For example, left inset 0, margin 5, widest
        // label 60 and major gap 10 put the content at 75.
        return insets.left + mHMargin + (labelWidth > 0 ? labelWidth + mHGapMajor : 0);
    }

    private int lineHeight(Line line) {
        int height = line.mLabel == null ? 0 : line.mLabel.getPreferredSize().height;
        for (Component component : line.mContent) {
            height = Math.max(height, component.getPreferredSize().height);
        }
        return height;
    }

    private int gapAbove(Line line, int index) {
        // The first line sits directly at the top margin.
        return index == 0 ? 0 : (line.mNewParagraph ? mVGapMajor : mVGapMinor);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        List<Line> lines = buildLines(parent);
        int contentX = contentX(lines, insets);
        int width = 0;
        int height = 0;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            int lineWidth = 0;
            for (Component component : line.mContent) {
                // Widths are joined with minor gaps, so components of 50 and 30 with a gap of 5
                // make 85.
                lineWidth += (lineWidth > 0 ? mHGapMinor : 0) + component.getPreferredSize().width;
            }
            width = Math.max(width, lineWidth);
            height += gapAbove(line, i) + lineHeight(line);
        }
        // The label column is already in contentX, so only the widest content line is added. The
        // vertical margin counts twice, once above and once below.
        return new Dimension(contentX + width + mHMargin + insets.right, insets.top + 2 * mVMargin + height + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        // No upper bound in either direction.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        List<Line> lines = buildLines(parent);
        int contentX = contentX(lines, insets);
        // The right edge up to which STRETCH_H components are widened.
        int right = parent.getWidth() - insets.right - mHMargin;
        int y = insets.top + mVMargin;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            y += gapAbove(line, i);
            int height = lineHeight(line);
            if (line.mLabel != null) {
                Dimension size = line.mLabel.getPreferredSize();
                // Centred in the line, so a 16-high label in a 24-high line goes 4 below the
                // line's top.
                line.mLabel.setBounds(insets.left + mHMargin, y + (height - size.height) / 2, size.width, size.height);
            }
            int x = contentX;
            for (Component component : line.mContent) {
                Dimension size = component.getPreferredSize();
                // Stretching never shrinks a component below its preferred width.
                int width = STRETCH_H.equals(mConstraints.get(component)) ? Math.max(size.width, right - x) : size.width;
                component.setBounds(x, y + (height - size.height) / 2, width, size.height);
                x += width + mHGapMinor;
            }
            y += height;
        }
    }

    @Override
    public void addLayoutComponent(Component component, Object constraints) {
        if (constraints instanceof Integer) {
            mConstraints.put(component, (Integer) constraints);
        } else {
            // Any non-Integer constraint, null included, drops an earlier one. Adding a component
            // again without a constraint therefore removes its old role.
            mConstraints.remove(component);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
        mConstraints.remove(component);
    }

    @Override
    public void removeLayoutComponent(Component component) {
        // Removing the entry keeps the map from holding components that are no longer in the
        // container.
        mConstraints.remove(component);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
        // Sizes are measured afresh on each layout, so nothing is cached.
    }
}
