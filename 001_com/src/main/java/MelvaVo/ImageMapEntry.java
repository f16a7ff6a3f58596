package MelvaVo;

/**
 * An entry of a series' image map: the image's index, the number of images its dataset holds and
 * a flag, as the thumbnails and key image loader read it. The map's entries are all of this class.
 */
public class ImageMapEntry extends DisplayOffset
{
    public ImageMapEntry(int index, int imageCount, boolean flag)
    {
        super(index, imageCount, flag);
    }
}
