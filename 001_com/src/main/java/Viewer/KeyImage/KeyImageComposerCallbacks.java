/*
 * Declares the calls a key image composer's owner must provide.
 */
package Viewer.KeyImage;

import java.util.List;

public interface KeyImageComposerCallbacks {

  void finishEditing();

  void discardChanges();

  KeyImageComposerFrame getComposer();

  List getKeyImages();

}
