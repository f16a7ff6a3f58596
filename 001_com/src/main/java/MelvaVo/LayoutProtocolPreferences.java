/*
 * Stores viewer layout protocols and window level presets in preference nodes, and rebuilds them
 * on load. Window level presets live in numbered slots "0" to "9" as escaped '|'-separated
 * strings. The default protocol is spread over flat keys, one per setting:
 * createDefaultLayoutProtocol reads them and saveDefaultLayoutProtocol writes them back. Every
 * other protocol is kept as gzip-compressed UTF-8 XML under its label, with its schema version
 * numbers under the label plus a suffix. A "Layout Protocol Order" key holds the '|'-joined
 * labels, and mergeProtocolOrder reconciles that saved order with the protocols that exist.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringEscape;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutEntry;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.LayoutProtocolBuilder;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.LogicalModality;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;
import Viewer.Util.WindowLevelPreset;

import XmlSchema.MatchExpression.NamedMatch;
import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.DragInterpolation;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;
import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.collections.Transformer;

/**
 * Stateless static helpers. Each method works on the preference node passed in, so the caller
 * decides which node holds presets, protocols or the default protocol's keys.
 */
public class LayoutProtocolPreferences
{
  /**
   * Written under the "Version" key each time saveDefaultLayoutProtocol runs.
   */
  public static final int CURRENT_SCHEMA_VERSION           = 3;

  public static final String        DEFAULT_PROTOCOL_NAME        = "Default Protocol";
  public static final String        MINOR_VERSION_KEY_SUFFIX     = ":SchemaVersionMinor";
  public static final String        MAJOR_VERSION_KEY_SUFFIX     = ":SchemaVersionMajor";

  private static final String       CHARSET_NAME                 = "UTF-8";

  static final int                  DEFAULT_VIEW_ROWS                       = 1;
  static final int                  DEFAULT_VIEW_COLUMNS                    = 1;
  /**
   * Used as the major schema version when a protocol has no "<label>:SchemaVersionMajor" key.
   */
  static final int                  DEFAULT_SCHEMA_MAJOR                    = 1;
  static final int                  DEFAULT_SCHEMA_MINOR                    = 1;
  static final boolean              DEFAULT_SHOW_REPORT                     = false;
  static final boolean              DEFAULT_SHOW_OVERLAY                    = true;
  static final boolean              DEFAULT_SHOW_ORIENTATION                = true;
  static final boolean              DEFAULT_SHOW_3D_CURSOR                  = false;
  static final boolean              DEFAULT_SERIES_OPTIONAL                 = true;
  static final boolean              DEFAULT_COMPACT_IMAGE_VIEW_LAYOUT       = false;
  static final ReferenceLineMode    DEFAULT_REFERENCE_LINE_MODE             = ReferenceLineMode.BOUNDS;

  public static final ColourMapMode DEFAULT_COLOUR_MAP_MODE = ColourMapMode.DICOM;

  public static final InitialCursorLocation DEFAULT_INITIAL_CURSOR_LOCATION = InitialCursorLocation.BEGINNING;

  static final DragInterpolation DEFAULT_DRAG_INTERPOLATION                = DragInterpolation.SLOW;

  static final WindowLevelSetting DEFAULT_WINDOW_LEVEL                     = WindowLevelSetting.DICOM;
  static final WindowLevelSetting DEFAULT_FALLBACK_WINDOW_LEVEL           = WindowLevelSetting.AUTO_MEDIUM;

  static final double           DEFAULT_SCALE                               = 1.0d;

  static final boolean          DEFAULT_SYNC_ENABLED                        = true;
  static final boolean          DEFAULT_INVERT_ENABLED                      = false;
  static final boolean          DEFAULT_CINE_ENABLED                        = false;
  static final boolean          DEFAULT_SCOUT_ENABLED                       = true;
  static final boolean          DEFAULT_KEY_IMAGES_ENABLED                  = false;
  static final boolean          DEFAULT_AUTO_PLAY_ENABLED                   = false;

