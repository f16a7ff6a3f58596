/*
 * Maps a mammography protocol item to a small view symbol icon. The item's view code and modifiers
 * are looked up in a static table that gives an image path and the orientation the image was drawn
 * in. The image is then mirrored horizontally when the item's display orientation reverses the row
 * direction, and the anchor side comes from comparing the two row directions. A BTO modifier adds
 * a separate overlay icon rather than changing the symbol. Orientation pairs that cannot be drawn
 * raise IllegalArgumentException, which createIconWrapper logs and turns into null. Step options
 * have their own flat icon lookup.
 */
package MelvaVo;

import static DataStructures.CollectionUtilities.finalMap;
import static com.syrobex.datamodels.dicom.ImageDirection.Foot;
import static com.syrobex.datamodels.dicom.ImageDirection.Left;
import static com.syrobex.datamodels.dicom.ImageDirection.Posterior;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.AT;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.BTO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.CC;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.CV;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.ID;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.LM;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.LMO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.M;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.ML;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.MLO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.RL;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.RM;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.S;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.TAN;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.XCCL;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.XCCM;

import DataStructures.CollectionUtilities;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDataSetType;
import com.syrobex.viewer.layout.protocol.mammography.DisplayOrientationUtils;
import com.syrobex.viewer.layout.protocol.ui.IconFactory;
import com.syrobex.viewer.layout.protocol.ui.IconFactory.ImageIconWrapper;
import com.syrobex.viewer.layout.protocol.ui.IconFactory.ImageIconWrapper.ImageAnchor;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.ImageIcon;

public class MammographyIconFactory implements IconFactory {

    /**
     * Shared instance returned by getInstance; every table below is static, so instances hold no
     * state of their own.
     */
    private static final MammographyIconFactory instance = new MammographyIconFactory();

    /**
     * Maps a view key (main code plus modifier list) to a symbol image and its drawing
     * orientation, given as alternating key, value arguments. Several keys share an image: the BTO
     * variants reuse the plain CC or MLO images, LM reuses the ML images and LMO the MLO images.
     * CC and XCC symbols are drawn with rows toward Posterior and columns toward Left, all others
     * toward Posterior and Foot. That base orientation is what createWrapper compares against and
     * flips from.
     */
    private static final Map viewSymbols = finalMap(
        // CC views
        createViewKey(CC), createViewSymbol("mammo/cc.png", Posterior, Left),
        createViewKey(CC, ID), createViewSymbol("mammo/cc_id.png", Posterior, Left),
        createViewKey(CC, BTO), createViewSymbol("mammo/cc.png", Posterior, Left),
        createViewKey(CC, ID, BTO), createViewSymbol("mammo/cc_id.png", Posterior, Left),
        createViewKey(CC, S), createViewSymbol("mammo/cc_s.png", Posterior, Left),
        createViewKey(CC, M), createViewSymbol("mammo/m_cc.png", Posterior, Left),
        createViewKey(CC, M, S), createViewSymbol("mammo/m_cc_s.png", Posterior, Left),
        createViewKey(CC, RM), createViewSymbol("mammo/cc_rm.png", Posterior, Left),
        createViewKey(CC, RL), createViewSymbol("mammo/cc_rl.png", Posterior, Left),
        createViewKey(CC, TAN), createViewSymbol("mammo/tan.png", Posterior, Left),
        createViewKey(CC, CV), createViewSymbol("mammo/cv.png", Posterior, Left),
        createViewKey(CC, S, RL), createViewSymbol("mammo/s_cc_rl.png", Posterior, Left),
        createViewKey(CC, S, RM), createViewSymbol("mammo/s_cc_rm.png", Posterior, Left),
        createViewKey(CC, M, S, ID), createViewSymbol("mammo/m_s_cc_id.png", Posterior, Left),
        createViewKey(CC, M, RL), createViewSymbol("mammo/m_cc_rl.png", Posterior, Left),
        createViewKey(CC, M, RM), createViewSymbol("mammo/m_cc_rm.png", Posterior, Left),

        // XCC views
        createViewKey(XCCL), createViewSymbol("mammo/xccl.png", Posterior, Left),
        createViewKey(XCCM), createViewSymbol("mammo/xccm.png", Posterior, Left),

        // ML views
        createViewKey(ML), createViewSymbol("mammo/ml.png", Posterior, Foot),
        createViewKey(ML, M), createViewSymbol("mammo/ml_m.png", Posterior, Foot),
        createViewKey(ML, ID), createViewSymbol("mammo/ml_id.png", Posterior, Foot),
        createViewKey(ML, S), createViewSymbol("mammo/ml_s.png", Posterior, Foot),
        createViewKey(ML, M, S), createViewSymbol("mammo/m_s_ml.png", Posterior, Foot),

        // MLO views
        createViewKey(MLO), createViewSymbol("mammo/mlo.png", Posterior, Foot),
        createViewKey(MLO, ID), createViewSymbol("mammo/mlo_id.png", Posterior, Foot),
        createViewKey(MLO, BTO), createViewSymbol("mammo/mlo.png", Posterior, Foot),
        createViewKey(MLO, ID, BTO), createViewSymbol("mammo/mlo_id.png", Posterior, Foot),
        createViewKey(MLO, S), createViewSymbol("mammo/mlo_s.png", Posterior, Foot),
        createViewKey(MLO, M), createViewSymbol("mammo/m_mlo.png", Posterior, Foot),
        createViewKey(MLO, M, S), createViewSymbol("mammo/m_mlo_s.png", Posterior, Foot),
        createViewKey(MLO, TAN), createViewSymbol("mammo/tan.png", Posterior, Foot),
        createViewKey(MLO, AT), createViewSymbol("mammo/at.png", Posterior, Foot),

        // LM views
        createViewKey(LM), createViewSymbol("mammo/ml.png", Posterior, Foot),
        createViewKey(LM, M, S), createViewSymbol("mammo/m_s_ml.png", Posterior, Foot),
        createViewKey(LM, S), createViewSymbol("mammo/ml_s.png", Posterior, Foot),
        createViewKey(LM, M), createViewSymbol("mammo/ml_m.png", Posterior, Foot),
        createViewKey(LM, ID), createViewSymbol("mammo/ml_id.png", Posterior, Foot),

        // LMO views
        createViewKey(LMO), createViewSymbol("mammo/mlo.png", Posterior, Foot),
        createViewKey(LMO, ID), createViewSymbol("mammo/mlo_id.png", Posterior, Foot),
        createViewKey(LMO, S), createViewSymbol("mammo/mlo_s.png", Posterior, Foot),
        createViewKey(LMO, M), createViewSymbol("mammo/m_mlo.png", Posterior, Foot),
        createViewKey(LMO, M, S), createViewSymbol("mammo/m_mlo_s.png", Posterior, Foot),
        createViewKey(LMO, TAN), createViewSymbol("mammo/tan.png", Posterior, Foot),
        createViewKey(LMO, AT), createViewSymbol("mammo/at.png", Posterior, Foot)
    );

