package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.RollOverUtilities;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Button that represents a filter (the link state, stat indicator, order count, select and rollover effect).
 *
 */
class TodaysFilterSelector$FilterButton extends JToggleButton {
    private static final Icon NO_STAT_ICON = DesktopUtilitiesGuiCache.loadImage("statIndicatorTransparent.png");
    private static final Icon STAT_ICON = DesktopUtilitiesGuiCache.loadImage("statIndicatorRed.png");
    // insets for the button border
    private static final int BORDER_X_INSET = 8;
    private static final int BORDER_Y_INSET = 5;

    private final TodaysFilterSelector$LinkToggleButton mLinkToggle = new TodaysFilterSelector$LinkToggleButton();
    private final JLabel mNameLabel = new JLabel();
    private final JLabel mOrderCountLabel = new JLabel();

    final TodaysFilterSelector$FilterButtonModel mFilterModel;

    /**
     * Constructs a new TodaysFilterSelector$FilterButton, i.e. an individual button in the button panel
     */
    public TodaysFilterSelector$FilterButton(TodaysFilterSelector$FilterButtonModel filterModel) {
        // setModel replaces the default model, so selection state comes from the FilterModel
        // behind it.
        super();
        setModel(filterModel);
        mFilterModel = filterModel;
        setFocusPainted(false);
        // For example, insets of 5 and 8 add 10 px to the preferred height and 16 px to the
        // preferred width.
        setBorder(new EmptyBorder(BORDER_Y_INSET, BORDER_X_INSET, BORDER_Y_INSET, BORDER_X_INSET));
        // refresh runs on every model change, including selection, lock, count, stat and name
        // changes.
        getModel().addChangeListener(createRefreshListener());
        RollOverUtilities.enableRollOverEffect(this, getRollOverBackgroundColor());
        setupLinkToggle();
        setupNameLabel();
        setupOrderCountLabel();
        // The layout requires exactly two children in this order: the name at index 0 and the
        // order count at index 1. The link toggle is not a child here because FilterButtonPanel
        // holds it.
        setLayout(new FilterButtonLayoutManager());
        add(mNameLabel);
        add(mOrderCountLabel);
        validate();
        refresh();
    }

    @Override
    public void updateUI() {
        // updateUI is overridden so the theme-aware UI is kept across look-and-feel changes.
        // getRollOverBackgroundColor relies on the UI being of this type.
        setUI(new TodaysFilterSelector$FilterButtonMetalToggleButtonUI());
    }

    /**
     * Create the listener that will be notified when the model has changed.
     */
    private ChangeListener createRefreshListener() {
        ChangeListener listener = new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                refresh();
            }

        };
        return listener;
    }

    private void setupNameLabel() {
        mNameLabel.setHorizontalAlignment(SwingConstants.LEADING);
    }

    private void setupOrderCountLabel() {
        mOrderCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        mOrderCountLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    }

    private void setupLinkToggle() {
        mLinkToggle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                AbstractButton linkButton = (AbstractButton) e.getSource();
                mFilterModel.setLocked(linkButton.isSelected());
                // The lock change is re-fired as a click on this button, so the selection listener
                // re-applies the selection.
                fireActionPerformed(new ActionEvent(TodaysFilterSelector$FilterButton.this, 0, null));
            }
        });
    }

    /**
     * Refresh the GUI with the model's current states.
     */
    final void refresh() {
        // For example, an order count of "12" is shown as " ( 12 ) ".
        mOrderCountLabel.setText(" ( " + mFilterModel.getOrderCount() + " ) ");
        mOrderCountLabel.setIcon(mFilterModel.hasStat() ? STAT_ICON : NO_STAT_ICON);
        mLinkToggle.setSelected(mFilterModel.isLocked());

        mNameLabel.setText(mFilterModel.getName());
        setToolTipText(mFilterModel.getName());
        repaint();
    }

    public JComponent getLinkToggle() {
        return mLinkToggle;
    }

    public Color getRollOverBackgroundColor() {
        // This cast only holds because updateUI always installs FilterButtonMetalToggleButtonUI.
        return ((TodaysFilterSelector$FilterButtonMetalToggleButtonUI) getUI()).getSelectColor().darker();
    }
}
