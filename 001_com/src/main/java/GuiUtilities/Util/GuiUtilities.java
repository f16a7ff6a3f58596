/*
 * Static helpers that work out monitor geometry and place, size and focus windows, plus HTML label
 * text, borders, text drawing and icon scaling and recolouring. The monitor list is derived afresh
 * on each call from the physical devices, a split device giving a left and a right half;
 * getNumberOfMonitors caps it by the preference count, and getScreenConfiguration passes that many
 * leading monitors, with the resolution provider, to ScreenConfiguration. Window placement picks a
 * usable area (device bounds minus screen insets) from the window's own configuration, the mouse's
 * device or the default device, then centres the window in it and clamps it inside. The static
 * settings are set by callers and read by every later call.
 */
package GuiUtilities.Util;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Static helpers for windows, screens, icons, borders and text drawing shared by the Swing screens.
 * Screens are counted in monitor order; the monitor count can be set from the preferences, and a
 * device named in the split indices counts as two monitors side by side.
 */
public class GuiUtilities {

    /**
     * Moves the mouse pointer; lets the mouse handlers run without a real robot.
     */
    public interface BaseRobot {

        void mouseMove(int x, int y);
    }

    /**
     * The AWT robot as a BaseRobot.
     */
    public static class SwingRobot extends Robot implements BaseRobot {

        public SwingRobot()
            throws AWTException {
            super();
        }
    }

    private static final int SHADOW_OFFSET = 1;

    private static final int TEXT_MARGIN = 4;

    /**
     * 0 or less means no cap; getNumberOfMonitors also never lets this exceed the number of
     * monitors in the layout.
     */
    private static int sNumberOfMonitors;

    /**
     * Holds indices into ScreenConfiguration.getPhysicalScreenDevices(); each listed device yields
     * two monitors, which moves every later monitor's index up by one.
     */
    private static List<Integer> sSplitMonitorIndices = new ArrayList<Integer>();

    /**
     * Handed to each ScreenConfiguration built by getScreenConfiguration; null until
     * setResolutionProvider is called.
     */
    private static ScreenConfiguration.ScreenResolutionProvider sResolutionProvider;

    private static Cursor sBlankCursor;

    protected GuiUtilities() {
    }

    // Screens ------------------------------------------------------------

    /**
     * Sets the number of monitors the viewer uses; 0 or less uses the number of devices.
     */
    public static void setNumberOfMonitors(int numberOfMonitors) {
        sNumberOfMonitors = numberOfMonitors;
    }

    public static int getNumberOfMonitors() {
        int monitors = getMonitorLayout().size();
        // A preference of 3 with a layout of 2 monitors gives 2, and a preference of 0 gives 2;
        // the min keeps the subList in getScreenConfiguration within range.
        return sNumberOfMonitors > 0 ? Math.min(sNumberOfMonitors, monitors) : monitors;
    }

    public static int getNumberOfDevices() {
        // Counts devices, not monitors: a split device counts once here but twice in
        // getNumberOfMonitors.
        return ScreenConfiguration.getPhysicalScreenDevices().length;
    }

    /**
     * The indices of the devices that show two monitors side by side; entries that are not numbers
     * are not device indices and are passed over.
     */
    public static void setSplitMonitorIndices(List<?> indices) {
        List<Integer> split = new ArrayList<Integer>();
        if (indices != null) {
            for (Object index : indices) {
                // A Long 2 and a Double 2.9 both become 2; a String "2" is dropped.
                if (index instanceof Number) {
                    split.add(Integer.valueOf(((Number) index).intValue()));
                }
            }
        }
        // A new list is built and assigned, so later changes to the caller's list do not affect
        // the layout.
        sSplitMonitorIndices = split;
    }

    public static void setResolutionProvider(ScreenConfiguration.ScreenResolutionProvider provider) {
        sResolutionProvider = provider;
    }

