/*
 * Custom view that draws a square letter grid and lets the user select words by dragging, either
 * as a straight line or as a path through cells, chosen by build flavor. Letters and accepted
 * selections are painted into an off-screen bitmap, while the selection in progress lives in
 * drawPath and is painted over it in onDraw. Touch points are snapped to cell centres in pixels
 * and turned into column and row indices before going to the WordsChecker listener. onSizeChanged
 * must create the bitmap before initDraw runs, and touches are ignored until initDraw finishes.
 */
package ru.mirilia.findwords;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import java.util.Collections;
import java.util.LinkedList;

import ru.mirilia.findwords.tools.Helper;

public class DrawingView extends View {

    private static String TAG = "DrawingView";
    private Path drawPath;
    private Paint drawPaint, canvasPaint;
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    /**
     * Side of one cell in pixels, from the display width divided by the grid size.
     */
    private int charSize;
    /**
     * Distance from a cell centre within which a path drag counts as entering that cell.
     */
    private int charActiveZone;
    private int fieldSize; // eg 5x5
    private int fieldSizePx;
    private Point lastEnd;
    private Point lineStart;
    /**
     * Path selection as cell-centre pixel points in visit order; the same point is never added
     * twice in a row.
     */
    private LinkedList<Point> wormPath;

    private boolean inited = false;

    private WordsChecker listener;


    private LinkedList<Integer> colorsList = new LinkedList<>();
    /**
     * Index of the next colour in colorsList, wrapping to zero after the last.
     */
    private short color_num = 0;
    private int tmp = 0;

    /**
     * Callbacks get cell indices as column and row, not pixels; checkLine and checkWorm return
     * true to accept a word, and selecting reports the word built so far with a flag for whether
     * the selection is still running.
     */
    public interface WordsChecker {
        boolean checkLine(Point start, Point end);
        boolean checkWorm(LinkedList<Point> path);

        void selecting(boolean yes, String s);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Must run after the view has a size, since clear draws into the bitmap made in onSizeChanged,
     * and the context must be an Activity. With a 1080-pixel-wide display and fSize 5, charSize is
     * 216 and charActiveZone is (int) (216 / 2.9) = 74.
     */
    public void initDraw(int fSize, WordsChecker listener) {


        clear();

        Point outSize = new Point();
        WindowManager wm = ((Activity) super.getContext()).getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getSize(outSize);

        charSize = outSize.x / fSize;
        charActiveZone = (int) (charSize / 2.9);
        fieldSizePx = outSize.x;

        this.listener = listener;
        fieldSize = fSize;

        TypedArray ta = getResources().obtainTypedArray(R.array.brash_colors);

        for (int i = 0; i < ta.length(); i++) {
            colorsList.add(ta.getColor(i, 0));
        }
        // Shuffling gives each game a different order of highlight colours.
        Collections.shuffle(colorsList);
        ta.recycle();

        // setupDrawing picks the first colour, so colorsList must be filled before it; an empty
        // list would make that lookup throw.
        setupDrawing();
        drawChars();

        inited = true; // draw only after all inits done


    }


    @SuppressWarnings("SuspiciousNameCombination")
    private void drawChars() {

        Paint txtPaint = new Paint();
        txtPaint.setTextAlign(Paint.Align.CENTER);
        txtPaint.setColor(Color.BLACK);
        txtPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_font));
        txtPaint.setAntiAlias(true);

        // Text is about five sixths of a cell: 216 / 1.2 + 1 gives 181.
        txtPaint.setTextSize((int) Math.abs(charSize / 1.2) + 1);
        Rect bounds = new Rect();

