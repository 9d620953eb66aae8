/*
 * Fills a square letter grid with randomly chosen words on a background thread until a timer runs
 * out, then pads the remaining cells with random letters of the current alphabet. The constructor
 * blanks the shared static grid. run() posts a delayed flag flip, and while that flag is unset it
 * draws words from the string-array resources and tries to place each one, as a straight line or
 * as a winding path of neighbouring cells depending on the build flavour. Each placed word is
 * reported to the listener on the UI thread and dropped from the pool, and completion is reported
 * the same way after padding. The static helpers read words back out of the grid for a dragged
 * line or a traced path.
 */
package ru.mirilia.findwords;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.mirilia.findwords.tools.Helper;

public class FieldGenerator extends Thread {

    FieldGenResults listener;
    private static String TAG = "FieldGenerator";
    /**
     * Limits how many three-letter words chkLength lets through per run; it counts checks, not
     * placements.
     */
    private static short MAX_SHORT = 3;
    private int fieldSize;
    /**
     * Set once the time budget elapses; the loop in run() polls it, and this is the only way that
     * loop ends.
     */
    AtomicBoolean generated = new AtomicBoolean(false);
    Runnable genCompleted = new Runnable() {
        @Override
        public void run() {
            generated.set(true);
        }
    };
    /**
     * Delay in milliseconds given to postDelayed before generation stops.
     */
    private long time;
    /**
     * Bound to the looper of the thread that constructs the generator, so genCompleted runs there
     * and not on this worker thread; that thread must have a looper.
     */
    private Handler handler = new Handler();
    /**
     * Indexed [x][y], with ' ' marking an empty cell. Being static, the read helpers below see the
     * grid of whichever generator was constructed last.
     */
    public static char[][] chars;
    private Context context;
    /**
     * Counters of three- and four-letter words seen by chkLength; reset at the start of each run.
     */
    short shortCount;
    short count4;

    public FieldGenerator(Context context, int fieldSize, long time, FieldGenResults listener) {
        this.listener = listener;
        this.context = context;
        this.fieldSize = fieldSize;
        this.time = time;
        // Reallocates and blanks the shared grid at construction, before the thread starts.
        initChars();
    }

