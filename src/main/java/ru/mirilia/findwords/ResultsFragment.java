/*
 * Shows the results of the finished game: the top local records for its language and field size,
 * and animated counters and a star rating. In onStart it takes the PlayInfo from the listener, so
 * setListener must be called first. setRecords queries the "records" table and adds one row view
 * per record; setScore counts each value up from 0 after a fixed delay, over a time that grows
 * with the score. longToTime turns the game's elapsed milliseconds into short text such as
 * "1:05.4".
 */
package ru.mirilia.findwords;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.mirilia.findwords.tools.AdHelper;
import ru.mirilia.findwords.tools.Helper;

public class ResultsFragment extends Fragment {
    GameControl listener;
    PlayInfo playInfo;
    View mView;
    long time;
    /**
     * Rank shown for the next record row; setRecords resets it to 1.
     */
    int recordPos = 1;
    AdHelper ad;

    /**
     * Start delay for every counter animation, and also the base of its duration, in ms.
     */
    static long START_DURATION = 330;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_results, container, false);

        initAd();
        return mView;
    }

    public void setListener(GameControl listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        playInfo = listener.onGetPlayInfoRequested();

        updateUI();

        Log.i("DEBUG_LOC", Locale.getDefault().toString() + " ResultsFragment onStart()");

    }

    public void updateUI() {
        setRecords();
        setScore();
    }

    private void setScore() {
        // 330 ms plus 2 ms per point: a score of 500 counts up over 1330 ms. A negative score
        // gives a shorter time: -100 gives 130 ms.
        long duration = START_DURATION + playInfo.score * 2;
        animateTVInt(mView.findViewById(R.id.tvResScore), playInfo.score, duration);
        ((TextView) mView.findViewById(R.id.tvResTime)).setText(longToTime(playInfo.time));
        animateTVInt(mView.findViewById(R.id.tvResFound), playInfo.words, duration);
        animateTVInt(mView.findViewById(R.id.tvResFast), playInfo.fast, duration);
        animateTVInt(mView.findViewById(R.id.tvResNorm), playInfo.norm, duration);
        animateTVInt(mView.findViewById(R.id.tvResSlowly), playInfo.slowly, duration);
        animateStars(mView.findViewById(R.id.stars), playInfo.getStars(), duration);
    }

    /**
     * Makes a TextView's number animatable by ObjectAnimator.ofInt. get parses the current text,
     * so the text must hold an integer, which animateTVInt ensures by setting "0" first.
     */
    final Property<TextView, Integer> property = new Property<TextView, Integer>(int.class, "textInt") {
        @Override
        public Integer get(TextView object) {
            return Integer.valueOf(object.getText().toString());
        }

        @Override
        public void set(TextView object, Integer value) {
            object.setText(String.valueOf(value));
        }
    };

    private void animateTVInt(TextView tv, int val, long duration) {
        tv.setText("0");
        ValueAnimator va = ObjectAnimator.ofInt(tv, property, val);
        va.setDuration(duration);
        va.setStartDelay(START_DURATION);
        va.start();
    }

    private void setRecords() {
        LinearLayout llRecords = mView.findViewById(R.id.llRecords);
        String[] columns = {"date", "score"};
        // Shows the top 9 scores for the current language and field size, in place of the rows of
        // an earlier call.
        llRecords.removeAllViews();
        recordPos = 1;
        // Rows are sorted by score, highest first, and limited to 9; the size filter is passed as
        // text.
        Cursor c = Helper.getDb().query("records", columns,
                "lang = ? and size = ?",
                new String[]{playInfo.lang, String.valueOf(playInfo.getSize())},
                null, null, "score DESC", "9");
        if (c.moveToFirst()) {
            addRecord(c, llRecords);
            while (c.moveToNext()) {
                addRecord(c, llRecords);
            }
        }
        c.close();
        TextView tvHeader = mView.findViewById(R.id.tvRecordsHeader);
        // The size and language follow the header string, so a later call writes the same text.
        tvHeader.setText(String.format(Locale.getDefault(), "%s %dx%d %s",
                getString(R.string.recordsHeader),
                playInfo.getSize(),
                playInfo.getSize(),
                playInfo.lang));
    }

    private void addRecord(Cursor c, LinearLayout llRecords) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int score = c.getInt(c.getColumnIndex("score"));
        String date = c.getString(c.getColumnIndex("date"));
        // Keeps the first 10 characters of the stored date; a shorter value would throw here.
        date = date.substring(0, 10);
        View rec = View.inflate(getActivity(), R.layout.record_item, null);
        TextView tvRecPos = rec.findViewById(R.id.tvRecPos);
        TextView tvRecDate = rec.findViewById(R.id.tvRecDate);
        TextView tvRecScore = rec.findViewById(R.id.tvRecScore);
        // recordPos is reset in setRecords, so each list is numbered from 1.
        tvRecPos.setText(String.valueOf(recordPos++));
        tvRecDate.setText(date);
        tvRecScore.setText(String.valueOf(score));
        // Rows equal to this game's score are highlighted in orange, including other games with
        // the same score.
        if (score == playInfo.score) {
            tvRecScore.setTextColor(getResources().getColor(R.color.orange));
            tvRecDate.setTextColor(getResources().getColor(R.color.orange));
            tvRecPos.setTextColor(getResources().getColor(R.color.orange));
        }
        llRecords.addView(rec, layoutParams);
    }

    private void animateStars(RatingBar rb, float val, long duration) {
        rb.setRating(0);
        // Animates through the RatingBar's "rating" property, i.e. setRating, starting from 0.
        ValueAnimator va = ObjectAnimator.ofFloat(rb, "rating", val);
        va.setDuration(duration);
        va.setStartDelay(START_DURATION);
        va.start();
    }

    /**
     * The duration is formatted as a UTC time of day, so H is the hour of the duration; leading
     * zeros and colons are stripped and the last two millisecond digits dropped. 65432 ms gives
     * "0:01:05.432", which becomes "1:05.4"; 5432 ms gives "5.4". A duration of 24 hours or more
     * wraps around.
     */
    public static String longToTime(long ts) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("H:mm:ss.SSS", Locale.getDefault());
        df.setTimeZone(tz);
        String time = df.format(new Date(ts));
        int pos = 0;
        while (time.charAt(pos) == '0' || time.charAt(pos) == ':') pos++;
        return time.substring(pos, time.length() - 2);
    }

    @Override
    public void onPause() {
        super.onPause();
        ad.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ad.resume();
        ad.checkState();
    }

    private void initAd() {
        // This ad block is shown at the results screen's own ad container.
        ad = new AdHelper(getActivity(), new int[]{100}, mView.findViewById(R.id.llAdMobResult),
                new String[]{getString(R.string.adMob_results)});
    }
}
