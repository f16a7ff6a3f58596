/*
 * Reads and writes bitmap overlay planes in a DicomObject, addressing each overlay's elements by
 * adding its overlay number to the group of a base tag. On the read side, getBitmapOverlays turns
 * each descriptor into a BitmapOverlay through getOverlayData and skips descriptors whose data is
 * missing or fails to load. On the write side, writeOverlayInfo groups overlays by overlay number
 * and, for each group, writes the descriptor elements, the packed bits of every frame and the
 * multi-frame elements. Frame origin and frame count are written only when above 1, which matches
 * the read side: it treats a missing origin as 1 and a missing count as covering every frame.
 */
package com.syrobex.lib.rendering.util;

import DataStructures.CollectionUtilities;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.BitmapOverlays;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

public class BitmapOverlayUtils {

	/**
	 * Grouping key for writeOverlayInfo: maps each BitmapOverlay to its overlay number, so that
	 * the frames of one overlay plane are written together.
	 */
	private static final Transformer OVERLAY_NUMBER_TRANSFORMER = new OverlayNumberTransformer();

	/**
	 * Supplies the image frame number for an ImageId; writeOverlayInfo uses it to derive the frame
	 * origin of each overlay group.
	 */
	public interface FrameNumberProvider {
		int getFrameNumber(ImageId imageId);
	}

	/**
	 * Returns null when the tag 1182 data element is absent. A multi-frame overlay (frame count
	 * above 1) is handed to extractOverlayFrameData for the descriptor's frame. A single-frame
	 * overlay is padded through copyAndFillIfNeeded only when it holds fewer bits than width times
	 * height. For example, 512x512 needs 262144 bits, or 32768 bytes.
	 */
	public static ByteBuffer getOverlayData(DicomObject dicomObj, BitmapOverlayDescriptor descriptor) throws DicomException {
		byte[] overlayData = (byte[]) getElement(dicomObj, 1182, descriptor.getOverlayNumber());
		if (overlayData == null) {
			return null;
		}
		int overlayFrameNumber = descriptor.getOverlayFrameIndex();
		Integer imageNumberOfFrames = (Integer) getElement(dicomObj, 1161, descriptor.getOverlayNumber());
		// A nonzero frame index is only meaningful when a frame count exists, so its absence here
		// is reported as an error rather than silently reading frame 0.
		if (imageNumberOfFrames == null && overlayFrameNumber != 0) {
			throw new DicomException("Missing OverlayNumberOfFrames value while frameNumber = " + overlayFrameNumber);
		}
		if (imageNumberOfFrames != null && imageNumberOfFrames > 1) {
			return BitmapOverlays.extractOverlayFrameData(descriptor, overlayData);
		}
		int pixels = descriptor.getOverlayDimension().width * descriptor.getOverlayDimension().height;
		if (overlayData.length * 8 < pixels) {
			return BitmapOverlays.copyAndFillIfNeeded(overlayData, pixels, 0);
		} else {
			return ByteBuffer.wrap(overlayData);
		}
	}

	private static int getImageFrameOrigin(DicomObject dicomObj, int overlayNumber) {
		Integer imageFrameOrigin = (Integer) getElement(dicomObj, 1166, overlayNumber);
		// A missing origin defaults to 1, which keeps the readers consistent with
		// writeMultiFrameModule, because that method omits the origin when it is 1.
		return imageFrameOrigin == null? 1 : imageFrameOrigin.intValue();
	}

	/**
	 * frameNumber is compared 0-based, so the stored 1-based origin is shifted down first.
	 * Example: origin 3 with 4 frames covers frames 2 to 5. When there is no frame count, the
	 * plane is treated as applying to every frame.
	 */
	static boolean isOverlayPlaneInfoForFrame(DicomObject dicomObj, int overlayNumber, int frameNumber) {
		Integer imageNumberOfFrames = (Integer) getElement(dicomObj, 1161, overlayNumber);
		if (imageNumberOfFrames == null) {
			return true;
		}
		int imageFrameOrigin = getImageFrameOrigin(dicomObj, overlayNumber) - 1;
		int imageFrameMax = imageFrameOrigin + imageNumberOfFrames.intValue() - 1;
		return frameNumber >= imageFrameOrigin && frameNumber <= imageFrameMax;
	}

