package Viewer.View3D.Fovia;

import com.syrobex.volumerendering.lib.logging.Message;

/**
 * Log messages for Fovia volume data contexts. The numbered placeholders are
 * replaced with the message parameters.
 */
public enum FoviaMessage implements Message.MessageEnum {
    /**
     * The placeholders {1}, {2} and {3} correspond to the keys sessionId, host and
     * seriesInstanceUid, in that order.
     */
    DATA_CONTEXT_ACQUIRED(Message.Type.INFO, "Volume data context acquired from {2} for source dataset {3}. Session={1}.", "sessionId", "host", "seriesInstanceUid"),
    DATA_CONTEXT_RELEASED(Message.Type.INFO, "Volume data context released from {2} for source dataset  {3}. Session={1}.", "sessionId", "host", "seriesInstanceUid");


    private final Message message;

    FoviaMessage(Message.Type type, String messageBody, String... keys) {
        this.message = new Message(type, messageBody, keys);
    }

    @Override
    public Message getMessage() {
        return message;
    }
}