    /**
     * Only these two options have icons; getOptionIcon and getScaledOptionIcon return null for any
     * other option.
     */
    private static final Map optionIcons = finalMap(
        StepOption.MAMMOGRAPHY_CAD, "mammo/cad_option.png",
        StepOption.QUARTER_MAGNIFICATION, "mammo/quadrant_option.png"
    );

    /**
     * Overlay image for the BTO modifier, fetched by getTomoIconPath and passed to the wrapper as
     * its option icon.
     */
    private static final Map modifierIcons = finalMap(
        MammographyViewCode.BTO, "mammo/tomo.png"
    );

    public static MammographyIconFactory getInstance() {
        return instance;
    }

    public MammographyIconFactory() {
    }

    @Override
    public IconFactory.ImageIconWrapper createIconWrapper(final ProtocolItem2 item) {
        try {
            // The cast assumes the item carries a MammographyViewDataSetType; any other dataset
            // type throws ClassCastException, which the catch below does not handle.
            MammographyView view = ((MammographyViewDataSetType) item.getDatasetType()).getView();

            ViewOrientationPair pair = findViewSymbol(view);
            // A combination of view code and modifiers that is not in viewSymbols yields null, so
            // such items get no icon.
            if (pair == null) return null;

            return createWrapper(pair, item.getOrientation(), getTomoIconPath(view));
        } catch (IllegalArgumentException ex) {
            String desc = MammographyViewUtils.getUiString(((MammographyViewDataSetType) item.getDatasetType()).getView());
            DebugManager.getDefault().printException("Cannot render symbol for view " + desc, ex);
            return null;
        }
    }

    private String getTomoIconPath(final MammographyView view) {
        // BTO is the only modifier that yields an overlay path; null means the wrapper gets no
        // overlay.
        return (view.getModifiers().contains(BTO)) ? (String) modifierIcons.get(BTO) : null;
    }

    @Override
    public ImageAnchor anchorFor(final ProtocolItem2 item) {
        // The whole icon, including image loading and flipping, is built only to read its anchor,
        // so anchorFor returns null in every case where createIconWrapper does.
        ImageIconWrapper wrapper = this.createIconWrapper(item);
        return wrapper == null ? null : wrapper.getAnchor();
    }

    public ImageIcon getOptionIcon(final StepOption option) {
        if (!optionIcons.containsKey(option)) return null;
        return loadIcon((String) optionIcons.get(option));
    }

    /**
     * Same lookup as getOptionIcon, but the requested width and height are passed on to the loader
     * for scaling.
     */
    public ImageIcon getScaledOptionIcon(final StepOption option, final int width, final int height) {
        if (!optionIcons.containsKey(option)) return null;
        return loadScaledIcon((String) optionIcons.get(option), width, height);
    }

