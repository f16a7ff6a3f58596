/*
 * Measurement tool descriptor. It adds to the ModalityActionEntry fields a list of the frame types
 * the tool may appear in, and a label that carries the tool's icon as HTML.
 */
package Viewer.Markup;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ModalityActionEntry;

import Viewer.Feature.FrameExtender;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

public class MeasurementTool extends ModalityActionEntry {
    private final ImmutableList supportedFrameTypes;
    private String htmlLabel;

    public MeasurementTool(String actionId, String actionLabel,
                           String actionIcon, String menuName,
                           int accelerator, ShortcutKeysSequence shortcutKeysSequence,
                           String s,
                           ImmutableList supportedFrameTypes, ImmutableList supportedModalities) {
        super(actionId, actionLabel, actionIcon, menuName, accelerator, shortcutKeysSequence, s,
        supportedModalities);
        this.supportedFrameTypes = supportedFrameTypes;
        // Without an icon the plain label is kept; otherwise the icon name is resolved under
        // /Viewer/Gui/Icons/, so linear-line-tool.png becomes
        // /Viewer/Gui/Icons/linear-line-tool.png.
        htmlLabel = actionIcon == null ? actionLabel : GuiUtilities.getHtmlLabel(actionLabel,
                "/Viewer/Gui/Icons/" + actionIcon);
    }

    /** The group name, which keys the tool's preferences. */
    public String getPreferenceId() {
        return getGroupName();
    }

    protected boolean hasPreferenceId() {
        return getGroupName() != null;
    }

    /**
     * Membership test on the list given at construction; MarkupFrameExtender.addTool skips tools
     * that fail it.
     */
    protected boolean supportsFrameType(FrameExtender.FrameType frameType) {
        return supportedFrameTypes.contains(frameType);
    }

    public String getHtmlLabel() {
        return htmlLabel;
    }
}
