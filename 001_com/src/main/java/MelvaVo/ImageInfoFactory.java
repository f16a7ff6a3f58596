/*
 * Builds an ImageInfo from any source object the implementation accepts.
 */
package MelvaVo;

public interface ImageInfoFactory {

    ImageInfo createImageInfo(Object source);

}
