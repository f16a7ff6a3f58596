/*
 * Writes an INI-style index of export paths. Groups are copied and sorted with StudyComparator,
 * and each group gets the output directory. Each CT or MR series gets its own [StudyIndex_n]
 * section, followed by the group's AC/NAC series and its presentation state files. A group with
 * neither CT nor MR gets one section of PET series. Section numbers start at 1 and continue across
 * groups. An optional [General] section records the export directory. setOutputDirectory should
 * come before createIndex, or each group receives null.
 */
package com.syrobex.viewer.convergent;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Closeables;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExportIndexWriter {
	/**
	 * Section and key names used in the index file.
	 */
	final static String EXPORT_DIRECTORY_KEY = "ExportDirectory";
	static final String GENERAL_SECTION = "General";
	static final String STUDY_INDEX_PREFIX = "StudyIndex_";
	static final String PR_FILE_NAME_PREFIX = "PRFileName_";
	static final String SERIES_INDEX_PREFIX = "SeriesIndex_";

	private final ImmutableList _groups;
	private final File _indexFile;
	/**
	 * Stays null unless setExportDirectory is called, and while null no [General] section is
	 * written.
	 */
	private String _exportDirectory = null;
	private File _outputDirectory;

	ExportIndexWriter(File indexFile, ImmutableList studyDatas) {
		Preconditions.checkNotNull(indexFile);
		Preconditions.checkNotNull(studyDatas);

		_indexFile = indexFile;
		_groups = studyDatas;
	}

	public void setOutputDirectory(File outputDirectory) {
		Preconditions.checkNotNull(outputDirectory);

		_outputDirectory = outputDirectory;
	}

	public String getIndexPath() {
		return _indexFile.getAbsolutePath();
	}

	/**
	 * Creates the directory and any missing parents before storing the path.
	 */
	public void setExportDirectory(String exportDirectory) {
		Preconditions.checkNotNull(exportDirectory);

		File exportDir = new File(exportDirectory);
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}

		_exportDirectory = exportDirectory;
	}

	/**
	 * FileWriter truncates any existing file, and writeIndex closes the writer, so the whole index
	 * is rewritten on every call.
	 */
	public void createIndex() throws IOException {
		_indexFile.createNewFile();
		Writer writer = new FileWriter(_indexFile);
		writeIndex(writer);
	}

	void writeIndex(Writer writer) throws IOException {
		try {
			int count = 1;
			// The group gets the output directory before the hasSeries check, so groups that are
			// skipped still receive it.
			for (FusionSeriesGroup studyData : (List<FusionSeriesGroup>)sortStudies(_groups)) {
				studyData.setExportDirectory(_outputDirectory);

				if (!studyData.hasSeries()) {
					continue;
				}

				List ctSeries = studyData.getCtSeries();
				ExportableDicomItem[] acnacSeries = studyData.getAcNacSeries();
				if (!ctSeries.isEmpty())
					count = writeStudyEntries(writer, count, studyData, ctSeries, acnacSeries);

				List mrSeries = studyData.getMrSeries();
				if (!mrSeries.isEmpty())
					count = writeStudyEntries(writer, count, studyData, mrSeries, acnacSeries);

				// PET series are indexed only for groups that have neither CT nor MR series.
				if (ctSeries.isEmpty() && mrSeries.isEmpty()) {
					List petSeries = studyData.getPetSeries();
					if (!petSeries.isEmpty())
						count = writeStudy(writer, count, studyData, petSeries);
				}
			}

			if (_exportDirectory != null) {
				writeLine(writer, "[" + "General" + "]");
				writeLine(writer, EXPORT_DIRECTORY_KEY + "=" + _exportDirectory);
			}

			// Flushes before the quiet close so that write failures surface as IOException instead
			// of being swallowed.
			writer.flush();
		} finally {
			Closeables.closeQuietly(writer);
		}
	}

	/**
	 * For studyCount 3 and two PET series this writes [StudyIndex_3], then SeriesIndex_1 and
	 * SeriesIndex_2, and returns 4.
	 */
	private static int writeStudy(Writer writer, int studyCount, FusionSeriesGroup studyData, List series)
			throws IOException {
		writeLine(writer, "[StudyIndex_" + studyCount++ + "]");
		int seriesIndex = 1;
		for (ExportableDicomItem exportSeries : (List<ExportableDicomItem>)series) {
			writeLine(writer, "SeriesIndex_" + seriesIndex++ + "= " + exportSeries.getExportPath());
		}

		return studyCount;
	}

	/**
	 * With count 1, two CT series and two AC/NAC series, this writes [StudyIndex_1] with the first
	 * CT path as SeriesIndex_1 and the AC/NAC paths as 2 and 3, followed by its PR lines.
	 * [StudyIndex_2] is written the same way, and 3 is returned.
	 */
	private int writeStudyEntries(Writer writer, int count, FusionSeriesGroup studyData, List seriesData,
			ExportableDicomItem[] acnacSeries) throws IOException {
		for (ExportableDicomItem series : (List<ExportableDicomItem>)seriesData) {
			writeLine(writer, "[StudyIndex_" + count++ + "]");
			int seriesIndex = 1;
			// For a null series, the AC/NAC entries start at SeriesIndex_1 and no PR lines are
			// written.
			if (series != null) {
				writeLine(writer, "SeriesIndex_" + seriesIndex++ + "= " + series.getExportPath());
			}

			for (ExportableDicomItem acseries2 : acnacSeries) {
				writeLine(writer, "SeriesIndex_" + seriesIndex++ + "= " + acseries2.getExportPath());
			}

			if (series != null) {
				writePrFiles(writer, studyData, series);
			}
		}
		return count;
	}

	/**
	 * Sorts the list that getPresentationStatesFor returns in place. States without an export path
	 * are skipped without using a number, so PRFileName numbers stay contiguous.
	 */
	private void writePrFiles(Writer writer, FusionSeriesGroup studyData, ExportableDicomItem series) throws IOException {
		int prIndex = 1;
		List prData = studyData.getPresentationStatesFor(series.getSeriesUid());
		Collections.sort(prData, newSeriesComparator());
		for (ExportableDicomItem presentationState : (List<ExportableDicomItem>)prData) {
			String prExportPath = presentationState.getExportPath();
			if (prExportPath != null) {
				writeLine(writer, "PRFileName_" + prIndex++ + "= " + prExportPath);
			}
		}
	}

	/**
	 * Each line is also logged, and it always ends with "\n" whatever the platform.
	 */
	private static void writeLine(Writer writer, String line) throws IOException {
		FusionLogger.logInfo(line);
		writer.write(line + "\n");
	}

	/**
	 * Copies the list first because Collections.sort changes the list it is given, and an
	 * ImmutableList would throw.
	 */
	static List sortStudies(List groups) {
		ArrayList sortedGroups = Lists.newArrayList(groups);
		Collections.sort(sortedGroups, new StudyComparator());
		return sortedGroups;
	}

	static Comparator newSeriesComparator() {
		return new SeriesComparator();
	}
}
