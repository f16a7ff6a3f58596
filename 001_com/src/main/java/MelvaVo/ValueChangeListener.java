/*
 * Callback that receives a changed boolean value; MenuUpdateListener uses it to refresh the menu.
 */
package MelvaVo;

public interface ValueChangeListener {

    public void valueChanged(boolean value);
}
