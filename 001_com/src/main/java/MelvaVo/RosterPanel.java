/*
 * Assembles the roster view: a header column holding the supplied header component, a search bar
 * and a group combo, above the roster table. The constructor builds the multi-table, wraps it in a
 * RosterController, lays out the components and then attaches listener objects that are handed
 * this panel. The package-level notify methods fan roster events out to the registered
 * RosterRefreshListeners, and setOnline, refresh and applyFeatures forward to the search bar,
 * controller and status view.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.RosterRefreshListener;
import com.syrobex.viewer.im.WorkstationInfo;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RemoteRosterSearcher;
import com.syrobex.viewer.im.roster.RosterCellRenderers;
import com.syrobex.viewer.im.roster.RosterController;
import com.syrobex.viewer.im.roster.RosterItemListener;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterStatusView;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class RosterPanel extends JPanel
{
  private static final String DIALOG_PATH = "/Dialog";
  final RosterController rosterView;
  private final JComponent header;
  private final RosterCellRenderers searchBar;
  /**
   * Listeners are kept in registration order; duplicates are allowed, and remove drops only the
   * first match.
   */
  private final List<RosterRefreshListener> listeners = Lists.newArrayList();
  private final RosterItemListener rosterListener;
  final RosterStatusView statusView;
  private final RosterMultiTable multiTable;

  public RosterPanel(RosterModel model, RemoteRosterSearcher searcher, WorkstationInfo workstation, JComponent header, PreferenceNodeInterface preferences)
  {
    this.header = header;

    EntryTable entryTable = new EntryTable();
    RosterMultiTableModel multiTableModel = new RosterMultiTableModel(entryTable);

    multiTable = new RosterMultiTable(multiTableModel, false, false, false, preferences, "/Dialog", new DefaultMultiTableFilterHandler());

    // The combo view is given to RosterStatusView and fetched back in buildLayout through getView
    // with a cast, so the status view must keep returning a RosterGroupComboView.
    RosterGroupComboView panel = new RosterGroupComboView();
    statusView = new RosterStatusView(panel);

    rosterView = new RosterController(model, multiTable);

    // These fields must be assigned before buildLayout and wireListeners run, because both read
    // them.
    rosterListener = createRosterListener();
    searchBar = new RosterCellRenderers(searcher, model);

    buildLayout();
    wireListeners();
  }

  public void addListener(RosterRefreshListener listener) {
    listeners.add(listener);
  }

  public void removeListener(RosterRefreshListener listener) {
    listeners.remove(listener);
  }

  /**
   * Going offline disables search, deactivates the controller and hides the status view's content;
   * going online reverses each of these.
   */
  public void setOnline(boolean isOnline) {
    searchBar.setSearchEnabled(isOnline);
    rosterView.setActive(isOnline);

    statusView.setContentVisible(isOnline);
  }

  public void applyFeatures(ChatConnectionFeatures features)
  {
    rosterView.updateFeatures(features);
  }

  public void refresh()
  {
    rosterView.reset();
    statusView.refresh();
  }

  private void buildLayout()
  {
    // This local panel shadows the header field; this.header is the caller's component, placed in
    // its first row.
    JPanel header = new JPanel();
    setLayout(new BorderLayout());
    header.setLayout(new GridBagLayout());

    GridBagBuilder builder = new GridBagBuilder().setInsets(0, 0, 0, 0).setFill(1, 1.0D, 1.0D);

    JComponent searchPanel = this.searchBar.getComponent();
    // Only the height, 25 pixels, is fixed; the width is the component's current width, which is 0
    // before it has been laid out.
    searchPanel.setPreferredSize(new Dimension(searchPanel.getWidth(), 25));

    int row = 0;
    // Rows count up from 0; anchor 17 is GridBagConstraints.WEST and 18 is NORTHWEST.
    header.add(this.header, builder.setLocation(0, row++).setAnchor(17).setInsets(0, 0, 10, 0).getConstraints());

    header.add(searchPanel, builder.setLocation(0, row++).setAnchor(18).setInsets(0, 0, 14, 0).getConstraints());

    RosterGroupComboView panel = (RosterGroupComboView)this.statusView.getView();

    header.add(panel.getComponent(), builder.setLocation(0, row++).setAnchor(18).setInsets(0, 0, 10, 0).setFill(0, 0.0D, 0.0D).getConstraints());

    add(header, "North");
    add(this.rosterView.getComponent(), "Center");
  }

  private void wireListeners()
  {
    rosterView.addRosterListener(rosterListener);
    multiTable.addPresenceListener(new RosterPopupController(multiTable.getMultiTableComponent()));

    searchBar.addListener(new RosterModelListener(this));
    rosterView.addItemListener(new RosterListListener(this));

    statusView.addListener(new RosterSelectionListener(this));
  }

  private RosterItemListener createRosterListener() {
    return new RosterEventListener(this);
  }

  void notifyRemoved(RosterItem rosterItem) {
    // Each notify method iterates over a copy of the list, so a listener may add or remove
    // listeners during its callback without a ConcurrentModificationException.
    for (RosterRefreshListener listener : Lists.newArrayList(listeners))
      listener.onEntryRemoved(rosterItem);
  }

  void notifyAdded(RosterItem rosterItem)
  {
    for (RosterRefreshListener listener : Lists.newArrayList(listeners))
      listener.onEntryAdded(rosterItem);
  }

  final void notifyChanged(RosterItem rosterItem)
  {
    for (RosterRefreshListener listener : Lists.newArrayList(listeners))
      listener.onEntryChanged(rosterItem);
  }

  final void notifyStatusChanged(RosterItem rosterItem)
  {
    for (RosterRefreshListener listener : Lists.newArrayList(listeners))
      listener.onEntryPresenceChanged(rosterItem);
  }

  final void notifyFocused(RosterItem rosterItem)
  {
    for (RosterRefreshListener listener : Lists.newArrayList(listeners))
      listener.onEntryFocused(rosterItem);
  }
}
