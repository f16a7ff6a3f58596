/*
 * Shows a tooltip-styled help window unless the user has dismissed it with the "don't show again"
 * box ticked. showSmartTooltip checks a preference entry and builds an undecorated frame in the
 * look-and-feel's tooltip colours. The frame holds an HTML pane, a checkbox and an OK button. It
 * is then centred on the requested point and shifted to stay inside the screen that contains that
 * point. OK writes the checkbox state to the same preference entry and closes the window. A click
 * on the frame, losing focus or Escape close it without saving.
 */
package Viewer.Handler;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import BrineVik.BrineVik;

import MelvaVo.ViewerLocalization;

import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Static utility only; the private constructor prevents instances.
 */
public final class SmartTooltipDialog {

    public static void showSmartTooltip(
            String title,
            String message,
            Point preferredLocation,
            PreferenceNodeInterface preferenceNode,
            String key) {

        // OK stores the checkbox state under this key. Once true has been stored, every later call
        // returns here without building a window.
        if (ViewerPreferences.isSmartTooltip(preferenceNode, key)) {
            return;
        }

        BooleanValueCallback check = createCheckCallback(preferenceNode, key);

        showTooltipWindow(title, message, preferredLocation, check);
    }

    private static BooleanValueCallback createCheckCallback(PreferenceNodeInterface preferenceNode, String key) {
        return new PreferenceBooleanCallback(preferenceNode, key);
    }

    private static void showTooltipWindow(
            String title,
            String message,
            Point preferredLocation,
            BooleanValueCallback callback) {

        // Each call builds a new frame. It is disposed by the OK button or by one of the listeners
        // installed below.
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        // Provisional position; computeLocation replaces it once the final size is known.
        frame.setLocation(100, 100);

        Container contentPane = frame.getContentPane();
        // The tooltip colours are applied to the content pane and also embedded in the HTML by
        // setHtmlContent, so text and background match.
        Color toolTipColor = UIManager.getDefaults().getColor("ToolTip.background");
        Color textColor = UIManager.getDefaults().getColor("ToolTip.foreground");
        contentPane.setForeground(textColor);
        contentPane.setBackground(toolTipColor);

        JPanel mainPanel = new JPanel();

        // The panel is transparent so the content pane's tooltip background shows through; the
        // empty border pads each side by 5 pixels.
        mainPanel.setOpaque(false);
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPane.add(mainPanel);

        JEditorPane jep = buildTooltipPane(mainPanel, title, message, toolTipColor, textColor, callback);

        // pack realizes and lays out the frame so the components have real sizes before the frame
        // is resized below.
        frame.pack();
        jep.getUI().getPreferredSize(jep);

        installListeners(frame);

        // The frame is sized to the content pane's preferred size, then revalidated so the
        // children are laid out at that size before positioning.
        frame.setSize(frame.getContentPane().getPreferredSize());
        frame.invalidate();
        frame.validate();
        // computeLocation reads the content pane's current size, so it must run after the size is
        // set.
        frame.setLocation(computeLocation(preferredLocation, frame));
        frame.setVisible(true);
        // The default button is the OK button set in buildTooltipPane; a null here would mean that
        // step was skipped.
        frame.getRootPane().getDefaultButton().requestFocus();
    }

    /**
     * Rows are counted with row. Row 0 holds the scrollable HTML pane and row 1 a 5-pixel strut,
     * both placed with size 3 by 1. Row 2 holds glue in column 0, the checkbox in column 1 and OK
     * in column 2, each 1 by 1. The editor is returned so the caller can work with it.
     */
    private static JEditorPane buildTooltipPane(
            JPanel mainPannel, String title, String message, Color toolTipColor, Color textColor,
            BooleanValueCallback callback) {

        mainPannel.setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setSize(3, 1);
        int row = 0;

        JEditorPane jep = new JEditorPane("text/html", "");
        // title and message are concatenated into the HTML unescaped, so tags such as <P> in the
        // message are rendered; a one-pixel rule separates title from body.
        setHtmlContent(jep, "<b>" + title + "</b>" + "<hr size=\"1\" noshade>" + message, toolTipColor, textColor);
        jep.setEditable(false);
        jep.setOpaque(false);
        jep.setPreferredSize(new Dimension(400, 10));
        // The scroll pane, its viewport and the editor are all non-opaque and borderless so the
        // tooltip background shows through everywhere.
        JScrollPane editorScrollPane = new JScrollPane(jep);
        editorScrollPane.setOpaque(false);
        editorScrollPane.setBorder(null);
        editorScrollPane.getViewport().setOpaque(false);
        mainPannel.add(
                editorScrollPane,
                builder.setFill(1, 1, 1).setLocation(0, row++).getConstraints());

        mainPannel.add(Box.createVerticalStrut(5),
                builder.setFill(1, 1, 0).setLocation(0, row++).getConstraints());

        // Only the location changes for the three cells of the last row.
        builder = builder.setSize(1, 1);

        JCheckBox cb = new JCheckBox(ViewerLocalization.getLocalizedString("SmartTooltipUtils.DontShowMeAgain.Checkbox.Label"));
        cb.setOpaque(false);
        cb.setForeground(textColor);
        mainPannel.add(cb, builder.setLocation(1, row).getConstraints());

        JButton b = new JButton(ViewerLocalization.getLocalizedString("SmartTooltipUtils.Ok.Button.Label"));
        // The checkbox is read only when OK is pressed, so ticking it and closing any other way
        // saves nothing.
        b.addActionListener(new DontShowAgainListener(callback, cb));
        mainPannel.add(b, builder.setLocation(2, row).getConstraints());

        mainPannel.add(Box.createGlue(), builder.setLocation(0, row).setFill(0, 1, 0).getConstraints());
        // getRootPane is non-null here only because showTooltipWindow added mainPanel to the
        // frame's content pane before calling this method.
        mainPannel.getRootPane().setDefaultButton(b);
        return jep;
    }