        txtPaint.getTextBounds("A", 0, 1, bounds);
        int x = 0, y;
        int shift = charSize / 2;
        // exactCenterY of the measured capital is negative because glyphs rise above the baseline,
        // so subtracting it lowers the baseline until the glyph centre meets the cell centre.
        int verticalCenter = (int) (charSize / 2 - bounds.exactCenterY());
        // first index is the column, second one is the row
        for (int i = 0; i < fieldSize; i++) {
            y = 0;
            for (int j = 0; j < fieldSize; j++) {
                // Letters are painted over the bitmap each time, which keeps them visible on top
                // of strokes burned in before.
                drawCanvas.drawText(String.valueOf(FieldGenerator.chars[i][j]), x + shift, y + verticalCenter, txtPaint);
                y += charSize;
            }
            x += charSize;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The flavor picks the selection mode; an unknown flavor logs an error and leaves the
        // event unhandled.
        if (Helper.chkFlavor("line")) {
            return onTouchEventLine(event);

        } else if (Helper.chkFlavor("worm")) {
            return onTouchEventWorm(event);

        } else {
            Log.e(TAG, "Unknown flavor!");
        }

        return false;
    }

    private boolean onTouchEventLine(MotionEvent event) {
        if (!inited) {
            return true;
        }

        float fx = event.getX();
        float fy = event.getY();

        // Clamping to the left or top edge of the last cell keeps drags past the grid on border
        // cells: with charSize 216 and fieldSize 5, x is capped at 864, whose cell centre is 972.
        if (fx < 0) {                     // left offset
            fx = 0;
        }

        if (fy < 0) {                     // top offset
            fy = 0;
        }

        if (fy > (charSize * (fieldSize - 1))) {   // bottom offset
            fy = charSize * (fieldSize - 1);
        }

        if (fx > (charSize * (fieldSize - 1))) {   // right offset

            fx = charSize * (fieldSize - 1);
        }

        float touchX = getCenter(fx);
        float touchY = getCenter(fy);


        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                listener.selecting(true, "");
                lineStart = new Point((int) touchX, (int) touchY);
                drawPath.moveTo(touchX, touchY);
                lastEnd = new Point((int) touchX, (int) touchY);

                break;

            case MotionEvent.ACTION_MOVE:

                Point endPoint = checkLine(lineStart, new Point((int) touchX, (int) touchY));

                // The same snapped end as before means nothing changed, so the path and the
                // listener are left alone.
                if (endPoint.equals(lastEnd)) {

                    break;
                }

                // Rebuilt from scratch so only one straight segment from the start to the snapped
                // end remains.
                drawPath.reset();
                drawPath.moveTo(lineStart.x, lineStart.y);
                drawPath.lineTo(endPoint.x, endPoint.y);

                lastEnd = endPoint;

                listener.selecting(true,
					FieldGenerator.vector2word(
                             fieldP2charP(lineStart),
                             fieldP2charP(endPoint))
                );
                break;

            case MotionEvent.ACTION_UP:

                endPoint = checkLine(lineStart, new Point((int) touchX, (int) touchY));

                Point cLineStart = fieldP2charP(lineStart);
                Point cLineEnd = fieldP2charP(endPoint);

                // A selection on a single cell checks no word; it only ends the selection below.
                if (!cLineStart.equals(cLineEnd) && listener.checkLine(cLineStart, cLineEnd)) {
                    // Accepted words are burned into the bitmap in the current colour, letters are
                    // repainted over them, and the next colour is taken for the next word.
                    drawCanvas.drawPath(drawPath, drawPaint);
                    drawChars();
                    randBrashColor();
                }

                // Sent whether or not the word was accepted, so the listener always learns the
                // selection ended.
                listener.selecting(false,
                        FieldGenerator.vector2word(
                                cLineStart,
                                cLineEnd
                        )
                );

                // Removes the live selection; an accepted one now lives only in the bitmap.
                drawPath.reset();

                break;
            default:
                // Other actions, such as cancel, are left unhandled and cause no redraw.
                return false;
        }