  /**
   * Separator and escape character for the four fields of an encoded window level preset.
   */
  private static final char VALUE_SEPARATOR = '|';
  private static final char ESCAPE_CHARACTER = '\\';

  /**
   * Number of numbered slots scanned for presets; slots at index 10 or above are never read.
   */
  public static final int MAX_WINDOW_LEVEL_PRESETS = 10;

  /**
   * Shared and stateless, so one instance serves every call to toOrderString.
   */
  static final Transformer PROTOCOL_NAME_TRANSFORMER = new ProtocolNameTransformer();

  /**
   * LogicalModality.UNKNOWN maps to the empty string; any other modality maps to its key.
   */
  static String getModalityName( final LogicalModality logicalModality )
  {
    return logicalModality == LogicalModality.UNKNOWN ? "" : logicalModality.getKey();
  }

  /**
   * UNKNOWN gives a catch-all default match named "Any Study". Any other modality gives a match
   * named "Study Modality " plus the display name, which tests the StudyModality field for
   * equality with the modality key.
   */
  static NamedMatch createStudyModalityMatch( final LogicalModality logicalModality )
  {
    return logicalModality == LogicalModality.UNKNOWN ? LayoutProtocolBuilder.createDefaultMatch( "Any Study" )
        : LayoutProtocolBuilder.createNamedMatch( "Study Modality " + logicalModality.getDisplayName(),
            "StudyModality", Operator.EQUALS, logicalModality.getKey() );
  }

  /**
   * Same shape as createStudyModalityMatch, but the default match is named "Any Series" and the
   * name prefix is "Series Modality ".
   */
  static NamedMatch createSeriesModalityMatch( final LogicalModality logicalModality )
  {
    return logicalModality == LogicalModality.UNKNOWN ? LayoutProtocolBuilder.createDefaultMatch( "Any Series" )
        : LayoutProtocolBuilder.createNamedMatch( "Series Modality " + logicalModality.getDisplayName(),
            "StudyModality", Operator.EQUALS, logicalModality.getKey() );
  }

  /**
   * Rewrite all the series match names to use the same series match name.
   */
  static void applyNameToSeriesViews( final List listViews, final String name )
  {
    // Each entry is also reset to view description 0, first study only and optional, so all grid
    // cells share one description and one match.
    for( Iterator iterator = listViews.iterator(); iterator.hasNext(); )
    {
      final LayoutEntry layoutEntry = (LayoutEntry)iterator.next();
      layoutEntry.setSeriesMatch( name );
      layoutEntry.setViewDescriptionIndex( 0 );
      layoutEntry.setSecondStudy( false );
      layoutEntry.setOptional( true );
    }
  }

  /**
   * The preset goes into slot i under the key "i". The string currently in that slot is passed as
   * the third argument to put.
   */
  static void saveWindowLevelPreset( final PreferenceNodeInterface node, final WindowLevelPreset windowLevelPreset,
      final int i )
  {
    node.put( toKey( i ), encodePreset( windowLevelPreset ), getPresetString( node, i ) );
  }

  /**
   * Returns null when the slot is empty or its string cannot be parsed.
   */
  static WindowLevelPreset loadWindowLevelPreset( final PreferenceNodeInterface node, final int i )
  {
    return decodePreset( getPresetString( node, i ) );
  }

  private static String getPresetString( final PreferenceNodeInterface node, final int i )
  {
    return node.get( toKey( i ), "" );
  }

  public static String toKey( final int i )
  {
    return String.valueOf( i );
  }

  /**
   * Field order is index, name, width, centre. The numbers use String.valueOf, so width 400 and
   * centre 40 become "400.0" and "40.0". decodePreset reads the fields back in the same order.
   */
  public static String encodePreset( final WindowLevelPreset windowLevelPreset )
  {
    return StringEscape.createEscapedSeparatedString( new String[] { String.valueOf( windowLevelPreset.getIndex() ),
        windowLevelPreset.getName(), String.valueOf( windowLevelPreset.getWidth() ),
        String.valueOf( windowLevelPreset.getCentre() ) }, VALUE_SEPARATOR, ESCAPE_CHARACTER );
  }

