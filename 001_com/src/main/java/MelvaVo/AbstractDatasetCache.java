/*
 * Keeps a disk cache for the image buffers of one dataset, grouping buffers that share a SOP
 * instance UID into a single DicomCacheFile entry indexed by image id. Subclasses register buffers
 * through cacheSeries, and the buffer layer then calls back through the ImageBufferListener
 * methods: canLoad reads a frame from the entry, loadData writes already encoded data, and
 * shouldLoad hands the buffer to the subclass's writeBuffer. Each of these callbacks first asks
 * isReady and then isEnabled. An I/O or DICOM error in them sets the disabled flag, which this
 * class never clears, and notifies the CacheFailureListener. The entry map, UID set, current
 * volume and disabled flag are guarded by this object's monitor, and createCache picks the
 * concrete cache, falling back step by step when construction fails.
 */
package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageBufferListener;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SliceState;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.archimed.dicom.DicomException;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Disk cache of the image buffers of a series, with one cache file per SOP instance.
 */
public abstract class AbstractDatasetCache implements ImageBufferListener
{
    /**
     * Maps each buffer's image id to its cache entry; several ids map to the same entry when their
     * buffers share a SOP instance UID.
     */
    private final Map cacheEntries = Maps.newHashMap();
    /**
     * UIDs already registered, used by registerEntry to reject a second entry for the same SOP
     * instance.
     */
    private final Set sopInstanceUids = Sets.newHashSet();
    private final ImageDataset dataset;
    private final CacheFailureListener listener;
    private final File cacheDirectory;
    /**
     * Set only by disable; isEnabled reports its negation.
     */
    private boolean disabled = false;
    /**
     * Statistics of the first buffer linked by linkBuffers; later buffers copy their state from
     * it.
     */
    private SliceState currentVolume = null;
    /**
     * Returned by getRequestQueue and passed to the cache file reads and writes.
     */
    private PixelFileMonitor metrics = new StopWatchPixelFileMonitor();

    protected AbstractDatasetCache(ImageDataset dataset, File cacheDirectory, CacheFailureListener listener)
    {
        this.dataset = dataset;
        this.listener = listener;
        this.cacheDirectory = cacheDirectory;
    }

    /**
     * Subclasses turn the given buffers into cache entries; TemporaryDatasetCache does so by
     * calling cacheBuffers with encapsulated false.
     */
    public abstract void cacheSeries(List buffers) ;
    protected abstract boolean isPersistent();

    protected final ImageDataset getDataset()
    {
        return dataset;
    }

    protected final File getCacheDirectory()
    {
        return cacheDirectory;
    }

    /**
     * Returns a snapshot copy so callers can iterate without holding the lock; an entry shared by
     * N image ids appears N times in it.
     */
    protected final synchronized List getCacheEntries()
    {
        return new ArrayList(cacheEntries.values());
    }

    /**
     * All buffers in the list must share one SOP instance UID, otherwise getSopInstanceUid throws
     * before anything is registered.
     */
    protected void cacheBuffers(List buffers, boolean encapsulated)
    {
        String sopInstanceUid = getSopInstanceUid(getDataset().getSeriesHeader(), buffers);
        registerEntry(sopInstanceUid, buffers, encapsulated);
    }
    
    /**
     * Buffers whose isSupported is true are skipped. If no current volume is set yet, the first
     * other buffer is allocated through onAllocated and its statistics become the current volume;
     * each later buffer copies that state with copyFrom. The current volume persists across calls,
     * so a second call copies into the remembered state instead of starting over.
     */
    public void linkBuffers(List buffers)
    {        
        SliceState first = getCurrentVolume();
        for (Iterator iter = buffers.iterator(); iter.hasNext();)
        {
            VolumeImageBuffer imageBuffer = (VolumeImageBuffer) iter.next();
            if (imageBuffer.isSupported()) 
            {
                continue;
            }
            if (first == null)
            {
                imageBuffer.onAllocated();
                first = imageBuffer.getStatistics();
                setCurrentVolume(first);
            }
            else
            {
                SliceState current = imageBuffer.getStatistics();
                current.copyFrom(first);
            }
        }
    }
    
    private synchronized void setCurrentVolume(SliceState currentVolume) 
    {
      this.currentVolume = currentVolume;  
    }

