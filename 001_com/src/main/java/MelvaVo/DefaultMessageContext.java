/*
 * Message metadata for an incoming message: isOutgoing is false, and each call to getTimestamp
 * returns a new Date of that moment.
 */
package MelvaVo;

import java.util.Date;

final class DefaultMessageContext implements MessageMetadata {
    @Override
    public boolean isOutgoing() {
        return false;
    }

    @Override
    public Date getTimestamp() {
        return new Date();
    }
}
