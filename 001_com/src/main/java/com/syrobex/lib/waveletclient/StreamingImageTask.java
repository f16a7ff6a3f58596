package com.syrobex.lib.waveletclient;

/**
 * Interface for asynchronous tasks to execute on behalf of an incoming streaming image..
 */
public interface StreamingImageTask
{
	/**
	 * @return image associated with this task.
	 */
	public IncomingStreamingImage getImage();
	
	/**
	 * @return size of this task in bytes
	 */
	public long getSize();
	
	/**
	 * Task to execute
	 */
	public void execute();
}
