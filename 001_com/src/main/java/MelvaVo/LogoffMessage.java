package MelvaVo;

import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

final class LogoffMessage extends PeerVueMessage
{
    /**
     * Carries only the logoff action and its timestamp.
     */
    LogoffMessage(Date date) throws ParserConfigurationException
    {
        super(date, "logoff");
    }


    /**
     * Creates a logoff message containing the current UTC time.
     * @throws javax.xml.parsers.ParserConfigurationException
     */
    public LogoffMessage() throws ParserConfigurationException
    {
        this(new Date());
    }
}
