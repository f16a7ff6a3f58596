/*
 * Returns each file's name, adding a numbered suffix when this instance has already returned that
 * name.
 */
package MelvaVo;

import FileUtilities.FileNaming;

import StringUtilities.StringCheck;

import com.google.common.collect.Sets;

import java.io.File;
import java.util.Set;

public class UniqueFileNamer
{
    private final Set usedNames = Sets.newHashSet();

    public String generateUniqueName(File file) {
        if (file == null || StringCheck.isStringBlank(file.getName())) {
            throw new IllegalArgumentException("Cannot generate a unique name for null");
        }

        String name = file.getName();

        int i = 1;
        // Set.add returns false for a name already used. Example: three calls with "scan.dcm"
        // return the plain name, then the _1 variant, then _2, because numbering restarts at 1 on
        // each call.
        while (!usedNames.add(name)) {
            name = FileNaming.insertStringBetweenNameAndExtension(file, "_" + i++);
        }

        return name;
    }
}
