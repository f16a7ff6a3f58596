/*
 * Builds the PeerVue logon command. Unlike the other messages, it carries the user and PACS ids as
 * attributes of a credentials element rather than as child elements.
 */
package MelvaVo;

import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

final class LogonMessage extends PeerVueMessage
{
    LogonMessage(Date date, String userId, String pacsId) throws ParserConfigurationException
    {
        super(date, "logon");

        final Element element = addRootChild("credentials");
        element.setAttribute("userid", userId);
        element.setAttribute("pacsid", pacsId);
    }


    LogonMessage(String userId, String pacsId) throws ParserConfigurationException
    {
        this(new Date(), userId, pacsId);
    }
}
