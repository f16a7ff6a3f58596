/*
 * Guava predicate that matches messages carrying the phone-request extension; apply casts its
 * input to Message.
 */
package MelvaVo;

import com.google.common.base.Predicate;

import org.jivesoftware.smack.packet.Message;

final class PhoneRequestPredicate implements Predicate
{

    public boolean matches(final Message arg0)
    {
        return PhoneRequestExtension.hasPhoneRequest(arg0);
    }

    @Override
    public boolean apply(final Object input)
    {
        return matches((Message) input);
    }

}