    private synchronized SliceState getCurrentVolume() 
    {
        return currentVolume;
    }

    /**
     * Returns null for a buffer whose image id was never registered.
     */
    protected final synchronized DicomCacheFile findEntry(VolumeImageBuffer buffer)
    {
        return (DicomCacheFile) cacheEntries.get(buffer.getImageId());
    }

    /**
     * The entry is built before taking the lock; the duplicate check and the recording of all
     * image ids and the UID then happen in one synchronized step, so a rejected call leaves the
     * map and set unchanged.
     */
    protected final void registerEntry(String sopInstanceUid, List entries, boolean encapsulated)
    {
        DicomCacheFile entry = new DicomCacheFile(getDataset(),
            entries, getCacheDirectory(), sopInstanceUid, encapsulated);
        synchronized (this) 
        {
            if (sopInstanceUids.contains(sopInstanceUid))
            {
                throw new IllegalArgumentException(
                    "Duplicate SOP instance UID " + sopInstanceUid);
            }
            for (Iterator iter = entries.iterator(); iter.hasNext();)
            {
                cacheEntries.put(((VolumeImageBuffer) iter.next()).getImageId(),
                    entry);
            }
            sopInstanceUids.add(sopInstanceUid);
        }
    }

    /**
     * Example: buffers whose ids all resolve to UID X return X; if the second resolves to Y
     * instead, the call throws naming both X and Y. An empty list throws before any lookup.
     */
    protected static String getSopInstanceUid(SeriesHeader header, List entries)
    {
        String sopInstanceUid = null;

        if (entries.isEmpty())
        {
            throw new IllegalArgumentException(
                "Empty list of VolumeImageBuffers");
        }
        for (Iterator iter = entries.iterator(); iter.hasNext();)
        {
            VolumeImageBuffer buffer = (VolumeImageBuffer) iter.next();
            String id = header.getImageSopInstanceUid(buffer.getImageId());
            if (sopInstanceUid == null)
            {
                sopInstanceUid = id;
                continue;
            }
            if (!sopInstanceUid.equals(id))
            {
                throw new IllegalArgumentException(
                    "Cannot add cache file for list of VolumeImageBuffers with different SOP instance UIDs. "
                        + "First is " + sopInstanceUid + ", current is " + id);
            }
        }
        return sopInstanceUid;
    }
    
    /**
     * The flag is set under the lock, but the listener is called after releasing it, so onFailure
     * runs without this cache's monitor held.
     */
    protected final void disable()
    {
        synchronized (this) 
        {
            disabled = true;
        }
        listener.onFailure();
    }

// ImageBufferListener    

    @Override
    public final boolean canLoad(CachingImageBuffer buffer) 
    {
        // isReady is asked outside the lock; a subclass may do work there, such as creating the
        // cache directory.
        if (!isReady()) 
        {
            return false;
        }
        

        boolean ok = false;
        Exception error = null;
        synchronized (this)
        {
            // A buffer not held for reading or not allocated is a caller error and throws
            // IllegalStateException instead of returning false.
            checkLocked(buffer, false);
            checkMemoryAllocated(buffer);             
            if (!isEnabled()) 
            {
                return false;
            }

            try
            {
                ok = findEntry(buffer).readFrame(buffer, getRequestQueue());
                // When the entry reports no frame, the buffer's statistics are reset and false is
                // returned.
                if (!ok) 
                {
                    buffer.getStatistics().reset();
                }
                return ok;
            }
            catch (IOException e)
            {    
                DebugManager.getDefault().printException(
                    "Error reading image from cache file", e);
                error = e;    
            }
            
        }
        // The exception is logged inside the lock, but disable runs outside it, and canLoad then
        // returns false.
        if (error != null) 
        {
            disable();
        }
        return ok;
    }
    
    /**
     * Writes already encoded frame data through the buffer's entry; any IOException or
     * DicomException is kept and handled only after the lock is released.
     */
    @Override
    public final boolean loadData(CachingImageBuffer buffer, ByteBuffer encodedData, int frameSize)
    {
        if (!isReady()) 
        {
            return false;
        }

        Exception error = null;
        synchronized (this) 
        {
            if (!isEnabled()) 
            {
                return false;
            }
            
            DicomCacheFile entry = (DicomCacheFile) cacheEntries.get(buffer.getImageId());        
            try
            {
            	entry.writePixels(buffer, encodedData, frameSize, getRequestQueue());
            } 
            catch (IOException e)
            {
                error = e;
            }
            catch (DicomException e)
            {
                error = e;
            }
        }
        if (error != null)
        {
            DebugManager.getDefault().printException(
                    "Error writing encapsulated image to cache file", error);
            disable();
            return false;
        }
        return true;
    }

