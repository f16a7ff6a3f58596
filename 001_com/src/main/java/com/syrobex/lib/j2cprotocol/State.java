/*
 * Protocol state machine in which each constant is an anonymous subclass supplying its own
 * transition for a given message. UNCONNECTED moves to ESTABLISHING_CONNECTION and then to
 * ESTABLISHING_REQUEST whatever the message. There, DICOM request or reply and disconnect messages
 * keep the state, while any other message advances to SERIES_HEADER_TRANSFER, then DATA_EXCHANGE,
 * which never changes.
 */
package com.syrobex.lib.j2cprotocol;

public abstract class State
{
    private final String mState;

    /**
     * Package-private, so only code in this package can define new states.
     */
    State(String state)
    {
        mState = state;
    }

    abstract State getNextState(Message message);

    public String toString()
    {
        return mState;
    }

    public static final State UNCONNECTED = new State("UNCONNECTED")
    {
        State getNextState(Message message)
        {
            return State.ESTABLISHING_CONNECTION;
        }
    };

    public static final State ESTABLISHING_CONNECTION = new State("ESTABLISHING_CONNECTION")
    {
        State getNextState(Message message)
        {
            return State.ESTABLISHING_REQUEST;
        }
    };

    public static final State ESTABLISHING_REQUEST = new State("ESTABLISHING_REQUEST")
    {
        State getNextState(Message message)
        {
            if ((message instanceof DicomRequestMessage) || (message instanceof DicomReplyMessage))
            {
                return State.ESTABLISHING_REQUEST;
            }
            else if (message instanceof DisconnectMessage)
            {
                return State.ESTABLISHING_REQUEST;
            }
            // Any message that is none of the three types above ends the request phase.
            return State.SERIES_HEADER_TRANSFER;
        }
    };

    public static final State SERIES_HEADER_TRANSFER = new State("SERIES_HEADER_TRANSFER")
    {
        State getNextState(Message message)
        {
            return State.DATA_EXCHANGE;
        }
    };

    public static final State DATA_EXCHANGE = new State("DATA_EXCHANGE")
    {
        State getNextState(Message message)
        {
            // Terminal state: every message leaves it unchanged.
            return State.DATA_EXCHANGE;
        }
    };

}
