package Viewer.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Set;

/**
 * Accepts any file name that isn't in the excluded names set.
 */
class ExcludedNamesFilter implements FilenameFilter {
    final Set<String> excludedNames;

    ExcludedNamesFilter(final Set<String> excludedNames) {
        this.excludedNames = excludedNames;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Matches by exact name, so names with an extension never match a bare UID.
        return !this.excludedNames.contains(name);
    }
}
