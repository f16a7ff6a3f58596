/*
 * Accepts names that begin with "epic" and end in ".xml", compared case-sensitively, and rejects a
 * null name; EpicXmlWriter uses it to find old event files to purge.
 */
package MelvaVo;

import java.io.File;
import java.io.FilenameFilter;

final class EpicXmlFilenameFilter implements FilenameFilter
{
    @Override
    public boolean accept( File file, String name)
    {
        if ( name == null)
        {
            return false;
        }
        return name.startsWith( EpicFeature.FILE_PREFIX) && name.endsWith( EpicFeature.FILE_EXTENSION);
    }
}