    @Override
    public void run() {
        shortCount = 0;
        count4 = 0;
        // The timer starts before the word lists load, so loading time counts against the budget.
        handler.postDelayed(genCompleted, time);
        LinkedList<String> source = new LinkedList<>();
        source.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words)));
        source.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words_4)));
        source.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words_5)));
        source.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words_6)));
        source.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words_7)));
        source.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words_8)));
        Random r = new Random(System.currentTimeMillis());

        while (!generated.get()) {
            // The pool must not run empty before the timer fires, because nextInt(0) throws
            // IllegalArgumentException.
            int i = r.nextInt(source.size());
            String word = source.get(i).toUpperCase();
            boolean added = false;
            // Flavour "line" places words straight; every other flavour uses the winding
            // placement.
            if (Helper.chkFlavor("line")) {
                added = insertWordLine(word);
            } else {
                added = insertWordWorm(word);
            }
            if (added) {
                addWord2List(word);
                // Removing a placed word keeps it from being placed twice; words that failed stay
                // in the pool and can be drawn again.
                source.remove(i);
            }
        }
        // Padding runs only after the loop ends, so placement always sees empty cells as ' '.
        fillEmptyChars();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.genCompleted();
            }
        });
    }


    /**
     * Callbacks the generator posts to the UI thread: one for each placed word, then one when the
     * grid is complete.
     */
    public interface FieldGenResults {
        void addWord2List(String str);

        void genCompleted();
    }

    /**
     * Reads the letters from start to finish inclusive, using a per-axis step found by integer
     * division. For (1,1) to (4,4), steps is 4 and both steps are 1, which gives cells (1,1),
     * (2,2), (3,3), (4,4). A single-cell selection, or any index that leaves the grid, returns an
     * empty string.
     */
    public static String vector2word(Point start, Point finish) {
        if (start.equals(finish))
            return "";

        int steps = Math.max(Math.abs(start.x - finish.x), Math.abs(start.y - finish.y)) + 1;
        int xStep = (finish.x - start.x) / (steps - 1);
        int yStep = (finish.y - start.y) / (steps - 1);
        String str = "";
        try {
            for (int i = 0; i < steps; i++) {
                str = str + chars[start.x + i * xStep][start.y + i * yStep];
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "";
        }
        return str;
    }
    /**
     * Joins the grid letters at each point in list order; the caller must keep every point inside
     * the grid.
     */
    public static String worm2word(LinkedList<Point>  worm){
        StringBuilder sb = new StringBuilder();
        for (Point p: worm){
            sb.append(chars[p.x][p.y]);
        }
        return sb.toString();
    }

    private void fillEmptyChars() {
        Random r = new Random(System.currentTimeMillis());
        // The locale is applied first so that the alphabet resource matches the chosen language.
        Helper.applyLocale(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i("DEBUG_LOC", context.getResources().getConfiguration().getLocales().toString() + "switchToFragment");
        }
        String alphaBet = (context.getResources().getString(R.string.alphabet)).toUpperCase();
        int alphaBetSize = alphaBet.length();
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                if (chars[i][j] == ' ') {
                    chars[i][j] = alphaBet.charAt(r.nextInt(alphaBetSize));
                }
            }
        }
    }

    private void initChars() {
        chars = new char[fieldSize][fieldSize];
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                chars[i][j] = ' ';
            }
        }

    }

    /**
     * Makes up to seven attempts, each with a random start cell and one of eight directions. It
     * writes the word only when every cell along it is empty or already holds the same letter, so
     * words can cross on shared letters. The bounds test compares start plus step times length
     * with 0 and fieldSize: with fieldSize 5, a four-letter word at startX 1 going right gives
     * 1+4=5, which passes and uses cells 1 to 4. It returns false without touching the grid if the
     * length is rejected or all attempts fail.
     */
    private boolean insertWordLine(String word) {
        if (chkLength(word)) {
            Random r = new Random();
            int startX;
            int startY;
            int xStep;
            int yStep;
            for (int i = 0; i < 7; i++) {
                startX = r.nextInt(fieldSize);
                startY = r.nextInt(fieldSize);
                int direction = r.nextInt(8);
                // Cases 0 to 7 cover the eight neighbour steps; the default branch is the (1,1)
                // diagonal.
                switch (direction) {
                    case 0:
                        xStep = 1;
                        yStep = 0;
                        break;
                    case 1:
                        xStep = 1;
                        yStep = -1;
                        break;
                    case 2:
                        xStep = 0;
                        yStep = -1;
                        break;
                    case 3:
                        xStep = -1;
                        yStep = -1;
                        break;
                    case 4:
                        xStep = -1;
                        yStep = 0;
                        break;
                    case 5:
                        xStep = -1;
                        yStep = 1;
                        break;
                    case 6:
                        xStep = 0;
                        yStep = 1;
                        break;
                    default:
                        xStep = 1;
                        yStep = 1;
                        break;
                }

                if (startX + xStep * word.length() >= 0 &&
                        startY + yStep * word.length() >= 0 &&
                        startX + xStep * word.length() <= fieldSize &&
                        startY + yStep * word.length() <= fieldSize
                        ) {
                    boolean conflict = false;
                    for (int j = 0; j < word.length(); j++) {
                        if ((chars[startX + xStep * j][startY + yStep * j] != ' ') &&
                                (chars[startX + xStep * j][startY + yStep * j] != word.charAt(j))) {
                            conflict = true;
                            break;
                        }
                    }
                    // Letters are written in a second pass, so a conflict found partway through
                    // leaves the grid unchanged.
                    if (!conflict) {
                        for (int j = 0; j < word.length(); j++) {
                            chars[startX + xStep * j][startY + yStep * j] = word.charAt(j);
                        }
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * Builds a path one cell at a time. The start cell is random and must be empty or hold the
     * first letter, and each later letter gets up to five random neighbour steps; a (0,0) step is
     * skipped but still uses one of the five tries. A neighbour is accepted when it is inside the
     * grid, not already on the path, and empty or holding that same letter. If any letter finds no
     * neighbour the method returns false, and the grid is written only after the whole path
     * exists.
     */
    private boolean insertWordWorm(String word) {
        if (chkLength(word)) {
            Random r = new Random();
            LinkedList<Point> worm = new LinkedList<>();
            Point head = new Point();
            Point next;
            int startX = r.nextInt(fieldSize);
            int startY = r.nextInt(fieldSize);
            int xStep;
            int yStep;
            // The path is still empty here, so worm.size() selects the first letter.
            if (chars[startX][startY] != ' ' && chars[startX][startY] != word.charAt(worm.size()))
                return false;
            head.x = startX;
            head.y = startY;
            worm.add(head);

            for (int i = 1; i < word.length(); i++) {
                next = new Point();
                boolean thatIsIt = false;
                for (int j = 1; j <= 5 && !thatIsIt; j++) {
                    r.setSeed(System.currentTimeMillis() + r.nextInt());
                    xStep = r.nextInt(3) - 1;
                    yStep = r.nextInt(3) - 1;
                    if (yStep == 0 && xStep == 0) {
                        continue;
                    }
                    // Each step goes from the last cell added to the path.
                    next.x = worm.get(worm.size() - 1).x + xStep;
                    next.y = worm.get(worm.size() - 1).y + yStep;
                    if (next.x < fieldSize && next.y < fieldSize && next.x >= 0 && next.y >= 0) {
                        boolean busy = false;
                        for (Point test : worm) {
                            if (test.equals(next))
                                busy = true;
                        }
                        if (!busy
                                && (chars[next.x][next.y] == ' ' || chars[next.x][next.y] == word.charAt(worm.size()))) {
                            worm.add(next);
                            thatIsIt = true;
                        }
                    }
                }
                if (!thatIsIt)
                    return false;
            }
            for (int i = 0; i <= word.length() - 1; i++) {
                next = worm.get(i);
                chars[next.x][next.y] = word.charAt(i);
            }
            return true;
        }
        return false;
    }


    /**
     * Posted to the UI thread because run() calls this from the worker thread; the context must be
     * an Activity.
     */
    private void addWord2List(final String str) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.addWord2List(str);
            }
        });
    }

    /**
     * Rejects words longer than the grid side, then applies the per-run quotas. A three-letter
     * word passes while shortCount is below MAX_SHORT, so the first three pass, and it then falls
     * through to the four-letter case, where count4 counts it as well. count4 lets a check pass
     * while its old value is at most fieldSize, so with fieldSize 5 six checks pass. The counters
     * rise on every check, whether or not the word is then placed.
     */
    private boolean chkLength(String word) {
        if (word.length() > fieldSize)
            return false;
        switch (word.length()) {
            case 3:
                if (shortCount++ >= MAX_SHORT)
                    return false;
            case 4:
                return count4++ <= fieldSize;
        }
        return true;
    }

    /**
     * Writes fixed letters into the top-left 5x5 cells and reports the listed words; needs
     * fieldSize of at least 5.
     */
    private void makeLogo() {
        chars[0][0] = 'S';
        chars[1][0] = 'U';
        chars[2][0] = 'P';
        chars[3][0] = 'X';
        chars[4][0] = 'R';
        chars[0][2] = 'W';
        chars[1][2] = 'O';
        chars[2][2] = 'R';
        chars[3][2] = 'D';
        chars[4][2] = 'S';
        chars[4][2] = 'S';
        chars[0][3] = 'W';
        chars[1][3] = 'O';
        chars[2][1] = 'M';
        chars[0][1] = 'G';
        chars[1][1] = 'A';
        chars[3][1] = 'E';
        chars[4][1] = 'S';
        chars[0][4] = 'P';
        chars[1][4] = 'U';
        chars[2][4] = 'Z';
        chars[2][3] = 'Z';
        chars[3][3] = 'L';
        chars[4][3] = 'E';
        chars[3][4] = 'X';
        chars[4][4] = 'S';
        addWord2List("SUPER");
        addWord2List("GAMES");
        addWord2List("WORDS");
        addWord2List("PUZZLE");
        addWord2List("A");
        addWord2List("WORM");
    }

    /**
     * Writes fixed letters into cells x 0 to 8, y 0 to 2 and reports the listed words; needs
     * fieldSize of at least 9.
     */
    private void makePromo() {
        chars[0][1] = 'W';
        chars[1][0] = 'O';
        chars[2][1] = 'R';
        chars[3][2] = 'D';
        chars[4][1] = 'S';
        chars[5][0] = 'W';
        chars[6][1] = 'O';
        chars[7][2] = 'R';
        chars[8][1] = 'M';
        chars[0][0] = 'P';
        chars[1][1] = 'U';
        chars[2][2] = 'Z';
        chars[3][1] = 'Z';
        chars[4][0] = 'L';
        chars[5][1] = 'E';
        chars[6][2] = 'G';
        chars[7][1] = 'A';
        chars[8][0] = 'E';
        chars[6][0] = 'A';
        chars[7][0] = 'R';
        chars[4][2] = 'O';
        chars[5][2] = 'K';
        chars[2][0] = 'F';
        chars[3][0] = 'C';
        chars[0][2] = 'J';
        chars[1][2] = 'R';
        chars[8][2] = 'X';
        addWord2List("WORDS");
        addWord2List("WORM");
        addWord2List("PUZZLE");
        addWord2List("GAME");
        addWord2List("A");
    }
}
