/*
 * Location loader that loads nothing: applied locations are ignored, fetchLocations returns false
 * without touching the map, and filterSeries returns null.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

class NullSearchSession extends SeriesLocationLoader
{
    public void applyLocations(List locations)
    {
    }

    protected boolean fetchLocations(Map locationMap) throws IOException, ProtocolException
    {
        // Nothing to do.
        return false;
    }

    public List filterSeries(List serialNumberList)
    {
        return null;
    }
}