    /**
     * Wraps the text with BrineVik.addHtmlStyleAndBodyTags. It passes the theme's report hyperlink
     * colour, the two tooltip colours and the editor's font name and size, so the HTML renders in
     * the same font and colours as the window.
     */
    private static void setHtmlContent(JEditorPane jep, String text, Color toolTipColor, Color textColor) {
        String style =
                BrineVik.addHtmlStyleAndBodyTags(
                        text,
                        BrineVik.convertToHtmlColor(SyrobexTheme.getReportHyperlinkColor()),
                        BrineVik.convertToHtmlColor(toolTipColor),
                        BrineVik.convertToHtmlColor(textColor),
                        jep.getFont().getName(),
                        jep.getFont().getSize());
        jep.setText(style);
    }

    /**
     * If a screen contains target, the window is centred on it and then clamped. For example,
     * target (500,300) with a 400x120 content pane gives corner (300,240) before clamping. If no
     * screen contains target, target is returned unchanged and becomes the top-left corner.
     */
    private static Point computeLocation(Point target, JFrame frame) {
        GraphicsDevice device = findDeviceAt(target);
        if (device == null) {
            return target;
        }

        Dimension prefSize = frame.getContentPane().getSize();

        // translate shifts the caller's Point object in place before it is clamped.
        target.translate(-prefSize.width / 2, -prefSize.height / 2);
        return clampToBounds(target, prefSize, device.getDefaultConfiguration().getBounds());
    }

    /**
     * Moves the corner left when the window overflows the right edge and to bounds.x when it
     * starts left of the screen. It moves the corner up when the window overflows the bottom; each
     * result is floored at 0. The left check uses the original corner, so it wins when both apply.
     * Example: bounds 1920x1080 at (0,0), corner (1700,240), size 400x120. rightCrop 180 gives x
     * 1520, bottomCrop is negative, so the result is (1520,240).
     */
    private static Point clampToBounds(Point corner, Dimension size, Rectangle bounds) {
        int x = corner.x;
        int y = corner.y;

        int rightCrop = (corner.x + size.width - (bounds.x + bounds.width));
        if (rightCrop > 0) {
            x = Math.max(0, corner.x - rightCrop);
        }

        int leftCrop = corner.x - bounds.x;
        if (leftCrop < 0) {
            x = Math.max(0, corner.x - leftCrop);
        }

        int bottomCrop = (corner.y + size.height - (bounds.y + bounds.height));
        if (bottomCrop > 0) {
            y = Math.max(0, corner.y - bottomCrop);
        }

        return new Point(x, y);
    }

    /**
     * Returns the first screen device whose bounds contain p, or null when p lies on no screen.
     */
    private static GraphicsDevice findDeviceAt(Point p) {
        GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (GraphicsDevice gd : devices) {
            if (gd.getDefaultConfiguration().getBounds().contains(p)) {
                return gd;
            }
        }
        return null;
    }
    /**
     * Links the Escape entry in the input map to the dispose action in the action map; both maps
     * must use this same key.
     */
    private static final String ESCAPE_ACTION_KEY = "ESCAPE ACTION";

    /**
     * Installs the three ways to close without saving: a mouse click on the frame, focus loss and
     * the Escape key.
     */
    private static void installListeners(JFrame frame) {
        frame.addMouseListener(new FrameDisposeMouseListener(frame));
        frame.addWindowFocusListener(new FrameDisposeFocusListener(frame));

        frame.getRootPane().getActionMap().put(ESCAPE_ACTION_KEY, new FrameDisposeAction(frame));
        frame.getRootPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_KEY);
    }

    /**
     * Stand-alone preview that installs the dark theme. It shows a sample tooltip backed by a
     * preference node built from a new, empty map.
     */
    public static void main4(String[] args) {
        ThemeUtils.installTheme(Theme.DARK);
        PreferenceNodeInterface n = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>());
        showSmartTooltip("Beep beeeep.......  Beep beeeep......",
                "This is a test of the smart tooltip system. The coders of your department in voluntary cooperation with UI, management and QA departments have developed this system to keep the user informed in the event of an slight change in functionality. If this had been an actual change, like the new 412 markup tool selection mode change, the dialog presented here would be filled with helpful information, tips or clarifying remarks. This main() serves coders working to tweak the smart tooltip UI without needing to launch IV. This concludes this test of the smart tooltip system.<P>You may now have some cake.",
                new Point(100, 100), n, "Some preference key");
    }

    private SmartTooltipDialog() {
    }
}