  public static WindowLevelPreset decodePreset( final String s )
  {
    // An empty or missing slot counts as "no preset", not as an error.
    if( StringCheck.isStringEmpty( s ) )
    {
      return null;
    }

    final String[] values = StringEscape.splitAndUnescapeString( s, VALUE_SEPARATOR, ESCAPE_CHARACTER );
    try
    {
      // Needs at least four fields; any extra fields are ignored. Fewer fields raise
      // ArrayIndexOutOfBoundsException, and non-numeric index, width or centre raise
      // NumberFormatException. Both are logged below, and the method then falls through to return
      // null.
      return new WindowLevelPreset( Integer.parseInt( values[ 0 ] ), values[ 1 ], Double.parseDouble( values[ 2 ] ),
          Double.parseDouble( values[ 3 ] ) );
    }
    catch( NumberFormatException nfe )
    {
      Log.warning( "Error parsing window level preset values ( bad value ): " + s );
    }
    catch( ArrayIndexOutOfBoundsException oobe )
    {
      Log.warning( "Error parsing window level preset values ( missing value ): " + s );
    }

    return null;
  }

  /**
   * Scans slots 0 to 9 in order and skips empty or unparseable slots. The list therefore has at
   * most ten presets, and its positions can differ from slot numbers when a slot is blank.
   */
  public static List loadWindowLevelPresets( final PreferenceNodeInterface node )
  {
    final List list = new ArrayList();

    for( int i = 0; i < MAX_WINDOW_LEVEL_PRESETS; i++ )
    {
      final WindowLevelPreset windowLevelPreset = loadWindowLevelPreset( node, i );
      if( windowLevelPreset != null )
      {
        list.add( windowLevelPreset );
      }
    }

    return list;
  }