	private static Object getElement(DicomObject dicomObj, int tag, int overlayNumber, int index) {
		// The overlay number is added to the tag's group, so overlay number 2 reads group+2 with
		// the same element number.
		return dicomObj.get_ge(DDict.getGroup(tag) + overlayNumber, DDict.getElement(tag), index);
	}

	private static Object getElement(DicomObject dicomObj, int tag, int overlayNumber) {
		return getElement(dicomObj, tag, overlayNumber, 0);
	}

	private static void setElement(DicomObject dicomObj, int tag, int overlayNumber, Object value)
			throws DicomException {
		setElement(dicomObj, tag, overlayNumber, value, 0);
	}

	private static void setElementIfNotNull(DicomObject dicomObj, int tag, int overlayNumber, Object value)
			throws DicomException {
		if (value == null) {
			return;
		}
		setElement(dicomObj, tag, overlayNumber, value);
	}
	
	private static void setFloatElementIfNotNull(DicomObject dicomObj, int tag, int overlayNumber, Double value)
			throws DicomException {
		if (value == null) {
			return;
		}
		// ROI mean and standard deviation are narrowed from double to float before they are
		// stored.
		setElement(dicomObj, tag, overlayNumber, Float.valueOf(value.floatValue()));
	}

	private static void setElement(DicomObject dicomObj, int tag, int overlayNumber, Object value, int index)
			throws DicomException {
		dicomObj.set_ge(DDict.getGroup(tag) + overlayNumber, DDict.getElement(tag), value, index);
	}

	/**
	 * Each overlay-number group is written on its own, and a DicomException is logged per group,
	 * so one failing plane does not stop the remaining groups.
	 */
	public static void writeOverlayInfo(DicomObject dicomObject, List overlays, FrameNumberProvider frameNumberProvider) {
		Map overlayNumberToList = CollectionUtilities.groupRelated(overlays, OVERLAY_NUMBER_TRANSFORMER);
		for (Iterator it = overlayNumberToList.values().iterator(); it.hasNext();) {
			List overlaysWithSameNumber = (List) it.next();
			try {
				BitmapOverlay firstOverlay = (BitmapOverlay) overlaysWithSameNumber.get(0);
				// The origin is taken from whichever overlay groupRelated put first, before
				// writeOverlayData sorts the group by frame index.
				int imageFrameOrigin = getImageFrameOrigin(frameNumberProvider, firstOverlay);
				writePlaneInfo(dicomObject, overlaysWithSameNumber, imageFrameOrigin);
			} catch (DicomException e) {
				DebugManager.getDefault().printException("Unable to write overlay plane info", e);
			}
		}
	}

	/**
	 * Writes the 8 bits of b starting at bit position index, least significant bit first. Example:
	 * index 11 gives byte 1, bit 3. With b=0xFF, byte 2 gets 0x07 ORed in and byte 1 gets 0xF8
	 * ORed in. An aligned write overwrites the byte, while an unaligned write ORs into both bytes.
	 * Bits that fall past the end of dest are dropped.
	 */
	private static void putByte(byte[] dest, int b, int index) {
		int destOffset = index / 8;
		int startBit = index % 8;
		if (startBit == 0) {
			if (dest.length > destOffset) {
				dest[destOffset] = (byte) b;
			}
		} else {
			if (dest.length > destOffset + 1) {
				dest[destOffset + 1] |= b >> (8 - startBit);
			}
			if (dest.length > destOffset) {
				dest[destOffset] |= b << startBit;
			}
		}
	}

