/*
 * An undecorated dialog attached to a frame that shows a roster panel under a header holding one
 * collapse button. While visible it receives all AWT mouse events through an OutsideClickListener,
 * so clicks elsewhere can hide it, and a PopupWindowListener on the owner frame hides it when the
 * frame is activated away from its content. Showing adds the global mouse listener and hiding
 * removes it; dispose detaches both listeners.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.RollOverUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class CollapsiblePopup extends JDialog
{
  private static final String collapseIcon = "header_collapse.png";
  private final AWTEventListener outsideClickListener;
  private final JButton collapseButton;
  private final RosterPanel panel;
  private final JFrame owner;
  private final WindowAdapter windowListener;

  public CollapsiblePopup(JFrame frame, RosterPanel panel)
  {
    super(frame);

    owner = frame;
    this.panel = panel;
    outsideClickListener = createOutsideClickListener();
    collapseButton = createCollapseButton();
    windowListener = createWindowListener();

    // Field order matters: the window listener exists before it is registered, and the collapse
    // button exists before buildLayout puts it in the header; reordering would pass null.
    registerWindowListener();
    buildLayout();
  }

  public void setOnline(boolean isOnline)
  {
    panel.setOnline(isOnline);
  }

  public void setVisible(boolean visible)
  {
    // 16 is the mouse event mask
    if (visible)
      Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, 16L);
    else {
      Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
    }

    // Every hide, whether from the collapse action or either listener, goes through this override,
    // so the global mouse listener is removed at the same moment.
    super.setVisible(visible);
  }

  public void dispose()
  {
    // Both listeners are detached here because the toolkit and the owner frame would otherwise
    // keep calling into this dialog after it is disposed.
    Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
    owner.removeWindowListener(windowListener);

    super.dispose();
  }

  private void registerWindowListener()
  {
    owner.addWindowListener(windowListener);
  }

  private WindowAdapter createWindowListener() {
    return new PopupWindowListener(this);
  }

  /**
   * Returns the owner's content pane bounds in screen coordinates: size from getBounds, origin
   * replaced by the on-screen location; for example, a 400x300 pane showing at screen (50, 80)
   * gives x=50, y=80, width 400, height 300. getLocationOnScreen requires the frame to be showing.
   */
  final Rectangle getContentBounds() {
    Point point = owner.getContentPane().getLocationOnScreen();
    Rectangle bounds = owner.getContentPane().getBounds();

    bounds.x = point.x;
    bounds.y = point.y;

    return bounds;
  }

  private JButton createCollapseButton() {
    JButton button = new JButton(createCollapseAction());

    button.setBorderPainted(false);
    RollOverUtilities.enableRollOverEffect(button);
    button.setBorder(new EmptyBorder(2, 2, 2, 2));

    // Enter is bound to the same pressed and released actions as Space, so Enter clicks the
    // focused button just as Space does.
    button.registerKeyboardAction(button.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false)), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_FOCUSED);

    button.registerKeyboardAction(button.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true)), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_FOCUSED);

    return button;
  }

  private Action createCollapseAction()
  {
    return new CollapseAction(this);
  }
  private AWTEventListener createOutsideClickListener() {
    return new OutsideClickListener(this);
  }

  private void buildLayout() {
    setUndecorated(true);

    JPanel border = new JPanel();
    border.setLayout(new BorderLayout());

    EmptyBorder inside = new EmptyBorder(5, 8, 8, 8);
    border.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black), inside));

    border.add("North", createHeader());
    border.add("Center", panel);

    setMinimumSize(new Dimension(200, 400));
    setPreferredSize(new Dimension(300, 400));

    setContentPane(border);
    pack();
  }

  private JPanel createHeader() {
    JPanel container = new JPanel(new GridBagLayout());

    GridBagBuilder builder = new GridBagBuilder().setInsets(0, 0, 0, 0);

    // Anchor 12 is GridBagConstraints.NORTHEAST, placing the button at the header's top right.
    container.add(this.collapseButton, builder.setLocation(0, 0).setAnchor(12).setFill(0, 1.0D, 0.0D).getConstraints());

    return container;
  }
}
