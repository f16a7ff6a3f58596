package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;

import java.sql.SQLException;

/**
 * Indicates that there was a problem while trying to execute
 * an send operation on the message bus.
 */
public class MessageBusSendingException extends MessageBusException {

    private static final long serialVersionUID = 5882847866861453782L;

    public MessageBusSendingException() {
        super();
    }

    /**
     * @param message a String detailing the error
     * @param cause the {@link SQLException} that caused this exception.
     */
    public MessageBusSendingException(final String message, final Throwable cause) {
        super(message, cause);
        // Any cause given must be an SQLException, so the cast in getCause cannot fail. A null
        // cause fails here with a NullPointerException from cause.getClass() before the check's
        // message is built.
        assertCause(cause);
    }

    public MessageBusSendingException(final String message) {
        super(message);
    }

    /**
     * @param cause the {@link SQLException} that caused this exception.
     */
    public MessageBusSendingException(final Throwable cause) {
        super(cause);
        assertCause(cause);
    }

    /**
     * @param cause must be an {@link SQLException}.
     */
    private void assertCause(final Throwable cause) {
        Preconditions.checkArgument(cause instanceof SQLException,
            "If this exception has a cause it must be an SQLException but was a '%s'",
            cause.getClass().getName()
        );
    }

    @Override
    public SQLException getCause() {
        return (SQLException) super.getCause();
    }

}