    /**
     * The bounds of every monitor, split devices giving a left and a right half.
     */
    public static List<Rectangle> getMonitorLayout() {
        List<Rectangle> layout = new ArrayList<Rectangle>();
        for (ScreenElement screen : getMonitorElements()) {
            layout.add(screen.getBounds());
        }
        return layout;
    }

    private static List<ScreenElement> getMonitorElements() {
        List<ScreenElement> screens = new ArrayList<ScreenElement>();
        GraphicsDevice[] devices = ScreenConfiguration.getPhysicalScreenDevices();
        for (int i = 0; i < devices.length; i++) {
            GraphicsConfiguration configuration = devices[i].getDefaultConfiguration();
            Rectangle bounds = configuration.getBounds();
            // The insets belong to the whole device and are given unchanged to both halves of a
            // split device.
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
            if (sSplitMonitorIndices.contains(Integer.valueOf(i))) {
                // An odd width puts the spare pixel in the right half: width 1921 at x 0 gives
                // halves 0 to 960 wide and 960 to 961 wide.
                int half = bounds.width / 2;
                screens.add(new ScreenElement(new Rectangle(bounds.x, bounds.y, half, bounds.height), insets));
                screens.add(new ScreenElement(new Rectangle(bounds.x + half, bounds.y, bounds.width - half, bounds.height), insets));
            } else {
                screens.add(new ScreenElement(bounds, insets));
            }
        }
        return screens;
    }

    /**
     * The configuration of the monitors in use (the first getNumberOfMonitors() of the layout).
     */
    public static ScreenConfiguration getScreenConfiguration() {
        List<ScreenElement> screens = getMonitorElements();
        // The subList is a view of the fresh list; toArray copies the monitors in use into the
        // array given to ScreenConfiguration.
        List<ScreenElement> used = screens.subList(0, getNumberOfMonitors());
        return new ScreenConfiguration(used.toArray(new ScreenElement[used.size()]), sResolutionProvider);
    }

    /**
     * The size of the area enclosing all monitors in use.
     */
    public static Dimension getScreenSize() {
        // Only the size of the enclosing rectangle is returned; its origin, which is negative when
        // a monitor lies left of or above the primary one, is dropped.
        return getScreenConfiguration().getCompositeScreen().getEnclosingBounds().getSize();
    }

    /**
     * Width and height maxima are taken separately, so the result may fit no single monitor:
     * 1920x1080 and 1280x1440 give 1920x1440.
     */
    public static Dimension getMaximumDimensionAcrossScreens() {
        Dimension max = new Dimension();
        for (Rectangle bounds : getMonitorLayout()) {
            max.width = Math.max(max.width, bounds.width);
            max.height = Math.max(max.height, bounds.height);
        }
        return max;
    }

    /**
     * The index of the monitor holding the centre of the component; 0 when it is on none.
     */
    public static int getScreenIndex(Component component) {
        // getLocationOnScreen throws for a component that is not showing, so that case is answered
        // before it is called.
        if (component == null || !component.isShowing()) {
            return 0;
        }
        Point location = component.getLocationOnScreen();
        Point centre = new Point(location.x + component.getWidth() / 2, location.y + component.getHeight() / 2);
        return getScreenIndex(centre);
    }

    private static int getScreenIndex(Point point) {
        // Only monitors in use are searched, so a point on a monitor past the cap, or in a gap
        // between monitors, gives 0.
        List<Rectangle> layout = getScreenConfiguration().getScreenBounds();
        for (int i = 0; i < layout.size(); i++) {
            if (layout.get(i).contains(point)) {
                return i;
            }
        }
        return 0;
    }

    public static GraphicsConfiguration getBestGraphicsConfiguration() {
        // A headless environment has no screen device to ask, so null is returned and callers fall
        // back to getScreenSize at origin 0,0.
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    private static Rectangle getUsableBounds(GraphicsConfiguration configuration) {
        Rectangle bounds = configuration.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
        // A 1920x1080 device at 0,0 with a 40-pixel bar along its bottom gives 0,0,1920,1040.
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.left - insets.right,
            bounds.height - insets.top - insets.bottom);
    }

