package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered list of unique images together with a map from each image to its position. Every change
 * must keep the map and the list in step.
 */
public class ImageStack
{
    private List images = new ArrayList();
    private final Map positions = new HashMap();

    /**
     * Set the list of images. Defensively copies the list.
     *
     * @param images List of image identifiers
     * @throws IllegalArgumentException
     * if the list contains duplicate identifiers
     */
    public synchronized void setImages(final List images)
    {
        // Rebuilds the index from scratch. If a duplicate is found the stack is emptied before
        // throwing, so it is never left half filled.
        this.images = new ArrayList(images);
        positions.clear();
        for (int loop = 0; loop < this.images.size(); loop++)
        {
            ImageId image = (ImageId) this.images.get(loop);
            Object returnValue = this.positions.put(image, new StackPosition(loop));
            if (returnValue != null)
            {
                clear();
                throw new IllegalArgumentException("List contains duplicate image " + image
                        + " at stack position " + loop);
            }
        }
    }

    /**
     * Adds an image to the end of the stack.
     *
     * @param image identifier to add to the stack (must not already be in the stack).
     * @throws IllegalArgumentException If the stack already contains the image
     */
    public synchronized void addImage(final ImageId image)
    {
        if (containsImage(image))
        {
            throw new IllegalArgumentException("ImageStack already contains image " + image);
        }
        this.images.add(image);
        this.positions.put(image, new StackPosition(this.images.size() - 1));
    }

    /**
     * @return The number of images in the stack
     */
    public synchronized int getSize()
    {
        return this.images.size();
    }

    /** Same as {@link #getSize()}: the count a one-based slider over the stack runs to. */
    public int getSortOrder()
    {
        return getSize();
    }

    /** Same as {@link #getSize()}. */
    public int getNumberOfImages()
    {
        return getSize();
    }

    /** Same as {@link #getSize()}. */
    public int getImageCount()
    {
        return getSize();
    }

    public synchronized boolean isValidPosition(final StackPosition stackPosition)
    {
        int position = stackPosition.getIndex();
        return position >= 0 && position < this.images.size();
    }

    /**
     * Determine if the stack contains a particular image.
     *
     * @param image The image to be searched for
     * @return <code>true</code> if the stack contains this image, <code>false</code> if not
     */
    public synchronized boolean containsImage(final ImageId image)
    {
        return this.positions.containsKey(image);
    }

    public synchronized ImageId getImage(final StackPosition stackPosition)
    {
        if (!isValidPosition(stackPosition))
        {
            throw new IllegalArgumentException("ImageStackPosition not part of stack: "
                    + stackPosition);
        }
        return (ImageId) this.images.get(stackPosition.getIndex());
    }

    public synchronized StackPosition getPosition(final ImageId image)
    {
        StackPosition position = (StackPosition) this.positions.get(image);
        if (position == null)
        {
            // An image that is absent gives position -1, which isValidPosition rejects; callers
            // should check for it.
            position = new StackPosition(-1);
        }
        return position;
    }

    /** Same as {@link #getPosition(ImageId)}. */
    public StackPosition findPosition(final ImageId image)
    {
        return getPosition(image);
    }

    /** Same as {@link #getImage(StackPosition)}. */
    public ImageId imageIdAt(final StackPosition stackPosition)
    {
        return getImage(stackPosition);
    }

    /** Same as {@link #getImage(StackPosition)}. */
    public ImageId getImageIdAt(final StackPosition stackPosition)
    {
        return getImage(stackPosition);
    }

    /** Same as {@link #getImage(StackPosition)}. */
    public ImageId getImageId(final StackPosition stackPosition)
    {
        return getImage(stackPosition);
    }

    /** Same as {@link #getImage(StackPosition)}. */
    public ImageId getImageAt(final StackPosition stackPosition)
    {
        return getImage(stackPosition);
    }

    /** Same as {@link #isValidPosition(StackPosition)}. */
    public boolean isInRange(final StackPosition stackPosition)
    {
        return isValidPosition(stackPosition);
    }

    /** Same as {@link #isValidPosition(StackPosition)}. */
    public boolean isInSlice(final StackPosition stackPosition)
    {
        return isValidPosition(stackPosition);
    }

    /** Same as {@link #isValidPosition(StackPosition)}. */
    public boolean contains(final StackPosition stackPosition)
    {
        return isValidPosition(stackPosition);
    }

    /**
     * @return Defensive copy of the image identifier list
     */
    public synchronized List getImages()
    {
        return new ArrayList(this.images);
    }

    /** Same as {@link #getImages()}. */
    @SuppressWarnings("unchecked")
    public List<ImageId> getImageIds()
    {
        return getImages();
    }

    /** Same as {@link #swapPositions(StackPosition, StackPosition)}. */
    public void swap(final StackPosition from, final StackPosition to)
    {
        swapPositions(from, to);
    }

    public synchronized void swapPositions(final StackPosition from, final StackPosition to)
    {
        if (!isValidPosition(from))
        {
            throw new IllegalArgumentException("Source is not in stack: " + from);
        }
        if (!isValidPosition(to))
        {
            throw new IllegalArgumentException("Target is not in stack: " + to);
        }
        int indexFrom = from.getIndex();
        int indexTo = to.getIndex();
        ImageId imageFrom = (ImageId) this.images.get(indexFrom);
        ImageId imageTo = (ImageId) this.images.get(indexTo);
        this.images.set(indexFrom, imageTo);
        this.images.set(indexTo, imageFrom);
        // Both images are remapped after the swap so the position index stays consistent with the
        // list.
        this.positions.put(imageFrom, to);
        this.positions.put(imageTo, from);
    }

    /**
     * Moves the image with adjacent swaps, shifting the images in between by one place. This takes
     * O(distance) swaps. The method is not synchronized, so the stack can change between the
     * swaps.
     */
    public void moveImage(final StackPosition from, final StackPosition to)
    {
        if (!isValidPosition(from))
        {
            throw new IllegalArgumentException("Source is not in stack: " + from);
        }
        if (!isValidPosition(to))
        {
            throw new IllegalArgumentException("Target is not in stack: " + to);
        }
        StackPosition current = new StackPosition(from);
        int direction = from.getIndex() < to.getIndex() ? 1 : -1;
        // This loop depends on StackPosition equality comparing indices; when from equals to,
        // nothing is done.
        while (!current.equals(to))
        {
            StackPosition next = current.offsetBy(direction);
            swapPositions(current, next);
            current = next;
        }
    }

    public synchronized void removeAt(StackPosition position)
    {
        if (!isValidPosition(position))
        {
            throw new IllegalArgumentException("Position is not in stack " + position);
        }
        // Removing from the list shifts later indices, so setImages rebuilds every position.
        List imageList = getImages();
        imageList.remove(position.getIndex());
        setImages(imageList);
    }

    public synchronized void removeImage(ImageId image)
    {
        if (!containsImage(image))
        {
            throw new IllegalArgumentException("Image is not in stack " + image);
        }
        List imageList = getImages();
        // List.remove(Object) drops the first equal entry; since images are unique, that is the
        // only one.
        imageList.remove(image);
        setImages(imageList);
    }

    public synchronized void clear()
    {
        this.images.clear();
        this.positions.clear();
    }

    public static FrameSource fromDataset(final ImageDataset dataset)
    {
        return new DatasetProvider(dataset);
    }

    public static FrameSource fromSeries(final ViewerStack stack)
    {
        return new ModelProvider(stack);
    }
}
