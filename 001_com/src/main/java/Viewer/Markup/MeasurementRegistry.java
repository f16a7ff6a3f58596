/*
 * Catalogue of the viewer's measurement tools, built once when the class is initialised. Each tool
 * is registered under a MeasurementToolKey twice: as a MeasurementTool descriptor and as a
 * MeasurementToolAction mouse tool, each in its own insertion-ordered map. Callers get the enabled
 * subset by passing a control file; its MelvaVoMarkupTools section lists tool key strings with
 * boolean flags, and a missing file or section gives a fixed default set. The linear tool is put
 * first in every result list, whatever the configuration says. Only the polygonal and volume tools
 * get control panels, which registerControlPanels adds to a frame's stacking session.
 */
package Viewer.Markup;

import com.syrobex.tools.lib.EnumInstanceMap;
import static Viewer.Markup.MeasurementRegistry.MeasurementToolKey.COBB_ANGLE_KEY;
import static Viewer.Markup.MeasurementRegistry.MeasurementToolKey.ELLIPSE_KEY;
import static Viewer.Markup.MeasurementRegistry.MeasurementToolKey.LINEAR_KEY;
import static Viewer.Markup.MeasurementRegistry.MeasurementToolKey.ORTHOGONAL_KEY;
import static Viewer.Markup.MeasurementRegistry.MeasurementToolKey.POLYGONAL_KEY;
import static Viewer.Markup.MeasurementRegistry.MeasurementToolKey.SIMPLE_ANGLE_KEY;
import static Viewer.Markup.MeasurementRegistry.MeasurementToolKey.VOLUME_KEY;

import DataStructures.CollectionUtilities;

