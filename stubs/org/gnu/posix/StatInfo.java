// Stand-in for the POSIX binding's StatInfo (org.gnu.posix), which is not served by a registry:
// the device and inode numbers and the size of a file, as the product's log file check reads them.
package org.gnu.posix;

public class StatInfo {
    public final long dev;
    public final long ino;
    public final long size;

    public StatInfo(long dev, long ino, long size) {
        this.dev = dev;
        this.ino = ino;
        this.size = size;
    }
}
