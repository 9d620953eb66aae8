/*
 * Holds the state and results of one word-search game: found-word counts, score, timing, language
 * and field size. The field size is kept in shared preferences under "fieldSize" (default 8), so
 * it carries over to the next game. Results are written as rows to the "records" table or queued
 * in the "notSynced" table. sendRecord submits a finished challenge score to the Play Games
 * leaderboard, and syncNotSyncedRecords drains the queue by rebuilding one PlayInfo per queued row
 * and sending it.
 */
package ru.mirilia.findwords;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import ru.mirilia.findwords.tools.Helper;
import ru.mirilia.findwords.tools.LeaderBoardHelper;

public class PlayInfo {
    static String TAG = "PlayInfo";
    static LeaderBoardHelper lbHelper;
    public int words = 0;
    public long tsStart = 0;
    public long time = 0;
    public int score = 0;
    public int fast = 0;
    public int norm = 0;
    public int slowly = 0;
    public boolean challenge = false;
    public boolean isPlaying = false;
    public boolean played = false;
    public String lang = "en";
    Context context;
    protected int size = 0;
    /**
     * Cache for getAllowedDelay; 0 means it has not been computed yet.
     */
    private long allowedDelay = 0;

    public PlayInfo(Context context) {
        this.context = context;
        // Analytics.pr must already be set when any PlayInfo is built, because the constructor
        // reads the stored field size from it.
        size = Analytics.pr.getInt("fieldSize", 8);
    }


    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        SharedPreferences.Editor editor = Analytics.pr.edit();
        editor.putInt("fieldSize", size);
        // apply() writes the preference asynchronously, so the new size is read back by the next
        // PlayInfo built, not only by this one.
        editor.apply();
    }

    public float getStars() {
        // Scores above 50 points per word cap the rating at 5 stars; otherwise stars are score /
        // words / 10, so 40 words scoring 1200 gives 3.0. The first division is integer division,
        // and a game of no words gets no stars.
        if (words == 0) return 0;
        if (score > words * 50) return 5;
        return score / words / 10f;
    }

    /**
     * Computed once per instance from the field size: size 8 gives (8 + 4) * 1000 = 12000 ms; a
     * later setSize does not change the cached value.
     */
    public long getAllowedDelay() {
        if (allowedDelay == 0) {
            allowedDelay = (size + 4) * 1000;
            Log.i("Score", "allowedDelay=" + allowedDelay);
        }
        return allowedDelay;
    }


    /**
     * Sends nothing unless the game was finished (played) and was played in challenge mode. A
     * failure inside lbHelper.record is caught and printed, and the leaderboard submission has
     * already been made by then.
     */
    public void sendRecord(GoogleApiClient apiClient) {
        if (!played) {
            return;
        }
        if (challenge) {
            Games.Leaderboards.submitScore(apiClient, context.getString(R.string.leaderboard_common), score);
            try {
                lbHelper.record(lang, size, score);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveLocalRecord() {
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        cv.put("words", words);
        cv.put("lang", lang);
        cv.put("size", size);
        Helper.getDb().insert("records", null, cv);
    }

    /**
     * Same row shape as saveLocalRecord; these rows wait in "notSynced" until syncNotSyncedRecords
     * sends them.
     */
    public void saveNotSyncedRecord() {
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        cv.put("words", words);
        cv.put("lang", lang);
        cv.put("size", size);
        Helper.getDb().insert("notSynced", null, cv);
    }

    /**
     * All queued rows are sent, then the whole table is emptied. If any send throws, the delete is
     * skipped and the rows stay for the next attempt; the cursor is closed either way.
     */
    private void syncNotSyncedRecords(GoogleApiClient apiClient) {
        String[] columns = {"score", "words", "lang", "size"};
        Cursor cursor = Helper.getDb().query("notSynced", columns, null, null, null, null, null);
        Log.i(TAG, String.format("Going to sync %d not synced records", cursor.getCount()));
        try {
            if (cursor.moveToFirst()) {
                cursor2playInfo(cursor)
                        .sendRecord(apiClient);
                while (cursor.moveToNext()) {
                    cursor2playInfo(cursor)
                            .sendRecord(apiClient);
                }
            }
            Helper.getDb().delete("notSynced", null, null);
        } catch (Exception ignored) {

        }
        cursor.close();
    }


    /**
     * challenge and played are forced to true so that sendRecord does not skip the rebuilt record;
     * the fast, norm and slowly counts and the times stay 0.
     */
    private PlayInfo cursor2playInfo(Cursor cursor) {
        PlayInfo pi = new PlayInfo(context);
        pi.challenge = true;
        pi.lang = cursor.getString(cursor.getColumnIndex("lang"));
        pi.size = cursor.getInt(cursor.getColumnIndex("size"));
        pi.words = cursor.getInt(cursor.getColumnIndex("words"));
        pi.score = cursor.getInt(cursor.getColumnIndex("score"));
        pi.played = true;
        return pi;
    }

}