import MelvaVo.AbstractMouseTool;
import MelvaVo.ViewerCursors;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Imaging.MeasurementTools.AngleToolFactory;
import Viewer.Imaging.MeasurementTools.CobbAngleToolFactory;
import Viewer.Imaging.MeasurementTools.EllipseToolFactory;
import Viewer.Imaging.MeasurementTools.FreehandToolFactory;
import Viewer.Imaging.MeasurementTools.LinearMeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.OrthogonalMeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.PolygonalToolControlPanel;
import Viewer.Imaging.MeasurementTools.VolumeToolControlPanel;
import Viewer.Imaging.MeasurementTools.VolumeToolFactory;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeasurementRegistry {
    /**
     * Control file section whose keys are tool key strings and whose values enable them.
     */
    private static final String SECTION_NAME = "MelvaVoMarkupTools";
    private static final String FREE_HAND_TOOL_NAME = "Free Hand Region of Interest Tool";
    private static final String VOLUME_TOOL_NAME = "Volume of Interest Tool";

    /**
     * Insertion order follows registerTools, so collectSupportedModalities and
     * hasToolWithPreferenceId walk tools in that order.
     */
    private Map toolsByKey = new LinkedHashMap();
    private Map handlersByKey = new LinkedHashMap();

    /**
     * Created eagerly at class initialisation; the instance map fields are set before the
     * constructor body registers tools into them.
     */
    private static MeasurementRegistry INSTANCE = new MeasurementRegistry();

    private MeasurementRegistry() {
        registerTools();
    }

    /**
     * Looked up by key, without regard to any control file.
     */
    public static MeasurementTool getLinearTool() {
        return (MeasurementTool) getInstance().toolsByKey.get(LINEAR_KEY);
    }

    /**
     * Example: a null control file gives the default keys, so the list is the linear, Cobb angle,
     * ellipse and simple angle tools in that order.
     */
    public static ImmutableList getEnabledTools(ControlFile cfg) {
        return getInstance().getToolsForKeys(getEnabledToolKeys(cfg));
    }

    public static ImmutableList getEnabledHandlers(ControlFile cfg) {
        return getInstance().getHandlersForKeys(getEnabledToolKeys(cfg));
    }

    /**
     * Both panels are keyed by the tool's string key, polygonal or volume.
     */
    public static void registerControlPanels(BaseViewerFrame f) {
        f.getStackingSession().addMarkupEntry(POLYGONAL_KEY.getStringKey(), PolygonalToolControlPanel.getFactory());
        f.getStackingSession().addMarkupEntry(VOLUME_KEY.getStringKey(), VolumeToolControlPanel.createMarkupFactory());
    }

    static ImmutableSet getSupportedModalities() {
        return getInstance().collectSupportedModalities();
    }

    /**
     * Collects getDescriptor() of every registered tool into an immutable set, merging duplicates
     * and keeping registration order.
     */
    private ImmutableSet collectSupportedModalities() {
        ImmutableSet.Builder builder = ImmutableSet.builder();
        Iterator it = toolsByKey.values().iterator();
        while (it.hasNext()) {
            MeasurementTool tool = (MeasurementTool) it.next();
            builder.add(tool.getDescriptor());
        }
        return builder.build();
    }

    /**
     * Fallback when no configuration can be read; linear is left out because collectForKeys always
     * adds it.
     */
    private static ImmutableSet getDefaultToolKeys() {
        return ImmutableSet.of(COBB_ANGLE_KEY, ELLIPSE_KEY, SIMPLE_ANGLE_KEY);
    }

    private void registerTool(String action, String label, String icon, String menu, int mnemonic,
            MeasurementRegistry.MeasurementToolKey measurementToolKey, String description,
            MeasurementToolFactory f, Cursor cursor, ImmutableList supportedFrameTypes,
            ImmutableList supportedModalities) {
        // Each tool gets a new empty shortcut sequence, and the same action string goes to both
        // the tool and its MeasurementToolAction.
        MeasurementTool tool = new MeasurementTool(action, label, icon, menu, mnemonic, ShortcutKeysSequence.create(),
                description, supportedFrameTypes, supportedModalities);
        register(measurementToolKey, tool, new MeasurementToolAction(this, action, f, cursor, tool));
    }

    /**
     * Registration order fixes map order. The first five tools use a fixed action name; polygonal
     * and volume use their key string as action id. The first four pass an empty modality list,
     * and the last three list CT, MR and PT. Only the volume tool is limited to VIEWER frames, so
     * MarkupFrameExtender.addTool drops it for other frame types.
     */
    private void registerTools() {
        registerTool("Linear Measurement Tool", "Linear Measurement", "linear-line-tool.png", "Linear Measurement",
                     0, LINEAR_KEY, "Linear Measurement Tool", new LinearMeasurementToolFactory(),
                     ViewerCursors.CROSS_LINEAR_CURSOR, ImmutableList.copyOf(FrameExtender.FrameType.values()),
                     ImmutableList.of());
        registerTool("Ellipse Measurement Tool", "Elliptical ROI Measurement", "roi-tool.png",
                     "Elliptical ROI Measurement", 0, ELLIPSE_KEY, "Ellipse Measurement Tool", new EllipseToolFactory(),
                     ViewerCursors.CROSS_ELLIPSE_CURSOR, ImmutableList.copyOf(FrameExtender.FrameType.values()),
                     ImmutableList.of());
        registerTool("Simple Angle Measurement Tool", "Simple Angle Measurement", "simple-angle-tool.png",
                     "Simple Angle Measurement", 0, SIMPLE_ANGLE_KEY, "Simple Angle Measurement Tool",
                     new AngleToolFactory(), ViewerCursors.CROSS_SIMPLE_ANGLE_CURSOR,
                     ImmutableList.copyOf(FrameExtender.FrameType.values()), ImmutableList.of());
        registerTool("Cobb Angle Measurement Tool", "Cobb Angle Measurement", "cobb-angle-tool.png",
                     "Cobb Angle Measurement", 0, COBB_ANGLE_KEY, "Cobb Angle Measurement Tool",
                     new CobbAngleToolFactory(), ViewerCursors.CROSS_COBB_ANGLE_CURSOR,
                     ImmutableList.copyOf(FrameExtender.FrameType.values()), ImmutableList.of());
        registerTool("Orthogonal Measurement Tool", "Orthogonal Measurement", "orthogonal-lines.png",
                     "Orthogonal Measurement", 0, ORTHOGONAL_KEY, "Orthogonal Measurement Tool",
                     new OrthogonalMeasurementToolFactory(), ViewerCursors.CROSS_ORTHOGONAL_CURSOR,
                     ImmutableList.copyOf(FrameExtender.FrameType.values()),
                     ImmutableList.of(Modality.CT, Modality.MR, Modality.PT));
        registerTool(POLYGONAL_KEY.getStringKey(), "Freehand ROI Measurement", "polygonal-tool.png",
                     "Freehand ROI Measurement", 0, POLYGONAL_KEY, "Free Hand Region of Interest Tool",
                     new FreehandToolFactory(), ViewerCursors.CROSS_POLYGONAL_CURSOR,
                     ImmutableList.copyOf(FrameExtender.FrameType.values()),
                     ImmutableList.of(Modality.CT, Modality.MR, Modality.PT));
        registerTool(VOLUME_KEY.getStringKey(), "Volume of Interest Measurement", "volume-of-interest-tool.png",
                     "Volume of Interest Measurement", 0, VOLUME_KEY, "Volume of Interest Tool",
                     new VolumeToolFactory(), ViewerCursors.CROSS_VOLUME_CURSOR,
                     ImmutableList.of(FrameExtender.FrameType.VIEWER),
                     ImmutableList.of(Modality.CT, Modality.MR, Modality.PT));
    }

    private static ImmutableSet getEnabledToolKeys(ControlFile file) {
        Debug d = DebugManager.getDefault();
        // A null control file gives the default set with a warning.
        if (file == null) {
            d.printWarning("Null control file, return default measurements");
            return getDefaultToolKeys();
        }

        // A missing section also gives the defaults, but a section that exists and is empty gives
        // an empty set, leaving only the linear tool.
        Hashtable section = file.GetSection(SECTION_NAME);
        if (section == null) {
            d.printDebug("Did not find " + SECTION_NAME + " section");
            return getDefaultToolKeys();
        }

        d.printDebug("Found section [" + SECTION_NAME + "], getting keys");

        ImmutableSet.Builder builder = ImmutableSet.builder();
        Iterator iterator = section.keySet().iterator();
        while (iterator.hasNext()) {
            // Keys come in Hashtable order, which is unspecified, so the order of tools after
            // linear follows it rather than the file.
            String key = (String) iterator.next();
            boolean enabled = file.GetBooleanValue(SECTION_NAME, key);
            d.printDebug("Found markup tool: " + key + " enabled: " + enabled);
            // Example: with ellipse enabled, volume disabled and an unknown key foo enabled, only
            // ELLIPSE_KEY is added; disabled and unknown keys are skipped.
            if (enabled) {
                MeasurementRegistry.MeasurementToolKey toolKey = MeasurementRegistry.MeasurementToolKey.lookup(key);
                if (toolKey != null) {
                    builder.add(toolKey);
                }
            }
        }
        return builder.build();
    }

    public static boolean hasToolWithPreferenceId(String preferenceId) {
        Iterator it = getInstance().toolsByKey.values().iterator();
        while (it.hasNext()) {
            MeasurementTool tool = (MeasurementTool) it.next();
            // Calls equals on each tool's group name, so every registered tool needs a non-null
            // one; true for the first match.
            if (tool.getGroupName().equals(preferenceId)) {
                return true;
            }
        }
        return false;
    }

    private static MeasurementRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Both maps take the same key, so a key's tool and handler are added together and sit at the
     * same position.
     */
    private void register(MeasurementRegistry.MeasurementToolKey key, MeasurementTool tool, AbstractMouseTool action) {
        handlersByKey.put(key, action);
        toolsByKey.put(key, tool);
    }

    private ImmutableList getToolsForKeys(ImmutableSet keys) {
        return ImmutableList.copyOf(collectForKeys(toolsByKey, keys));
    }

    private ImmutableList getHandlersForKeys(ImmutableSet keys) {
        return ImmutableList.copyOf(collectForKeys(handlersByKey, keys));
    }

    // The linear tool always comes first, followed by the entries for the given keys.
    private List collectForKeys(Map map, ImmutableSet keys) {
        // The lookup is built over whichever map is passed, so the same code serves tools and
        // handlers.
        MeasurementToolLookup lookup = new MeasurementToolLookup(this, map);
        List results = new ArrayList();
        // registerTools always registers LINEAR_KEY, which matters because ImmutableList.copyOf
        // rejects null elements.
        results.add(map.get(MeasurementRegistry.MeasurementToolKey.LINEAR_KEY));
        results.addAll(CollectionUtilities.collectIgnoreNull(keys, lookup));
        return results;
    }

    /**
     * Each constant's string key is the name used in the control file section.
     */
    enum MeasurementToolKey {
        LINEAR_KEY("linear"), ELLIPSE_KEY("ellipse"), COBB_ANGLE_KEY("cobbAngle"), SIMPLE_ANGLE_KEY("simpleAngle"),
        ORTHOGONAL_KEY("orthogonal"), POLYGONAL_KEY("polygonal"), VOLUME_KEY("volume");

        private final String stringKey;

        private MeasurementToolKey(String stringKey) {
            this.stringKey = stringKey;
            // Each constant registers its string key while the enum class is initialised; lookup
            // depends on this.
            EnumInstanceMap.register(this.stringKey, this);
        }

        final String getStringKey() {
            return stringKey;
        }

        /**
         * getEnabledToolKeys skips a null result here.
         */
        static MeasurementToolKey lookup(String stringKey) {
            return EnumInstanceMap.lookup(
                    MeasurementToolKey.class, stringKey);
        }
    }
}
