/*
 * Runnable that logs a throwable's message to the central error reporter under the owning sender's
 * session. AbstractMessageSender.reportFailure queues it for the event thread.
 */
package MelvaVo;

class ErrorNotifyTask implements Runnable {
    final Throwable error;
    final AbstractMessageSender owner;

    ErrorNotifyTask(AbstractMessageSender owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        CentralErrorReporter.getInstance().logMessage(this.owner.settings.getSession(),
            this.error.getMessage());
    }
}
