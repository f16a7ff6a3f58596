package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Contains an <code>ActiveImageSet</code> which will change depending 
 * on what images the client has displayed or invisible.  Only
 * active images should be sent, all others will be considered invisible.
 * <p>
 * Message code: 11
 **/

public class ActiveImageRequestMessage extends Message  
{  
    private ActiveImageSet mActiveImages;
    
    /** 
     * Constructor that creates a message with an initialized empty
     * <code>ActiveImageSet</code>.
     **/
    public ActiveImageRequestMessage() 
    {
        mActiveImages = new ActiveImageSet();
    }
 
    /** 
     * Constructor that creates a fully initialized 
     * <code>ActiveImageRequestMessage</code>
     * from an <code>ActiveImageSet</code>.
     * 
     * @param activeImageSet The set of active images
     */
    public ActiveImageRequestMessage(ActiveImageSet activeImageSet) 
    {
        mActiveImages = new ActiveImageSet(activeImageSet);
    }
     
    /**
     * Get the current active image set
     *
     * @return <code>ActiveImageSet</code>
     */
    public ActiveImageSet getActiveImages() 
    {
        return mActiveImages;
    }
    
    /**
     * Read the object from an input source and update this object.  This
     * method is invoked when receiving a message from another object.
     * 
     * @param in The source of data
     * @exception J2cProtocolException
     */
    public void read(DataInputStream in) throws java.io.IOException,J2cProtocolException 
    {
        int numImages = in.readInt();
        ActiveImageSet.Builder imageSetBuilder = new ActiveImageSet.Builder();
        for (int i = 0; i < numImages; i++)
            imageSetBuilder.add(in.readInt());
        mActiveImages = imageSetBuilder.build();
    }

    /**
     * Write this object to an output source so that it can be sent to
     * another object.
     * 
     * @param out The destination for the data
     * @exception J2cProtocolException
     */
    public void write(DataOutputStream out) throws java.io.IOException,J2cProtocolException 
    {
        out.writeInt(mActiveImages.size());
        
        for (Integer imageKey : (Iterable<Integer>) mActiveImages)
            out.writeInt(imageKey);
    }
    
    /** 
     * Returns the length of the data that will be sent when this
     * message is sent through a DataOutputStream
     * 
     * @return the length of this message, in bytes
     **/
    public int getLength()
    {
        return 4 * (1 + mActiveImages.size());
    }
    
    /** 
     * @return The message code (which is a short)
     */
    public int getCode()
    {
        return 11;
    }
    
    /**
     * @return a string representation of this object
     */
    public String toString()
    {
        return mActiveImages.toString();
    }
} // end ActiveImageRequestMessage class
