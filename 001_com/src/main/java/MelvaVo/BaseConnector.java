/*
 * Sends messages over a channel built by createConnection, which gives a plain socket connection
 * here and which subclasses can override. openConnection connects the channel and, when an ack
 * builder is set, also calls its disconnect before returning it.
 */
package MelvaVo;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

public class BaseConnector
extends AbstractMessageSender 
{

    public BaseConnector(String endpointName, RisSettings settings, AccessionMapper accessionMapper, PatientIdMapper patientIdMapper) {
        super(endpointName, settings, accessionMapper, patientIdMapper);
    }

    @Override
    protected MessageChannel openConnection() 
    throws UnknownHostException, 
	       IOException 
    {
        MessageChannel connection = this.createConnection();
        connection.connect();

        if ( null != this.ackBuilder ) {
            connection.disconnect();
        }
        return connection;
    }

    protected MessageChannel createConnection() {    	
        return new SocketConnection(this);
    }    

    /**
     * Accepts only unsigned decimal digits: "8080" gives 8080, "" fails with the empty-port
     * message, and "-1" or " 80" fail with the not-a-number message. A digit string above
     * Integer.MAX_VALUE passes the pattern, but parseInt then throws.
     */
    public static int parsePort(String port) {
    	Pattern integer = Pattern.compile("^[0-9]+$");
    	boolean isNumber = integer.matcher(port).matches();
    	

    	if ( isNumber ) {
    		return Integer.parseInt(port);
    	}
    	
    	String message = "";
		if ( port.isEmpty() ) {
			message = "Host port must not be empty.";
		} else {
			message = "Host port must be a number.";
		}
		throw new java.lang.NumberFormatException(message);
    }
}
