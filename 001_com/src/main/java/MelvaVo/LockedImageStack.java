/*
 * Presents a resliced series header as a fixed, read-only image stack. Positions are plain indices
 * into the header, so image lookup, size and validity all read the header on each call and nothing
 * is cached. Every mutating override throws UnsupportedOperationException, so the order and
 * contents can change only through the header itself.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.List;

public class LockedImageStack extends ImageStack {

    private final ResliceSeriesHeader imageSource;

    public LockedImageStack(final ResliceSeriesHeader seriesHeader) {
        imageSource = seriesHeader;
    }

    /**
     * Asks the header for the id at the position's index. No range check is done here, so callers
     * should test isValidPosition first.
     */
    @Override
    public synchronized ImageId getImage(final StackPosition sp) {
        final int index = sp.getIndex();
        return imageSource.getImageId(index);
    }

    /**
     * Builds a new list on every call by reading ids 0 to size-1 from the header; an empty header
     * gives an empty list.
     */
    @Override
    public synchronized List getImages() {
        final int size = getSize();
        final List ret = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            ret.add(imageSource.getImageId(i));
        }
        return ret;
    }

    /**
     * The position comes straight from the id's header index, so containsImage only checks that
     * this index lies between 0 and size-1.
     */
    @Override
    public synchronized StackPosition getPosition(final ImageId id) {
        return new StackPosition(id.getSeriesHeaderIndex());
    }

    @Override
    public synchronized int getSize() {
        return imageSource.getNumberOfImages();
    }

    @Override
    public synchronized boolean containsImage(final ImageId id) {
        return isValidPosition(getPosition(id));
    }

    /**
     * Example: a header with 40 images accepts indices 0 to 39 and rejects -1 and 40.
     */
    @Override
    public synchronized boolean isValidPosition(final StackPosition sp) {
        final int i = sp.getIndex();
        return (i >= 0) && (i < imageSource.getNumberOfImages());
    }

    @Override
    public synchronized void addImage(final ImageId id) {
        throw new UnsupportedOperationException("Cannot add to a locked stack");
    }

    @Override
    public synchronized void clear() {
        throw new UnsupportedOperationException("Cannot clear a locked stack");
    }

    @Override
    public synchronized void removeImage(final ImageId id) {
        throw new UnsupportedOperationException("Cannot remove from a locked stack");
    }

    @Override
    public synchronized void removeAt(final StackPosition sp) {
        throw new UnsupportedOperationException("Cannot remove from a locked stack");
    }

    @Override
    public synchronized void setImages(final List ids) {
        throw new UnsupportedOperationException("Cannot set a locked stack");
    }

    @Override
    public void moveImage(final StackPosition from, final StackPosition to) {
        throw new UnsupportedOperationException("Cannot shift a locked stack");
    }

    @Override
    public synchronized void swapPositions(final StackPosition pos1, final StackPosition pos2) {
        throw new UnsupportedOperationException("Cannot swap in a locked stack");
    }
}
