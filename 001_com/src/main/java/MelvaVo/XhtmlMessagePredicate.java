/*
 * Guava predicate that matches messages XHTMLManager reports as XHTML messages; apply casts its
 * input to Message.
 */
package MelvaVo;

import com.google.common.base.Predicate;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.XHTMLManager;

final class XhtmlMessagePredicate implements Predicate
{

    public boolean matches(final Message arg0)
    {
        return XHTMLManager.isXHTMLMessage(arg0);
    }

    @Override
    public boolean apply(final Object input)
    {
        return matches((Message) input);
    }

}
