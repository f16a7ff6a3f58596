/*
 * Shows the details of one roster item in a panel fixed at 300 by 100 px. It holds a presence line
 * with icon and display text, a line with the entry label and specialties, and key-value rows for
 * location, location phone and personal phone. The constructor builds and lays out the labels
 * once; update then refreshes all three parts and can be called again for other items, because the
 * detail rows are rebuilt on each call. Session values are shown only while the item is not
 * offline, and blank values appear as a dash.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * A panel containing information about a roster entry.  The panel contains
 * the presence icon as well as the display name, a line with the entry label
 * and specialties, and the entry's location and phone details.
 */
public class PresenceInfoPanel extends JPanel {
    private final static String PHONE_PERSONAL_LABEL = "Phone (personal)";
    private final static String PHONE_LOCATION_LABEL = "Phone (location)";
    private final static String LOCATION_LABEL = "Location";

    private final JLabel presenceLabel;
    private final JLabel infoLabel;
    private final JPanel detailPanel;


    public PresenceInfoPanel() {
        super();
        presenceLabel = new JLabel();
        presenceLabel.setHorizontalAlignment(SwingConstants.LEADING);
        // Leaves a 7 px gap between the presence icon and the display text.
        presenceLabel.setIconTextGap(7);
        infoLabel = new JLabel();
        detailPanel = new JPanel();
        layoutComponents();
    }

    public void update(RosterItem item) {
        updatePresence(item);
        updateTitle(item);
        fillDetails(item);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        JPanel panel = new JPanel(new GridBagLayout());

        int yCellPosition = 0;
        GridBagBuilder builder = new GridBagBuilder()
            .setAnchor(GridBagConstraints.LINE_START)
            .setFill(GridBagConstraints.BOTH, 1.0, 1.0);
        final int topInset = 10;
        final int sideInset = 6;
        final int bottomInset = 10;
        setBorder(new EmptyBorder(topInset, sideInset, bottomInset, sideInset));

        panel.add(presenceLabel, builder.setLocation(0, yCellPosition++).setInsets(0, 0, 2, 0).getConstraints());
        panel.add(infoLabel, builder.setLocation(0, yCellPosition++).setInsets(0, 0, 7, 0).getConstraints());

        detailPanel.setLayout(new GridBagLayout());
        panel.add(detailPanel, builder.setLocation(0, yCellPosition++).getConstraints());

        add(panel, BorderLayout.CENTER);
        // Minimum and preferred size are both fixed at 300 by 100 px, whatever the content.
        setMinimumSize(new Dimension(300, 100));
        setPreferredSize(new Dimension(300, 100));
    }

    private void fillDetails(RosterItem item) {
        // Drops the rows of the previous update; without this, each call would add three more
        // rows.
        detailPanel.removeAll();

        int yCellPosition = 0;
        // Fill NONE with weightx 1 keeps each row at its natural size, anchored at the line start.
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE, 1.0, 0.0);

        // do not change the insert order -- it determines the display order
        Map details = Maps.newLinkedHashMap();
        // Every value passes through orDash, so each of the three rows is always shown; null or
        // blank values become "--".
        details.put(LOCATION_LABEL, orDash(locationOf(item)));
        details.put(PHONE_LOCATION_LABEL, orDash(phoneOf(item)));
        details.put(PHONE_PERSONAL_LABEL, orDash(personalPhoneOf(item)));

        for (final Iterator iterator = details.entrySet().iterator(); iterator.hasNext(); ) {
            final Map.Entry next = (Map.Entry) iterator.next();
            final String rowLabel = ((String) next.getKey()) ;
            final String rowData = ((String) next.getValue()) ;
            detailPanel.add(KeyValuePanelFactory.buildKeyValuePanel(rowLabel, rowData, false), builder.setLocation(0,
                    yCellPosition++).getConstraints());
        }
    }

    /**
     * Offline items give null here, which orDash turns into "--". phoneOf follows the same rule,
     * but the personal phone ignores presence.
     */
    private String locationOf(RosterItem item) {
        if (RosterUtilities.isOffline(item.getComputedRosterPresence())) {
            return null;
        }
        return item.getSessionLocation();
    }

    private String phoneOf(RosterItem item) {
        if (RosterUtilities.isOffline(item.getComputedRosterPresence())) {
            return null;
        }
        return item.getSessionPhoneNumber();
    }

    private String personalPhoneOf(RosterItem item) {
        // Phone 1 is used unless it is blank; then phone 2 is used, and if that is blank too the
        // row shows "--".
        return StringCheck.isStringBlank(item.getPhoneNumber1()) ? item.getPhoneNumber2() : item.getPhoneNumber1();
    }

    private void updateTitle(RosterItem item) {
        // The accessor's result is cast to String, so it must return a String or null.
        final String specialties = (String) ContactTableStructure.createSpecialtyAccessor().extract(item);
        final String entryLabel = RosterUtilities.getEntryLabel(item);
        final String suffix = " - " + specialties;
        // Example: label "Smith" with specialties "Cardiology" gives "Smith - Cardiology"; blank
        // specialties give just "Smith".
        final String userProfile = entryLabel + (StringCheck.isStringBlank(specialties) ? "" : suffix);
        infoLabel.setText(userProfile);
    }

    private void updatePresence(RosterItem item) {
        // The icon comes from the computed presence, the text from RosterUtilities.getDisplayText.
        final RosterUtilities.PresenceInfo presenceInfo = RosterUtilities.getPresenceInfo(item.getComputedRosterPresence());
        presenceLabel.setIcon(presenceInfo.getIcon());
        presenceLabel.setText(RosterUtilities.getDisplayText(item));
    }

    private static String orDash(String value) {
        // A null or blank value becomes "--".
        return StringCheck.isStringBlank(value) ? "--" : value;
    }
}
