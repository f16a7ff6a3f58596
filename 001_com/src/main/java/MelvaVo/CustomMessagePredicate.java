/*
 * Guava predicate that matches messages ChatStateMessageChecker reports as chat-state
 * notifications. apply casts its input to Message, so other types throw ClassCastException.
 */
package MelvaVo;

import com.google.common.base.Predicate;

import org.jivesoftware.smack.packet.Message;

final class CustomMessagePredicate implements Predicate
{

    public boolean matches(final Message arg0)
    {
        return ChatStateMessageChecker.isChatStateNotification(arg0);
    }

    @Override
    public boolean apply(final Object input)
    {
        return matches((Message) input);
    }

}
