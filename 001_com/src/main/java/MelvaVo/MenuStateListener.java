/*
 * Open and close callbacks; LogUploadFrameExtender registers one on the log upload feature.
 */
package MelvaVo;

public interface MenuStateListener {

    public void onOpen();

    public void onClose();
}
