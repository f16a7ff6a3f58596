package com.syrobex.core.documentconversion.lib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageWriterSpi;

import static java.util.Arrays.asList;

/**
 * An {@link Enum} that represents a media type: a collection of (possibly related) MIME types,
 * format names, and file suffixes.
 */
public enum MediaType {
    dicom(asList("dicom", "DICOM"),
          asList("application/dicom"),
          asList("dcm", "dic", "dicm", "dicom")),
    bmp(asList("bmp", "BMP"),
        asList("image/bmp", "image/x-bmp", "image/x-windows-bmp" ),
        asList("bmp")),
    gif( asList("gif", "GIF"), asList("image/gif"), asList("gif")),
    jpeg2000( asList("jpeg 2000", "JPEG 2000", "jpeg2000", "JPEG2000"),
              asList("image/jp2", "image/jpeg2000"),
              asList("jp2")),
    jpeg( asList("JPEG", "jpeg", "JPG", "jpg"), asList("image/jpeg"), asList( "jpg", "jpeg")),
    png( asList("png", "PNG"), asList("image/png", "image/x-png" ), asList("png") ),
    tiff( asList("tif", "TIF", "tiff", "TIFF"), asList("image/tiff"), asList("tif", "tiff")),
    wbmp( asList("wbmp", "WBMP"), asList("image/vnd.wap.wbmp"), asList("wbmp")),
    pdf(asList("pdf", "PDF"),
        asList("application/pdf"),
        asList("pdf", "PDF")),
    pnm(asList("pnm", "PNM"),
        asList("image/x-portable-anymap", "image/x-portable-bitmap", "image/x-portable-graymap", "image/x-portable-pixmap"),
        asList("pbm", "pgm", "ppm")),
    raw(asList("raw", "RAW")),
    rle( asList("rle", "RLE"));

    private final List<String> mMimeTypes;
    private final List<String> mFormatNames;
    private final List<String> mSuffixes;

    MediaType( List<String> formatNames) {
        this(formatNames, Collections.<String>emptyList(), Collections.<String>emptyList());
    }

    /**
     * Every constant adds itself to the shared registry as it is built, so lookups cover every
     * constant once the enum class has loaded.
     */
    MediaType( List<String> formatNames, List<String> mimeTypes, List<String> suffixes) {
        // The lists are copied to immutable lists, so the getters return lists that cannot be
        // changed.
        mFormatNames = ImmutableList.copyOf(formatNames);
        mMimeTypes = ImmutableList.copyOf(mimeTypes);
        mSuffixes = ImmutableList.copyOf(suffixes);
        registry().register(this);
    }

    /**
     * Returns a {@link java.util.List} of MIME types, canonically listed.
     *
     * @return a {@link java.util.List} of MIME types
     */
    public List<String> getMimeTypes() {
        return mMimeTypes;
    }

    /**
     * Returns a {@link java.util.List} of format names, canonically listed.
     *
     * @return a {@link java.util.List} of format names
     */
    public List<String> getFormatNames() {
        return mFormatNames;
    }

    /**
     * Returns a {@link java.util.List} of file suffixes, canonically listed.
     *
     * @return a {@link java.util.List} of file suffixes
     */
    public List<String> getFileSuffixes() {
        return mSuffixes;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getFormatNames() +"]";
    }

    /**
     * Attempts to look up a {@link MediaType} using the provided MIME type. Lookups are case-insensitive.
     *
     * @param mimeType the MIME type of the desired {@link MediaType}
     * @return an {@link Optional} containing the desired {@link MediaType} if it is found, or
     *          {@link Optional#absent} if it is not
     */
    public static Optional<MediaType> lookupMimeType(String mimeType) {
        return registry().lookupMimeType(mimeType);
    }

    /**
     * Attempts to look up a {@link MediaType} using the provided format name. Lookups are case-insensitive.
     *
     * @param formatName the format name of the desired {@link MediaType}
     * @return an {@link Optional} containing the desired {@link MediaType} if it is found, or
     *          {@link Optional#absent} if it is not
     */
    public static Optional<MediaType> lookupFormatName(String formatName) {
        return registry().lookupFormatName(formatName);
    }

    /**
     * Attempts to look up a {@link MediaType} using the provided file suffix. Lookups are case-insensitive.
     *
     * @param fileSuffix the file suffix of the desired {@link MediaType}
     * @return an {@link Optional} containing the desired {@link MediaType} if it is found, or
     *          {@link Optional#absent} if it is not
     */
    public static Optional<MediaType> lookupFileSuffix(String fileSuffix) {
        return registry().lookupFileSuffix(fileSuffix);
    }

    /**
     * Attempts to look up a {@link MediaType} using the provided key used either as a MIME type,
     * format name, or file suffix. Lookups are case-insensitive.
     *
     * @param key  a MIME type, format name, or suffix of the desired {@link MediaType}
     * @return an {@link Optional} containing the desired {@link MediaType} if it is found, or
     *          {@link Optional#absent} if it is not
     */
    public static Optional<MediaType> lookup(String key) {
        return registry().lookup(key);
    }

    /**
     * @param keys a {@link Collection} of Strings to be used in a lookup
     * @return an {@link com.google.common.collect.ImmutableList} of media types corresponding to existing media types. Keys that don't have a media
     * type will be skipped.
     * @see #lookup(String)
     */
    public static List<MediaType> lookup( Collection<String> keys){
        List<Optional<MediaType>> types = Lists.newArrayList();
        for (String key : keys) {
            types.add(lookup(key));
        }
        return ImmutableList.copyOf(Optional.presentInstances(types));
    }

    /**
     * The registry is created lazily rather than in a static initializer because enum constants
     * are built before the enum's other static fields are initialized, and register() is already
     * called from the constructors.
     */
    private static MediaTypeRegistry mRegistry;

