/*
 * Runnable queued by AbstractMessageSender.send. It calls the owner's sendWithRetries with its
 * first and second strings, in the order the constructor received them.
 */
package MelvaVo;

class SendMessageTask implements Runnable {
    final String message;
    final AbstractMessageSender owner;
    final String messageId;

    SendMessageTask(AbstractMessageSender owner, String message, String messageId) {
        this.owner = owner;
        this.message = message;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        this.owner.sendWithRetries(this.message, this.messageId);
    }
}
