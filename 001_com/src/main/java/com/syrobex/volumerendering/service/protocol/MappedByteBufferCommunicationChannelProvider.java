/*
 * Gives a Fovia session a blocking channel that runs over two memory-mapped files in the JVM's
 * temporary directory, one file for each direction. The ByteBufferCommunicationChannel built in
 * the constructor asks its RWByteBuffer for a read buffer and a write buffer. Each of those calls
 * opens one file and maps it, and the matching close call releases that file. No message consumer
 * is supplied, so the stream's bytes pass only through the mapped buffers.
 */
package com.syrobex.volumerendering.service.protocol;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Runs the renderer's stream through two memory-mapped files shared by the viewer and the local
 * rendering server, named after the session; the server writes the file the client reads, and
 * the other way round.
 */
public class MappedByteBufferCommunicationChannelProvider implements FoviaSession.BlockingCommunicationChannelProvider {
    /**
     * Size in bytes of each mapped file and of both channel buffers: 1024 * 1024 = 1,048,576.
     */
    private static final int BUFFER_CAPACITY = 1024 * 1024;

    private final BlockingCommunicationChannel mCommunicationChannel;

    public MappedByteBufferCommunicationChannelProvider(final String name, final boolean isServer) throws IOException {
        // Both sides must build this with the same name and opposite isServer values, because the
        // suffixes below pair one side's read file with the other side's write file.
        mCommunicationChannel = new ByteBufferCommunicationChannel(BUFFER_CAPACITY, BUFFER_CAPACITY,
                new ByteBufferCommunicationChannel.RWByteBuffer() {
                    private RandomAccessFile mReadFile;
                    private RandomAccessFile mWriteFile;

                    @Override
                    public ByteBuffer createReadBuffer(int readBufferSize) throws IOException {
                        // For name "s1", the server reads vrs-s1.c2s and the client reads
                        // vrs-s1.s2c; each is the file the other side writes.
                        mReadFile = open(name + (isServer ? ".c2s" : ".s2c"));
                        return map(mReadFile, readBufferSize);
                    }

                    @Override
                    public ByteBuffer createtWriteBuffer(int writeBufferSize) throws IOException {
                        // Mirror of the read side: the server writes vrs-<name>.s2c, which the
                        // client maps for reading.
                        mWriteFile = open(name + (isServer ? ".s2c" : ".c2s"));
                        return map(mWriteFile, writeBufferSize);
                    }

                    @Override
                    public void closeReadBuffer() {
                        // close skips a file that was never opened, so closing before the buffer
                        // was created does nothing.
                        close(mReadFile);
                    }

                    @Override
                    public void closeWriteBuffer() {
                        close(mWriteFile);
                    }

                    @Override
                    public boolean isServer() {
                        return isServer;
                    }
                });
    }

    private static RandomAccessFile open(String fileName) throws IOException {
        // The two processes reach the same file only if both resolve java.io.tmpdir to the same
        // directory.
        File file = new File(System.getProperty("java.io.tmpdir"), "vrs-" + fileName);
        // Marks the file for deletion when this JVM exits normally; mode "rw" creates the file if
        // it does not exist yet.
        file.deleteOnExit();
        return new RandomAccessFile(file, "rw");
    }

    private static MappedByteBuffer map(RandomAccessFile file, int size) throws IOException {
        // Maps the first size bytes read-write, so writes reach the shared file; FileChannel.map
        // grows a shorter file to size bytes.
        return file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, size);
    }

    private static void close(RandomAccessFile file) {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            // The mapping stays valid until collected; nothing more can be done here.
        }
    }

    @Override
    public BlockingCommunicationChannel getCommunicationChannel() {
        return mCommunicationChannel;
    }

    /**
     * Returns null because the stream reads straight from the mapped buffers; FoviaSession.destroy
     * checks for null and skips the consumer.
     */
    @Override
    public MessageConsumer getMessageConsumer() {
        return null;
    }
}
