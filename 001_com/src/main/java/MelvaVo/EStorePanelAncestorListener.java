package MelvaVo;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Lays the E-STORE card out again each time the wizard shows it, so the status footer (whose text
 * the license fetch changes while the card is hidden) is sized to its current content.
 */
class EStorePanelAncestorListener implements AncestorListener
{
  final EStoreConnectionPanel owner;

  EStorePanelAncestorListener(EStoreConnectionPanel panel)
  {
    owner = panel;
  }

  @Override
  public void ancestorAdded(AncestorEvent event)
  {
    owner.revalidate();
    owner.repaint();
  }

  @Override
  public void ancestorRemoved(AncestorEvent event)
  {
  }

  @Override
  public void ancestorMoved(AncestorEvent event)
  {
  }
}