        //force redraw
        invalidate();
        return true;
    }

    private boolean onTouchEventWorm(MotionEvent event) {
        // Touches before initDraw are consumed without effect, as in line mode.
        if (!inited) {
            return true;
        }

        float fx = event.getX();
        float fy = event.getY();

        if (fx < 0) {                     // left offset
            fx = 0;
        }

        if (fy < 0) {                     // top offset
            fy = 0;
        }

        if (fy > (charSize * (fieldSize - 1))) {   // bottom offset
            fy = charSize * (fieldSize - 1);
        }

        if (fx > (charSize * (fieldSize - 1))) {   // right offset

            fx = charSize * (fieldSize - 1);
        }

        float touchX = getCenter(fx);
        float touchY = getCenter(fy);


        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                lineStart = new Point((int) touchX, (int) touchY);
                // Each press starts a new path from the cell under the finger, dropping the
                // previous one.
                wormPath = new LinkedList<>();
                wormPath.add(lineStart);
                drawPath.reset();
                lastEnd = new Point((int) touchX, (int) touchY);
                listener.selecting(true, "");

                break;

            case MotionEvent.ACTION_MOVE:


                // Uses the raw coordinates, so a cell joins only when the finger is within
                // charActiveZone of its centre on both axes, and passing near the corner between
                // cells adds nothing.
                if (isActiveZone(event.getX(), event.getY())) {

                    // touchX and touchY are already centres, so getCenter returns them unchanged.
                    Point p = new Point((int) getCenter(touchX), (int) getCenter(touchY));

                    if (p.equals(lastEnd)) {
                        break;
                    }

                    drawPath.reset();

                    // A cell is appended only when it differs from the last entry, so staying on a
                    // cell adds it once, while coming back to an earlier cell later adds it again.
                    if (!p.equals(wormPath.get(wormPath.size() - 1))) {
                        wormPath.add(p);
                        listener.selecting(false,
                                FieldGenerator.worm2word(
                                        wormPath2wordPath()
                                )
                        );

                    }

                    drawWorm();
                    // Reported on every move inside an active zone except on the starting cell,
                    // even when no cell was added.
                    listener.selecting(true,
                            FieldGenerator.worm2word(
                                    wormPath2wordPath()
                            )
                    );
                }
                break;

            case MotionEvent.ACTION_UP:
                listener.selecting(false,
                        FieldGenerator.worm2word(
								wormPath2wordPath()
                        )
                );

                // checkWorm gets cell indices; an accepted path is burned in just like a line.
                if (listener.checkWorm(wormPath2wordPath())) {
                    drawCanvas.drawPath(drawPath, drawPaint);
                    drawChars();
                    randBrashColor();
                }

                drawPath.reset();

                break;
            default:
                return false;
        }

        //force redraw
        invalidate();
        return true;
    }

    private float getCenter(float f) {
        // Whole cell index times charSize plus half a cell: f = 300 with charSize 216 gives 216 +
        // 108 = 324.
        return charSize * (int) Math.abs(f / charSize) + charSize / 2;
    }

    private boolean isActiveZone(float x, float y) {
        // if absolute offset from center more than active zone of the char
        if (Math.abs(getCenter(x) - x) > charActiveZone) {
            return false;
        }

        // Both axes must be within the zone: with charSize 216 and zone 74, x = 150 is 42 from
        // centre 108 and passes, x = 200 is 92 away and fails.
        return Math.abs(getCenter(y) - y) <= charActiveZone;
    }

    private void drawWorm() {
        drawPath.reset();
        Point start = wormPath.get(0);

        drawPath.moveTo(start.x, start.y);
        // The zero-length first segment lets the round cap draw a dot when the path holds a single
        // cell.
        drawPath.lineTo(start.x, start.y);

        for (int i = 0; i < wormPath.size(); i++) {

            Point point = wormPath.get(i);
            // Each point ends one segment and starts the next subpath; round caps make the pieces
            // look joined.
            drawPath.lineTo(point.x, point.y);
            drawPath.moveTo(point.x, point.y);
        }

    }

    /*
     * Field coordinates to char coordinates
     * */
    private LinkedList<Point> wormPath2wordPath() {
        LinkedList<Point> wp = new LinkedList<>();

        for (Point p : wormPath) {
            Point point = new Point();
            // Integer division turns a centre pixel into its index, e.g. 324 / 216 = 1.
            point.x = p.x / charSize;
            point.y = p.y / charSize;
            wp.add(point);
        }
        return wp;
    }

    /* Align line start stop points
     * join
     * |
     * _ -\
     *     \
     *
     */
    private Point checkLine(Point start, Point stop) {

        // Protection from one point selections
        if (start.equals(stop)) {
            // Besides ending one-cell selections, this guard avoids the division by zero the
            // straight branch would hit when the distance is zero.
            return start;
        }

        // lineHor first holds the larger pixel distance and is reused below as a cell count.
        int line, xStep, yStep, lineHor = Math.max(Math.abs(start.x - stop.x), Math.abs(start.y - stop.y));
        line = lineHor + 1;// add one char overflow
        // Both points are cell centres, so these are exact cell distances on each axis.
        lineHor = Math.abs((start.x - stop.x) / charSize);
        int lineVer = Math.abs((start.y - stop.y) / charSize);

        // If line more then 1 char both horizontal and vertical,
        // make it diagonal
        if (lineHor > 1 && lineVer > 1) {

            // Reached only when both axes span at least two cells. Example: start (108,108) and
            // stop (756,540) span 3 and 2 cells; line becomes 433 and the end (541,541) falls in
            // cell (2,2), a two-cell diagonal.
            int x, y;
            // The diagonal takes the smaller distance, so its end stays inside the grid.
            line = Math.min(Math.abs(start.x - stop.x), Math.abs(start.y - stop.y)) + 1;

            // The extra pixel lands just past the target centre and vanishes in the integer
            // division of fieldP2charP.
            if (stop.x > start.x) {
                x = start.x + line;
            } else {
                x = start.x - line;
            }

            if (stop.y > start.y) {
                y = start.y + line;
            } else {
                y = start.y - line;
            }

            return new Point(x, y);

        } else { // with text char coords
            // line becomes the larger pixel distance, so the step on the longer axis is plus or
            // minus 1 and the other truncates toward zero to 0, except when both axes span one
            // cell. Example: start (108,108), stop (756,324) gives steps 1 and 0 and end
            // (757,108), cell (3,0); stop (324,324) gives steps 1 and 1 and end (325,325), cell
            // (1,1).
            --line;

            xStep = ((stop.x - start.x) / line);
            yStep = ((stop.y - start.y) / line);

            return new Point(start.x + xStep * (line + 1),
							start.y + yStep * (line + 1));
        }


    }

    public void clear() {
        // Erases the whole bitmap, letters and accepted strokes included.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (!inited) {
            super.onDraw(canvas);
            return;
        }
        //draw view
        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        canvas.drawPath(drawPath, drawPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change starts a blank bitmap, discarding anything drawn before.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }

    private void setupDrawing() {
        //prepare for drawing and setup paint stroke properties
        drawPath = new Path();
        drawPaint = new Paint();

        randBrashColor();

        // Strokes are about 0.6 of a cell wide: 216 / 1.63 gives 132.
        drawPaint.setStrokeWidth((int) (charSize / 1.63));
        drawPaint.setDither(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setPathEffect(new CornerPathEffect(10));
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);

        canvasPaint = new Paint(Paint.DITHER_FLAG);
        drawPaint.setAntiAlias(true);
    }


    /*
    return chars array indexes
     */
    private Point fieldP2charP(Point in) {

        // For example, (541,541) with charSize 216 gives (2,2).
        return new Point(in.x / charSize,
                in.y / charSize);
    }

    private void randBrashColor() {
        // Wraps after the last colour, so words cycle through the shuffled list.
        if (color_num == colorsList.size()) {
            color_num = 0;
        }

        drawPaint.setColor(colorsList.get(color_num++));
    }
}
