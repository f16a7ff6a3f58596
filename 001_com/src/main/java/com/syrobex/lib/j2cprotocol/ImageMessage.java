/*
 * Base for messages tied to one image: it stores the image index that subclasses put on the wire,
 * and accepts such messages only during data exchange.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * A message about one image of the series, named by its index.
 */
public abstract class ImageMessage extends Message {

    private int mImageIndex;

    protected ImageMessage() {
    }

    protected ImageMessage(int imageIndex) {
        mImageIndex = imageIndex;
    }

    public int getImageIndex() {
        return mImageIndex;
    }

    public void setImageIndex(int imageIndex) {
        mImageIndex = imageIndex;
    }

    @Override
    public void validateMessage(State state) throws J2cProtocolException {
        // Any other state makes the inherited check throw J2cProtocolException naming both states.
        validateMessage(state, State.DATA_EXCHANGE);
    }

    @Override
    public String toString() {
        return getClass().getName() + " (image " + mImageIndex + ")";
    }
}
