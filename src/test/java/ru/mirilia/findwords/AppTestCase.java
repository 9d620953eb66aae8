package ru.mirilia.findwords;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.mirilia.findwords.tools.Helper;
import ru.mirilia.findwords.trivialdrive.IabHelper;
import ru.mirilia.findwords.trivialdrive.Inventory;

/**
 * Starts the app as the host does and drives it as a player: taps, drags on the field, Back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MainActivity activity;
    protected ActivityController<MainActivity> host;

    /** The host makes a new Application per test but keeps the app's statics; one process runs one. */
    @After
    public void endProcess() throws Exception {
        // These statics are reset so that the next test starts as a fresh process would.
        setStatic(Helper.class, "pr", null);
        setStatic(Helper.class, "db", null);
        setStatic(AppRater.class, "checked", false);
        // A new empty inventory keeps a purchase added by one test from being seen by the next.
        IabHelper.storeInventory = new Inventory();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // The fields are private, so reflection needs setAccessible. A renamed field fails here
        // with NoSuchFieldException.
        field.setAccessible(true);
        field.set(null, value);
    }

    protected MainActivity start() {
        // setup() takes the activity through create, start and resume. idle() then runs what those
        // steps posted.
        host = Robolectric.buildActivity(MainActivity.class).setup();
        activity = host.get();
        idle();
        return activity;
    }

    protected static void idle() {
        // This runs every task due now on the main looper. Without it, posted work stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // This moves the looper clock ahead and runs the tasks that fall due, such as delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        // Idling after each tap means anything the click posted has run before the test checks.
        idle();
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    /** Menu, New game, Start, then the field's generation runs until it is drawn. */
    protected void startGame() throws InterruptedException {
        click(R.id.newGame);
        click(R.id.start);
        waitForField();
    }

    /** FieldGenerator places words until its 1500 ms end is run on the main looper: let it place some first. */
    protected void waitForField() throws InterruptedException {
        // Poll for up to 10 s (500 × 20 ms) while another thread fills the cells.
        for (int i = 0; i < 500 && !anyLetterPlaced(); i++) Thread.sleep(20);
        // Wait a further 200 ms so that more words are placed before the end is forced.
        Thread.sleep(200);
        // Up to 50 rounds: each jumps the clock past the 1500 ms end, then sleeps 100 ms for the
        // generator thread.
        for (int i = 0; i < 50 && view(R.id.tvGenerating).getVisibility() == View.VISIBLE; i++) {
            idleFor(1500);
            Thread.sleep(100);
        }
        if (view(R.id.tvGenerating).getVisibility() == View.VISIBLE) throw new AssertionError("field not generated");
    }

    private static boolean anyLetterPlaced() {
        // trim() strips every char up to a space, '\0' included.
        for (char[] column : FieldGenerator.chars) if (!new String(column).trim().isEmpty()) return true;
        return false;
    }

    /** The words of the word list, those not struck through yet. */
    protected List<String> hiddenWords() {
        ViewGroup list = view(R.id.llWordsList);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i);
            // A found word stays in the list, and the strike-through flag is its only mark.
            if ((tv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == 0) words.add(tv.getText().toString());
        }
        return words;
    }

    /** First and last cell of the word on a straight line of the field, or null. */
    protected static Point[] find(String word) {
        // The field is indexed [x][y] and is square: n columns of n cells.
        char[][] chars = FieldGenerator.chars;
        int n = chars.length;
        for (int x = 0; x < n; x++)
            for (int y = 0; y < n; y++)
                for (int dx = -1; dx <= 1; dx++)
                    for (int dy = -1; dy <= 1; dy++) {
                        // The eight directions include the diagonals.
                        if (dx == 0 && dy == 0) continue;
                        int k = 0;
                        while (k < word.length()) {
                            int cx = x + dx * k, cy = y + dy * k;
                            if (cx < 0 || cy < 0 || cx >= n || cy >= n || chars[cx][cy] != word.charAt(k)) break;
                            k++;
                        }
                        // For example, "CAT" from (1,1) with dx = dy = 1 gives the ends (1,1) and
                        // (3,3). The first match in scan order wins.
                        if (k == word.length())
                            return new Point[]{new Point(x, y), new Point(x + dx * (k - 1), y + dy * (k - 1))};
                    }
        return null;
    }

    /** A finger drag on the field from the centre of one cell to the centre of another. */
    protected void drag(Point from, Point to) {
        View field = view(R.id.drawingView);
        // This is the cell side in px. For example, 800 px / 8 = 100, so the centre of cell (2,3)
        // is at (250, 350).
        float cell = (float) field.getWidth() / FieldGenerator.chars.length;
        long t = SystemClock.uptimeMillis();
        // All three events share one down time, as one gesture. The single MOVE jumps straight to
        // the end cell.
        touch(field, t, MotionEvent.ACTION_DOWN, from, cell);
        touch(field, t, MotionEvent.ACTION_MOVE, to, cell);
        touch(field, t, MotionEvent.ACTION_UP, to, cell);
        idle();
    }

    private static void touch(View field, long downTime, int action, Point cellAt, float cell) {
        MotionEvent event = MotionEvent.obtain(downTime, downTime, action,
                (cellAt.x + 0.5f) * cell, (cellAt.y + 0.5f) * cell, 0);
        field.dispatchTouchEvent(event);
        event.recycle();
    }

    protected void findAllWords() {
        // hiddenWords() returns a new list, so words struck through during the drags don't change
        // this loop.
        for (String word : hiddenWords()) findWord(word);
    }

    /** Drags along the word where it lies on the field. */
    protected void findWord(String word) {
        Point[] ends = find(word);
        if (ends == null) throw new AssertionError(word + " is not on the field");
        drag(ends[0], ends[1]);
    }
}
