/*
 * Guava predicate that matches messages carrying either the current or the legacy order container;
 * apply casts its input to Message.
 */
package MelvaVo;

import com.google.common.base.Predicate;

import org.jivesoftware.smack.packet.Message;

final class OrderMessagePredicate implements Predicate
{

    public boolean matches(final Message arg0)
    {
        return OrderMessages.hasOrderExtension(arg0);
    }

    @Override
    public boolean apply(final Object input)
    {
        return matches((Message) input);
    }

}
