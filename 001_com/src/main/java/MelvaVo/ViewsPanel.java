package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.manager.ItemCollection;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.Refreshable;
import com.syrobex.viewer.layout.protocol.manager.SelectionModel;
import com.syrobex.viewer.layout.protocol.manager.ViewFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The views of a view library, private ones above public ones, each shown as a thumbnail button.
 * Clicking a view selects its entry in the shared steps model, which shows it in the details panel.
 */
class ViewsPanel {

    private final SelectionModel steps;
    private final ItemCollection entries = new ItemCollection();
    /** The thumbnail of each shown view, keyed by the view. */
    private final Map buttons = new HashMap();
    private final JPanel privateViews = StepLibraryTabs.createFlowPanel();
    private final JPanel publicViews = StepLibraryTabs.createFlowPanel();
    private final JPanel component = new JPanel(new BorderLayout());

    ViewsPanel(SelectionModel steps, String title, String dropHint) {
        this.steps = steps;
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.add(StepLibraryTabs.createSectionLabel("Private Views"));
        content.add(privateViews);
        content.add(StepLibraryTabs.createSectionLabel("Public Views"));
        content.add(publicViews);
        component.add(new JLabel(title), BorderLayout.NORTH);
        component.add(new JScrollPane(content), BorderLayout.CENTER);
        component.add(new JLabel(dropHint), BorderLayout.SOUTH);
    }

    public JComponent getComponent() {
        return component;
    }

    /** Replaces all shown views; a null collection counts as empty. */
    public void setItems(Collection privateItems, Collection publicItems) {
        for (Iterator i = entries.getItems().iterator(); i.hasNext();) {
            removeItem((ProtocolItem2) ((ProtocolEntry) i.next()).getValue());
        }
        addAll(privateItems, false);
        addAll(publicItems, true);
    }

    private void addAll(Collection items, boolean publicItem) {
        if (items != null) {
            for (Iterator i = items.iterator(); i.hasNext();) {
                addItem((ProtocolItem2) i.next(), publicItem);
            }
        }
    }

    /** Adds a view of the user's own, private library. */
    public void addItem(ProtocolItem2 view) {
        addItem(view, false);
    }

    /** Public views are shared with every user, so they are shown read-only. */
    public void addItem(ProtocolItem2 view, boolean publicItem) {
        final ProtocolEntry entry = ProtocolEntry.create(view, view.getLabel(), publicItem, !publicItem, !publicItem, true);
        final JButton button = new JButton(view.getLabel());
        button.setPreferredSize(ViewLibraryPanel.THUMBNAIL_SIZE);
        button.setBorder(BorderFactory.createLineBorder(ViewFactory.INACTIVE_BORDER_COLOR, ViewFactory.BORDER_WIDTH));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                steps.setSelected(entry);
            }
        });
        entry.setListener(new Refreshable() {
            @Override
            public void refresh() {
                button.setBorder(BorderFactory.createLineBorder(entry.isActive() ? ViewFactory.ACTIVE_BORDER_COLOR
                        : ViewFactory.INACTIVE_BORDER_COLOR, ViewFactory.BORDER_WIDTH));
            }
        });
        entries.addItem(entry);
        buttons.put(view, button);
        (publicItem ? publicViews : privateViews).add(button);
        component.revalidate();
        component.repaint();
    }

    /** The entry of the selected view of this panel, or null. */
    public ProtocolEntry getSelected() {
        return entries.findActive();
    }

    /** Removes the view's thumbnail; a selected view is deselected first. */
    public void removeItem(ProtocolItem2 view) {
        for (Iterator i = entries.getItems().iterator(); i.hasNext();) {
            ProtocolEntry entry = (ProtocolEntry) i.next();
            if (view.equals(entry.getValue())) {
                if (entry == steps.getSelected()) {
                    steps.clearSelection();
                }
                entries.removeItem(entry);
            }
        }
        JButton button = (JButton) buttons.remove(view);
        if (button != null) {
            button.getParent().remove(button);
            component.revalidate();
            component.repaint();
        }
    }
}