  /**
   * Compares slot i with presets.get(i) for all ten slots, treating positions past the list's end
   * as null. Returns true at the first slot where exactly one side is null or where equals fails;
   * returns false when every slot matches.
   */
  public static boolean windowLevelPresetsChanged( final PreferenceNodeInterface node, final List presets )
  {
    WindowLevelPreset expectedPreset;
    WindowLevelPreset actualPreset;

    for( int i = 0; i < MAX_WINDOW_LEVEL_PRESETS; i++ )
    {
      expectedPreset = i < presets.size() ? (WindowLevelPreset)presets.get( i ) : null;
      actualPreset = loadWindowLevelPreset( node, i );
      if( actualPreset == null ? (expectedPreset != null) : !actualPreset.equals( expectedPreset ) )
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Rebuilds the default protocol from the flat keys saveDefaultLayoutProtocol writes. Any missing
   * key falls back to its DEFAULT_ constant, and a missing "Reference Lines Enabled" falls back to
   * false.
   */
  public static LayoutProtocol createDefaultLayoutProtocol( final PreferenceNodeInterface node, final LogicalModality defaultModality,
      final List presets )
  {
    // One series match and one series view description are created, so every grid entry ends up
    // pointing at the same pair.
    final LayoutProtocol layoutProtocol = new LayoutProtocol( DEFAULT_PROTOCOL_NAME );

    final SeriesViewDescription seriesViewDescription = new SeriesViewDescription( layoutProtocol );
    layoutProtocol.setStudyMatch( createStudyModalityMatch( defaultModality ) );

    final NamedMatch namedMatch = createSeriesModalityMatch( defaultModality );
    layoutProtocol.addSeriesMatch( namedMatch );

    layoutProtocol.setShowReport( node.getBoolean( "Show Report", LayoutProtocolPreferences.DEFAULT_SHOW_REPORT ) );

    // "Series View Rows/Columns" set the protocol's grid of series views; "Image View
    // Rows/Columns" set the image grid inside the series view.
    layoutProtocol.setGridLayout( new GridSize( node.getInt( "Series View Rows", LayoutProtocolPreferences.DEFAULT_VIEW_ROWS ),
        node.getInt( "Series View Columns", LayoutProtocolPreferences.DEFAULT_VIEW_COLUMNS ) ) );
    seriesViewDescription.setGridSizeFrom( new GridSize( node.getInt( "Image View Rows",
        LayoutProtocolPreferences.DEFAULT_VIEW_ROWS ), node.getInt( "Image View Columns",
        LayoutProtocolPreferences.DEFAULT_VIEW_COLUMNS ) ) );

    seriesViewDescription.setShowOverlay( node.getBoolean( "Show Overlay", LayoutProtocolPreferences.DEFAULT_SHOW_OVERLAY ) );
    seriesViewDescription.setShowOrientation( node.getBoolean( "Show Orientation",
        LayoutProtocolPreferences.DEFAULT_SHOW_ORIENTATION ) );
    seriesViewDescription.setShow3DCursor( node.getBoolean( "Show 3D Cursor", LayoutProtocolPreferences.DEFAULT_SHOW_3D_CURSOR ) );

    seriesViewDescription.setReferenceLinesEnabled( node.getBoolean( "Reference Lines Enabled", false ) );
    seriesViewDescription.setReferenceLineMode( ReferenceLineMode.getInstance( node.get( "Reference Line Mode",
        LayoutProtocolPreferences.DEFAULT_REFERENCE_LINE_MODE.getName() ) ) );
    seriesViewDescription.setColourMapMode( ColourMapMode.getInstance( node.get( "Color Map Mode",
        LayoutProtocolPreferences.DEFAULT_COLOUR_MAP_MODE.getName() ) ) );
    seriesViewDescription.setInitialCursorLocation( InitialCursorLocation.getInstance( node.get( "Initial Cursor Location",
        LayoutProtocolPreferences.DEFAULT_INITIAL_CURSOR_LOCATION.getName() ) ) );
    seriesViewDescription.setDragInterpolation( DragInterpolation.getInstance( node.get( "Drag Interpolation",
        LayoutProtocolPreferences.DEFAULT_DRAG_INTERPOLATION.getName() ) ) );
    seriesViewDescription.setCompactLayout( node.getBoolean( "Compact Image View Layout",
        LayoutProtocolPreferences.DEFAULT_COMPACT_IMAGE_VIEW_LAYOUT ) );

    seriesViewDescription.setFallbackWindowLevelSetting( WindowLevelSetting.getInstance( node.get( "Fallback Window Level",
        LayoutProtocolPreferences.DEFAULT_FALLBACK_WINDOW_LEVEL.getName() ) ) );

    // The presets must be added before the window level lookup below, because a stored preset name
    // is resolved against them.
    layoutProtocol.addPresets( presets );
    layoutProtocol.addSeriesView( seriesViewDescription );

    // "Window Level" holds either a WindowLevelSetting name or a preset name, as written by
    // describeWindowLevel. When getInstance returns null for the string, it is taken as a preset
    // name and looked up among the presets just added.
    final String windowLevelSettingString = node.get( "Window Level", DEFAULT_WINDOW_LEVEL.getName() );
    final WindowLevelSetting windowLevelSetting = WindowLevelSetting.getInstance( windowLevelSettingString );
    if( windowLevelSetting != null )
    {
      seriesViewDescription.setWindowLevelSetting( windowLevelSetting );
    }
    else
    {
      seriesViewDescription.setWindowLevelPreset( layoutProtocol.getPreset( windowLevelSettingString ) );
    }

    // Runs last, so every entry from getGridEntries is rebound to the single series match created
    // above.
    applyNameToSeriesViews( layoutProtocol.getGridEntries(), namedMatch.getName() );

    return layoutProtocol;
  }

  /**
   * Only series view 0 is saved. Each put receives the currently stored value, or the same default
   * used on load, as its third argument. The keys match the ones createDefaultLayoutProtocol
   * reads, so a save followed by a load gives back the same settings.
   */
  public static void saveDefaultLayoutProtocol( final PreferenceNodeInterface node, final LayoutProtocol defaultLayoutProtocol,
      final LayoutChangeListener uiPreferences )
  {
    // Rejects a null protocol and a protocol with no series views before any key is written, so a
    // failed call leaves the node untouched.
    if( defaultLayoutProtocol == null )
    {
      throw new NullPointerException( "LayoutProtocol defaultLayoutProtocol cannot be null!" );
    }

    if( defaultLayoutProtocol.getSeriesViewCount() == 0 )
    {
      throw new IllegalArgumentException( "LayoutProtocol shall have at least one SeriesViewDescription." );
    }

    final SeriesViewDescription seriesViewDescription = defaultLayoutProtocol.getSeriesView( 0 );

    // record the current schema version of the default layout protocol
    node.putInt( "Version", CURRENT_SCHEMA_VERSION, node.getInt( "Version", -1 ) );

    final GridSize seriesGridSize = defaultLayoutProtocol.getGrid().getSize();

    // getGrid takes the rows shown as the grid's columns, and getSize gives the grid's own rows
    // and columns.
    node.putInt( "Series View Rows", seriesGridSize.getColumns(), node.getInt( "Series View Rows", LayoutProtocolPreferences.DEFAULT_VIEW_ROWS ) );
    // With the swap above, a grid whose getSize reports 2 rows and 3 columns is stored as "Series
    // View Rows" = 3 and "Series View Columns" = 2.
    node.putInt( "Series View Columns", seriesGridSize.getRows(),
        node.getInt( "Series View Columns", LayoutProtocolPreferences.DEFAULT_VIEW_COLUMNS ) );
    node.putInt( "Image View Rows", seriesViewDescription.getNumberOfRows(), node.getInt( "Image View Rows",
        LayoutProtocolPreferences.DEFAULT_VIEW_ROWS ) );
    node.putInt( "Image View Columns", seriesViewDescription.getNumberOfColumns(), node.getInt( "Image View Columns",
        LayoutProtocolPreferences.DEFAULT_VIEW_COLUMNS ) );

    node.putBoolean( "Show Report", defaultLayoutProtocol.isShowReport(),
        node.getBoolean( "Show Report", LayoutProtocolPreferences.DEFAULT_SHOW_REPORT ) );
    node.putBoolean( "Show Overlay", seriesViewDescription.isShowOverlay(),
        node.getBoolean( "Show Overlay", LayoutProtocolPreferences.DEFAULT_SHOW_OVERLAY ) );
    node.putBoolean( "Show Orientation", seriesViewDescription.isShowOrientation(),
        node.getBoolean( "Show Orientation", LayoutProtocolPreferences.DEFAULT_SHOW_ORIENTATION ) );
    node.putBoolean( "Show 3D Cursor", seriesViewDescription.isShow3DCursor(),
        node.getBoolean( "Show 3D Cursor", LayoutProtocolPreferences.DEFAULT_SHOW_3D_CURSOR ) );

    node.putBoolean( "Reference Lines Enabled", seriesViewDescription.isReferenceLinesEnabled(),
        node.getBoolean( "Reference Lines Enabled", false ) );
    node.put( "Reference Line Mode", seriesViewDescription.getReferenceLineMode().getName(),
        node.get( "Reference Line Mode", LayoutProtocolPreferences.DEFAULT_REFERENCE_LINE_MODE.getName() ) );
    node.put( "Color Map Mode", seriesViewDescription.getColourMapMode().getName(),
        node.get( "Color Map Mode", LayoutProtocolPreferences.DEFAULT_COLOUR_MAP_MODE.getName() ) );
    node.put( "Initial Cursor Location", seriesViewDescription.getInitialCursorLocation().getName(),
        node.get( "Initial Cursor Location", LayoutProtocolPreferences.DEFAULT_INITIAL_CURSOR_LOCATION.getName() ) );
    node.put( "Drag Interpolation", seriesViewDescription.getDragInterpolation().getName(),
        node.get( "Drag Interpolation", LayoutProtocolPreferences.DEFAULT_DRAG_INTERPOLATION.getName() ) );
    // describeWindowLevel stores either a setting name or a preset name under this one key.
    node.put( "Window Level", describeWindowLevel( seriesViewDescription ),
        node.get( "Window Level", LayoutProtocolPreferences.DEFAULT_WINDOW_LEVEL.getName() ) );
    node.putBoolean( "Compact Image View Layout", seriesViewDescription.isCompactLayout(),
        node.getBoolean( "Compact Image View Layout", LayoutProtocolPreferences.DEFAULT_COMPACT_IMAGE_VIEW_LAYOUT ) );

    final WindowLevelSetting fallbackWindowLevelSetting = seriesViewDescription.getFallbackWindowLevelSetting();
    // When no fallback setting is present, the key keeps whatever value it already had.
    if( fallbackWindowLevelSetting != null )
    {
      node.put( "Fallback Window Level", fallbackWindowLevelSetting.getName(),
          node.get( "Fallback Window Level", LayoutProtocolPreferences.DEFAULT_FALLBACK_WINDOW_LEVEL.getName() ) );
    }

    // The listener is told only after every key has been written.
    uiPreferences.onLayoutChanged( defaultLayoutProtocol );
  }

  /**
   * Prefers the WindowLevelSetting name and otherwise uses the current preset's name.
   * createDefaultLayoutProtocol undoes this by trying the string as a setting name first.
   */
  static private String describeWindowLevel( final SeriesViewDescription seriesViewDescription )
  {
    final WindowLevelSetting windowLevelSetting = seriesViewDescription.getWindowLevelSetting();

    if( windowLevelSetting != null )
    {
      return windowLevelSetting.getName();
    }

    return seriesViewDescription.getWindowLevelPreset().getName();
  }

  public static void removeDefaultLayoutProtocol( final PreferenceNodeInterface node )
  {
    node.remove( DEFAULT_PROTOCOL_NAME );
  }

  /**
   * Returns null when no bytes are stored under the name, when the array is empty, when reading
   * fails with an IOException, or when setSource rejects the content with
   * IllegalArgumentException. Each failure is logged with the protocol name.
   */
  public static LayoutProtocol loadLayoutProtocol( final PreferenceNodeInterface layoutProtocolNode, final String name )
  {
    final byte[] bytes = layoutProtocolNode.getByteArray( name, null );
    if( bytes == null || bytes.length == 0 )
    {
      return null;
    }

    try
    {
      final ByteArrayInputStream input = new ByteArrayInputStream( bytes );
      final StreamSource source = new StreamSource( new GZIPInputStream( input ) );
      final LayoutProtocol layoutProtocol = new LayoutProtocol( name );
      // The major version comes from "<name>:SchemaVersionMajor" and defaults to 1 when that key
      // is absent.
      layoutProtocol.setSource( source, getSchemaVersionMajor( layoutProtocolNode, name ) );

      input.close();

      return layoutProtocol;
    }
    catch( final IOException e )
    {
      Log.exception( "IO error.  Cannot read layout protocol " + name, e );
    }
    catch( final IllegalArgumentException e )
    {
      Log.exception( "Invalid XML.  Cannot read layout protocol " + name, e );
    }

    return null;
  }

  private static int getSchemaVersionMajor( final PreferenceNodeInterface layoutProtocolNode, final String name )
  {
    return layoutProtocolNode.getInt( name + MAJOR_VERSION_KEY_SUFFIX, DEFAULT_SCHEMA_MAJOR );
  }

  /**
   * Writes only when the serialized bytes differ from those already stored; Arrays.equals treats a
   * missing (null) stored value as different. A write stores the bytes under the label and the
   * major and minor versions under the label plus the two suffixes. An IOException is rethrown as
   * ViewerRuntimeException.
   */
  public static void saveLayoutProtocol( final PreferenceNodeInterface node, final LayoutProtocol layoutProtocol )
  {
    try
    {
      final byte[] pref = serializeLayoutProtocol( layoutProtocol );
      if( !Arrays.equals( pref, node.getByteArray( layoutProtocol.getLabel(), null ) ) )
      {
        Log.trace( "Saving Layout Protocol " + layoutProtocol.getLabel() + " (" + pref.length
            + " bytes before storing in preferences)" );
        node.putByteArray( layoutProtocol.getLabel(), pref, null );
        node.putInt( layoutProtocol.getLabel() + MAJOR_VERSION_KEY_SUFFIX, layoutProtocol.getMajorVersion() );
        node.putInt( layoutProtocol.getLabel() + MINOR_VERSION_KEY_SUFFIX, layoutProtocol.getMinorVersion() );

        final int length = node.get( layoutProtocol.getLabel(), "" ).length();
        Log.trace( "Saved Layout Protocol " + layoutProtocol.getLabel() + " (occupies " + length + " bytes in preferences node)" );
      }
    }
    catch( final IOException e )
    {
      throw new ViewerRuntimeException( e );
    }
  }

  /**
   * Closing the writer finishes the gzip stream. That close must happen before toByteArray, or the
   * result would lack the buffered data and the gzip trailer.
   */
  public static byte[] serializeLayoutProtocol( final LayoutProtocol layoutProtocol )
      throws IOException
  {
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    final Writer writer = new OutputStreamWriter( new GZIPOutputStream( output ), CHARSET_NAME );
    layoutProtocol.writeTo( writer );
    writer.close();
    return output.toByteArray();
  }

  static void removeLayoutProtocol( final PreferenceNodeInterface node, final String name )
  {
    node.remove( name );
  }

  /**
   * Returns every key of the node except the order key, with no order. Callers use the result as
   * the set of valid names for mergeProtocolOrder and retainKeys.
   */
  public static Set getLayoutProtocolKeys( final PreferenceNodeInterface node )
  {
    return toKeySetWithoutOrder( node.keys() );
  }

  public static List parseNameList( final String nameListString )
  {
    return StringSplit.split( nameListString, "|" );
  }

  public static String joinNameList( final List list )
  {
    return StringJoin.listJoin( list, "|" );
  }

  public static void saveLayoutProtocolOrder( final PreferenceNodeInterface node, final List protocolOrder )
  {
    node.put( "Layout Protocol Order", toOrderString( protocolOrder ), null );
  }

  /**
   * An empty list gives "" without calling the join. Otherwise each protocol is mapped to its
   * label and the labels are joined, so protocols labelled "CT" and "MR" give "CT|MR".
   */
  private static String toOrderString( final List protocolOrder )
  {
    return protocolOrder.isEmpty() ? "" : joinNameList( CollectionUtilities.collect( protocolOrder, PROTOCOL_NAME_TRANSFORMER ) );
  }

  public static List loadLayoutProtocolOrder( final PreferenceNodeInterface node )
  {
    return parseNameList( node.get( "Layout Protocol Order", null ) );
  }

  /**
   * Loads the protocols in the order given and leaves out any name that loadLayoutProtocol returns
   * null for, so the result can be shorter than the order list.
   */
  public static List loadLayoutProtocols( final PreferenceNodeInterface node, final List layoutProtocolOrder )
  {
    final List layoutProtocols = new ArrayList();
    for( Iterator iterator = layoutProtocolOrder.iterator(); iterator.hasNext(); )
    {
      final String name = (String)iterator.next();
      final LayoutProtocol layoutProtocol = loadLayoutProtocol( node, name );
      if( layoutProtocol != null )
      {
        layoutProtocols.add( layoutProtocol );
      }
    }
    return layoutProtocols;
  }

  /**
   * Drops only the exact key "Layout Protocol Order"; all other keys are kept, and duplicates
   * collapse in the set.
   */
  public static Set toKeySetWithoutOrder( final String[] keys )
  {
    final Set layoutProtocolKeys = new HashSet( keys.length );

    for( int i = 0; i < keys.length; i++ )
    {
      if( !"Layout Protocol Order".equals( keys[ i ] ) )
      {
        layoutProtocolKeys.add( keys[ i ] );
      }
    }

    return layoutProtocolKeys;
  }

  /**
   * Starts from the valid persisted names and inserts each valid saved-order name that is missing.
   * It walks the saved order backwards: a name already present moves the insertion point to its
   * position, and a missing name is inserted there. Each new name thus lands just before the next
   * saved-order name already present, or at the end if none follows. Example: persisted [A,B,C],
   * saved [X,B,Y,A]; reversed gives A (index 0), Y inserted at 0, B (now index 2), X inserted at
   * 2, so the result is [Y,A,X,B,C].
   */
  public static List mergeProtocolOrder( final List persistedProtocols, final List protocolOrder,
      final Set validProtocolNames )
  {
    final List finalProtocolOrder = retainKeys( persistedProtocols, validProtocolNames );
    final List savedOrder = retainKeys( protocolOrder, validProtocolNames );
    Collections.reverse( savedOrder );
    // Starting at the list size means names with no later anchor in the saved order are appended
    // at the end.
    int savedOrderIndex = finalProtocolOrder.size();

    for( Iterator i = savedOrder.iterator(); i.hasNext(); )
    {
      final String string = (String)i.next();
      final int finalProtocolOrderIndexOf = finalProtocolOrder.indexOf( string );

      if( finalProtocolOrderIndexOf >= 0 )
      {
        savedOrderIndex = finalProtocolOrderIndexOf;
      }
      else
      {
        finalProtocolOrder.add( savedOrderIndex, string );
      }
    }

    return finalProtocolOrder;
  }

  /**
   * Keeps the input's order and any duplicates, and drops names not in the set.
   */
  public static List retainKeys( final List unprocessedOrder, final Set layoutProtocolKeys )
  {
    final List reducedUnprocessedOrder = new ArrayList( unprocessedOrder.size() );

    for( Iterator iterator = unprocessedOrder.iterator(); iterator.hasNext(); )
    {
      final String name = (String)iterator.next();
      if( layoutProtocolKeys.contains( name ) )
      {
        reducedUnprocessedOrder.add( name );
      }
    }

    return reducedUnprocessedOrder;
  }

  public static PreferenceNodeInterface getWindowLevelPresetNode( final PreferenceNodeInterface windowLevelPresetsNode )
  {
    return windowLevelPresetsNode.preferenceNodeInterface( "Window Level Presets" );
  }

  public static PreferenceNodeInterface getLayoutProtocolNode( final PreferenceNodeInterface layoutProtocolsNode )
  {
    return layoutProtocolsNode.preferenceNodeInterface( "Layout Protocols" );
  }

  /**
   * Does nothing without a manager. Otherwise it removes from the runtime items any item already
   * listed in the top-left, top-right or lower-right overlay lists. It then sets the given zone's
   * list to the union of that zone's current list and the remaining items, so items already placed
   * are not added a second time.
   */
  public static void updateOverlayItems( final RoamingPreferenceManager roamingPreferenceManager,
      final LogicalModality logicalModality, final String overlayZone, final Collection runtimeOverlayItems )
  {
    if( roamingPreferenceManager == null )
    {
      return;
    }

    final ModalityPreferences modalityPreferences = roamingPreferenceManager.getEffectiveModalityPreferences( logicalModality );
    // The effective modality preferences are cast to ModalityLayoutStore2 to read the overlay
    // lists, so any other implementation fails here with ClassCastException.
    final Collection configuredItems = CollectionUtilities.removeAll( runtimeOverlayItems, CollectionUtilities.flattenArray(
        ( (ModalityLayoutStore2)modalityPreferences ).getOverlayList( "Overlay Top Left" ),
        ( (ModalityLayoutStore2)modalityPreferences ).getOverlayList( "Overlay Top Right" ),
        ( (ModalityLayoutStore2)modalityPreferences ).getOverlayList( "Overlay Lower Right" ) ) );
    modalityPreferences.setOverlayList( overlayZone, CollectionUtilities.union(
        ( (ModalityLayoutStore2)modalityPreferences ).getOverlayList( overlayZone ), configuredItems ) );
  }
}
