/*
 * Callback that the patient search session invokes to refresh its tab.
 */
package MelvaVo;

interface SearchTabRefresher
{
    void refresh();
}
