/*
 * Replaces the store's layout protocol list; setLayouts runs it through the preference node's
 * atomic commit.
 */
package MelvaVo;

import java.util.List;

class ProtocolListCommitTask implements Runnable {

    final List protocols;
    final ModalityLayoutStore2 store;

    ProtocolListCommitTask(ModalityLayoutStore2 store, List list) {

        this.store = store;

        protocols = list;

    }

    @Override
    public void run() {

        store.layoutStore.setProtocols(protocols);

    }

}
