/*
 * Caches palette color lookup tables per image and shares one instance among equal palettes.
 * uuidBySopUid maps each SOP instance UID to a UUID key, and paletteCache maps keys to palettes
 * through soft values. Entries can therefore vanish under memory pressure, and getPaletteColor
 * reloads them on demand.
 */
package Viewer.Imaging.Dataset;

import Viewer.Util.SeriesPixelStats;

import com.google.common.collect.MapMaker;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.IdentityPaletteColor;
import com.syrobex.lib.rendering.PaletteColor;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PaletteColorCache
{
    /**
     * Soft values: the garbage collector may clear palettes, after which lookups by their key
     * return nothing.
     */
    final Map paletteCache = new MapMaker().softValues().makeMap();
    private final Map uuidBySopUid = Maps.newHashMap();

    PaletteColorCache() {}

    /**
     * Returns null for images that are not palette color. Otherwise it serves the cached palette,
     * or loads and registers it.
     */
    PaletteColor getPaletteColor( SeriesHeader seriesHeader, final ImageId imageId )
    {
        if ( !SeriesPixelStats.isPaletteColor( seriesHeader, imageId ) )
        {
            return null;
        }

        String sopUid = seriesHeader.getImageSopInstanceUid( imageId );

        PaletteColor cachedColor = lookupCached( seriesHeader, imageId, sopUid );
        if ( cachedColor != null )
        {
            return cachedColor;
        }

        return loadColor( seriesHeader, imageId, sopUid );
    }

    int getCacheSize()
    {
        return paletteCache.size();
    }

    /**
     * Keys can be shared, so this drops the palette for every SOP UID mapped to the same key. The
     * SOP UID keeps its key, and loadColor reuses it later.
     */
    void removeEntry( String sopInstanceUid )
    {
        UUID paletteColorId = (UUID)uuidBySopUid.get( sopInstanceUid );
        paletteCache.remove( paletteColorId );
    }

    private PaletteColor lookupCached( SeriesHeader seriesHeader, final ImageId imageId, String sopUid )
    {
        UUID id = (UUID)uuidBySopUid.get( sopUid );
        if ( id == null )
        {
            return null;
        }
        return (PaletteColor)paletteCache.get( id );
    }

    private PaletteColor loadColor( SeriesHeader seriesHeader, final ImageId imageId, String sopUid )
    {
        PaletteColor paletteColor = SeriesPixelStats.getPaletteColor( seriesHeader, imageId );
        if ( paletteColor == null )
        {
            return null;
        }

        // Reuses the key of an equal palette already cached, so several SOP UIDs can map to one
        // key.
        UUID paletteColorId = findKeyFor( paletteColor );
        if ( paletteColorId == null )
        {
            // A palette not found in the cache keeps the key this SOP UID had before, for example
            // after removeEntry. Only an unseen UID gets a random key.
            paletteColorId = (UUID)uuidBySopUid.get( sopUid );
            if (paletteColorId == null) {
                paletteColorId = UUID.randomUUID();
            }

            paletteCache.put( paletteColorId, paletteColor );
        }
        uuidBySopUid.put( sopUid, paletteColorId );
        // Re-reads from the cache so equal palettes resolve to the one shared instance. A soft
        // value collected in between is replaced by the palette just loaded.
        PaletteColor sharedColor = (PaletteColor)paletteCache.get( paletteColorId );
        if ( sharedColor == null )
        {
            paletteCache.put( paletteColorId, paletteColor );
            return paletteColor;
        }
        return sharedColor;
    }

    /**
     * Linear scan over the cached values. Identity palettes are never matched, so each one keeps a
     * key of its own.
     */
    UUID findKeyFor( PaletteColor paletteColor )
    {
        if ( paletteColor instanceof IdentityPaletteColor )
        {
            return null;
        }

        Set<UUID> keys = paletteCache.keySet();
        for ( UUID key : keys )
        {
            PaletteColor value = (PaletteColor)paletteCache.get( key );
            if ( value != null && value.equals( paletteColor ) )
            {
                return key;
            }
        }

        return null;
    }
}
