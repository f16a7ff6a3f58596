/*
 * Shows a leading accession number and its linked accession numbers as one comma-separated value
 * inside a small, transparent scroll pane with a fixed size. It scrolls only vertically. A
 * listener on the vertical scroll bar shows the scroll pane's default border only while the scroll
 * bar is visible. Each call to setAccessionNumbers replaces the panel's content.
 * createAccessionNumberPanel places a key label to the left of the scroll pane.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

public class AccessionNumbersScrollPane {

    /**
     * Used as the preferred, minimum and maximum size, so layouts cannot grow or shrink the pane.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(120, 36);

    final JScrollPane mScrollPane;
    private final JPanel mAccessionNumberValuePanel = new JPanel(new BorderLayout());

    /**
     * Captured before the border is cleared below, so the scroll bar listener can put it back
     * later.
     */
    final Border mDefaultBorder;

    public AccessionNumbersScrollPane() {
        mScrollPane = new JScrollPane(mAccessionNumberValuePanel);
        mAccessionNumberValuePanel.setOpaque(false);
        mScrollPane.setOpaque(false);
        mScrollPane.getViewport().setOpaque(false);
        mDefaultBorder = mScrollPane.getBorder();

        // With the as-needed policy, the scroll bar is shown and hidden as the content overflows,
        // and this listener follows those changes.
        mScrollPane.getVerticalScrollBar().addComponentListener(createComponentListener());
        // One unit increment equals one text line, so each arrow or wheel step scrolls by one line
        // of accession numbers.
        int fontHeight = mScrollPane.getFontMetrics(mScrollPane.getFont()).getHeight();
        mScrollPane.getVerticalScrollBar().setUnitIncrement(fontHeight);

        mScrollPane.setBorder(null);
        mScrollPane.setPreferredSize(DEFAULT_SIZE);
        mScrollPane.setMinimumSize(DEFAULT_SIZE);
        mScrollPane.setMaximumSize(DEFAULT_SIZE);
        mScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        mScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    public JScrollPane getScrollPane() {
        return mScrollPane;
    }

    public void setAccessionNumbers(String leadingAccessionNumber, ImmutableSet<String> linkedAccessionNumbers) {
        // The leading number must not also be in the linked set. Otherwise an
        // IllegalArgumentException is thrown before the panel is touched.
        Preconditions.checkArgument(!linkedAccessionNumbers.contains(leadingAccessionNumber));

        mAccessionNumberValuePanel.removeAll();

        String allAccessionNumbers = leadingAccessionNumber;
        if (!linkedAccessionNumbers.isEmpty()) {
            // Only the linked numbers are sorted, and the leading number stays first. For example,
            // leading "B7" with linked {"C1", "A2"} gives "B7, A2, C1". Natural string order puts
            // "10" before "9".
            for (String accessionNumber : Ordering.natural().immutableSortedCopy(linkedAccessionNumbers)) {
                allAccessionNumbers = allAccessionNumbers + ", " + accessionNumber;
            }
        }
        // The key is empty, so only the joined value shows. Adding it at NORTH keeps it at the top
        // of the viewport instead of stretching it.
        mAccessionNumberValuePanel.add(KeyValuePanelFactory.buildKeyValuePanel("", allAccessionNumbers, true), BorderLayout.NORTH);
        // The panel is revalidated and repainted because its child was replaced after it may
        // already be on screen.
        mAccessionNumberValuePanel.revalidate();
        mAccessionNumberValuePanel.repaint();
    }

    /**
     * The first entry of the list is the leading accession number, the rest are the linked ones.
     */
    public void setAccessionNumbers(List<String> accessionNumbers) {
        // An empty list throws IllegalArgumentException. The list is copied so that remove(0) does
        // not change the caller's list. Duplicates in the tail collapse in the set. If the leading
        // number appears again in the tail, as in ["X", "Y", "X"], the other overload's check
        // fails.
        Preconditions.checkArgument(accessionNumbers.size() >= 1);
        List<String> newAccessionNumbersList = Lists.newArrayList(accessionNumbers);
        String leadingAccessionNumber = newAccessionNumbersList.remove(0);
        ImmutableSet<String> linkedAccessionNumbers = ImmutableSet.copyOf(newAccessionNumbersList);
        setAccessionNumbers(leadingAccessionNumber, linkedAccessionNumbers);
    }

    public static JPanel createAccessionNumberPanel(AccessionNumbersScrollPane ansp, String keyLabel) {
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setOpaque(false);
        JPanel keyLabelPanel = new JPanel(new BorderLayout());
        keyLabelPanel.setOpaque(false);
        // The key label is held at NORTH in its own panel, so it lines up with the first line of
        // values rather than being centred vertically.
        keyLabelPanel.add(KeyValuePanelFactory.buildKeyValuePanel(keyLabel, null, false), BorderLayout.NORTH);
        bottomPanel.add(keyLabelPanel, BorderLayout.WEST);
        bottomPanel.add(ansp.getScrollPane(), BorderLayout.CENTER);
        return bottomPanel;
    }

    private ComponentListener createComponentListener() {
        return new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                mScrollPane.setBorder(mDefaultBorder);
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                mScrollPane.setBorder(null);
            }
        };
    }
}
