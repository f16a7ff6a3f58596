/*
 * Wraps an XML layout protocol tree as an editable model. The model holds a rows-by-columns grid
 * of entries, and each entry names a series match and an index into the series view descriptions.
 * It also holds a study match, window/level presets and display flags set on each view. An
 * instance is built empty with a 1×1 grid, deep-copied from another instance, or parsed from a
 * stream, and every accessor reads or edits that one tree. Matching tests the study match first,
 * then requires each non-optional grid entry for the given study index to be satisfied by some
 * series frame. Writing and saving pass the tree to LayoutProtocols.
 */
package Viewer.Layout;

import DataModels.SearchFramework.Operator;

import DateUtilities.DateStringBuilder;

import MelvaVo.CentralErrorReporter;
import MelvaVo.Series2;
import MelvaVo.Study2;

import BridaRo.XmlMatchType;
import BridaRo.XmlTermType;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;
import Viewer.Util.ViewerRuntimeException;
import Viewer.Util.WindowLevelPreset;

import QuameNia.ObjectFactory;
import QuameNia.XmlGridLayoutType;
import QuameNia.XmlLayoutProtocol;
import QuameNia.XmlSeriesGridEntryType;
import QuameNia.XmlSeriesViewDescriptionType;
import QuameNia.XmlWindowLevelPresetType;

