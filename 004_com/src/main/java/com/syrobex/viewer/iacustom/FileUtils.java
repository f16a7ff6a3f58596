/*
 * Tests whether a file can be opened for reading and writing; the file-in-use panel uses it to
 * spot locked files.
 */
package com.syrobex.viewer.iacustom;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils
{
	/**
	 * A missing file gives true; otherwise the file is opened in "rw" mode and closed at once, and
	 * any exception from the open gives false.
	 */
	static boolean canWriteFile(File file)
	{
	  if (!file.exists())
	  {
		return true;
	  }
	  RandomAccessFile raf = null;
	  boolean canWrite;
	  try
	  {
		raf = new RandomAccessFile(file, "rw");
		canWrite = true;
	  }
	  catch(Exception e)
	  {
	  	e.printStackTrace();
		canWrite = false;
	  }
	  finally
	  {
		if (raf != null)
		{
		  try
		  {
			raf.close();
		  }
		  catch(IOException ex)
		  {
			ex.printStackTrace();
		  }
		}
	  }
	  return canWrite;
	}

	public static void main(String[] args)
	{
		if (canWriteFile(new File("C:\\Program Files\\Syrobex Medical Systems\\MelvaVo\\CViewer\\MelvaVoServer.dll")))
		{
			System.out.println("Can write file");
		}
		else
		{
			System.out.println("Cannot write file");
		}
		File file = null;
		
	}
}
