package com.syrobex.tools.lib.file;

import FileUtilities.FileOperations;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a utility implementation for writing messages to file.
 * It provides a safe and simple method of message writing. 
 * It writes the message to a temporary file and then moves it
 * to its final destination.
 * 
 */
public class MessageWriter
{
	private static final String TEMP_FILE_EXTENSION = ".temp";
	
	
	/**
	 * Writes the data to a temporary file and moves it to the given file.
	 * 
	 * @param file
	 *            the file to write the message to
	 * @param msg
	 *            the message to be written to the file
	 * @throws Exception
	 *             if any error occurs during write
	 */
	public static void writeMessage(File file, byte[] msg)
			throws Exception
	{
		// The temporary file sits next to the target, e.g. out/msg.xml becomes out/msg.xml.temp,
		// so the move stays within one directory.
		File tempFile = new File(file.getAbsolutePath() + TEMP_FILE_EXTENSION);
		File parentDir = file.getParentFile();
		
		// A file with no parent path yields a null parent here, so callers must pass a path that
		// includes a directory.
		if (!parentDir.exists())
		{
			boolean mkdirs = parentDir.mkdirs();
			// check to see if the directory successfully created
			if (!mkdirs)
			{
				throw new IOException("Unable to create the directory " + parentDir.getAbsolutePath());
			}
		}

		OutputStream fos = null;

		try
		{
			// write data to a temporary file
			fos = new FileOutputStream(tempFile);
			// Readers of the final path see either no file or a complete message, because the data
			// only reaches that path through the move.
			fos.write(msg);
		}
		catch (IOException e)
		{
			throw new Exception("Couldn't write to file: " + tempFile.getAbsoluteFile(), e);
		}
		finally
		{
			//close the stream to the temporary file
			if (fos != null)
			{
				// Closing in finally releases the handle even when the write fails, and it happens
				// before the move.
				fos.close();
			}
		}

		//move the temporary file to the final destination
		try
		{
			FileOperations.moveFile(tempFile, file);
		}
		catch (FileNotFoundException e)
		{
			throw new Exception("Couldn't find file: " + tempFile.getAbsoluteFile(), e);
		}
		catch (IOException e)
		{
			throw new Exception("Couldn't write to directory: " + file.getAbsoluteFile(), e);
		}
	}

}
