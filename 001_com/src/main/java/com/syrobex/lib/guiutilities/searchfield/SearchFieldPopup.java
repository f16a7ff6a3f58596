package com.syrobex.lib.guiutilities.searchfield;

import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The list of search results shown under a search field. A click on a result selects it; a click
 * in the field shows the list again while it has results.
 */
class SearchFieldPopup extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    private final SearchTextField mField;

    private final JList mList;

    /**
     * @param focusable false keeps the keyboard focus in the field while the list shows
     */
    SearchFieldPopup(SearchTextField field, boolean focusable) {
        mField = field;
        mList = new JList(field.getModel());
        mList.setCellRenderer(field.getRenderer());
        mList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mList.setFocusable(focusable);
        mList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                int index = mList.locationToIndex(event.getPoint());
                if (index >= 0) {
                    mField.setItem(mField.getModel().getElementAt(index));
                }
            }
        });
        setFocusable(focusable);
        add(new JScrollPane(mList));
    }

    /**
     * Shows the list under the field, as wide as the field.
     */
    @Override
    public void show() {
        if (mField.getItemCount() == 0 || !mField.isShowing()) {
            return;
        }
        mList.setVisibleRowCount(Math.min(mField.getItemCount(), mField.getMaximumNumberOfDisplayedResults()));
        setPreferredSize(null);
        Dimension size = getPreferredSize();
        setPreferredSize(new Dimension(Math.max(size.width, mField.getWidth()), size.height));
        show(mField, 0, mField.getHeight());
    }

    @Override
    public void hide() {
        setVisible(false);
    }

    void setListSelection(int index) {
        mList.setSelectedIndex(index);
        mList.ensureIndexIsVisible(index);
    }

    MouseListener getMouseListener() {
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                if (!isVisible()) {
                    SearchFieldPopup.this.show();
                }
            }
        };
    }

    /**
     * The field tracks no mouse motion for the list.
     */
    MouseMotionListener getMouseMotionListener() {
        return null;
    }

    /**
     * The field's own key bindings drive the list.
     */
    KeyListener getKeyListener() {
        return null;
    }
}
