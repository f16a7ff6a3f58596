/*
 * Callback run when a feature finishes loading its items.
 */
package MelvaVo;

interface ReadyListener {
    void onReady();
}
