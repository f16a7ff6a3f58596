/*
 * Multi-line text annotation anchored at a world point and edited in place with a caret.
 * drawContent caches the slice display, the text bounds and the hit area. While the tool is
 * complete it then paints the background and caret; while it is selected but not complete it
 * paints the border handle. isNearOutline depends on those cached values, so hit tests work only
 * after a draw. onViewUpdated enters editing mode and attaches a KeyListenerInstaller built with
 * this annotation, and onDeselect leaves editing mode and detaches it. The package-private caret
 * and edit methods act on lineIndex and caretIndex.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.DrawingUtilities;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class TextAnnotation
    extends FixedLayoutAnnotation
{
    private static final Color HIGHLIGHT_COLOR = Color.red;
    /**
     * lineIndex indexes this array and caretIndex indexes lines[lineIndex], so any edit that
     * changes the array also adjusts those two.
     */
    private String[] lines;
    /**
     * Screen-space box around the text, recomputed by every draw and every getBounds call; it is
     * null until the first of these.
     */
    private Rectangle2D textBounds = null;
    private Rectangle hitArea = null;
    /**
     * The last display drawn into; isNearOutline returns false while it is null.
     */
    private SliceDisplayContext sliceDisplay = null;
    private KeyListenerInstaller textEditor = null;
    private int lineIndex = 0;
    private int caretIndex = 0;
    /**
     * Cleared by the anchor-only constructor and set again by onDeselect; only isSelectable reads
     * it.
     */
    private boolean pristine = true;
    private boolean showBorder;

    /**
     * Starts with one empty line and pristine set to false, so isSelectable is true even with no
     * text.
     */
    public TextAnnotation(Coordinate4D anchorPoint)
    {
        this(anchorPoint, new String[] { "" });
        pristine = false;
    }

    public TextAnnotation(Coordinate4D anchorPoint, String[] lines)
    {
        this(anchorPoint, lines, true);
    }

    /**
     * Starts on the outline control point and highlighted, so applyPoint throws until the
     * highlighting is cleared.
     */
    public TextAnnotation(Coordinate4D anchorPoint, String[] lines, boolean showBorder)
    {
        setAnchorPoint(anchorPoint);
        this.lines = copyLines(lines);
        this.showBorder = showBorder;
        selectControlPoint(TOOL_OUTLINE);
        setHighlighted(true);
    }

    /**
     * A copy keeps the text, bounds, caret and border flag. The hit area, display, editor and
     * pristine flag start at their field defaults.
     */
    public TextAnnotation(TextAnnotation source)
    {
        super(source);
        lines = copyLines(source.lines);
        // The rectangle is cloned so the copy and the source do not share one mutable bounds
        // object.
        textBounds = source.textBounds == null ? null : (Rectangle2D) source.textBounds.clone();
        lineIndex = source.lineIndex;
        caretIndex = source.caretIndex;
        showBorder = source.showBorder;
    }

    public boolean isShowBorder()
    {
        return showBorder;
    }

    public void setShowBorder(boolean draw)
    {
        showBorder = draw;
    }

    @Override
    public MeasurementTool copy()
    {
        return new TextAnnotation(this);
    }

    public Rectangle getHitArea()
    {
        return hitArea;
    }

    private Point2D getViewPoint(SliceDisplayContext sliceDisplay)
    {
        return sliceDisplay.worldToScreenPoint(getAnchorPoint());
    }

    @Override
    public RenderableLayer buildPainter(Graphics2D graphics, SliceDisplayContext sliceDisplay)
    {
        // A layer is always returned, but it holds no text when every line is blank.
        RenderableLayer layer = new RenderableLayer(getAnchorPoint());
        String lines[] = getLines();
        if (hasNonBlankLine(lines)) {
            // Text is placed in slice coordinates, while the caret, bounds and hit tests use
            // screen coordinates from worldToScreenPoint.
            Point2D imagePos = sliceDisplay.worldToSlicePoint(getAnchorPoint());
            layer.add(new RenderableText(imagePos, true, lines));
            layer.setSelected(isSelected());
            layer.setEmphasized(isEmphasized());
        }

        return layer;
    }

    @Override
    public void drawContent(Graphics2D graphics, SliceDisplayContext sliceDisplay)
    {
        // Cached because isNearOutline is not given a display of its own.
        this.sliceDisplay = sliceDisplay;
        // Bounds must be current before drawBackground, drawCaret and drawBorder read textBounds.
        textBounds = computeTextBounds(graphics, sliceDisplay);
        hitArea = getBounds(graphics, sliceDisplay);

        if (isComplete()) {
            drawBackground(graphics);
        }

        paint(graphics);
        RenderableLayer textLayer = buildPainter(graphics, sliceDisplay);
        textLayer.render(graphics, sliceDisplay);
        if (isComplete()) {
            drawCaret(graphics, sliceDisplay);
        }

        // The border handle appears only when the tool is selected, not in editing mode, and has
        // visible text.
        if (!isComplete() && isSelected() && hasNonBlankLine(getLines())) {
            drawBorder(graphics);
        }
    }

    protected void drawBorder(Graphics2D graphics)
    {
        // Returns without drawing when showBorder is false, as for label-only spine annotations.
        if (!showBorder)
        return;

        Rectangle2D rect = textBounds;
        applyPaint(graphics, getActiveControlPoint());
        float scaledLineWidth = MeasurementTool.getScaledLineWidth(graphics);
        // The coordinates passed are the box's left edge minus half the handle size and its bottom
        // edge plus half the handle size.
        DrawingUtilities.fillCircle(graphics, rect.getX() - getHandleSize(scaledLineWidth) / 2D, rect.getY() + rect.getHeight() + getHandleSize(scaledLineWidth) / 2D, getHandleSize(scaledLineWidth));
    }

    private void drawCaret(Graphics2D graphics, SliceDisplayContext sliceDisplay)
    {
        Font font = graphics.getFont();
        FontRenderContext frc = graphics.getFontRenderContext();
        String line = getLines()[lineIndex];
        // An empty line is replaced by a space because TextLayout rejects empty strings;
        // caretIndex 0 is still valid for that space.
        if (line.length() == 0) {
            line = " ";
        }

        TextLayout layout = new TextLayout(line, font, frc);
        // The first shape is the strong caret at caretIndex.
        Shape[] caretShapes = layout.getCaretShapes(caretIndex);
        Point2D viewPoint = getViewPoint(sliceDisplay);
        double lineHeight = font.getMaxCharBounds(frc).getHeight();
        AffineTransform tx = graphics.getTransform();
        graphics.translate(viewPoint.getX(), viewPoint.getY() + (double)lineIndex * lineHeight);
        graphics.setColor(HIGHLIGHT_COLOR);
        graphics.draw(caretShapes[0]);
        // Restores the saved transform so later drawing is not shifted.
        graphics.setTransform(tx);
    }

    private void drawBackground(Graphics2D graphics)
    {
        // The box is filled dark gray first; paint then sets the tool's own paint for the outline.
        graphics.setColor(Color.DARK_GRAY);
        graphics.fill(getPaddedTextBounds());
        paint(graphics);
        graphics.draw(getPaddedTextBounds());
    }

    private Rectangle2D getPaddedTextBounds()
    {
        return padRectangle(textBounds);
    }

    public Rectangle2D computeTextBounds(Graphics2D g2D, SliceDisplayContext sliceDisplay)
    {
        return RenderableText.computeTextBoundingBox(g2D, getViewPoint(sliceDisplay), getLines());
    }

    @Override
    protected int getControlPointCount()
    {
        // No control points are counted, and every index maps to TOOL_OUTLINE, the only handle
        // through which the text moves.
        return 0;
    }

    @Override
    protected ControlPointId getControlPointAt(int index)
    {
        return TOOL_OUTLINE;
    }

    @Override
    protected void applyPoint(Coordinate4D cursor)
    {
        // A point can be applied only while the tool is not highlighted. The point moves the text
        // and then sets highlighting, so a second call throws.
        if (isHighlighted()) {
            throw new IllegalStateException("Cannot add new points once the tool is complete");
        }
        else {
            drag(cursor);
            setHighlighted(true);
        }
    }

    @Override
    public boolean isNearOutline(Coordinate4D position, double tolerance)
    {
        // Before any draw, or when every line is blank, the text cannot be hit.
        if (sliceDisplay != null && hasContent()) {
            Point2D point = sliceDisplay.worldToScreenPoint(position);
            // The hit test checks whether the screen point lies in the padded text box.
            return padRectangle(textBounds).contains(point);
        }

        return false;
    }

    @Override
    public void drag(Coordinate4D cursor)
    {
        // Only a drag on the outline moves the text; once onDeselect selects NO_CONTROL_POINT,
        // drags are ignored.
        if (getActiveControlPoint() != TOOL_OUTLINE) {
            return;
        }

        moveBy(cursor);
    }

    @Override
    public Coordinate4D getControlPointLocation(ControlPointId control_point_id)
    {
        return getAnchorPoint();
    }

    @Override
    protected Coordinate4D projectPoint(Coordinate4D position)
    {
        return position;
    }

    @Override
    public Rectangle getBounds(Graphics2D graphics, SliceDisplayContext sliceDisplay)
    {
        textBounds = computeTextBounds(graphics, sliceDisplay);
        Rectangle2D rect = padRectangle(textBounds);
        // The padded box is grown by 10 on the left and top and by 30 on the right and bottom
        // after truncating to ints; for example, padded (100,50,80,20) gives (90,40,120,60).
        return new Rectangle((int)rect.getX() - 10, (int)rect.getY() - 10, (int)rect.getWidth() + 40, (int)rect.getHeight() + 40);
    }

    @Override
    public boolean isFinished()
    {
        if (isComplete()) {
            return true;
        }
        else
            return false;
    }

    @Override
    protected void onViewUpdated(ImageView view, boolean created)
    {
        // Every view update enters editing mode. One KeyListenerInstaller is created on first use
        // and reused, and it is attached to each new view.
        setComplete(true);
        if (textEditor == null) {
            textEditor = new KeyListenerInstaller(this);
        }

        textEditor.attachToView(view);
    }

    @Override
    protected void onDeselect()
    {
        // Leaves editing mode, detaches the key listener if there is one, and resets pristine and
        // the control point so that later drags are ignored.
        setComplete(false);
        if (textEditor != null) {
            textEditor.detachFromView();
        }

        pristine = true;
        selectControlPoint(NO_CONTROL_POINT);
    }

    void moveCaretLeft()
    {
        // Moving left at a line start wraps to the end of the previous line; at the very start of
        // the text it does nothing.
        if (caretIndex > 0) {
            caretIndex--;
        }
        else if (lineIndex > 0) {
            lineIndex--;
            caretIndex = lines[lineIndex].length();
        }
    }

    void moveCaretRight()
    {
        // Moving right at a line end wraps to the start of the next line; at the end of the last
        // line it stops.
        if (caretIndex >= lines[lineIndex].length()) {
            if (lineIndex >= lines.length - 1) {
                return;
            }

            lineIndex++;
            caretIndex = 0;
        }
        else {
            caretIndex++;
        }
    }

    void moveLineUp()
    {
        if (lineIndex <= 0) {
            return;
        }

        lineIndex--;

        // Keeps caretIndex within the new line; for example, caret 8 moving onto a 3-character
        // line becomes 3.
        clampCaret();
    }

    void moveLineDown()
    {
        if (lineIndex >= lines.length - 1) {
            return;
        }

        lineIndex++;

        clampCaret();
    }

    void moveCaretToLineStart()
    {
        caretIndex = 0;
    }

    void moveCaretToLineEnd()
    {
        caretIndex = lines[lineIndex].length();
    }

    private void clampCaret()
    {
        if (caretIndex > lines[lineIndex].length()) {
            caretIndex = lines[lineIndex].length();
        }
    }

    void insertChar(char c)
    {
        String line = lines[lineIndex];
        // Inserts at the caret; moveCaretRight then steps past the new character, which is
        // possible because the line is now one character longer.
        lines[lineIndex] = line.substring(0, caretIndex) + c + line.substring(caretIndex);
        moveCaretRight();
    }

    void splitLine()
    {
        int n = lines.length;
        // Grows the array by one: it copies lines up to and including lineIndex, then shifts the
        // rest down one slot, leaving slot lineIndex+1 to be filled below.
        String newLines[] = new String[n + 1];
        System.arraycopy(lines, 0, newLines, 0, lineIndex + 1);
        System.arraycopy(lines, lineIndex + 1, newLines, lineIndex + 2, n - lineIndex - 1);
        lines = newLines;
        String line = lines[lineIndex];
        // Splits at the caret; for example, "abcd" with caret 2 becomes "ab" and "cd". A caret at
        // the end leaves the line whole and adds an empty line. Either way the caret lands at
        // column 0 of the new line.
        if (caretIndex < line.length()) {
            lines[lineIndex] = line.substring(0, caretIndex);
            lines[lineIndex + 1] = line.substring(caretIndex);
        }
        else {
            lines[lineIndex + 1] = "";
        }
        lineIndex++;
        moveCaretToLineStart();
    }

    private void removeLine(int index)
    {
        int n = lines.length;
        String newLines[] = new String[n - 1];
        System.arraycopy(lines, 0, newLines, 0, index);
        // The tail copy is skipped when the last line is removed, since nothing follows it.
        if (index < n - 1) {
            System.arraycopy(lines, index + 1, newLines, index, (n - index) - 1);
        }

        lines = newLines;
    }

    void deleteBackward()
    {
        // At a line start, this line is joined onto the previous one, and the caret goes to the
        // old end of the previous line; for example, "ab" and "cd" with the caret on "cd" give
        // "abcd" with caret 2. At the very start of the text nothing happens.
        if (caretIndex == 0) {
            if (lineIndex == 0) {
                return;
            }

            caretIndex = lines[lineIndex - 1].length();
            lines[lineIndex - 1] = (new StringBuilder()).append(lines[lineIndex - 1]).append(lines[lineIndex]).toString();
            removeLine(lineIndex);
            lineIndex--;
        }
        else {
            // The original caret is kept because moveCaretLeft changes it; the character just
            // before it, at ci-1, is then removed.
            int ci = caretIndex;
            moveCaretLeft();
            String line = lines[lineIndex];
            lines[lineIndex] = line.substring(0, ci - 1) + line.substring(ci);
        }
    }

    void deleteForward()
    {
        // At a line end, the next line is pulled up onto this one and the caret stays put; on the
        // last line nothing happens.
        if (caretIndex >= lines[lineIndex].length()) {
            if (lineIndex == lines.length - 1) {
                return;
            }

            lines[lineIndex] = (new StringBuilder()).append(lines[lineIndex]).append(lines[lineIndex + 1]).toString();
            removeLine(lineIndex + 1);
        }
        else {
            String line = lines[lineIndex];
            lines[lineIndex] = line.substring(0, caretIndex) + line.substring(caretIndex + 1);
        }
    }

    public boolean hasText()
    {
        return hasNonBlankLine(lines);
    }

    protected static boolean hasNonBlankLine(String lines[])
    {
        // A null array, null entries and whitespace-only lines all count as blank; for example,
        // {"", "  "} gives false and {"", "a"} gives true.
        if (lines == null) {
            return false;
        }

        boolean hasLine = false;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null && lines[i].trim().length() > 0) {
                hasLine = true;
                break;
            }
        }

        return hasLine;
    }

    @Override
    public boolean isSelectable()
    {
        // The annotation is selectable when it has non-blank text, when it is not highlighted, or
        // when it is not pristine.
        return hasContent() || !isHighlighted() || !pristine;
    }

    public void insertText(String x)
    {
        // Every character goes through insertChar, so a newline character is put into the current
        // line rather than splitting it.
        for (int i = 0; i < x.length(); i++) {
            insertChar(x.charAt(i));
        }
    }

    public String[] getLines()
    {
        return getLinesCopy();
    }

    public boolean hasContent()
    {
        return hasNonBlankLine(getLines());
    }

    public String[] getLinesCopy()
    {
        return copyLines(lines);
    }

    /**
     * A shallow copy is enough because strings are immutable; it keeps the caller's array separate
     * from the internal one.
     */
    protected static String[] copyLines(String lines[])
    {
        if (lines == null) {
            return null;
        }
        else {
            String newLines[] = new String[lines.length];
            System.arraycopy(lines, 0, newLines, 0, lines.length);
            return newLines;
        }
    }

    public void setLines(String lines[])
    {
        this.lines = copyLines(lines);
        if (this.lines != null && lineIndex >= this.lines.length) {
            lineIndex = Math.max(0, this.lines.length - 1);
            caretIndex = 0;
        }
    }

    @Override
    public String getToolName()
    {
        return "Text Annotation";
    }

    @Override
    public String toDebugString()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getLinesCopy().length; i++) {
            // Each line is written as "| text ", followed by the anchor; for example, {"a","b"}
            // gives "| a | b | position: ..." after the base string.
            sb.append("| ").append(getLinesCopy()[i]).append(" ");
        }

        sb.append("| position: ").append(formatPoint(getAnchorPoint()));
        return super.toDebugString() + " " + sb.toString();
    }

    @Override
    public void setAnchorPoint(Coordinate4D coordinate)
    {
        super.setAnchorPoint(coordinate);
    }
}
