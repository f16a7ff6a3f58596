/*
 * Reads and writes a running viewer's connection details in a file named connection in the temp
 * directory. The file holds a 12-byte header of three big-endian ints: magic number, port and
 * authentication token. read proceeds only when that header cannot be locked at that moment.
 * openConnectionLock holds an ExclusiveConnectionLock until releaseConnectionLock is called.
 * tryLockWithTimeout polls for file-region locks, and createAccessLock supplies a separate lock
 * for multi-user mode.
 */
package Viewer.Gui.Mainframe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import Viewer.Util.Log;

public class ConnectionFile {
   /**
    * create stamps every new header with this value, and isMagicValid compares against it.
    */
   private static final int MAGIC_NUMBER = 330249148;

   private static final int INT_SIZE = 4;
   private static final int FIELD_COUNT = 3;

   private static final int START_POSITION = 0;

   /**
    * Three 4-byte ints: 12 bytes, the span locked from position 0.
    */
   private static final int HEADER_SIZE = INT_SIZE * FIELD_COUNT;

   private static final int LOCK_POSITION = 0;

   private static final int NO_LIMIT = Integer.MAX_VALUE;

   static final String CONNECTION_FILE_NAME = "connection";
   private static final String ACCESS_LOCK_FILE_NAME = "access.lock";

   protected static final long ACCESS_LOCK_TIMEOUT = 3000;

   /**
    * Set by openConnectionLock and used by releaseConnectionLock; null until the first open.
    */
   private static ExclusiveConnectionLock connectionLock;

   /**
    * Resolves a name inside java.io.tmpdir, so every process using that temp directory sees the
    * same file.
    */
   static File getTempFile(String fileName) {
      return new File(System.getProperty("java.io.tmpdir"), fileName);
   }

   /**
    * Returns null without opening the file when this process can lock the header. Otherwise it
    * reads the header. Opening in rw mode creates a missing file, and a file shorter than 12 bytes
    * ends in EOFException.
    */
   public static ConnectionCredentials read() throws IOException {
      if (!isConnectionFileFree()) {
         return null;
      } else {
         RandomAccessFile file = null;

         try {
            File connectionFile = getTempFile(CONNECTION_FILE_NAME);
            file = new RandomAccessFile(connectionFile, "rw");
            return read(file);
         } finally {
            if (file != null) {
               try {
                  file.close();
               } catch (Exception e) {
               }
            }

         }
      }
   }

   public static void write(ConnectionCredentials connectionCredentials) throws IOException {
      RandomAccessFile file = null;

      try {
         File connectionFile = getTempFile(CONNECTION_FILE_NAME);
         file = new RandomAccessFile(connectionFile, "rw");
         write(file, connectionCredentials);
      } finally {
         if (file != null) {
            try {
               file.close();
            } catch (Exception e) {
            }
         }

      }
   }

   /**
    * Reads from offset 0 in the order magic, port, token, matching what write stores.
    */
   static ConnectionCredentials read(RandomAccessFile file) throws IOException {
      file.seek(START_POSITION);
      int magicNumber = file.readInt();
      int port = file.readInt();
      int authenticationToken = file.readInt();
      ConnectionCredentials connectionCredentials = new ConnectionCredentials(magicNumber, port, authenticationToken);
      return connectionCredentials;
   }

   /**
    * Overwrites only the first 12 bytes in place and leaves any longer content as it was.
    */
   private static void write(RandomAccessFile file, ConnectionCredentials connectionCredentials)
      throws IOException {
      file.seek(START_POSITION);
      file.writeInt(connectionCredentials.getMagicNumber());
      file.writeInt(connectionCredentials.getPort());
      file.writeInt(connectionCredentials.getAuthenticationToken());
   }

   /**
    * A failed acquire within 1000 is only logged; the lock object stays set so
    * releaseConnectionLock can test it.
    */
   public static void openConnectionLock() throws FileNotFoundException {
      connectionLock = new ExclusiveConnectionLock();
      if (!connectionLock
         .tryLock(1000L)) {
         Log.error("Could not aquire a shared lock on the connection file!");
      }
   }

   /**
    * Does nothing before openConnectionLock or when that lock was not obtained.
    */
   public static void releaseConnectionLock() {
      if (connectionLock == null) {
         return;
      }

      if (!connectionLock.isLocked()) {
         return;
      }

      connectionLock.unlock();
   }

   /**
    * Only the magic number is checked; port and token are taken as read.
    */
   public static boolean isMagicValid(ConnectionCredentials connectionCredentials) {
      boolean valid = connectionCredentials.getMagicNumber() == MAGIC_NUMBER;
      return valid;
   }

   public static ConnectionCredentials create(int port, int authenticationToken) {
      ConnectionCredentials connectionCredentials = new ConnectionCredentials(MAGIC_NUMBER, port, authenticationToken);
      return connectionCredentials;
   }

   // Returns true when the header of the connection file cannot be locked right now.
   public static boolean isConnectionFileFree() {
      RandomAccessFile fileAccess = null;
      FileLock lock = null;

      try {
         File tempFile = getTempFile(CONNECTION_FILE_NAME);
         fileAccess = new RandomAccessFile(tempFile, "rw");
         // A zero timeout means a single exclusive try. A lock obtained here is freed when the
         // file is closed in finally, since closing the channel releases its locks.
         return null == tryLockWithTimeout(fileAccess, LOCK_POSITION, HEADER_SIZE, false, 0L);
      } catch (FileNotFoundException fileNotFoundException) {
         Log.exception("Unexpected exception while creating: " + getTempFile(CONNECTION_FILE_NAME).toString(), fileNotFoundException);
         return false;
      } finally {
         if (lock != null) {
            try {
               lock.release();
            } catch (IOException e) {
            }
         }

         if (fileAccess != null) {
            try {
               fileAccess.close();
            } catch (IOException e) {
            }
         }

      }
   }

   /**
    * Tries once at once, then again every 1 ms until timeout has passed. Returns null on timeout
    * or on interrupt, and restores the interrupt flag in that case.
    */
   static FileLock tryLockWithTimeout(RandomAccessFile file, int position, int size, boolean shared, long timeout) {
      // A negative timeout counts as 0, which leaves exactly one try.
      if (timeout < 0L) {
         timeout = 0L;
      }

      FileLock lock = tryLockOnce(file, position, size, shared);
      if (lock != null) {
         return lock;
      } else {
         long startTime = System.currentTimeMillis();

         do {
            if (System.currentTimeMillis() - startTime >= timeout) {
               return null;
            }

            try {
               Thread.sleep(1L);
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
               return null;
            }

            lock = tryLockOnce(file, position, size, shared);
         } while (lock == null);

         return lock;
      }
   }

   /**
    * A region held by another process gives null. An IOException, or a lock already held in this
    * JVM, also gives null, the latter with a warning.
    */
   private static FileLock tryLockOnce(RandomAccessFile file, int position, int size, boolean shared) {
      try {
         FileLock lock = file.getChannel().tryLock(position, size, shared);
         if (lock == null) {
            return null;
         } else {
            return lock;
         }
      } catch (IOException e) {
      } catch (OverlappingFileLockException e) {
         Log.warning("OverlappingFileLockException detected. This shouldn't happen outside of a unit test.");
      }

      return null;
   }

   /**
    * Throws IllegalStateException outside multi-user mode.
    */
   public static Startable createAccessLock() {
      if (!MultiInstanceLauncher.isMultiUserMode()) {
         throw new IllegalStateException("Can't use this method if we're not in multi-user mode.");
      } else {
         return new MultiUserAccessLock();
      }
   }
}
