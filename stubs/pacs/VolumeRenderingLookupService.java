// Stand-in for the PACS server's volume-rendering lookup (/MelvaVoService/MelvaVoService,
// VolumeRenderingLookupProtocol1 -> VolumeRenderingLookupService1): the volume-rendering servers
// listed in <folder>/volume-rendering-servers (one location a line, '#' starts a comment) for a series
// the folder holds (StudyIndex); an unknown series is refused.
package pacs;

import com.syrobex.ivservice.protocol.volumerenderinglookup.VolumeRenderingLookupService1;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupParameters;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupResponse;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class VolumeRenderingLookupService implements VolumeRenderingLookupService1 {
    private final Path mFile;
    private final StudyIndex mIndex;

    public VolumeRenderingLookupService(Path folder, StudyIndex index) {
        mFile = folder.resolve("volume-rendering-servers");
        mIndex = index;
    }

    public VolumeRenderingLookupResponse lookupVolumeRenderingLocations(String seriesInstanceUid, String seriesLocation,
            VolumeRenderingLookupParameters parameters) throws ServiceException {
        if (mIndex.series(seriesInstanceUid) == null) {
            throw new ServiceException("No series " + seriesInstanceUid);
        }
        List<VolumeRenderingServiceLocation> locations = new ArrayList<VolumeRenderingServiceLocation>();
        try {
            for (String line : Files.isRegularFile(mFile) ? Files.readAllLines(mFile, StandardCharsets.UTF_8)
                    : new ArrayList<String>()) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    locations.add(new VolumeRenderingServiceLocation(line.trim()));
                }
            }
        } catch (IOException e) {
            throw new ServiceException("Cannot read " + mFile.getFileName() + ": " + e);
        }
        return new VolumeRenderingLookupResponse(locations);
    }
}
