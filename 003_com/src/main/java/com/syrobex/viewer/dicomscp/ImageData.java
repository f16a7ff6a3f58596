/*
 * Exposes a frame's bytes for saving and its bytes for processing.
 */
package com.syrobex.viewer.dicomscp;

import java.nio.ByteBuffer;

public interface ImageData {
	ByteBuffer getDataToSave();
	ByteBuffer getDataToProcess();
}
