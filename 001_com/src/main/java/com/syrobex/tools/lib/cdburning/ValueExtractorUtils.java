/*
 * Reads text line by line and passes each line to ValueExtractor.match against the given
 * extractors, stopping at end of input or once the listener asks to cancel. Each match goes
 * through notifyProgress. That method reports a message and new progress to the listener only for
 * extractors that are also ProgressMessage, then passes the extractor to the optional handler,
 * then resets it. The progress value is threaded through as a double, from one match to the next.
 */
package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableCollection;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.cdburning.AbstractOpticalDrive.BurningListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

class ValueExtractorUtils {

	/**
	 * Consumes the input from a reader and searches for matches to patterns specified by a collection of value
	 * extractors.
	 * 
	 * @param progress
	 *            the initial progress.
	 * 
	 * @return the final progress.
	 */
	public static double consume(Reader r, ImmutableCollection<ValueExtractor> valueExtractors, BurningListener listener,
			ValueExtractorHandler onExtractHandler, double progress) throws IOException {
		BufferedReader reader = new BufferedReader(r);
		// Cancellation is checked before each line is read, so a cancelled listener ends the loop
		// early. The reader is still closed in that case, and the progress reached so far is
		// returned.
		for (String line = reader.readLine(); (line != null) && !listener.shouldBeCancelled(); line = reader
				.readLine()) {
			DebugUtilities.printDebug(line);
			ValueExtractor valueExtractor = ValueExtractor.match(line, valueExtractors);
			if (valueExtractor != null) {
				progress = notifyProgress(listener, valueExtractor, onExtractHandler, progress);
			}
		}
		r.close();
		return progress;
	}

	/**
	 * Returns the updated progress.
	 */
	public static double notifyProgress(BurningListener listener, ValueExtractor valueExtractor,
			ValueExtractorHandler onExtractHandler, double progress) {
		String progressMessage = null;
		double newProgress = progress;
		// Extractors that are not ProgressMessage leave progress unchanged and trigger no listener
		// call. They are only passed to the handler.
		if (valueExtractor instanceof ProgressMessage) {
			ProgressMessage value = (ProgressMessage) valueExtractor;
			progressMessage = value.getMessage();
			newProgress = value.getProgress(newProgress);
			listener.progress(progressMessage, newProgress);
		}
		if (onExtractHandler != null) {
			onExtractHandler.handle(valueExtractor);
		}
		// The reset comes after getMessage, getProgress and the handler have all run on the
		// matched extractor.
		valueExtractor.reset();
		return newProgress;
	}

	public static interface ProgressMessage {
		public String getMessage();
		public double getProgress(double progress);
	}

	/**
	 * The pattern ".*" matches any text. getMessage reports the extracted value as text, and
	 * getProgress returns the progress it is given, so the listener sees each matched line with
	 * progress unchanged.
	 */
	public static class AnyTextParser extends ValueExtractor implements ProgressMessage {
		public AnyTextParser() {
			super(".*");
		}

		@Override
		public String getMessage() {
			return getValue().toString();
		}

		@Override
		public double getProgress(double progress) {
			return progress;
		}
	}

	public static interface ValueExtractorHandler {

		/**
		 * Called once a value extractor has extracted the value from its source.
		 */
		public void handle(ValueExtractor value);
	}

}