	/**
	 * Consumes src from its position to its limit, so its position ends at the limit. Byte n lands
	 * at bit offset pixels + 8n in dest.
	 */
	static void appendByteBuffer(byte[] dest, ByteBuffer src, int pixels) {
		int count = 0;
		while (src.hasRemaining()) {
			putByte(dest, src.get() & 0xff, pixels + (8 * count++));
		}
	}

	private static int getImageFrameOrigin(FrameNumberProvider frameNumberProvider, BitmapOverlay overlay) {
		// Example: an overlay at image frame 5 whose overlay frame index is 2 gives a 1-based
		// origin of 4.
		return frameNumberProvider.getFrameNumber(overlay.getImageId()) - overlay.getDescriptor().getOverlayFrameIndex() + 1;
	}

	private static void writePlaneInfo(DicomObject dicomObject, List overlays, int imageFrameOrigin)
			throws DicomException {
		if (overlays.isEmpty()) {
			return;
		}
		BitmapOverlayDescriptor overlayDescriptor = ((BitmapOverlay) overlays.get(0)).getDescriptor();
		int overlayNumber = overlayDescriptor.getOverlayNumber();
		writeOverlayDescriptor(dicomObject, overlayDescriptor);
		writeOverlayData(dicomObject, overlays, overlayNumber);
		writeMultiFrameModule(dicomObject, overlayNumber, overlays.size(), imageFrameOrigin);
	}

	private static void writeMultiFrameModule(DicomObject dicomObject, int overlayNumber, int overlaysSize,
			int imageFrameOrigin) throws DicomException {
		// Both values are left out when they equal 1, matching the defaults applied by
		// getImageFrameOrigin and isOverlayPlaneInfoForFrame.
		if (imageFrameOrigin > 1) {
			setElement(dicomObject, 1166, overlayNumber, Integer.valueOf(imageFrameOrigin));
		}
		if (overlaysSize > 1) {
			setElement(dicomObject, 1161, overlayNumber, Integer.valueOf(overlaysSize));
		}
	}

	private static void writeOverlayData(DicomObject dicomObject, List overlays, int overlayNumber)
			throws DicomException {
		if (overlays.isEmpty()) {
			return;
		}
		byte[] overlayData = null;
		BitmapOverlay firstOverlay = (BitmapOverlay) overlays.get(0);
		ByteBuffer byteBuffer = firstOverlay.getOverlayData();
		// Fast path: a single overlay whose buffer spans its whole backing array from position 0
		// is stored as that array without repacking.
		if (overlays.size() == 1 && byteBuffer != null && byteBuffer.limit() == byteBuffer.capacity()
				&& byteBuffer.position() == 0) {
			overlayData = byteBuffer.array();
		} else {
			if (overlays.size() > 1) {
				// Sorts the caller's group list in place, so frames are packed in ascending
				// overlay frame index.
				Collections.sort(overlays, new Comparator<BitmapOverlay>() {
					public int compare(BitmapOverlay o1, BitmapOverlay o2) {
						return o1.getDescriptor().getOverlayFrameIndex() - o2.getDescriptor().getOverlayFrameIndex();
					}
				});
			}
			BitmapOverlayDescriptor descriptor = firstOverlay.getDescriptor();
			int onePlaneBits = descriptor.getOverlayDimension().width * descriptor.getOverlayDimension().height;
			int totalBits = overlays.size() * onePlaneBits;
			// The total bit count is rounded up to an even number of bytes. Example: three 10x10
			// planes are 300 bits, giving 2*(315/16) = 38 bytes.
			int overlayDataLength = 2 * ((totalBits + 15) / 16);
			overlayData = new byte[overlayDataLength];
			int overlayIndex = 0;
			for (Iterator it = overlays.iterator(); it.hasNext();) {
				BitmapOverlay overlay = (BitmapOverlay) it.next();
				ByteBuffer frameBuffer = overlay.getOverlayData();
				// A frame with a null buffer is skipped without advancing overlayIndex, so later
				// frames move down into its slot.
				if (frameBuffer != null) {
					appendByteBuffer(overlayData, frameBuffer, overlayIndex);
					overlayIndex += onePlaneBits;
				}
			}
		}
		if (overlayData != null) {
			setElement(dicomObject, 1182, overlayNumber, overlayData);
		}
	}