import XmlSchema.MatchExpression.MatchExpressionConvertor;
import XmlSchema.MatchExpression.NamedMatch;
import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;
import XmlSchema.ViewerLayoutProtocolXml;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class LayoutProtocol
implements WindowLevelPresetSource, LayoutItem
{
	/**
	 * The tree holding all protocol state. load and setSource replace it wholesale, while the
	 * other mutators edit it in place.
	 */
	private XmlLayoutProtocol protocol;
	/**
	 * The name and stream constructors set this to true, the copy constructors take it from the
	 * caller or the source, and only isInitialized reads it.
	 */
	private final boolean initialized;

	public LayoutProtocol(String name)
	{
		QuameNia.ObjectFactory factory =new QuameNia.ObjectFactory();
		try	
		{
			protocol=factory.createXmlLayoutProtocol();
			// Stamps the current schema version, so getMajorVersion and getMinorVersion report it
			// for a new protocol.
			ViewerLayoutProtocolXml.setSchemaVersionToCurrent(protocol);
			protocol.setName(name);

			final XmlGridLayoutType gridLayout=factory.createXmlGridLayoutType();
			// The layout element must be attached first, because setGridLayout reads it back from
			// the protocol. The 1×1 call then creates the single placeholder grid entry.
			protocol.setSeriesLayout(gridLayout);
			setGridLayout(new GridSize(1,1));

			final BridaRo.ObjectFactory matchExpressionFactory=new BridaRo.ObjectFactory();
			// An empty study match is installed so that getStudyMatch has an element to convert on
			// a new protocol.
			protocol.setStudyMatch(matchExpressionFactory.createXmlMatchType());

			initialized=true;
		}

		catch (JAXBException e)
		{
			// The JAXB stack trace is copied onto the unchecked exception, so the failure location
			// is kept although the cause is not chained.
			final IllegalStateException ex=new IllegalStateException("cannot create XmlLayoutProtocol");
			ex.setStackTrace(e.getStackTrace());
			throw ex;
		}
	}


	/**
	 * Makes a deep copy of the passed in LayoutProtocol
	 */
	public LayoutProtocol(LayoutProtocol toCopy)
	{
		// The copy keeps the source's initialized flag.
		this(toCopy, toCopy.initialized);
	}


	/**
	 * Makes a deep copy of the passed in LayoutProtocol
	 */
	public LayoutProtocol(LayoutProtocol toCopy, boolean initialized)
	{
		try
		{
			protocol=ViewerLayoutProtocolXml.deepCopy(toCopy.protocol);
			this.initialized=initialized;
		}

		catch (JAXBException e)
		{
			// A copy failure surfaces as IllegalArgumentException carrying the JAXB stack trace.
			final RuntimeException ex
				=new IllegalArgumentException("Failed to copy XmlLayoutProtocol");
			ex.setStackTrace(e.getStackTrace());
			throw ex;
		}
	}


	public LayoutProtocol(InputStream in) throws IllegalStateException
	{
		// Parse failures propagate from LayoutProtocols.parse, so initialized is set only after a
		// successful load.
		load(new StreamSource(in));
		initialized=true;
	}


	/**
	 * @return The schema major version of this layout protocol
	 */
	public int getMajorVersion()
	{
		return protocol.getSchemaVersionMajor();
	}


	/**
	 * @return The schema minor version of this layout protocol
	 */
	public int getMinorVersion()
	{
		return protocol.getSchemaVersionMinor();
	}


	private void load(Source source)
		throws IllegalArgumentException
	{
		// Replaces the whole tree, discarding any earlier grid, matches and presets.
		protocol=LayoutProtocols.parse(source);
	}


	public void setSource(Source source, int schemaMajorVersion)
		throws IllegalArgumentException
	{
		// Only major version 1 is accepted. For example, a call with 2 throws before anything is
		// parsed.
		if(schemaMajorVersion!=1)
			throw new IllegalArgumentException(
				"Attempt to set LayoutProtocol using major version "+schemaMajorVersion+
				" but this instance only understands major version "+1);
		load(source);
	}


	public int getSeriesViewCount()
	{
		return protocol.getSeriesViewDescription().size();
	}


	public SeriesViewDescription getSeriesView(int index)
	{
		final XmlSeriesViewDescriptionType xmlView=
			(XmlSeriesViewDescriptionType) protocol.getSeriesViewDescription().get(index);
		// Each call creates a new wrapper around the element at that index.
		return new SeriesViewDescription(xmlView, this);
	}


	public SeriesViewDescription getViewAtGridEntry(int i)
	{
		final XmlSeriesGridEntryType seriesGridEntry=
			 (XmlSeriesGridEntryType) protocol.getSeriesGridEntry().get(i);
		// A grid entry holds an index into the view description list rather than the view itself.
		// The -1 stored by setGridLayout is passed straight to getSeriesView.
		return getSeriesView(seriesGridEntry.getSeriesViewDescriptionIndex());
	}


	@Override
	public String toString()
	{
		return getLabel();
	}


	public void setStudyMatch(NamedMatch match)
	{
		try
		{
			// If conversion fails, the previous study match stays in place and the error is
			// reported and logged rather than thrown.
			protocol.setStudyMatch(MatchExpressionConvertor.createXmlMatch(match));
		}

		catch (JAXBException e)
		{
			final String errorMessage=
				"Cannot set study match criteria.  Layout protocol may be invalid.";
			CentralErrorReporter.getInstance().logErrorOnce(null, errorMessage,
				errorMessage+"  Exception: "+e,
				match.getName()+" "+DateStringBuilder.getCurrentDateAndHour(),
				NotificationSeverity.MAJOR, NotificationType.CLIENT_CONFIGURATION, "IV_12");
			Log.exception("Cannot set study match", e);
		}

	}


	public void setGridLayout(GridSize gridSize)
	{
		final XmlGridLayoutType layout=protocol.getSeriesLayout();
		layout.setNumberOfRows(gridSize.getRows());
		layout.setNumberOfColumns(gridSize.getColumns());

		// Existing entries are discarded even when the size is unchanged. Each new cell gets a
		// placeholder match name, view index -1, study 0 and optional false. For example, a 2×3
		// grid yields six placeholders, which getEntryAt addresses row by row.
		final List entries=protocol.getSeriesGridEntry();
		entries.clear();
		for(int i=0; i<gridSize.getRows()*gridSize.getColumns(); i++)
			entries.add(createGridEntry("unset series match", -1));
	}


	public void setGridEntry(int i, XmlSeriesGridEntryType gridEntry)
	{
		// Replaces one entry without touching the declared rows and columns.
		protocol.getSeriesGridEntry().set(i, gridEntry);
	}


	public void clearSeriesMatches()
	{
		protocol.getSeriesMatch().clear();
	}


	public int getSeriesMatchCount()
	{
		return protocol.getSeriesMatch().size();
	}


	public boolean isShowReport()
	{
		return protocol.isShowReport();
	}


	public void setShowReport(boolean showReport)
	{
		protocol.setShowReport(showReport);
	}


	public void clearSeriesViewDescriptions()
	{
		protocol.getSeriesViewDescription().clear();
	}


	public void addSeriesView(SeriesViewDescription viewDescription)
	{
		protocol.getSeriesViewDescription().add(viewDescription.getXmlDescription());
	}


	public void clearWindowLevelPresets()
	{
		protocol.getWindowLevelPreset().clear();
	}


	@Override
	public String getPresetName(WindowLevelPreset preset)
	{
		// The preset is appended under a name made unique against the stored presets, and that
		// possibly changed name is returned. For example, with "Lung" already present, adding
		// "Lung" stores and returns "Lung (2)".
		final String name=uniqueName(getPresetNames(), preset.getName());

		try
		{
			final QuameNia.ObjectFactory factory =
				new QuameNia.ObjectFactory();
			final XmlWindowLevelPresetType  xmlPreset=
				factory.createXmlWindowLevelPresetType();
			xmlPreset.setName(name);
			// The preset's index is stored as the keycode, and toPreset reads it back into the
			// same position.
			xmlPreset.setKeycode(preset.getIndex());
			xmlPreset.setCentre(preset.getCentre());
			xmlPreset.setWidth(preset.getWidth());
			protocol.getWindowLevelPreset().add(xmlPreset);
		}

		catch (JAXBException e)
		{
			throw new ViewerRuntimeException(e);
		}

		return name;
	}


	/**
	 * @return The set of names of all presets in the protocol
	 */
	private Set getPresetNames()
	{
		final List presets=protocol.getWindowLevelPreset();
		final Set names=new HashSet(presets.size());
		for(Iterator i=presets.iterator(); i.hasNext(); )
		{
			final XmlWindowLevelPresetType preset=(XmlWindowLevelPresetType) i.next();
			names.add(preset.getName());
		}
		return names;
	}


	/**
	 * @param existingNames A set of existing names
	 * @param name The desired name
	 * @return The trimmed name, with ' (x)' appended if it is already taken, where x is the
	 * lowest number from 2 up that makes it unique
	 */
	public static String uniqueName(Set existingNames, String name)
	{
		// Only the new name is trimmed before the lookup, so " Bone " collides with a stored
		// "Bone". For example, with "Bone" and "Bone (2)" taken, the loop tries 2, then 3, and
		// returns "Bone (3)".
		String baseName=name.trim();
		if(existingNames.contains(baseName))
		{
			int nameNumber=2;
			while(existingNames.contains(baseName+" ("+nameNumber+")"))
				nameNumber++;
			baseName+=" ("+nameNumber+")";
		}
		return baseName;
	}


	public void addPresets(Collection presets)
	{
		// Each preset goes through getPresetName, so a name that clashes with a stored preset or
		// with an earlier one in the collection gets a numbered suffix. The returned names are
		// dropped.
		for(Iterator i=presets.iterator(); i.hasNext(); )
			getPresetName((WindowLevelPreset) i.next());
	}


	public void writeTo(Writer out)
	{
		LayoutProtocols.write(protocol, out);
	}


	public void writeTo(OutputStream out)
	{
		LayoutProtocols.write(protocol, out);
	}


	@Override
	public String getLabel()
	{
		return protocol.getName();
	}


	@Override
	public boolean isReady()
	{
		// Returns false whatever the protocol contains.
		return false;
	}


	public boolean isInitialized()
	{
		return initialized;
	}


	public void setName(String name)
	{
		protocol.setName(name);
	}


	@Override
	public LogicalModality getModality()
	{
		// The modality comes from a term located by LayoutProtocols.findModalityTerm. When no term
		// is found, the result is UNKNOWN.
		final XmlTermType xmlModality=LayoutProtocols.findModalityTerm(protocol);
		return xmlModality==null ? LogicalModality.UNKNOWN : LogicalModalityRegistry
			.getInstance().getByCode(xmlModality.getValue());
	}


	/**
	 * Builds a placeholder cell. Within this class only setGridLayout calls it, always with view
	 * index -1.
	 */
	private static XmlSeriesGridEntryType createGridEntry(
		String displayTemplatesLabel, int seriesViewIndex)
	{
		final QuameNia.ObjectFactory factory =
			new QuameNia.ObjectFactory();
		try
		{
			final XmlSeriesGridEntryType seriesGridEntry =
				factory.createXmlSeriesGridEntryType();
			seriesGridEntry.setSeriesMatchName(displayTemplatesLabel);
			seriesGridEntry.setSeriesViewDescriptionIndex(seriesViewIndex);
			// Study index 0 ties the entry to calls of matches and findFirstMatch that pass study
			// index 0.
			seriesGridEntry.setStudyIndex(0);
			seriesGridEntry.setOptional(false);
			return seriesGridEntry;
		}

		catch (JAXBException e)
		{
			throw new ViewerRuntimeException(e);
		}
	}


	public List getGridEntries()
	{
		final List entries=protocol.getSeriesGridEntry();
		// Builds fresh LayoutEntry wrappers in grid order. Adding to or removing from the returned
		// list leaves the grid unchanged.
		final List result=new ArrayList(entries.size());
		for(Iterator i=entries.iterator(); i.hasNext(); )
			result.add(new LayoutEntry(this, (XmlSeriesGridEntryType) i.next()));
		return result;
	}


	public LayoutEntry getEntryAt(int row, int column)
	{
		// Uses a row-major index: in a 3-column grid, row 1, column 2 maps to entry 1*3+2=5. Rows
		// and columns are not checked against the grid bounds.
		final int index=row*protocol.getSeriesLayout().getNumberOfColumns()+column;
		final List gridEntries=protocol.getSeriesGridEntry();
		return new LayoutEntry(this, (XmlSeriesGridEntryType) gridEntries.get(index));
	}

	
	public int getGridSize()
	{
		final XmlGridLayoutType layout=protocol.getSeriesLayout();
		// Computed from the declared rows and columns, not from the number of stored entries.
		return layout.getNumberOfColumns()*layout.getNumberOfRows();
	}


	public int countEmptyEntries()
	{
		final List entries=getGridEntries();
		int count=0;
		for(Iterator i=entries.iterator(); i.hasNext(); )
			if(!((LayoutEntry) i.next()).isOptional())
				count++;
		return count;
	}


	@Override
	public boolean isSelectable()
	{
		// True when countFilledEntries finds at least one optional entry. matches also relies on
		// this to reject study indices above 0.
		return countFilledEntries()>0;
	}


	public int countFilledEntries()
	{
		final List entries=getGridEntries();
		int count=0;
		for(Iterator i=entries.iterator(); i.hasNext(); )
			if(((LayoutEntry) i.next()).isOptional())
				count++;
		return count;
	}


	public Grid getGrid()
	{
		final XmlGridLayoutType layout=protocol.getSeriesLayout();
		// Each dimension is raised to at least 1, so a layout declaring 0 rows still yields a grid
		// with one row.
		return new Grid(
			Math.max(1, layout.getNumberOfRows()), Math.max(1, layout.getNumberOfColumns()));
	}


	private static WindowLevelPreset toPreset(XmlWindowLevelPresetType presetXml)
	{
		return new WindowLevelPreset(
			presetXml.getKeycode(), presetXml.getName(), presetXml.getWidth(), presetXml.getCentre());
	}


	public WindowLevelPreset getPreset(String name)
	{
		// Searches presets freshly converted from the XML, by way of SeriesViewDescription's
		// lookup.
		return SeriesViewDescription.findWindowLevelPreset(getWindowLevelPresets(), name);
	}


	@Override
	public List getWindowLevelPresets()
	{
		// Each call returns a new list of new preset objects in stored order.
		List presets=new ArrayList();
		for(Iterator i=protocol.getWindowLevelPreset().iterator(); i.hasNext(); )
			presets.add(toPreset((XmlWindowLevelPresetType) i.next()));
		return presets;
	}


	public boolean hasReferenceLines()
	{
		final List viewDescrs=protocol.getSeriesViewDescription();
		if(viewDescrs.size()==0)
			return false;

		for(Iterator i=viewDescrs.iterator(); i.hasNext(); )
			if(((XmlSeriesViewDescriptionType) i.next()).isReferenceLinesEnabled())
				return true;

		return false;
	}


	public void setReferenceLinesEnabled(boolean enable)
	{
		for(Iterator i=protocol.getSeriesViewDescription().iterator(); i.hasNext(); )
			((XmlSeriesViewDescriptionType) i.next()).setReferenceLinesEnabled(enable);
	}


	public ReferenceLineMode getReferenceLineMode()
	{
		final List viewDescrs=protocol.getSeriesViewDescription();
		if(viewDescrs.size()==0)
			return null;

		final Iterator i=viewDescrs.iterator();
		// Returns a mode only when every view agrees. No views, or one differing view, gives null;
		// for example, modes A, A, B give null.
		final String mode=((XmlSeriesViewDescriptionType) i.next()).getReferenceLineMode();
		while(i.hasNext())
			if(!((XmlSeriesViewDescriptionType) i.next()).getReferenceLineMode().equals(mode))
				return null;

		return ReferenceLineMode.getInstance(mode);
	}


	public void setReferenceLineMode(ReferenceLineMode mode)
	{
		for(Iterator i=protocol.getSeriesViewDescription().iterator(); i.hasNext(); )
			((XmlSeriesViewDescriptionType) i.next()).setReferenceLineMode(mode.getName());
	}


    public boolean isShow3DCursor()
    {
        for (Iterator i=protocol.getSeriesViewDescription().iterator(); i.hasNext();)
        {
            // One view showing the cursor is enough to return true.
            if(((XmlSeriesViewDescriptionType)i.next()).isShow3DCursor())
                return true;
        }
        return false;
    }


    public void setShow3DCursor(boolean show3DCursor)
    {
        for (Iterator i=protocol.getSeriesViewDescription().iterator(); i.hasNext();)
            ((XmlSeriesViewDescriptionType)i.next()).setShow3DCursor(show3DCursor);
    }


	public NamedMatch getStudyMatch()
	{
		// Converts the stored XML match on each call.
		return MatchExpressionConvertor.createNamedMatch(protocol.getStudyMatch());
	}


	/**
	 * @return -1 If not found
	 */
	int indexOfSeriesMatch(String matchName)
	{
		// A linear search by exact name. If names are duplicated, the first one wins.
		for(int i=0; i<protocol.getSeriesMatch().size(); i++)
			if(((XmlMatchType) protocol.getSeriesMatch().get(i)).getName().equals(matchName))
				return i;

		return -1;
	}


	/**
	 * @return null If not found
	 */
	public NamedMatch getSeriesMatch(String matchName)
	{
		for(Iterator i= protocol.getSeriesMatch().iterator(); i.hasNext(); )
		{
			XmlMatchType match=(XmlMatchType) i.next();
			// Uses the same first-match-wins rule as indexOfSeriesMatch.
			if(match.getName().equals(matchName))
				return MatchExpressionConvertor.createNamedMatch(match);
		}

		return null;
	}


	/**
	 * @throws IllegalStateException If the grid entry names an unknown series match
	 */
	public NamedMatch getSeriesMatchAt(int i)
	{
		final String seriesMatchName=
			((XmlSeriesGridEntryType) protocol.getSeriesGridEntry().get(i)).getSeriesMatchName();
		// Grid entries refer to series matches by name, so a name with no stored match ends in
		// this exception. The placeholder name from setGridLayout is one such case unless a match
		// with that name was added.
		NamedMatch ret=getSeriesMatch(seriesMatchName);
		if(ret==null)
			throw new IllegalStateException("malformed layout protocol '"+getLabel()+"': "+
				" unknown match '"+seriesMatchName+"' at grid index "+i);
		return ret;
	}


	/**
	 * @return The index of the first series match from startIndex on that the dataset
	 * satisfies, -1 if it satisfies none of the matches used by the study
	 */
	int findFirstMatch(int startIndex, ImageDataset dataset, int studyIndex)
	{
		// Array positions mirror the series match list, and matches not named by any grid entry of
		// studyIndex are null and skipped. For example, matches [A, B, C] with only A and C used
		// give [A, null, C], and a dataset satisfying only B returns -1.
		final NamedMatch[] matches=buildMatchArray(studyIndex);
		final Series2 series=dataset.getSeries();
		for(int i=startIndex; i<matches.length; i++)
		{
			final NamedMatch match=matches[i];
			if(match!=null&&
				match.isFullySatisfied(null, new StudySearchOperands(
					LogicalModality.UNKNOWN, dataset.getIndex(), series)))
				return i;
		}

		return -1;
	}


	private NamedMatch[] buildMatchArray(int studyIndex)
	{
		final NamedMatch[] matches=new NamedMatch[protocol.getSeriesMatch().size()];
		final Collection matchNames=getMatchNamesForStudy(studyIndex);
		for(int i=0; i<protocol.getSeriesMatch().size(); i++)
		{
			final XmlMatchType matchXml=(XmlMatchType) protocol.getSeriesMatch().get(i);
			if(matchNames.contains(matchXml.getName()))
				matches[i]=MatchExpressionConvertor.createNamedMatch(matchXml);
			else
				matches[i]=null;
		}

		return matches;
	}


	private Collection getMatchNamesForStudy(int studyIndex)
	{
		final Set matchNames=new HashSet();
		for(Iterator i=protocol.getSeriesGridEntry().iterator(); i.hasNext(); )
		{
			final XmlSeriesGridEntryType gridEntry=(XmlSeriesGridEntryType) i.next();
			// Entries are included by study index alone, optional ones as well.
			if(gridEntry.getStudyIndex()==studyIndex)
				matchNames.add(gridEntry.getSeriesMatchName());
		}
		return matchNames;
	}


	public void addSeriesMatch(NamedMatch match)
	{
		try
		{
			// If conversion fails, this match is skipped and reported, and the rest of the list
			// stays unchanged.
			protocol.getSeriesMatch().add(MatchExpressionConvertor.createXmlMatch(match));
		}

		catch (JAXBException e)
		{
			String message="Cannot set series match criteria.  Layout protocol may be invalid.";
			CentralErrorReporter.getInstance().logErrorOnce(null, message,
				message+"  Exception: "+e,
				match.getName()+" "+DateStringBuilder.getCurrentDateAndHour(),
				NotificationSeverity.MAJOR, NotificationType.CLIENT_CONFIGURATION, "IV_12");
			Log.exception("Cannot add series match", e);
		}
	}


	public void setSeriesMatches(Collection matches)
	{
		// The list is cleared first, so a match that fails conversion leaves fewer matches than
		// were passed in.
		clearSeriesMatches();
		for(Iterator i=matches.iterator(); i.hasNext(); )
			addSeriesMatch((NamedMatch) i.next());
	}


	private boolean isSatisfiedBy(
		NamedMatch match, LogicalModality modality, Series2 series)
	{
		// A series satisfies the match if any single frame does. A series with zero frames never
		// does.
		for(int frameIndex=0; frameIndex<series.getNumberOfFrames(); frameIndex++)
		{
			if(match.isFullySatisfied(
				null, new StudySearchOperands(modality, frameIndex, series)))
			{
				return true;
			}
		}

		return false;
	}


	public boolean matches(List studySeriesList, int studyIndex)
	{
		if(studySeriesList==null||studySeriesList.isEmpty())
		{
			Log.trace("        Not a match: series list is empty");
			return false;
		}

		// For a study index above 0, at least one grid entry must be optional; index 0 skips this
		// check.
		if(studyIndex>0&&!isSelectable())
		{
			Log.trace("        Not a match: layout protocol does not use priors");
			return false;
		}

		final NamedMatch studyMatch=getStudyMatch();
		// When the list has no common study, the modality is UNKNOWN.
		final LogicalModality modality=toModality(Series2.commonStudy(studySeriesList));

		// The study match is tested only against the first series, with frame index -1.
		if(!studyMatch.isFullySatisfied(
			null, new StudySearchOperands(modality, -1, (Series2) studySeriesList.get(0))))
		{
			Log.trace("        Not a match: matching criterias unsatisfied");
			return false;
		}
		Log.trace("        Match successful: "+getGridSize()+" grid positions to match");

		final List gridEntries=protocol.getSeriesGridEntry();
		int gridIndex=0;
		for(Iterator i=gridEntries.iterator(); i.hasNext(); )
		{
			final XmlSeriesGridEntryType gridEntry=(XmlSeriesGridEntryType) i.next();
			// Optional entries are skipped whatever their study index.
			if(gridEntry.isOptional())
				Log.trace("            grid "+gridIndex+" is optional");
			else if(gridEntry.getStudyIndex()==studyIndex)
			{
				// gridIndex counts every entry, skipped ones included, so it stays aligned with
				// the positions getSeriesMatchAt reads.
				final NamedMatch gridMatch=getSeriesMatchAt(gridIndex);
				boolean foundMatch=false;
				for(Iterator ii=studySeriesList.iterator(); ii.hasNext(); )
				{
					if(isSatisfiedBy(gridMatch, modality, (Series2) ii.next()))
					{
						foundMatch=true;
						break;
					}
				}

				// The first required entry with no satisfying series ends the check with false.
				if(!foundMatch)
				{
					Log.trace("            grid "+gridIndex+" failed match");
					return false;
				}
				else
					Log.trace("            grid "+gridIndex+" match successful");
			}
				else
					Log.trace("            grid "+gridIndex+" applies to a different study");

			gridIndex++;
		}

		return true;
	}


	private static LogicalModality toModality(Study2 study)
	{
		return study==null ? LogicalModality.UNKNOWN : study.getLogicalModality();
	}


	public boolean matches(Study2 study, int studyIndex)
	{
		// Dereferences study, so a null study throws here.
		return matches(study.getSeriesList(), studyIndex);
	}


	/**
	 * Reorder the series matches. Rules with a single 'contains none' term are moved
	 * behind all other rules, and rules with a single term equal to true are moved
	 * to the very end.
	 */
	void reorderSeriesMatches()
	{
		final List seriesMatches=protocol.getSeriesMatch();
		final List singleTermMatches = new ArrayList();
		final List otherMatches = new ArrayList();

		// iterator.remove allows editing while walking the list, and the removed matches keep
		// their relative order when appended. For example, [A, none(X), B, true, C] becomes [A, B,
		// C, none(X), true].
		Iterator iterator = seriesMatches.iterator();
		while (iterator.hasNext())
		{
			final XmlMatchType xmlMatch=(XmlMatchType) iterator.next();
			final NamedMatch match=MatchExpressionConvertor.createNamedMatch(xmlMatch);

			// The contains-none test runs first, so it decides where a match goes if both tests
			// would hold.
			if (LayoutProtocolBuilder.hasSingleTermOperator(match, Operator.CONTAINSNONE))
			{
				iterator.remove();
				singleTermMatches.add(xmlMatch);
			}
			else if (LayoutProtocolBuilder.isSingleTermTrue(match))
			{
				iterator.remove();
				otherMatches.add(xmlMatch);
			}
		}

		seriesMatches.addAll(singleTermMatches);
		seriesMatches.addAll(otherMatches);
	}


	public void save()
	{
		// Passes the whole tree to LayoutProtocols.dump, which decides what happens to it.
		LayoutProtocols.dump(protocol);
	}
}
