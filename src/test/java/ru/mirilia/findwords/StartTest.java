/*
 * Starts the app through the manifest and checks the main menu in English, the version label and a
 * single fragment. It also checks that the first start leaves the rating counter at 1 and a Thanks
 * flag stored as false.
 */
package ru.mirilia.findwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The host starts Analytics and MainActivity from the manifest, and the main menu shows. */
public class StartTest extends AppTestCase {

    @Test
    public void startShowsMenuAndCountsTheStart() {
        start();
        // The Application the host made must be the app's Analytics class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Analytics);
        assertEquals("2.0.0", text(R.id.tvVersion));
        assertEquals("English", text(R.id.tvChooseLanguage));
        assertNotNull(view(R.id.ivLang).getBackground());
        assertEquals("New game", text(R.id.newGame));
        // Only the menu fragment is attached at startup.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(activity);
        // A first start counts one launch for the rating prompt.
        assertEquals(1, pr.getInt("appRater", 0));
        // Thanks must be stored, not just missing, so the default of true is never what is read.
        assertTrue(pr.contains("Thanks"));
        assertFalse(pr.getBoolean("Thanks", true));
        System.out.println("Words Line " + text(R.id.tvVersion) + " started: main menu in "
                + text(R.id.tvChooseLanguage) + ", [" + text(R.id.newGame) + "] [" + text(R.id.feedBack)
                + "] [" + text(R.id.exit) + "]");
    }
}
