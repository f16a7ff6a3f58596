/*
 * Runnable that calls LicenseManager.exitAfterWizard with a captured status, so handleLicenseState
 * can schedule the wizard on the event thread.
 */
package MelvaVo;

class LicenseStateTask implements Runnable {

    final LicenseStatus state;
    final LicenseManager owner;

    LicenseStateTask(LicenseManager owner, LicenseStatus state) {
        this.owner = owner;
        this.state = state;
    }

    public void run() {
        owner.exitAfterWizard(state);
    }
}
