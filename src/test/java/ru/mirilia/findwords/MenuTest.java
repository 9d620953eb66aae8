/*
 * Checks the main menu's language dialog, the feedback screen, Back navigation between screens and
 * Exit. The language test picks each non-English entry in turn and plays a full game in it. It
 * checks that the menu text, the field letters, the hidden words and the records header all follow
 * the saved language, then goes back to the menu for the next pick.
 */
package ru.mirilia.findwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Language dialog, feedback, Back and Exit. */
public class MenuTest extends AppTestCase {

    @Test
    public void languagePickRebuildsScreensAndNextGamePlaysInIt() throws Exception {
        start();
        // Each entry holds the code saved to preferences, the name shown in the menu, the
        // translated New game label and the alphabet of that language.
        String[][] languages = {{"ru", "Russian", "Новая игра", "абвгдежзийклмнопрстуфхцчшщъыьэюя"},
                {"uk", "Ukrainian", "Нова гра", "абвгґдеєжзиіїйклмнопрстуфхцчшщьюя"}};
        for (int pick = 0; pick < languages.length; pick++) {
            String[] language = languages[pick];
            click(R.id.tvChooseLanguage);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ListView items = dialog.getListView();
            // English is item 0, so pick + 1 selects ru and then uk.
            assertEquals(3, items.getCount());
            assertEquals("English", items.getItemAtPosition(0));
            shadowOf(dialog).clickOnItem(pick + 1);
            idle();

            assertEquals(language[0], Analytics.pr.getString("lang", null));
            assertEquals(MainActivity.Frame.MAIN_MENU, activity.frame);
            assertEquals(language[1], text(R.id.tvChooseLanguage));
            assertEquals(language[2], text(R.id.newGame));

            startGame();
            assertEquals(language[0], activity.playInfo.lang);
            // Field letters are upper case, so the alphabet is upper-cased before letters are
            // checked against it.
            String alphabet = language[3].toUpperCase();
            for (char[] column : FieldGenerator.chars)
                for (char letter : column) assertTrue(letter + "", alphabet.indexOf(letter) >= 0);
            for (String word : hiddenWords()) {
                String lower = word.toLowerCase();
                // Each hidden word must come from the word array of its own length in the current
                // language's resources.
                assertTrue(word, Arrays.asList(wordsOfLength(lower.length())).contains(lower));
                findWord(word);
            }
            assertEquals(MainActivity.Frame.RESULTS, activity.frame);
            assertTrue(text(R.id.tvRecordsHeader).endsWith(" 8x8 " + language[0]));
            // Records are kept per language, so a first game in a new language lists exactly one.
            assertEquals(1, ((ViewGroup) view(R.id.llRecords)).getChildCount());
            // Two Backs go from results to the level selector and then to the main menu, ready for
            // the next pick.
            back();
            back();
        }
    }

    private String[] wordsOfLength(int length) {
        // The array index is length - 3: a 3-letter word reads R.array.words and an 8-letter word
        // reads words_8.
        int[] arrays = {R.array.words, R.array.words_4, R.array.words_5, R.array.words_6, R.array.words_7, R.array.words_8};
        return activity.getResources().getStringArray(arrays[length - 3]);
    }

    @Test
    public void feedbackOpensEmailChooserThenMenuIsBack() {
        start();
        click(R.id.feedBack);
        assertEquals(MainActivity.Frame.FEEDBACK, activity.frame);
        click(R.id.llSendFeedback);

        // The send intent is wrapped in a chooser and passed as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertEquals("feedback@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("[Words Line] Feedback for Developers", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // After the chooser is sent, the frame is the main menu again.
        assertEquals(MainActivity.Frame.MAIN_MENU, activity.frame);
        assertEquals("New game", text(R.id.newGame));
    }

    @Test
    public void backMovesBetweenScreensAndLeavesFromMenu() throws Exception {
        start();
        for (int screen : new int[]{R.id.newGame, R.id.feedBack}) {
            click(screen);
            back();
            assertEquals(MainActivity.Frame.MAIN_MENU, activity.frame);
        }

        startGame();
        // Back from a game goes to the level selector, not to the menu.
        back();
        assertEquals(MainActivity.Frame.LEVEL_SELECTOR, activity.frame);

        click(R.id.start);
        waitForField();
        findAllWords();
        assertEquals(MainActivity.Frame.RESULTS, activity.frame);
        back();
        assertEquals(MainActivity.Frame.LEVEL_SELECTOR, activity.frame);

        // Level selector goes to the menu, and Back from the menu finishes the activity.
        back();
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFinishes() {
        start();
        click(R.id.exit);
        assertTrue(activity.isFinishing());
    }
}
