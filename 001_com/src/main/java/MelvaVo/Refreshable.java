/*
 * Callback run when a feature asks its listeners to refresh.
 */
package MelvaVo;

interface Refreshable {
    void onRefresh();
}
