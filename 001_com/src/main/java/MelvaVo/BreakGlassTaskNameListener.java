/*
 * Status sink that shows each message as the global task name of the owning
 * BreakGlassAccessGrant's progress panel.
 */
package MelvaVo;

class BreakGlassTaskNameListener implements StatusListener {
    final BreakGlassAccessGrant owner;

    BreakGlassTaskNameListener(BreakGlassAccessGrant owner) {
        this.owner = owner;
    }

    @Override
    public void onStatus(String msg) {
        this.owner.progressPanel.setGlobalTaskName(msg);
    }
}
