/*
 * Panel showing a step view with its label beneath, sized from the step definition's size. A press
 * anywhere on it reaches its own mouse adapter, which sends a "selected" action event to each
 * listener. The entry gets a ProtocolManagerCallback as its listener. setSelectedState marks the
 * step view's step and recolours the label.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerColors;
import com.syrobex.viewer.layout.protocol.manager.Refreshable;
import com.syrobex.viewer.layout.protocol.ui.StepView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Wraps a step view and adds a label beneath it.
 */
public class StepDefinitionView extends JPanel {

  /**
   * Pixel width of one size unit; the view's width is the definition's size times this.
   */
  private static final int WIDTH = 82;
  public static final int HEIGHT = 110;
  
  /**
   * Light grey label colour when not selected; white is used when selected.
   */
  private static final Color DEFAULT_LABEL_COLOR = new Color(200, 200, 200);
  private static final Color SELECTED_LABEL_COLOR = Color.white;  

  private final List listeners = new ArrayList();
  
  final ProtocolEntry step;
  
  private final StepView stepButton;
  
  private final JLabel label;

  public StepDefinitionView(StepView stepButton, ProtocolEntry step) {

    this.stepButton = stepButton;
    this.step = step;
    setBackground(ProtocolManagerColors.FOREGROUND_COLOR);

    addMouseListener(new StepPanelMouseAdapter(this));
    
    this.step.setListener(createCallback());
    
    setLayout(new BorderLayout());
    add(stepButton.getComponent(), BorderLayout.CENTER);
    stepButton.getComponent().setBackground(ProtocolManagerColors.FOREGROUND_COLOR);
    // Swing sends mouse events to the deepest component that has mouse listeners. Stripping the
    // step view's listeners lets presses on it reach this panel's adapter instead.
    removeMouseListeners(stepButton);
    label = new JLabel(step.getLabel());
    label.setForeground(DEFAULT_LABEL_COLOR);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    add(label, BorderLayout.SOUTH);
    
    // The entry's value must be a StepDefinition, or this cast fails.
    StepDefinition definition = (StepDefinition)this.step.getValue();
    // For example, a definition of size 2 gives 164 by 110 pixels; the step view and this panel
    // get the same preferred size.
    Dimension size = new Dimension(definition.getSize() * WIDTH, HEIGHT);
    this.stepButton.getComponent().setPreferredSize(size);
    setPreferredSize(size);
 
  }

  public ProtocolEntry getStep() {
    return step;
  }

  public void removeListener(ActionListener actionlistener) {
    listeners.remove(actionlistener);
  }

  public void addListener(ActionListener actionlistener) {
    listeners.add(actionlistener);
  }

  final void notifyListeners() {
    // A copy is iterated, so listeners may add or remove listeners during notification.
    for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext(); ) {
      ActionListener listener = (ActionListener)it.next();
      listener.actionPerformed(new ActionEvent(this, 0, "selected"));
    }
  }

  private Refreshable createCallback() {
    return new ProtocolManagerCallback(this);
  }
  
  void setSelectedState(boolean selected) {
    // The selected flag goes on the step view's own step, not on the ProtocolEntry.
    stepButton.getStep().setSelected(selected);
    if (selected) {
      label.setForeground(SELECTED_LABEL_COLOR);
    } else {
      label.setForeground(DEFAULT_LABEL_COLOR);
    }
  }

  private static void removeMouseListeners(StepView stepView) {
    MouseListener[] mouseListeners = stepView.getComponent().getMouseListeners();
    for (int i = 0; i < mouseListeners.length; i++) {
      MouseListener listener = mouseListeners[i];
      stepView.getComponent().removeMouseListener(listener);
    }
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Class simple name followed by the label text.
    return getClass().getSimpleName() + ": " + label.getText();
  }

}
