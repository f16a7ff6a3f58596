/*
 * Callbacks a broadcast panel fires when a recipient is removed or the message text changes.
 */
package MelvaVo;

interface BroadcastListener
{
    void onRecipientRemoved(Recipient recipient);

    void onMessageTextChanged(String message);
}
