package com.zerog.ia.customcode.util.fileutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Helpers for copying streams and pulling resources out of the installer's Execute.zip.
 */
public class OtherUtils {
    
    /**
     * The name of the ZipFile we will extract a file from.
     */
    private static final String EXECUTE_ZIP = "Execute.zip";

    /**
     * If no buffer size is specified, use this default
     */
    private static final int BUFFER_SIZE = 65536;

    /**
     * Shared copy buffer, lazily created; access is guarded by
     * synchronizing on the array itself.
     */
    private static byte[] BUFFER = null;

      /**
     * Equivalent to calling bufStreamCopy(in, out, new byte[bufferSize]).
     * @note for efficiency, use the bufStreamCopy methods that take in
     *       no parameters, or a buffer
     */
    public static long bufStreamCopy(InputStream in, OutputStream out,
				 int bufferSize) throws IOException {
	return bufStreamCopy(in, out, new byte[bufferSize]);
    }

    /**
     * Copies using a shared buffer of BUFFER_SIZE bytes.
     */
    public static long bufStreamCopy(InputStream in, OutputStream out)
    throws IOException
    {
	// Several callers may create the buffer at once; each copy locks whichever array it sees, so
	// concurrent copies can share one buffer only if they see the same instance.
	if (BUFFER == null)
	    BUFFER = new byte[BUFFER_SIZE];

	synchronized (BUFFER) {
	    return bufStreamCopy(in, out, BUFFER);
	}
    }
    
    public static long bufStreamCopy(InputStream in, OutputStream out, 
                                     byte[] buf) throws IOException {
	int i;
	long totalBytes = 0;
	// Reads until end of stream (-1); a zero-length read adds nothing and loops again. The total
	// is a long so copies past 2 GB still count correctly.
	while ((i = in.read(buf, 0, buf.length)) != -1) {
	    out.write(buf, 0, i);
	    totalBytes += i;
	}
	out.flush();
	return totalBytes;
    }
    
    /**
     * Extracts a file from a ZIP archive into a file.
     *
     * @param targetResourceInZip Path of the file you want to extract inside the zip.
     * @param resourceFileName File where the resource will be copied to.
     * @return returns the newly-extracted file
     */
    public static File extractResourceFromInstaller(String targetResourceInZip,
        String resourceFileName) throws IOException
    {
        String userDir = System.getProperty("user.dir");
        // Execute.zip is looked for first in the parent of the working dir, then below it; if
        // neither exists the second path is still used and opening the stream fails later.
        String pathOfExecuteZip = userDir + "/../InstallerData/" + EXECUTE_ZIP;
        File fExecuteZip = new File(pathOfExecuteZip);
        //If the zip is not there, look for it below the user dir.
        if (!fExecuteZip.exists()) {
            pathOfExecuteZip = userDir + "/InstallerData/" + EXECUTE_ZIP;
            fExecuteZip = new File(pathOfExecuteZip);
        }
        // The "!/" separator forms a jar: URL addressing one entry inside the zip, e.g.
        // jar:file:/x/InstallerData/Execute.zip!/resources/IsAdmin.exe.
        pathOfExecuteZip += "!/" + targetResourceInZip;
        fExecuteZip = new File(pathOfExecuteZip);
        URL url = new URL("jar", "", fExecuteZip.toURL().toString());
        return extractResource(url, resourceFileName);
    }
    
    /**
     * Extracts a file from the installer into a file.
     *
     * @param streamURL URL of the file you want to extract.
     * @param newFileName File where the resource will be copied to.
     * @return returns the newly-extracted file
     */
    public static File extractResource(URL streamURL, String newFileName) throws IOException {
        File newfile = new File(newFileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = streamURL.openStream();
            out = new FileOutputStream(newfile);
            bufStreamCopy(in, out);
            out.flush();
            out.close();
            in.close();
        } catch (IOException e) {
            debugMsg("Exception caught.");
            if (out == null)  debugMsg("out = null.");
            if (in == null)  debugMsg("in == null");
            // Rethrown as a plain IOException carrying only the message, so the original type and
            // stack are not kept.
            throw new IOException(e.getMessage());
        } finally {
            // Streams are closed again here after the normal-path close.
            if (out != null) {
                out.flush();
                out.close();
            }
            if (in != null)
                in.close();
        }
        return newfile;
    }
    
    private static void debugMsg(String msg){
        System.out.println("IsAdmin: " + msg);
    }
}
