package Viewer.Util;

import java.io.PrintStream;

/**
 * Interface to represent an object whose internal state can be dumped to a stream
 */
public interface Dumpable {
	/**
	 * Dump the internal state to the given stream.
	 */
	void dump(PrintStream out, int indent);
}