	private static void writeOverlayDescriptor(DicomObject dicomObject, BitmapOverlayDescriptor overlayDescriptor)
			throws DicomException {
		int overlayNumber = overlayDescriptor.getOverlayNumber();
		// Height is written before width, and the origin stores y at index 0 and x at index 1.
		setElement(dicomObject, 1158, overlayNumber, Integer.valueOf(overlayDescriptor.getOverlayDimension().height));
		setElement(dicomObject, 1159, overlayNumber, Integer.valueOf(overlayDescriptor.getOverlayDimension().width));
		setElement(dicomObject, 1163, overlayNumber, overlayDescriptor.getOverlayType());
		setElement(dicomObject, 1165, overlayNumber, Integer.valueOf(overlayDescriptor.getOverlayOrigin().y), 0);
		setElement(dicomObject, 1165, overlayNumber, Integer.valueOf(overlayDescriptor.getOverlayOrigin().x), 1);
		setElement(dicomObject, 1168, overlayNumber, Integer.valueOf(1));
		setElement(dicomObject, 1169, overlayNumber, Integer.valueOf(0));
		// Optional descriptor fields are written only when non-null, so absent values leave any
		// existing element untouched.
		setElementIfNotNull(dicomObject, 1162, overlayNumber, overlayDescriptor.getOverlayDescription());
		setElementIfNotNull(dicomObject, 1164, overlayNumber, overlayDescriptor.getOverlaySubtype());
		setElementIfNotNull(dicomObject, 1181, overlayNumber, overlayDescriptor.getOverlayLabel());
		setElementIfNotNull(dicomObject, 1178, overlayNumber, overlayDescriptor.getOverlayRoiArea());
		setFloatElementIfNotNull(dicomObject, 1179, overlayNumber, overlayDescriptor.getOverlayRoiMean());
		setFloatElementIfNotNull(dicomObject, 1180, overlayNumber, overlayDescriptor.getOverlayRoiStandardDeviation());
	}

	/**
	 * Descriptors whose data is missing or whose read throws are logged and left out, so the
	 * result can be shorter than the input list.
	 */
	public static ImmutableList getBitmapOverlays(DicomObject dcmObj, ImageId imageId, List overlays) throws DicomException {
		ImmutableList.Builder bitmapOverlays = ImmutableList.builder();
		for (Iterator it = overlays.iterator(); it.hasNext();) {
			BitmapOverlayDescriptor descriptor = (BitmapOverlayDescriptor) it.next();
			try {
				ByteBuffer data = getOverlayData(dcmObj, descriptor);
				if (data == null) {
					DebugManager.getDefault().printWarning(
							"Missing OverlayData for existing BitmapOverlayDescriptor, sop: "
									+ dcmObj.getS(63) + ", the BitmapOverlay will be ignored!");
				} else {
					bitmapOverlays.add(new BitmapOverlay(descriptor, imageId, data));
				} 
			} catch (DicomException e) {
				DebugManager.getDefault().printException("Unable to create BitmapOverlay for ImageId: " + imageId, e);
			}
		}
		return bitmapOverlays.build();
	}

	public static void checkDicomSupportedTransferSyntax(DicomObject dicomObject) throws DicomException {
		// Transfer syntax code 8195 is rejected, as the exception message states.
		if (JdtUtil.getTransferSyntax(dicomObject) == 8195) {
			throw new DicomException("Explicit VR Big Endian is an unsupported transfer syntax");
		}
	}

}