    @Override
    public final boolean shouldLoad(VolumeImageBuffer buffer)
    {
        if (!isReady()) 
        {
            return false;
        }

        Exception error = null;
        synchronized (this) 
        {
            // Requires a write hold here, unlike canLoad, which checks the read hold.
            checkLocked(buffer, true);
            checkMemoryAllocated(buffer);

            if (!isEnabled())
            {
                return false;
            }
            
            try
            {
                // The subclass decides how the buffer's pixels reach its cache entry.
                writeBuffer((CachingImageBuffer) buffer);
            } 
            catch (IOException e)
            {
                error = e;
            }
            catch (DicomException e)
            {
                error = e;
            }
        }
        if (error != null)
        {
            DebugManager.getDefault().printException(
                    "Error writing image to temp file", error);
            disable();
            return false;
        }
        return true;
    }

    /**
     * Asked first by canLoad, loadData and shouldLoad; a false result makes them return false
     * without taking the lock.
     */
    protected abstract boolean isReady();

    /**
     * Called by shouldLoad with the lock held; an exception from it disables the cache.
     */
    protected abstract void writeBuffer(CachingImageBuffer buffer) throws IOException, DicomException;

    protected void checkLocked(VolumeImageBuffer buffer, boolean forWrite)
    {
        if (!buffer.isHeld(forWrite))
        {
            throw new IllegalStateException(
                "VolumeImageBuffer is not locked during cache I/O");
        }
    }

    protected void checkMemoryAllocated(VolumeImageBuffer buffer)
    {
        if (!buffer.isAllocated())
        {
            throw new IllegalStateException(
                "VolumeImageBuffer memory is not allocated");
        }        
    }

    /**
     * Subclasses add further conditions; the three listener callbacks use this as the switch for
     * all cache I/O.
     */
    protected synchronized boolean isEnabled()
    {
        return !disabled;
    }

    /**
     * Closes the buffer's entry once the buffer has loaded; a buffer with no entry is ignored, but
     * an unlocked buffer throws.
     */
    @Override
    public final synchronized void onBufferLoaded(VolumeImageBuffer buffer)
    {
        if (!buffer.isLocked())
        {
            throw new IllegalStateException(
                "VolumeImageBuffer is not locked during cache I/O");
        }
        
        DicomCacheFile entry = findEntry(buffer);
        if (entry != null)
        {
            entry.close();
        }
    }
    
    /**
     * Releases the entry's DICOM object when its buffer is unloaded; buffers with no entry are
     * ignored.
     */
    @Override
    public final synchronized void onBufferUnloaded(VolumeImageBuffer buffer)
    {
        DicomCacheFile entry = findEntry(buffer);
        if (entry != null) 
        {
            entry.releaseDicomObject();
        }                        
    }

    /**
     * Returns the same monitor instance on every call.
     */
    @Override
    public synchronized PixelFileMonitor getRequestQueue()
    {
        return metrics;
    }
    
    /**
     * Tries a PersistentSeriesCache when a directory lock is given, then a TemporaryDatasetCache,
     * and finally a TempDirSeriesBuffer. Each failure is logged and the next option is tried, so a
     * cache is returned unless the last constructor itself throws.
     */
    public static AbstractDatasetCache createCache(DirectoryLock element, ImageDataset dataset, 
            CacheFailureListener listener) {
        if (element != null) 
        {
            try 
            {
                return new PersistentSeriesCache(element, dataset, listener);
            } 
            catch (Exception e)
            {
                DebugManager.getDefault().printException("Error creating persistent disk cache: " + e, e);                
            }
        }
        try
        {
            return new TemporaryDatasetCache(dataset, listener);    
        }
        catch (Exception e)
        {
            DebugManager.getDefault().printException("Error creating temporary cache directory: " + e, e);
            return new TempDirSeriesBuffer(dataset, listener);
        }        
        
    }
    
 }
