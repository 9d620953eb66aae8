/*
 * Submits a finished game's score to the Google Play Games leaderboard for its language and board
 * size. The constructor fills two tables, one for "en" and one for "ru", that map board sizes 5
 * through 15 to string resources holding leaderboard IDs. record picks the table and resource,
 * resolves the string through the context and submits the score with the given client.
 */
package ru.mirilia.findwords.tools;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;

import ru.mirilia.findwords.R;

public class LeaderBoardHelper {
    HashMap<Integer, Integer> lb_en;

    HashMap<Integer, Integer> lb_ru;
    GoogleApiClient client;
    Context context;

    public LeaderBoardHelper(GoogleApiClient client, Context context) {

        this.context = context;
        this.client = client;
        lb_en = new HashMap<>();
        lb_ru = new HashMap<>();

        lb_en.put(5, R.string.leaderboard_5x5);
        lb_en.put(6, R.string.leaderboard_6x6);
        lb_en.put(7, R.string.leaderboard_7x7);
        lb_en.put(8, R.string.leaderboard_8x8);
        lb_en.put(9, R.string.leaderboard_9x9);
        lb_en.put(10, R.string.leaderboard_10x10);
        lb_en.put(11, R.string.leaderboard_11x11);
        lb_en.put(12, R.string.leaderboard_12x12);
        lb_en.put(13, R.string.leaderboard_13x13);
        lb_en.put(14, R.string.leaderboard_14x14);
        lb_en.put(15, R.string.leaderboard_15x15);

        lb_ru.put(5, R.string.leaderboard_5x5_ru);
        lb_ru.put(6, R.string.leaderboard_6x6_ru);
        lb_ru.put(7, R.string.leaderboard_7x7_ru);
        lb_ru.put(8, R.string.leaderboard_8x8_ru);
        lb_ru.put(9, R.string.leaderboard_9x9_ru);
        lb_ru.put(10, R.string.leaderboard_10x10_ru);
        lb_ru.put(11, R.string.leaderboard_11x11_ru);
        lb_ru.put(12, R.string.leaderboard_12x12_ru);
        lb_ru.put(13, R.string.leaderboard_13x13_ru);
        lb_ru.put(14, R.string.leaderboard_14x14_ru);
        lb_ru.put(15, R.string.leaderboard_15x15_ru);
    }

    public void record(String lang, int size, int score) throws Exception {
        HashMap<Integer, Integer> pool = null;
        // Only "en" and "ru" have tables; any other code, including "uk" from Helper's language
        // list, ends in the exception below.
        if (lang.equals("en"))
            pool = lb_en;
        else if (lang.equals("ru"))
            pool = lb_ru;
        if (pool != null)
            Games.Leaderboards.submitScore(
                    client,
                    context.getString(pool.get(size)),
                    score);
        else throw new Exception("Unknown lang for leader board.");
    }
}