    private static MediaTypeRegistry registry() {
        if (mRegistry == null) {
            mRegistry = new MediaTypeRegistry();
        }
        return mRegistry;
    }

    private static class MediaTypeRegistry {

        private final Map<String, MediaType> mFormatNameMap = Maps.newHashMap();
        private final Map<String, MediaType> mMimeTypeMap = Maps.newHashMap();
        private final Map<String, MediaType> mFileSuffixMap = Maps.newHashMap();

        private void register( MediaType mediaType) {
            for (String mimeType : mediaType.getMimeTypes()) {
                put( mMimeTypeMap, mimeType, mediaType);
            }
            for (String formatName : mediaType.getFormatNames()) {
                put( mFormatNameMap, formatName, mediaType);
            }
            for (String fileSuffix : mediaType.getFileSuffixes()) {
                put( mFileSuffixMap, fileSuffix, mediaType);
            }
        }

        private Optional<MediaType> lookupMimeType( String mimeType) {
            return lookup( mMimeTypeMap, mimeType);
        }

        private Optional<MediaType> lookupFormatName( String formatName) {
            return lookup( mFormatNameMap, formatName);
        }

        private Optional<MediaType> lookupFileSuffix( String fileSuffix) {
            return lookup( mFileSuffixMap, fileSuffix);
        }
        /**
         * The maps are tried in order: MIME type, then format name, then file suffix. A key that
         * appears in more than one map therefore resolves to its MIME type entry first.
         */
        private Optional<MediaType> lookup( String key) {
            for (MediaType mediaType : lookupMimeType( key).asSet()) {
                return Optional.of(mediaType);
            }
            for (MediaType mediaType : lookupFormatName( key).asSet()) {
                return Optional.of(mediaType);
            }
            return lookupFileSuffix( key);
        }

        private static Optional<MediaType> lookup( Map<String, MediaType> map, String key) {
            if (contains( map, key)) {
                return Optional.of(get(map, key));
            }
            return Optional.absent();
        }

        private static boolean contains( Map<String, MediaType> map, String key) {
            return map.containsKey( key(key));
        }

        private static MediaType get( Map<String, MediaType> map, String key) {
            return map.get(key( key));
        }

        /**
         * Keys are normalized, so entries that differ only in case or surrounding spaces collide.
         * That is allowed within one media type, as with the pdf suffixes "pdf" and "PDF", but two
         * media types claiming the same key make construction fail with IllegalArgumentException.
         */
        private static void put( Map<String, MediaType> map, String originalKey, MediaType mediaType) {
            String key = key( originalKey);
            if (map.containsKey( key)) {
                Preconditions.checkArgument(map.get(key) == mediaType);
            }
            else {
                map.put( key, mediaType);
            }
        }

        /**
         * Trimming and lowering case makes every lookup ignore case and surrounding spaces. A null
         * key throws NullPointerException.
         */
        private static String key( String key) {
            return key.trim().toLowerCase();
        }
    }

    /**
     * A development aid that prints draft enum declarations for every ImageIO reader and writer
     * the JRE provides. Declarations that differ only in case are collapsed and the rest are
     * printed in sorted order.
     */
    public static void main( String[] args) {
        System.out.println(MediaType.values());
        List<String> enums = Lists.newArrayList();

        // Read in all of the info from JRE ImageIO
        IIORegistry registry = IIORegistry.getDefaultInstance();

        Iterator<ImageReaderSpi> readerIter =
            registry.getServiceProviders(ImageReaderSpi.class, true);
        while (readerIter.hasNext()) {
            ImageReaderSpi spi = readerIter.next();
            enums.add( enumDeclaration( spi.getFormatNames(), spi.getMIMETypes(), spi.getFileSuffixes()));
        }

        Iterator<ImageWriterSpi> writerIter =
            registry.getServiceProviders(ImageWriterSpi.class, true);
        while (writerIter.hasNext()) {
            ImageWriterSpi spi = writerIter.next();
            enums.add( enumDeclaration( spi.getFormatNames(), spi.getMIMETypes(), spi.getFileSuffixes()));
        }

        Map<String, String> enumMap = Maps.newHashMap();
        for (String _enum : enums) {
            enumMap.put(_enum.toLowerCase(), _enum);
        }
        List<String> sortedKeys = Lists.newArrayList(enumMap.keySet());
        Collections.sort( sortedKeys);
        for (String key : sortedKeys) {
            System.out.println( enumMap.get(key));
        }
        System.out.println("FIXME: Add PDF manually");
    }
    /**
     * The javadoc line uses the first MIME type, or the first format name when that is empty. This
     * assumes every provider lists at least one format name and one MIME type, because index 0 is
     * read directly.
     */
    private static String enumDeclaration( String[] formatNames, String[] mimeTypes, String[] suffixes) {
        return String.format(
            "/**\n * %s\n */\n%s\n    ( %s,\n      %s,\n      %s ),\n",
            Strings.isNullOrEmpty(mimeTypes[0]) ? formatNames[0] : mimeTypes[0],
            formatNames[0],
            toList(formatNames),
            toList(mimeTypes),
            toList(suffixes));
    }

    /**
     * A single empty or null entry counts as no values, but an empty first entry followed by more
     * entries is rejected.
     */
    private static String toList( String[] values) {
        if (values.length == 0) return "emptyList()";
        if (Strings.isNullOrEmpty(values[0])) {
            Preconditions.checkArgument(values.length == 1);
            return "emptyList()";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("asList( ");
        for (int index = 0; index < values.length; index++) {
            sb.append('"').append(values[index]).append('"').append( index < values.length-1 ? ", " : " )");
        }
        return sb.toString();
    }
}
