/*
 * Forwards every event it receives to the extender's ExtensionFrameController, asking it to
 * refresh the extension view for the main frame window looked up from the event.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class ExtensionEventListener
  implements EventListener
{
  final ExtensionWindowExtender extender;

  ExtensionEventListener(ExtensionWindowExtender extender)
  {
    this.extender = extender;
  }

  @Override
  public void eventReceived(EventObject evt)
  {
    extender.windowManager.refreshExtension(EventFrameLookup.getMainframeWindow(
      evt));
  }
}
