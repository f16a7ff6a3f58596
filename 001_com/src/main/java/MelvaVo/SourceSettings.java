/*
 * Immutable holder of one file source's file, visibility, enablement and priority. The values are
 * set once through the constructor and read back through getters; concrete kinds of source extend
 * this class.
 */
package MelvaVo;

import java.io.File;

/**
 * This class contains information about a file source.
 */
public abstract class SourceSettings {
    private final int priority;
    private final boolean enabled;
    private final boolean visible;
    private final File file;

    /**
     * Arguments come in the order visible, priority, enabled, file, which differs from the order
     * of the fields.
     */
    public SourceSettings(boolean visible, int priority, boolean enabled, File file) {
        this.visible = visible;
        this.priority = priority;
        this.enabled = enabled;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