    private ViewOrientationPair findViewSymbol(final MammographyView view) {
        // The key is built from the view's code and its modifier list, so a hit depends on
        // MammographyViewKey treating this pair as equal to a key that createViewKey made for the
        // table.
        final MammographyViewKey key = new MammographyViewKey(view.getView(), view.getModifiers());
        return (ViewOrientationPair) viewSymbols.get(key);
    }

    // =========================== icon loading ===========================

    private static ImageIcon loadIcon(final String imagePath) {
        return IconLoader.loadIcon(imagePath);
    }

    private static ImageIcon loadScaledIcon(final String path, final int width, final int height) {
        return IconLoader.loadScaledIcon(path, width, height);
    }

    // =========================== icon generation ===========================

    private static IconFactory.ImageIconWrapper createWrapper(final ViewOrientationPair pair, final PatientViewOrientation orientation, final String tomoPath) {
        // pair.getLabel() is the image path that createViewSymbol stored.
        final ImageIcon source = loadIcon(pair.getLabel());
        // just retrieve icon here, do not append it to the default icon
        final ImageIcon optionIcon = (tomoPath == null) ? null : loadIcon(tomoPath);
        final PatientViewOrientation baseOrientation = pair.getOrientation();

        // Without a target orientation, the symbol is returned as drawn, with a RIGHT anchor and
        // no overlay, even when a tomo path was given.
        if (orientation == null) {
            return new IconFactory.ImageIconWrapper(source, null, ImageAnchor.RIGHT);
        }

        // The copy has the same size as the source and starts transparent, so areas the source
        // leaves empty stay see-through.
        final BufferedImage flipped = RenderingUtilities.createTransparentImage(source.getIconWidth(), source.getIconHeight());
        final Graphics2D g = flipped.createGraphics();

        // Only xScale and xOffset ever change; the y values stay at identity because the checks
        // below reject vertical changes such as axis swaps.
        int xScale = 1;
        int yScale = 1;
        int xOffset = 0;
        int yOffset = 0;

        if (!DisplayOrientationUtils.isSubsetOf(baseOrientation, orientation)) {
            // base orientation must belong to the same plane, we wouldn't know what rotation is it otherwise
            throw new IllegalArgumentException("Expecting same plane for the two patient orientation source: " + baseOrientation + ", target: " + orientation);
        }

        // A rotation would need a transform beyond the horizontal mirror drawn here, so an axis
        // swap is rejected.
        if (DisplayOrientationUtils.swapsAxes(baseOrientation, orientation)) {
            throw new IllegalArgumentException("Expecting same axis direction, does not support rotation for now, source: " + baseOrientation + ", target: " + orientation);
        }

        // scale(-1, 1) maps x to -x, so the image must be drawn at x = -width to land back inside
        // the canvas. For a 40-pixel-wide icon it is drawn from x = -40 to 0, which appears on
        // screen from 40 down to 0.
        if (DisplayOrientationUtils.isRowFlipped(baseOrientation, orientation)) {
            xScale = -1;
            xOffset = -flipped.getWidth();
        }

        g.scale(xScale, yScale);
        g.drawImage(source.getImage(), xOffset, yOffset, source.getIconWidth(), source.getIconHeight(), null);
        g.dispose();

        // The anchor is derived from the base and target orientations directly, not from whether
        // the image was mirrored.
        final ImageAnchor anchor = getImageAnchor(baseOrientation, orientation);
        return new IconFactory.ImageIconWrapper(new ImageIcon(flipped), optionIcon, anchor);
    }

    /**
     * Here orientation is the symbol's base orientation and template is the target one. For a
     * Posterior base, a target that keeps Posterior rows anchors RIGHT and any other target row
     * anchors LEFT; for an Anterior base it is the reverse. Every table entry has a Posterior
     * base, so a target with Anterior rows, for example, anchors LEFT.
     */
    private static ImageAnchor getImageAnchor(final PatientViewOrientation orientation, final PatientViewOrientation template) {
        switch (orientation.getRowDirection()) {
            case Posterior:
                if (template.getRowDirection().equals(orientation.getRowDirection())) {
                    return ImageAnchor.RIGHT;
                }
                return ImageAnchor.LEFT;
            case Anterior:
                if (template.getRowDirection().equals(orientation.getRowDirection())) {
                    return ImageAnchor.LEFT;
                }
                return ImageAnchor.RIGHT;
            default:
                throw new IllegalArgumentException("Unsupported image direction: " + orientation.getRowDirection());
        }
    }

    /**
     * Collects the extra codes into a list made by finalList, so the key holds the main code and
     * its modifiers; createViewKey(CC) builds that list from an empty array.
     */
    private static MammographyViewKey createViewKey(final MammographyViewCode code, final MammographyViewCode... additional) {
        return new MammographyViewKey(code, CollectionUtilities.finalList(additional));
    }

    /**
     * Pairs an image path with the orientation (row direction, column direction) the image was
     * drawn in.
     */
    private static ViewOrientationPair createViewSymbol(final String symbol, final ImageDirection row, final ImageDirection column) {
        return new ViewOrientationPair(symbol, new PatientViewOrientation(row, column));
    }
}
