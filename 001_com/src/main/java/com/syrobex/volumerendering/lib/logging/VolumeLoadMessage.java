/*
 * Lists the log messages of a volume load, from request through image transfer to completion,
 * failure or cancellation, plus the service lookup. Each constant builds one Message when the enum
 * is loaded. Logger names the caller's parameters by these keys in order, so the order of the
 * parameters must match the key list.
 */
package com.syrobex.volumerendering.lib.logging;

import static com.syrobex.volumerendering.lib.logging.Message.Type.ERROR;
import static com.syrobex.volumerendering.lib.logging.Message.Type.INFO;

/**
 * Log messages of volume loading. Placeholders are numbered from 1 in the order of the names.
 */
public enum VolumeLoadMessage implements Message.MessageEnum {
    LOAD_REQUEST(INFO, "Volume load requested for series {2} at {3}. Connection={1}.",
            "connectionId", "seriesInstanceUid", "seriesLocation"),
    /**
     * The six parameters fill {1} to {6} by position; a seventh would be logged under the name
     * "7", because Logger names extra parameters by their position.
     */
    VOLUME_LOAD_PARAMETERS(INFO, "Volume load parameters for series {2}: sorting={3}, first slice={4}, last slice={5}, compression={6}. Connection={1}.",
            "connectionId", "seriesInstanceUid", "sortingAlgorithm", "firstSliceSopInstanceUid",
            "lastSliceSopInstanceUid", "compressionFraction"),
    SUCESSFUL_LOAD(INFO, "Volume for series {2} loaded. Connection={1}.", "connectionId", "seriesInstanceUid"),
    LOAD_FAILED(ERROR, "Volume load failed for series {2}: {3}. Connection={1}.",
            "connectionId", "seriesInstanceUid", "reason"),
    CANCEL_LOAD_REQUEST(INFO, "Volume load cancelled for series {2} at {3}. Connection={1}.",
            "connectionId", "seriesInstanceUid", "seriesLocation"),
    SOURCE_TYPE(INFO, "Volume source for connection {1} is {2}.", "connectionId", "sourceType"),
    CANNOT_SEND_IMAGES(ERROR, "Cannot send the images of series {2} from {3} because: {4}. Connection={1}.",
            "connectionId", "seriesInstanceUid", "vrsName", "reason"),
    /**
     * The four image transfer messages share the same two keys, so they take the same parameters
     * in the same order.
     */
    WAITING_FOR_IMAGES(INFO, "Waiting for the images of series {2}. Connection={1}.", "connectionId", "seriesInstanceUid"),
    IMAGES_ARE_AVAILABLE(INFO, "The images of series {2} are available. Connection={1}.", "connectionId", "seriesInstanceUid"),
    START_SENDING_IMAGES(INFO, "Start sending the images of series {2}. Connection={1}.", "connectionId", "seriesInstanceUid"),
    COMPLETED_SENDING_IMAGES(INFO, "Completed sending the images of series {2}. Connection={1}.", "connectionId", "seriesInstanceUid"),
    /**
     * Unlike the connection messages above, the restart and lookup messages take a session id as
     * their first parameter, and it fills {1}.
     */
    RESTART_LOAD_ON_LOCAL(INFO, "Restarting the volume load of series {2} on the local VRS. Session={1}.",
            "sessionId", "seriesInstanceUid"),
    VRS_LIST(INFO, "VRS list for series {2} at {3}: {4}. Session={1}.",
            "sessionId", "seriesInstanceUid", "seriesLocation", "vrsList"),
    IVS_EXCEPTION(ERROR, "The VRS lookup for series {2} at {3} failed: {4}. Session={1}.",
            "sessionId", "seriesInstanceUid", "seriesLocation", "reason");

    private final Message mMessage;

    VolumeLoadMessage(Message.Type type, String body, String... keys) {
        mMessage = new Message(type, body, keys);
    }

    @Override
    public Message getMessage() {
        return mMessage;
    }
}
