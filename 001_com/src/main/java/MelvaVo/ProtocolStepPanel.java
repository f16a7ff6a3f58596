/*
 * Horizontal strip of monitor layout editors, one MonitorLayoutPanel per protocol selection, held
 * in a scroll pane that never scrolls vertically. Every panel reports its changes through one
 * shared StepPanelRefresher, which calls notifyListeners. Each StepListConsumer then receives a
 * fresh list with one layout per monitor, in monitor order. Collapsing hides every monitor except
 * the first and also notifies.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.manager.SelectionModel;
import com.syrobex.viewer.layout.protocol.ui.ViewportFitLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class ProtocolStepPanel {

  /**
   * Pixel size of the spacer placed between neighbouring monitor panels.
   */
  private static final int GAP = 25;
  
  private final List listeners = new ArrayList();

  private final List items = new ArrayList();
  
  private final JScrollPane scrollPane;
  
  private boolean collapsed = false;

  ProtocolStepPanel(List protocolSelections,
                    SelectionModel model,
                    boolean loadLayouts) {
    scrollPane = new JScrollPane();
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

    MonitorLayoutChangeListener runnable = createRefresher();
    ScrollableGridPanel parent = new ScrollableGridPanel();

    JPanel panel = new JPanel();
    
    int index = 0;

    for (Iterator it = protocolSelections.iterator(); it.hasNext(); ) {
      ProtocolSelection protocolSelection = (ProtocolSelection)it.next();
      // Monitor panels are numbered from 0 in the order of the selections list.
      MonitorLayoutPanel monitorPanel = new MonitorLayoutPanel(protocolSelection, model, index++);
      items.add(monitorPanel);
      monitorPanel.addListener(runnable);
      panel.add(monitorPanel.getTargetComponent()); 
      // index already counts the panel just added, so with three selections spacers follow only
      // the first and second panels.
      if (index < protocolSelections.size()) {
        // no spacing after last monitor panel
        panel.add(ViewportFitLayout.createSpacer(GAP));
      }
    }

    panel.setLayout(new ViewportFitLayout(1.25));

    
    parent.add(panel);
    scrollPane.setViewportView(parent);
  }

  public JComponent getView() {
    return scrollPane;
  }
  
  public void applyLayout(ProtocolItem2 viewerProtocolItem) {
    for (Iterator it = items.iterator(); it.hasNext(); ) {
      MonitorLayoutPanel panel = (MonitorLayoutPanel)it.next();
      // Every monitor panel is given the same protocol item.
      panel.applyLayout(viewerProtocolItem);
    }
  }

  public List getSteps() {
    // A new list is built on each call, one layout per monitor panel in creation order.
    List result = new ArrayList();
    for (Iterator it = items.iterator(); it.hasNext(); ) {
      MonitorLayoutPanel panel = (MonitorLayoutPanel)it.next();
      result.add(panel.getLayout());
    }
    return result;
  }

  private MonitorLayoutChangeListener createRefresher() {
    return new StepPanelRefresher(this);
  }

  public void addListener(StepListConsumer runnable) {
    listeners.add(runnable);
  }

  final void notifyListeners() {
    for (Iterator it = listeners.iterator(); it.hasNext(); ) {
      StepListConsumer runnable = (StepListConsumer)it.next();
      runnable.accept(getSteps());
    }
  }

  public void setCollapsed(boolean collapsed) {
    // An unchanged state returns early, so listeners are not notified.
    if (this.collapsed == collapsed) {
      return;
    }
    this.collapsed = collapsed;
    // The loop starts at 1, so the first monitor stays visible when collapsed.
    for (int i = 1; i < items.size(); i++) {
      ((MonitorLayoutPanel)items.get(i)).setVisible(!collapsed);
    }
    notifyListeners();
  }

  public boolean isCollapsed() {
    return collapsed;
  }

}
