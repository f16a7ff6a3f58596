/*
 * Thumbnail panel for one protocol entry that reports mouse presses and activate() calls to its
 * listeners as "selected" action events. It installs itself as the entry's refresh callback. When
 * the entry refreshes, applySelection redraws the border from the entry's active flag: a thicker
 * line while selected, and the saved border once deselected.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerColors;
import com.syrobex.viewer.layout.protocol.manager.Refreshable;
import com.syrobex.viewer.layout.protocol.ui.OverlayPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class ProtocolStepButton extends OverlayPanel {
  
  final ProtocolEntry step;
  
  private final List listeners = new ArrayList();
  
  private Border savedBorder;

  public ProtocolStepButton(ProtocolEntry step) {
    this(step, Collections.EMPTY_LIST);
  }

  public ProtocolStepButton(ProtocolEntry step, List viewInsets) {
    // The entry's value must be a ProtocolItem2, or this cast fails.
    super((ProtocolItem2)step.getValue(), viewInsets);
    setOpaque(false);
    setBorder(BorderFactory.createLineBorder(ProtocolManagerColors.ACTIVE_BORDER_COLOR, 2));
    setPreferredSize(ViewLibraryPanel.THUMBNAIL_SIZE);
    this.step = step;
    addMouseListener(new StepButtonMouseAdapter(this));
    // Registered after the step field is set, because the callback reads the step when it
    // refreshes.
    this.step.setListener(createCallback());
  }

  public ProtocolEntry getStep() {
    return step;
  }

  public void activate() {
    fireSelected();
  }

  public void removeListener(ActionListener actionlistener) {
    listeners.remove(actionlistener);
  }

  public void addListener(ActionListener actionlistener) {
    listeners.add(actionlistener);
  }

  final void fireSelected() {
    // Iterates over a copy, so a listener may add or remove listeners while it is being notified.
    for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext(); ) {
      ActionListener listener = (ActionListener)it.next();
      listener.actionPerformed(new ActionEvent(this, 0, "selected"));
    }
  }

  private Refreshable createCallback() {
    return new StepButtonCallback(this);
  }
  
  protected void applySelection(boolean selected) {
    step.setActive(selected);
    if (selected) {
      // The current border is saved only when selecting, and it is put back on deselect.
      savedBorder = getBorder();
      setBorder(BorderFactory.createLineBorder(ProtocolManagerColors.INACTIVE_BORDER_COLOR, 3));
    } else {
      setBorder(savedBorder);
    }
  }
}
