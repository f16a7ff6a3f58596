/*
 * Runs when the frame closes and removes the preference and enabled-state listeners that
 * MammographyFrameExtender registered. It passes the same instances, so each removal matches its
 * registration.
 */
package Viewer.Layout;

import Viewer.Event.EnabledStateEvent;
import Viewer.Event.PreferencesEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

class SequenceListenerCleanup implements WorkflowContextConsumer {
   final MammographyFrameExtender owner;

   SequenceListenerCleanup(MammographyFrameExtender _owner) {
      owner = _owner;
   }

   @Override
   public void accept(ViewingFrame object) {
      object.removeEventListener(PreferencesEvent.class, owner.sequenceListener);
      object.removeEventListener(EnabledStateEvent.class, owner.overlayListener);
   }
}
