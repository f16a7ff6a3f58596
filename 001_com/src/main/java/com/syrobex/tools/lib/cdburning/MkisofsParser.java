/*
 * Turns the text output of an ISO image builder into progress updates for a burning listener.
 * consume hands a freshly built list of line extractors and the running progress value to
 * ValueExtractorUtils.consume, and returns the new progress value it gets back. Extractors that
 * implement ProgressMessage supply a status text and map the incoming progress to the next one.
 * Most pass it through unchanged; a percentage line sets it outright, a matching completion line
 * adds a small step, and the extents-written line sets it to 1.
 */
package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.Reader;

public class MkisofsParser
{
	private static ImmutableCollection getParsers()
	{
		// Builds a new list of new extractors on each call, because each extractor keeps matcher
		// and status state from the lines it has seen.
		return ImmutableList.of(
			new FileScanner(),
			new FilenameRemapper(),
			new WritingOperation(),
			new Progress(),
			new DoneOperation("The File(s)"),
			new DoneOperation("Ending Padblock"),
			new ExtentsWritten());
	}

	public static double consume(Reader reader, AbstractOpticalDrive.BurningListener listener,
			ValueExtractorUtils.ValueExtractorHandler handler, double progress) throws IOException
	{
		return ValueExtractorUtils.consume(reader, getParsers(), listener, handler, progress);
	}

	abstract static class Operation extends ValueExtractor implements ValueExtractorUtils.ProgressMessage
	{
		public Operation(String pattern)
		{
			super(pattern);
		}

		/**
		 * By default a matched line leaves the running progress unchanged.
		 */
		@Override
		public double getProgress(double progress)
		{
			return progress;
		}

		public String getOperation()
		{
			return mMatcher.group(1);
		}

		public String getStartBlock()
		{
			return mMatcher.group(2);
		}
	}

	public static class WritingOperation extends Operation
	{
		public WritingOperation()
		{
			super("^Writing:\\s+(.*)\\s+Start\\sBlock\\s(\\d+)");
		}

		@Override
		public String getMessage()
		{
			return "Writing: " + getOperation();
		}
	}

	public static class DoneOperation extends Operation
	{
		final String mOperation;

		public DoneOperation(String op)
		{
			super("^Done with:\\s+(.*)\\s+Block\\(s\\)\\s+(\\d+)");
			mOperation = op;
		}

		@Override
		public String getMessage()
		{
			return "Writing data to burn folder ...";
		}

		@Override
		public double getProgress(double progress)
		{
			// Adds 0.03 only when the captured section name equals the name given at construction;
			// any other completion line leaves progress as it was.
			if (getOperation().equals(mOperation))
				return progress + 0.03;

			return progress;
		}
	}

	public static class Progress extends ValueExtractor implements ValueExtractorUtils.ProgressMessage
	{
		public Progress()
		{
			// The pattern is not anchored, so a percentage anywhere in the line matches.
			super("\\s*(\\d+\\.\\d+)\\%");
		}

		@Override
		public String getMessage()
		{
			return "Writing data to burn folder ...";
		}

		@Override
		public double getProgress(double progress)
		{
			// For example, the line "  45.67% done" gives 45.67 / 100 = 0.4567.
			return Double.parseDouble(mMatcher.group(1)) / 100.0;
		}
	}

	public static class FileScanner extends ValueExtractor
	{
		public FileScanner()
		{
			super("^Scanning\\s(.*)");
		}

		public String getFilename()
		{
			return mMatcher.group(1);
		}
	}

	public static class ExtentsWritten extends Operation
	{
		public ExtentsWritten()
		{
			super("^(\\d+)\\sextents\\swritten");
		}

		@Override
		public String getMessage()
		{
			return "ISO image produced.";
		}

		@Override
		public double getProgress(double progress)
		{
			// A line reporting extents written marks the image as complete, whatever the progress
			// was before.
			return 1;
		}

		public int getExtentsWritten()
		{
			// Returns 0 when no value has been read yet
			if (!valueFound())
				return 0;

			return Integer.parseInt(mMatcher.group(1));
		}
	}


	public static class FilenameRemapper extends ValueExtractor
	{
		public FilenameRemapper()
		{
			super("^Using\\s(\\w*\\.\\w).*\\sfor\\s(.*)");
		}

		public String getRemappedName()
		{
			return mMatcher.group(1);
		}

		public String getOriginalName()
		{
			return mMatcher.group(2);
		}
	}
}
