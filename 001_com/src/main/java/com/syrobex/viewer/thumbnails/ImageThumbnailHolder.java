/*
 * Joins one thumbnail's Swing panel to its painter, the series data and a shared event dispatcher.
 * The constructor creates the panel, then wires in the mouse handler, a dispatcher subscription to
 * ImageIdEvent, a refresh listener on the painter and a stacking handler, and finally sets the
 * first border. A left click fires an ImageIdEvent that every subscribed holder receives: the
 * holder whose image matches flashes a highlight border, and the others cancel any flash still
 * running. The hover and selection flags together decide the resting border.
 */
package com.syrobex.viewer.thumbnails;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.DataSet;
import MelvaVo.ImageMapEntry;

import Viewer.Preferences.DisplayDateFormatter;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * Swing holder for one thumbnail: draws through a PaintableThumbnail, shows hover and selection
 * borders, flashes a highlight when its image is chosen and builds the tooltip.
 */
public class ImageThumbnailHolder extends AbstractThumbnailHolder {

    private static final Border GRAY_BORDER = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2);
    private static final Border ORANGE_BORDER = BorderFactory.createLineBorder(Color.ORANGE, 3);
    private static final Border HIGHLIGHT_BORDER = BorderFactory
            .createLineBorder(SyrobexTheme.SYROBEX_LIGHT_BLUE, 3);
    /**
     * How long the highlight flash lasts, in milliseconds, before the resting border comes back.
     */
    private static final int BORDER_DELAY_MS = 500;

    private final ThumbnailKey thumbnailId;
    /**
     * Package-visible so ThumbnailMouseHandler can fire ImageIdEvent through the same dispatcher
     * this holder listens on.
     */
    final EventDispatcher eventDispatcher;
    private final DisplayDateFormatter preferences;
    /**
     * Package-visible so ThumbnailIndexForwarder can pass stacking steps to the painter.
     */
    final PaintableThumbnail thumbnail;
    private final JComponent component;
    private final EventListener seriesListener;
    private final ThumbnailRefreshListener repaintListener;
    /**
     * Timer of the current highlight flash; it is null until the first flash and is replaced on
     * each flashBorder call.
     */
    private Timer borderTimer;

    /**
     * Hover wins over selection when refreshBorder picks the border; both flags start false.
     */
    private boolean selected = false, hovered = false;

    public ImageThumbnailHolder(ThumbnailKey thumbnailId, DataSet series, EventDispatcher eventDispatcher,
                          DisplayDateFormatter preferences, PaintableThumbnail thumbnail) {
        super(series);
        this.thumbnailId = checkNotNull(thumbnailId);
        this.eventDispatcher = checkNotNull(eventDispatcher);
        this.preferences = checkNotNull(preferences);
        this.thumbnail = checkNotNull(thumbnail);
        // The panel must exist before the listeners below and refreshBorder run, because they all
        // reach it through getComponent.
        this.component = createComponent();
        this.component.addMouseListener(createMouseListener());
        this.seriesListener = createSeriesListener();
        // Subscribes to every ImageIdEvent on the dispatcher, including the events this holder
        // fires itself on a left click.
        eventDispatcher.addListener(ImageIdEvent.class, seriesListener);
        this.repaintListener = createRepaintListener();
        thumbnail.addRefreshListener(repaintListener);
        ThumbnailStackingHandler.install(getComponent(), createIndexListener());
        // With both flags still false, this applies the base-class BORDER.
        refreshBorder();
    }

    private StackListener createIndexListener() {
        return new ThumbnailIndexForwarder(this);
    }

    private ThumbnailRefreshListener createRepaintListener() {
        return new RepaintListener(this);
    }

    private JComponent createComponent() {
        JComponent c = new ImageThumbnailPanel(this);
        // A non-null tooltip text registers the panel with Swing's tooltip manager; the actual
        // text comes from ImageThumbnailPanel.getToolTipText.
        c.setToolTipText("");
        return c;
    }

    private MouseListener createMouseListener() {
        return new ThumbnailMouseHandler(this);
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public PersistentImageId getImageId() {
        return thumbnailId.toImageId();
    }

    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        refreshBorder();
    }

    @Override
    public void setHighlighted(boolean isHighlighted) {
        hovered = isHighlighted;
        refreshBorder();
    }

    private EventListener createSeriesListener() {
        return new SeriesSelectionListener(this);
    }

    /**
     * For this holder's image it flashes the highlight border for BORDER_DELAY_MS. For any other
     * image it stops a running flash and restores the resting border, so only the clicked
     * thumbnail keeps the highlight.
     */
    void onSeriesChanged(PersistentImageId imageId) {
        if (!getImageId().equals(imageId)) {
            // A timer that is null or already stopped means no flash is showing, so there is
            // nothing to restore.
            if (borderTimer != null && borderTimer.isRunning()) {
                borderTimer.stop();
                refreshBorder();
            }
            return;
        }
        flashBorder(HIGHLIGHT_BORDER, BORDER_DELAY_MS);
    }

    /**
     * Picks the resting border by precedence: hovered gives 3px orange, otherwise selected gives
     * 2px light gray, otherwise the base BORDER. For example, hovered and selected together show
     * orange.
     */
    final void refreshBorder() {
        if (hovered) {
            getComponent().setBorder(ORANGE_BORDER);
        } else if (selected) {
            getComponent().setBorder(GRAY_BORDER);
        } else {
            getComponent().setBorder(BORDER);
        }
    }

    /**
     * The previous timer is passed in and the returned one is kept, so onSeriesChanged can stop it
     * later; BorderRefreshTask calls refreshBorder to put the resting border back.
     */
    private void flashBorder(Border toShow, int delayInMilliSec) {
        BorderRefreshTask endEffectRunnable = new BorderRefreshTask(this);
        borderTimer = GuiUtilities.setTemporaryBorder(getComponent(), borderTimer, toShow, delayInMilliSec,
                endEffectRunnable);
    }

    /**
     * Builds the HTML tooltip as a two-column table of patient name, ID, accession, series label,
     * description and the entry's Y offset under the "Number of Images" heading. The entry is
     * found by looking up this holder's image id in the series' image map.
     */
    final String getTooltipHtml() {
        ImmutableMap<PersistentImageId, ImageMapEntry> imageMap = getSeries().getImageMap();
        ImageMapEntry entry = imageMap.get(getImageId());
        SeriesHeader h = getSeries().getSeriesHeader();
        String name = h.getPatientName();
        String number = h.getPatientId();
        String modality = h.getSeriesModality();
        String accession = h.getStudyAccessionNumber();
        String description = h.getSeriesDescription();
        int seriesNumber = getSeries().getSeriesNumber();
        int numberOfImages = entry.getOffsetY();
        // Label example: modality CT, series 4, an image map of 3 entries and offsetX 0 give "CT
        // #4 - 1"; with only one entry in the map the label is just "CT #4".
        String label = modality + " #" + seriesNumber + formatImageRange(imageMap.size(), entry.getOffsetX());
        // Each header and data cell is padded with two non-breaking spaces on each side.
        String h1 = "&nbsp;&nbsp;<th align=\"left\">", headEnd = "&nbsp;&nbsp;</th>", content = "<td>&nbsp;&nbsp;",
                contentEnd = "&nbsp;&nbsp;</td>", rowStart = "<tr>", rowEnd = "</tr>";
        StringBuilder result = new StringBuilder();
        result.append("<html><body>").append("<table ")
                .append("cellpadding=\"0\" cellspacing=\"0\" border =\"0\"")
                .append(" style =\"text-align: left;width:100%\"><tbody>")
                .append(rowStart).append(h1).append("Name").append(headEnd).append(content).append(name)
                    .append(contentEnd).append(rowEnd)
                .append(rowStart).append(h1).append("ID").append(headEnd).append(content).append(number)
                    .append(contentEnd).append(rowEnd)
                .append(rowStart).append(h1).append("Accession").append(headEnd).append(content).append(accession)
                    .append(contentEnd).append(rowEnd)
                .append(rowStart).append(h1).append("Series").append(headEnd).append(content).append(label)
                    .append(contentEnd).append(rowEnd)
                .append(rowStart).append(h1).append("Series Description").append(headEnd)
                    .append(content).append(description).append(contentEnd).append(rowEnd)
                .append(rowStart).append(h1).append("Number of Images").append(headEnd).append(content)
                    .append(numberOfImages).append(contentEnd).append(rowEnd)
                .append("</tbody>").append("</table>")
                .append("</body>");
        return result.toString();
    }

    /**
     * Adds the one-based X offset only when the series holds more than one image.
     */
    private static String formatImageRange(int numberOfImages, int offsetX) {
        if (numberOfImages > 1) {
            return " - " + (offsetX + 1);
        } else {
            return "";
        }
    }

    public void paint(Graphics2D graphics, Rectangle bounds) {
        thumbnail.paint(graphics, bounds);
    }

    @Override
    public String toString() {
        return "ThumbnailView for " + thumbnailId.toString();
    }

    @Override
    public void refresh() {
        // Delegates to the painter; for ThumbnailRenderer this detaches it from the provider and
        // the label registry.
        thumbnail.reload();
    }

}