    private static Rectangle getMouseScreenBounds() {
        // getPointerInfo is not called when headless, and a null pointer falls back to the default
        // device, or to the whole screen size when headless.
        PointerInfo pointer = GraphicsEnvironment.isHeadless() ? null : MouseInfo.getPointerInfo();
        if (pointer == null) {
            GraphicsConfiguration configuration = getBestGraphicsConfiguration();
            return configuration == null ? new Rectangle(getScreenSize()) : getUsableBounds(configuration);
        }
        return getUsableBounds(pointer.getDevice().getDefaultConfiguration());
    }

    // Windows ------------------------------------------------------------

    public static void centerWindow(Window window) {
        GraphicsConfiguration configuration = window.getGraphicsConfiguration();
        // When the window reports no configuration, the screen under the mouse is used instead.
        centerIn(window, configuration == null ? getMouseScreenBounds() : getUsableBounds(configuration));
    }

    public static void centerWindowOnPrimaryScreen(Window window) {
        GraphicsConfiguration configuration = getBestGraphicsConfiguration();
        centerIn(window, configuration == null ? new Rectangle(getScreenSize()) : getUsableBounds(configuration));
    }

    public static void centerWindowOnMouseScreen(Window window) {
        centerIn(window, getMouseScreenBounds());
    }

    /**
     * Centres the window over the window holding parent, kept on the parent's screen; without a
     * showing parent it is centred on the screen of the mouse.
     */
    public static void centerWindowOnParent(Component parent, Window window) {
        Window parentWindow = getParentWindowForComponent(parent);
        if (parentWindow == null || !parentWindow.isShowing()) {
            centerWindowOnMouseScreen(window);
            return;
        }
        Rectangle parentBounds = parentWindow.getBounds();
        Dimension size = window.getSize();
        // A parent at 100,100 of 800x600 and a window of 400x300 give 300,250 before clamping; a
        // window larger than its parent gets a location left of or above the parent.
        Point location = new Point(parentBounds.x + (parentBounds.width - size.width) / 2,
            parentBounds.y + (parentBounds.height - size.height) / 2);
        // Clamping into the usable area of the parent's screen keeps the window on that screen
        // even when the parent hangs partly off it.
        window.setLocation(keepOnScreen(location, size, getUsableBounds(parentWindow.getGraphicsConfiguration())));
    }

    /**
     * The centre of the window holding the component, on screen.
     */
    public static Point computeCenterOnParentWindow(Component component) {
        Window window = getParentWindowForComponent(component);
        // Without a showing window the centre of the mouse's screen is returned instead.
        Rectangle bounds = window == null || !window.isShowing() ? getMouseScreenBounds() : window.getBounds();
        return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
    }

