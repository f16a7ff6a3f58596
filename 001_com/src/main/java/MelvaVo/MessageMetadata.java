/*
 * Per-message facts that handlers read: whether the message is outgoing, and its timestamp.
 */
package MelvaVo;

import java.util.Date;

public interface MessageMetadata
{
    boolean isOutgoing();

    Date getTimestamp();
}
