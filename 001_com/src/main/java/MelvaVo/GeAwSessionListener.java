/*
 * Callback that receives the item list once a login session is ready.
 */
package MelvaVo;

import java.util.List;

interface GeAwSessionListener {
    void onSessionReady(List items);
}
