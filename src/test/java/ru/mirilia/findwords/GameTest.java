/*
 * Plays whole games through the AppTestCase helpers and checks the level settings, line selection,
 * scoring, challenge ticking, field recreation and the records table. The field under test is the
 * static FieldGenerator.chars, so finding words and checking letters only works after
 * waitForField. Settings are read back from Analytics.pr, and records go through Helper.getDb().
 * Tests that run the clock use idleFor or runClock on the main looper, so ticks, fades and the
 * move to results happen only as that clock advances.
 */
package ru.mirilia.findwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.List;

import ru.mirilia.findwords.tools.Helper;
import ru.mirilia.findwords.tools.Ticker;

/** Level, field, line selection, scoring, challenge, results and records. */
public class GameTest extends AppTestCase {

    @Test
    public void levelSelectorSavesSizeAndChallengeAndStartsGame() throws Exception {
        start();
        click(R.id.newGame);
        assertEquals(MainActivity.Frame.LEVEL_SELECTOR, activity.frame);
        assertEquals("8", text(R.id.tvFieldSize));

        // A press, move and release at x = 0 drags the bar to its minimum; progress 0 must read as
        // size "5".
        SeekBar bar = view(R.id.sbFieldSize);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, bar.getHeight() / 2f, 0));
        }
        assertEquals(0, bar.getProgress());
        assertEquals("5", text(R.id.tvFieldSize));
        // The size is saved to preferences as soon as the bar moves, before Start is pressed.
        assertEquals(5, Analytics.pr.getInt("fieldSize", 0));

        click(R.id.cbChallengeMode);
        assertTrue(Analytics.pr.getBoolean("challenge", false));

        click(R.id.start);
        assertEquals(MainActivity.Frame.PLAYING, activity.frame);
        // Right after Start the field is still being generated, and waitForField waits until it is
        // drawn.
        assertEquals(View.VISIBLE, view(R.id.tvGenerating).getVisibility());
        waitForField();
        assertEquals(5, FieldGenerator.chars.length);
        assertTrue(activity.playInfo.challenge);
    }

    @Test
    public void wholeGameEndsOnResultsWithItsRecord() throws Exception {
        start();
        startGame();
        List<String> words = hiddenWords();
        assertFalse(words.isEmpty());
        assertEquals("0 / " + words.size(), text(R.id.tvWordsCount));
        // The last word is held back so the partial count "n-1 / n" can be checked before the game
        // ends.
        String last = words.get(words.size() - 1);
        for (String word : words.subList(0, words.size() - 1)) {
            int before = activity.playInfo.score;
            findWord(word);
            assertFalse(hiddenWords().contains(word));
            assertTrue(activity.playInfo.score > before);
        }
        assertEquals((words.size() - 1) + " / " + words.size(), text(R.id.tvWordsCount));
        findWord(last);

        // The switch to results is not immediate, so the clock is moved on 5 s first.
        idleFor(5000);
        assertEquals(MainActivity.Frame.RESULTS, activity.frame);
        PlayInfo game = activity.playInfo;
        assertEquals(String.valueOf(game.score), text(R.id.tvResScore));
        assertEquals(String.valueOf(words.size()), text(R.id.tvResFound));
        // Every word was found with no delay, so all of them count as fast and none as slow.
        assertEquals(String.valueOf(words.size()), text(R.id.tvResFast));
        assertEquals("0", text(R.id.tvResSlowly));
        assertFalse(text(R.id.tvResTime).isEmpty());
        assertEquals(5f, ((RatingBar) view(R.id.stars)).getRating(), 0.01f);
        // A fresh PlayInfo with no words found gets 0 stars, against the 5 stars for a game where
        // all words were found.
        assertEquals(0f, new PlayInfo(activity).getStars(), 0f); // a game of no words
        assertEquals("Records 8x8 en", text(R.id.tvRecordsHeader));
        ViewGroup records = view(R.id.llRecords);
        assertEquals(1, records.getChildCount());
        assertEquals(String.valueOf(game.score), recordCell(records, 0, R.id.tvRecScore).getText().toString());

        // On return from the background the records list must still hold the single row, not a
        // second copy.
        host.pause().stop().restart().start().resume(); // back from the background
        idle();
        assertEquals("Records 8x8 en", text(R.id.tvRecordsHeader));
        assertEquals(1, records.getChildCount());
    }

    @Test
    public void dragOverLettersOfNoHiddenWordChangesNothing() throws Exception {
        start();
        startGame();
        List<String> words = hiddenWords();
        Point from = null, to = null;
        // Looks for a row whose first three cells, columns 0 to 2, do not spell a hidden word, so
        // the drag cannot score.
        for (int y = 0; y < FieldGenerator.chars.length && from == null; y++) {
            Point a = new Point(0, y), b = new Point(2, y);
            if (!words.contains(FieldGenerator.vector2word(a, b))) {
                from = a;
                to = b;
            }
        }
        drag(from, to);
        assertEquals(words, hiddenWords());
        // The normal score is shown with five digits.
        assertEquals("00000", text(R.id.tvScore));
        assertEquals("0 / " + words.size(), text(R.id.tvWordsCount));

        // 7 across and 2 down snaps to the diagonal of 3 letters, inside the field
        drag(new Point(0, 5), new Point(7, 7));
        // The selection shown is the three diagonal letters from (0,5) to (2,7).
        assertEquals(FieldGenerator.vector2word(new Point(0, 5), new Point(2, 7)), text(R.id.tvStWord));
    }

    @Test
    public void wordScoresFastNormOrSlowlyByTimeSincePreviousWord() throws Exception {
        start();
        startGame();
        List<String> words = hiddenWords();
        assertTrue(words.size() >= 3);
        PlayingFragment playing = activity.mFragmentPlaying;
        PlayInfo game = activity.playInfo;
        // size 8 allows 12 s a word: a word at once scores about 112, after 10 s 28, past 12 s 12
        findWord(words.get(0));
        // Moving tsWord back 10 s makes the second word count as norm, since it is inside the 12 s
        // allowance.
        playing.tsWord = System.currentTimeMillis() - 10000;
        findWord(words.get(1));
        int before = game.score;
        playing.tsWord = System.currentTimeMillis() - 13000;
        findWord(words.get(2));
        // The third word is 13 s after the previous one, past the 12 s allowance, so it earns the
        // fixed 12 points and counts as slow.
        assertEquals(12, game.score - before);
        assertEquals(1, game.fast);
        assertEquals(1, game.norm);
        assertEquals(1, game.slowly);
    }

    @Test
    public void challengeLosesAPointATickAndFadesTheScore() throws Exception {
        start();
        click(R.id.newGame);
        click(R.id.cbChallengeMode);
        click(R.id.start);
        waitForField();
        ShadowChoreographer.setPaused(true); // animation frames only as the clock moves
        assertTrue(activity.playInfo.challenge);
        int score = activity.playInfo.score;
        // 3000 ms of clock is three one-second ticks, so three points are lost.
        runClock(3000);
        assertEquals(score - 3, activity.playInfo.score);
        // In challenge mode the score is shown with four digits.
        assertEquals(String.format("%04d", score - 3), text(R.id.tvScore));

        findWord(hiddenWords().get(0));
        TextView tvScore = view(R.id.tvScore);
        // Just after a word the score is pure green, 4 s later it is partway between green and
        // red, and after 24 s in all it is pure red.
        assertEquals(0xff00ff00, tvScore.getCurrentTextColor());
        runClock(4000);
        assertNotEquals(0xff00ff00, tvScore.getCurrentTextColor());
        assertNotEquals(0xffff0000, tvScore.getCurrentTextColor());
        runClock(20000);
        assertEquals(0xffff0000, tvScore.getCurrentTextColor());

        // no tick while a recreated field is generated; they go on once it is drawn
        score = activity.playInfo.score;
        while (activity.playInfo.score == score) idleFor(100);
        idleFor(500);
        score = activity.playInfo.score;
        view(R.id.ibRecreate).performClick();
        runClock(600);
        assertEquals(score, activity.playInfo.score);
        assertEquals(MainActivity.Frame.PLAYING, activity.frame);
        waitForField();
        score = activity.playInfo.score;
        // Once the new field is drawn, one second of clock gives exactly one tick.
        runClock(1000);
        assertEquals(score - 1, activity.playInfo.score);
    }

    @Test
    public void tickerStoppedFromItsTickTicksNoMore() {
        final int[] ticks = {0};
        final Ticker[] ticker = new Ticker[1];
        // The ticker stops itself from inside its own callback.
        ticker[0] = new Ticker(1000, () -> {
            ticks[0]++;
            ticker[0].stop();
        });
        ticker[0].start();
        runClock(3000);
        // Three seconds would allow three ticks, but the stop made in the first tick must hold.
        assertEquals(1, ticks[0]);
    }

    @Test
    public void recreateMakesANewField() throws Exception {
        start();
        startGame();
        // Keeps the old array so its contents can be compared with the new field.
        char[][] old = FieldGenerator.chars;
        findWord(hiddenWords().get(0));
        click(R.id.ibRecreate);
        assertEquals(View.VISIBLE, view(R.id.tvGenerating).getVisibility());
        waitForField();
        // deepToString compares the letters, not the array references.
        assertNotEquals(Arrays.deepToString(old), Arrays.deepToString(FieldGenerator.chars));
        List<String> words = hiddenWords();
        // A word was found on the old field, so a count of zero shows the progress was reset.
        assertEquals("0 / " + words.size(), text(R.id.tvWordsCount));
        assertEquals(words.size(), ((ViewGroup) view(R.id.llWordsList)).getChildCount());
        // Each listed word must lie on the new field.
        for (String word : words) assertTrue(word, find(word) != null);
    }

    @Test
    public void resultsListTopNineOfLanguageAndSizeNumberedFromOneEachGame() throws Exception {
        start();
        // Nine records for en at size 8 with scores 1 to 9, plus two high scores for another
        // language and another size that must not appear in the list.
        for (int score = 1; score <= 9; score++) addRecord(score, "en", 8);
        addRecord(99999, "ru", 8);
        addRecord(99999, "en", 9);

        for (int game = 1; game <= 2; game++) {
            // The second game goes Back to the level selector and starts again with the same
            // settings.
            if (game == 1) startGame();
            else {
                back();
                assertEquals(MainActivity.Frame.LEVEL_SELECTOR, activity.frame);
                click(R.id.start);
                waitForField();
            }
            findAllWords();
            idleFor(5000);
            ViewGroup records = view(R.id.llRecords);
            // The list is capped at nine rows even though the table holds ten or more matching
            // records.
            assertEquals(9, records.getChildCount());
            int orange = activity.getResources().getColor(R.color.orange);
            String thisGame = String.valueOf(activity.playInfo.score);
            boolean listed = false;
            for (int i = 0; i < 9; i++) {
                // Rows are numbered 1 to 9 again on every results screen.
                assertEquals(String.valueOf(i + 1), recordCell(records, i, R.id.tvRecPos).getText().toString());
                TextView score = recordCell(records, i, R.id.tvRecScore);
                boolean mine = score.getText().toString().equals(thisGame);
                listed |= mine;
                // Only the row whose score equals this game's score is orange.
                assertEquals(mine, score.getCurrentTextColor() == orange);
            }
            assertTrue(listed);
            // the low records pushed out by the games so far
            assertEquals(String.valueOf(game + 1), recordCell(records, 8, R.id.tvRecScore).getText().toString());
        }
    }

    /** Moves the clock in steps, as time passes, so that each step's frames and ticks run. */
    private static void runClock(long millis) {
        // Steps of 100 ms let the ticks and animation frames due inside each step run.
        for (long t = 0; t < millis; t += 100) idleFor(100);
    }

    private static TextView recordCell(ViewGroup records, int row, int id) {
        // Looks up a cell by its view id inside one record row.
        return records.getChildAt(row).findViewById(id);
    }

    /**
     * Writes a row straight into the records table, so no game needs to be played; words is fixed
     * at 1.
     */
    private static void addRecord(int score, String lang, int size) {
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        cv.put("words", 1);
        cv.put("lang", lang);
        cv.put("size", size);
        Helper.getDb().insert("records", null, cv);
    }
}
