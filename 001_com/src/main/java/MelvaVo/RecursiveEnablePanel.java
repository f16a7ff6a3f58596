/*
 * Panel whose setEnabled walks its whole component tree depth-first, setting each component's flag
 * after its own children's.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class RecursiveEnablePanel extends JPanel
{

  public RecursiveEnablePanel(LayoutManager layout)
  {
    super(layout);
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // super.setEnabled is not called, so only the descendants' enabled flags change.
    setEnabledRecursive(this, enabled);
  }

  private void setEnabledRecursive(Container container, boolean enabled)
  {
    for(Component component : container.getComponents())
    {
      if(component instanceof Container)
      {
        setEnabledRecursive((Container)component, enabled);
      }
      component.setEnabled(enabled);
    }
  }
}
