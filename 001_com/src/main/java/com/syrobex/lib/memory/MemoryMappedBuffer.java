/*
 * Maps the first size bytes of a file into memory and hands the mapping out as a ByteBuffer. The
 * constructor opens the file with an access mode that matches the map mode, maps it, then closes
 * the channel and file at once, because a mapping stays valid after its channel closes. delete()
 * flushes and frees the mapping before removing the file.
 */
package com.syrobex.lib.memory;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileChannel.MapMode;

public class MemoryMappedBuffer {
	private File mFile;
	private MappedByteBuffer mByteBuffer;
	
	public MemoryMappedBuffer(File file, MapMode mode, int size, boolean deleteOnExit) throws IOException {
		mFile = file;
		if (deleteOnExit) {
			mFile.deleteOnExit();
		}
		RandomAccessFile rAccessFile = new RandomAccessFile(mFile, getMapMode(mode));
		FileChannel channel = rAccessFile.getChannel();
		// In a writable mode, mapping past the current end grows the file to size bytes.
		mByteBuffer = channel.map(mode, 0, size);
		channel.close();
		rAccessFile.close();
	}
	
	/**
	 * Places the file in the shared temp directory under the fixed prefix and always marks it for
	 * deletion at exit.
	 */
	public MemoryMappedBuffer(String fileName, MapMode mode, int size) throws IOException {
		this(MemoryMappedUtils.createMemoryMappedFile(fileName), mode, size, true);
	}
	
	public ByteBuffer getByteBuffer() {
		return mByteBuffer;
	}
	
	public void delete() {
		DebugUtilities.printDebug("Delete memory mapped file: " + mFile.getAbsolutePath());
		if (mByteBuffer != null) {
			// Flush pending changes and release the mapping before deleting the file
			mByteBuffer.force();
			MemoryMappedUtils.releaseDirectBuffer(mByteBuffer);
			mByteBuffer = null;
		}
		try {
			mFile.delete();
		} catch (SecurityException e) {
			DebugUtilities.printException("Failed to delete file: " + mFile.getAbsolutePath(), e);
		}
	}
	
	/**
	 * READ_ONLY needs "r"; READ_WRITE and PRIVATE both need "rw", or map() rejects the channel.
	 */
	private String getMapMode(MapMode mapMode) {
		if (mapMode == MapMode.READ_ONLY) {
			return "r";
		} else {
			return "rw";
		}
	}
}