    private static void centerIn(Window window, Rectangle area) {
        Dimension size = window.getSize();
        Point location = new Point(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
        window.setLocation(keepOnScreen(location, size, area));
    }

    private static Point keepOnScreen(Point location, Dimension size, Rectangle area) {
        // max is applied after min, so a window larger than the area lands at the area's top-left
        // edge: in an area 1920 wide from x 0, a 2000-wide window gets min(x, -80) and then max(0,
        // ...), which is 0.
        int x = Math.max(area.x, Math.min(location.x, area.x + area.width - size.width));
        int y = Math.max(area.y, Math.min(location.y, area.y + area.height - size.height));
        return new Point(x, y);
    }

    /**
     * Sizes the window to percent of the width and height of its screen.
     */
    public static void setRelativeSize(Window window, int percent) {
        GraphicsConfiguration configuration = window.getGraphicsConfiguration();
        Rectangle screen = configuration == null ? getMouseScreenBounds() : getUsableBounds(configuration);
        // Multiplying before dividing keeps the integer result exact: 1920 * 75 / 100 gives 1440,
        // where 75 / 100 first would give 0.
        window.setSize(screen.width * percent / 100, screen.height * percent / 100);
    }

    /**
     * Shrinks a component, such as a popup menu, that is larger than the screen of the mouse.
     */
    public static void fitToScreen(Component component) {
        Rectangle screen = getMouseScreenBounds();
        Dimension preferred = component.getPreferredSize();
        if (preferred.width > screen.width || preferred.height > screen.height) {
            // Width and height are capped separately; a component that already fits keeps its
            // preferred size untouched.
            component.setPreferredSize(new Dimension(Math.min(preferred.width, screen.width),
                Math.min(preferred.height, screen.height)));
        }
    }

    public static boolean isMaximized(Frame frame) {
        // MAXIMIZED_BOTH is two bits, and both must be set, so a frame maximized in only one
        // direction reports false.
        return (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
    }

    public static void maximize(Frame frame) {
        frame.setExtendedState(frame.getExtendedState() | Frame.MAXIMIZED_BOTH);
    }

    public static void unmaximize(Frame frame) {
        frame.setExtendedState(frame.getExtendedState() & ~Frame.MAXIMIZED_BOTH);
    }

    public static boolean isIconified(Frame frame) {
        return (frame.getExtendedState() & Frame.ICONIFIED) != 0;
    }

    public static void iconify(Frame frame) {
        frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
    }

    /**
     * Restores an iconified frame and brings it to the front.
     */
    public static void deiconify(Frame frame) {
        // Only the ICONIFIED bit is cleared, so a frame that was maximized before it was iconified
        // comes back maximized.
        frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
        frame.toFront();
    }

    // Components ---------------------------------------------------------

    public static <T extends Component> T getAncestorOfClass(Component component, Class<T> ancestorClass) {
        // The walk starts at the component itself and goes through getParent, which follows a
        // popup menu to its invoker, so an item in a popup finds the window of the component that
        // opened it.
        for (Component current = component; current != null; current = getParent(current)) {
            if (ancestorClass.isInstance(current)) {
                return ancestorClass.cast(current);
            }
        }
        return null;
    }

    /**
     * The container of the component; for a popup menu, the component that invoked it.
     */
    public static Component getParent(Component component) {
        if (component instanceof JPopupMenu) {
            return ((JPopupMenu) component).getInvoker();
        }
        return component.getParent();
    }

    public static Window getParentWindowForComponent(Component component) {
        if (component == null || component instanceof Window) {
            // A window is its own parent window, and null passes through as null.
            return (Window) component;
        }
        return getAncestorOfClass(component, Window.class);
    }

    public static Point convertPointFromScreen(Component component, Point screenPoint) {
        Point point = new Point(screenPoint);
        // SwingUtilities converts in place, so the caller's point is copied first and left
        // unchanged.
        SwingUtilities.convertPointFromScreen(point, component);
        return point;
    }

    public static Point convertPointToScreen(Component component, Point point) {
        Point screenPoint = new Point(point);
        SwingUtilities.convertPointToScreen(screenPoint, component);
        return screenPoint;
    }

    /**
     * Brings the window of the component to the front and gives the component the focus.
     */
    public static void forceFocus(final Component component) {
        if (component == null) {
            return;
        }
        Window window = getParentWindowForComponent(component);
        if (window != null) {
            window.toFront();
        }
        // Focus is asked for now and once more after the events already queued have run, so the
        // request is repeated after toFront's window activation has been handled.
        component.requestFocus();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                component.requestFocusInWindow();
            }
        });
    }

    public static void forceFocusOnMouseClick(Component component) {
        component.addMouseListener(new FocusOnClickListener(component));
    }

    public static void addTab(JTabbedPane tabbedPane, String title, Component component) {
        tabbedPane.addTab(title, component);
    }

    public static void selectTabByName(JTabbedPane tabbedPane, String name) {
        // indexOfTab returns -1 for an unknown title, and then the selection stays as it is; with
        // repeated titles the first tab with that title is selected.
        int index = tabbedPane.indexOfTab(name);
        if (index >= 0) {
            tabbedPane.setSelectedIndex(index);
        }
    }

    /**
     * Adds empty space around the component's current border; returns the same component.
     */
    public static <T extends JComponent> T addInsets(T component, int top, int left, int bottom, int right) {
        Border empty = BorderFactory.createEmptyBorder(top, left, bottom, right);
        Border current = component.getBorder();
        // The space goes outside the existing border, and each call wraps the result again, so
        // calling twice doubles the spacing.
        component.setBorder(current == null ? empty : BorderFactory.createCompoundBorder(empty, current));
        return component;
    }

    /**
     * Shows border on the component for duration milliseconds, then runs onEnd; a running earlier
     * flash (previous) is stopped. Returns the timer to pass in next time.
     */
    public static Timer setTemporaryBorder(JComponent component, Timer previous, Border border, int duration,
        final Runnable onEnd) {
        if (previous != null) {
            // Stopping the previous timer also cancels its onEnd, so only the latest flash's onEnd
            // runs; nothing here puts the old border back, which is left to onEnd.
            previous.stop();
        }
        component.setBorder(border);
        component.repaint();
        Timer timer = new Timer(duration, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // A Swing Timer fires on the event dispatch thread, so onEnd may change components
                // directly.
                onEnd.run();
            }
        });
        timer.setRepeats(false);
        timer.start();
        return timer;
    }

    /**
     * Gives a table cell component the table's selected or normal colours.
     */
    public static void setCellColors(JComponent component, JTable table, boolean selected) {
        // Without opacity the background colour set next would not be painted.
        component.setOpaque(true);
        component.setBackground(selected ? table.getSelectionBackground() : table.getBackground());
        component.setForeground(selected ? table.getSelectionForeground() : table.getForeground());
    }

    /**
     * Scrolls the table so that the row sits in the middle of its viewport.
     */
    public static void centerRow(JTable table, int row) {
        Container parent = table.getParent();
        if (!(parent instanceof JViewport) || row < 0 || row >= table.getRowCount()) {
            return;
        }
        JViewport viewport = (JViewport) parent;
        Rectangle cell = table.getCellRect(row, 0, true);
        Dimension extent = viewport.getExtentSize();
        // A row centred at y 500 in a viewport 200 high gives 400; the clamp keeps the view inside
        // the table, and the outer max gives 0 when the table is shorter than the viewport.
        int y = cell.y + cell.height / 2 - extent.height / 2;
        y = Math.max(0, Math.min(y, table.getHeight() - extent.height));
        viewport.setViewPosition(new Point(viewport.getViewPosition().x, y));
    }

    /**
     * Registers the action's accelerator key in the input map and the action in the action map.
     */
    public static void installAccelerator(Action action, ActionMap actionMap, InputMap inputMap) {
        KeyStroke keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
        if (keyStroke == null) {
            return;
        }
        // The action is keyed by its name, or by itself when it has none; two actions with one
        // name share a key, so the one installed later replaces the earlier in both maps.
        Object key = action.getValue(Action.NAME) == null ? action : action.getValue(Action.NAME);
        inputMap.put(keyStroke, key);
        actionMap.put(key, action);
    }

    /**
     * Such as "Ctrl+Shift+F5"; empty for no key stroke.
     */
    public static String getAcceleratorText(KeyStroke keyStroke) {
        if (keyStroke == null) {
            return "";
        }
        // Ctrl, Shift and F5 give "Ctrl+Shift+F5" in an English locale; the modifier and key names
        // come from AWT and follow the locale.
        String modifiers = InputEvent.getModifiersExText(keyStroke.getModifiers());
        String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
        return modifiers.length() == 0 ? key : modifiers + "+" + key;
    }

    public static Cursor getBlankCursor() {
        if (sBlankCursor == null) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            // An all-transparent 16x16 ARGB image with its hotspot at 0,0 gives a cursor that
            // shows nothing; it is made once and reused.
            sBlankCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "blank");
        }
        return sBlankCursor;
    }

    public static void copyToClipboard(String text) {
        StringSelection selection = new StringSelection(text);
        // The selection also serves as the clipboard owner passed with it.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    /**
     * Shows an error and returns false when the start date is after the end date.
     */
    public static boolean validateDateRange(Date start, Date end, Component parent) {
        // Equal dates pass; only a start strictly after the end is refused.
        if (start.after(end)) {
            JOptionPane.showMessageDialog(parent, "The start date must not be after the end date.", "Invalid Date Range",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    // Text and borders ---------------------------------------------------

    public static String getToolTip(String header, String text) {
        // Both parts are inserted into the HTML as they are, so markup in them is rendered.
        return "<html><b>" + header + "</b><br>" + text + "</html>";
    }

    /**
     * An HTML label text with the icon at resource path iconPath before the text.
     */
    public static String getHtmlLabel(String text, String iconPath) {
        return getHtmlLabel(text, iconPath, false);
    }

    public static String getHtmlLabel(String text, String iconPath, boolean bold) {
        // getResource resolves a path without a leading "/" against this class's package; when the
        // resource is not found the image is left out and only the text remains.
        URL icon = GuiUtilities.class.getResource(iconPath);
        String label = bold ? "<b>" + text + "</b>" : text;
        return "<html>" + (icon == null ? "" : "<img src=\"" + icon + "\">&nbsp;") + label + "</html>";
    }

    /**
     * The words of text with a line break after every wordsPerLine words.
     */
    public static String getStringWithBr(String text, int wordsPerLine) {
        if (text == null) {
            return "";
        }
        // Runs of whitespace count as one gap: "a b  c d e" with 2 words per line gives "a b<br>c
        // d<br>e", and an empty text gives "".
        String[] words = text.trim().split("\\s+");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                result.append(i % wordsPerLine == 0 ? "<br>" : " ");
            }
            result.append(words[i]);
        }
        return result.toString();
    }

    public static int computeMaximumStringWidth(Collection<String> strings, FontMetrics metrics) {
        int max = 0;
        for (String string : strings) {
            max = Math.max(max, metrics.stringWidth(string));
        }
        return max;
    }

    public static Border getTitledBorder(String title, int inset) {
        // The title takes the foreground of a new JLabel, which is the look and feel's label
        // colour.
        return getTitledBorder(title, BorderFactory.createEtchedBorder(), inset, new JLabel().getForeground());
    }

    public static Border getTitledBorder(String title, Color highlight, Color shadow, int inset) {
        // The highlight colour draws both the lighter etched line and the title.
        return getTitledBorder(title, new EtchedBorder(EtchedBorder.LOWERED, highlight, shadow), inset, highlight);
    }

    /**
     * A titled line border with inset pixels of space inside it.
     */
    public static Border getTitledBorder(String title, Border line, int inset, Color titleColor) {
        TitledBorder titled = BorderFactory.createTitledBorder(line, title);
        titled.setTitleColor(titleColor);
        // The empty border sits inside the titled one, so the inset is space between the line and
        // the content.
        return BorderFactory.createCompoundBorder(titled, BorderFactory.createEmptyBorder(inset, inset, inset, inset));
    }

    public static void drawCenteredText(String text, Font font, Color color, int width, int height, Graphics g) {
        drawText(text, font, color, width, height, g, SwingConstants.CENTER);
    }

    /**
     * Draws text vertically centred in width x height, at the left (WEST), right (EAST) or centre.
     */
    public static void drawText(String text, Font font, Color color, int width, int height, Graphics g, int alignment) {
        if (text == null) {
            return;
        }
        g.setFont(font);
        g.setColor(color);
        FontMetrics metrics = g.getFontMetrics(font);
        int textWidth = metrics.stringWidth(text);
        int x;
        if (alignment == SwingConstants.WEST || alignment == SwingConstants.LEFT) {
            // WEST or LEFT and EAST or RIGHT are both accepted; any other alignment value centres
            // the text.
            x = TEXT_MARGIN;
        } else if (alignment == SwingConstants.EAST || alignment == SwingConstants.RIGHT) {
            x = width - textWidth - TEXT_MARGIN;
        } else {
            x = (width - textWidth) / 2;
        }
        // The baseline centres the font's full height: a box 30 high with a font 16 high and
        // ascent 12 gives (30 - 16) / 2 + 12 = 19.
        int y = (height - metrics.getHeight()) / 2 + metrics.getAscent();
        g.drawString(text, x, y);
    }

    public static void drawShadowedText(String text, Graphics g, int x, int y) {
        drawShadowedText(text, g, g.getColor(), Color.BLACK, x, y);
    }

    public static void drawShadowedText(String text, Graphics g, Color color, int x, int y) {
        drawShadowedText(text, g, color, Color.BLACK, x, y);
    }

    /**
     * Draws text in color over a copy in shadowColor one pixel down and right.
     */
    public static void drawShadowedText(String text, Graphics g, Color color, Color shadowColor, int x, int y) {
        g.setColor(shadowColor);
        // The shadow is drawn first so the text covers it; the graphics is left set to color
        // afterwards.
        g.drawString(text, x + SHADOW_OFFSET, y + SHADOW_OFFSET);
        g.setColor(color);
        g.drawString(text, x, y);
    }

    // Icons --------------------------------------------------------------

    /**
     * The icon scaled to the given height, keeping its proportions.
     */
    public static Icon scaleIcon(Icon icon, int height) {
        // Null, zero-height and already right-sized icons come back as the same object.
        if (icon == null || icon.getIconHeight() <= 0 || icon.getIconHeight() == height) {
            return icon;
        }
        // A 32x16 icon scaled to height 24 gets width 32 * 24 / 16 = 48; the max keeps a very
        // narrow icon at least 1 pixel wide.
        int width = Math.max(1, icon.getIconWidth() * height / icon.getIconHeight());
        // The icon is painted into an image first, so any Icon can be scaled, not only an
        // ImageIcon.
        return new ImageIcon(toImage(icon).getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    public static void resizeActionIcon(Action action, String key, int height) {
        Object icon = action.getValue(key);
        if (icon instanceof Icon) {
            action.putValue(key, scaleIcon((Icon) icon, height));
        }
    }

    public static void resizeButtonIcons(AbstractButton button, int height) {
        button.setIcon(scaleIcon(button.getIcon(), height));
        button.setPressedIcon(scaleIcon(button.getPressedIcon(), height));
        button.setRolloverIcon(scaleIcon(button.getRolloverIcon(), height));
        button.setSelectedIcon(scaleIcon(button.getSelectedIcon(), height));
        button.setDisabledIcon(scaleIcon(button.getDisabledIcon(), height));
    }

    public static void resizeLabelIcon(JLabel label, int height) {
        label.setIcon(scaleIcon(label.getIcon(), height));
        label.setDisabledIcon(scaleIcon(label.getDisabledIcon(), height));
    }

    /**
     * The icon painted in one colour, keeping its transparency.
     */
    public static ImageIcon getColoredImageIcon(Icon icon, Color color) {
        BufferedImage image = toImage(icon);
        // Each pixel keeps its own alpha and takes the colour's RGB, so the colour's own alpha is
        // ignored and transparent areas stay transparent.
        int rgb = color.getRGB() & 0xFFFFFF;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, (image.getRGB(x, y) & 0xFF000000) | rgb);
            }
        }
        return new ImageIcon(image);
    }

    private static BufferedImage toImage(Icon icon) {
        // Each side is at least 1 pixel, since BufferedImage rejects a width or height of 0.
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }
}
