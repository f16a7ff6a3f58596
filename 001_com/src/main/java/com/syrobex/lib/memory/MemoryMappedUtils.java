/*
 * Picks the directory for memory-mapped files, builds their paths, and frees mapped buffers
 * without waiting for garbage collection. The static block finds the system temp directory by
 * creating and deleting a throwaway temp file, and keeps "." if that fails. On Windows it also
 * starts a thread that deletes every file there whose name contains the prefix, since find()
 * matches anywhere in the name.
 */
package com.syrobex.lib.memory;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryMappedUtils {
	private static String TEMP_DIR = ".";
	private static final String MEMORY_MAPPED_PREFIX = "MemoryMappedFile_";
	
	static {
		try {
			File tempFile = File.createTempFile("temp", "");
			TEMP_DIR = tempFile.getParent();
			tempFile.delete();
		} catch (IOException e) {
			DebugUtilities.printWarning("Cannot create a temporary file");
		}
		
		if (PlatformUtilities.isWindows()) {
			// Remove memory mapped files
			new Thread(new Runnable() {
				@Override
				public void run() {
					File tempDirFile = new File(getTempDir());
					Pattern pattern = Pattern.compile(MEMORY_MAPPED_PREFIX + ".*");
					for (File file : tempDirFile.listFiles()) {
						Matcher m = pattern.matcher(file.getName());
						if(m.find()) {
							file.delete();
						}
					}
				}
			}).start();
		}
	}
	
	public static String getTempDir() {
		return TEMP_DIR;
	}
	
	public static File createMemoryMappedFile(String fileName) {
		return new File(TEMP_DIR, MEMORY_MAPPED_PREFIX + fileName);
	}
	
	/**
	 * The subdirectory is not created here, so it must exist before a file under it is opened for
	 * mapping.
	 */
	public static File createMemoryMappedFile(String subDir, String fileName) {
		File dir = new File(TEMP_DIR, subDir);
		return new File(dir, MEMORY_MAPPED_PREFIX + fileName);
	}
	/**
	 * Frees a direct or mapped buffer now instead of at garbage collection; the JDK's cleaner is
	 * reached through sun.misc.Unsafe.invokeCleaner since Java 9.
	 */
	public static void releaseDirectBuffer(ByteBuffer buffer) {
		try {
			Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Object unsafe = theUnsafe.get(null);
			// After this call the buffer's memory is gone, so no code may touch the buffer again.
			// Errors raised inside invokeCleaner, such as its IllegalArgumentException for a
			// non-direct, sliced or duplicated buffer, reach here wrapped in
			// InvocationTargetException and are only logged.
			unsafe.getClass().getMethod("invokeCleaner", ByteBuffer.class).invoke(unsafe, buffer);
		} catch (ReflectiveOperationException e) {
			DebugUtilities.printException("Failed to release a direct buffer", e);
		}
	}
}
