/*
 * Runs one game screen: it builds a square letter field, starts field generation, checks the words
 * the player traces and updates score, word list and status line. newGame needs setListener first;
 * it takes the PlayInfo from the listener and starts a FieldGenerator, which calls addWord2List
 * once per hidden word and then genCompleted. DrawingView then reports drags through selecting,
 * checkLine and checkWorm, and each match is scored in addScore and redrawn. When no hidden words
 * remain, win hands the PlayInfo back to the listener and asks for the results screen. In
 * challenge mode a one-second Ticker takes a point off the score each tick, and the score text
 * fades from green through yellow to red after each found word.
 */
package ru.mirilia.findwords;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apmem.tools.layouts.FlowLayout;

import ru.mirilia.findwords.tools.AdHelper;
import ru.mirilia.findwords.tools.Helper;
import ru.mirilia.findwords.tools.Ticker;

public class PlayingFragment extends Fragment implements View.OnClickListener,
        DrawingView.WordsChecker, FieldGenerator.FieldGenResults, Ticker.TickerListener {
    /**
     * Static, so the size picked from the first screen width is shared by every instance for the
     * life of the process.
     */
    static int textWordsSize = 0;
    private final ArrayList<TextView> wordsTV = new ArrayList<>();
    private final Point screenSize = new Point();
    View mView;
    GameControl listener;
    DrawingView dView;
    TextView tvStWord;
    TextView tvScore;
    private char[][] chars;
    private LinearLayout field;
    private ArrayList<String> wordsFound;
    private ArrayList<String> wordsHidden;
    PlayInfo playInfo;
    Activity activity;
    /**
     * Time of the last found word, or of the game start; addScore measures each word's speed from
     * it.
     */
    long tsWord;
    AdHelper ad;
    Ticker ticker;
    ObjectAnimator animatorYellow;
    ObjectAnimator animatorRed;
    FlowLayout flowLayout;
    static String TAG = "PlayingFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_playing, container, false);
        // screenSize.x is used both for the square field container and for picking the word-list
        // text size.
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);

        // Width by width, so the letter field is a square as wide as the screen.
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(screenSize.x, screenSize.x);
        layParams.setMargins(0, 0, 0, 0);

        mView.findViewById(R.id.rlFieldContainer).setLayoutParams(layParams);

        field = mView.findViewById(R.id.llField);
        dView = mView.findViewById(R.id.drawingView);

        mView.findViewById(R.id.ibRecreate).setOnClickListener(this);

        tvScore = mView.findViewById(R.id.tvScore);
        setStatusMode(statusMode.generating);
        // The remove-ads button is hidden when Play services are missing or the purchase is
        // already made.
        if (!Helper.isGPServicesInstalled() || Billing.isBought())
            mView.findViewById(R.id.ibNoAd).setVisibility(View.GONE);
        mView.findViewById(R.id.ibNoAd).setOnClickListener(this);
        initAd();
        return mView;
    }


    public void init() {
        wordsFound = new ArrayList<>();
        wordsHidden = new ArrayList<>();
    }

    /**
     * genCompleted later reads playInfo, so it must be assigned here before the generator starts.
     */
    public void newGame(Context context) {

        init();
        playInfo = listener.onGetPlayInfoRequested();
        FieldGenerator fGen = new FieldGenerator(context, playInfo.getSize(), 1500, this);
        fGen.start();

    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach()");
        // Stopping the ticker here keeps it from taking points off the score after the fragment
        // leaves its activity.
        if (ticker != null)
            ticker.stop();
        super.onDetach();
    }

    public void setListener(GameControl listener) {
        this.listener = listener;

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void addWord2List(String word) {
        wordsHidden.add(word);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
        if (ticker != null)
            ticker.stop();
    }


    @Override
    public void genCompleted() {
        playInfo.score = 0;
        playInfo.fast = 0;
        playInfo.norm = 0;
        playInfo.slowly = 0;
        playInfo.words = wordsHidden.size();
        chars = FieldGenerator.chars;
        dView.initDraw(playInfo.getSize(), this);
        setStatusMode(statusMode.score);
        updateStatus(true);
        // isPlaying must be true before chTicker, which only starts the ticker for a game in
        // progress.
        playInfo.isPlaying = true;
        chTicker();
        // Both timestamps are taken last, so the first word's speed and the game time both count
        // from the moment the field is ready.
        tsWord = System.currentTimeMillis();
        playInfo.tsStart = System.currentTimeMillis();
    }

    private void updateStatus(boolean recolor) {
        ((TextView) mView.findViewById(R.id.tvWordsCount)).setText(wordsFound.size() + " / " + (wordsFound.size() + wordsHidden.size()));
        // A non-negative score is padded to five digits (42 shows as 00042); a negative one,
        // reachable through ticks, to four characters including the sign (-7 shows as -007).
        tvScore.setText(String.format((playInfo.score >= 0 ? "%05d" : "%04d"), playInfo.score));
        // recolor is true after a found word and false on ticker updates, so the fade only
        // restarts when a word is found.
        if (wordsHidden.size() == 0) {
            win();
        } else {
            if (playInfo.challenge && recolor) colorAnimation();
            rebuildWordsView();
        }
    }

    private void win() {

        // Elapsed game time from genCompleted to the last found word.
        playInfo.time = (System.currentTimeMillis()) - playInfo.tsStart;
        playInfo.isPlaying = false;
        playInfo.played = true;
        if (ticker != null) ticker.stop();
        // The final PlayInfo is handed back before the win request, so the results screen reads
        // the finished values.
        listener.onSetPlayInfoRequested(playInfo);
        listener.onWinRequested();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Log.i("DEBUG_LOC", getResources().getConfiguration().getLocales().toString() + "win()");
    }

    @Override
    public boolean checkLine(Point first, Point last) {
        try {
            // vector2word can index outside the grid for some point pairs; that case counts as no
            // match.
            String word = FieldGenerator.vector2word(first, last);
            return chkWord(word);
        } catch (ArrayIndexOutOfBoundsException ex) {
            Log.w(TAG, ex.getMessage());
            return false;
        }
    }

    @Override
    public boolean checkWorm(LinkedList<Point> wPoints) {
        return chkWord(FieldGenerator.worm2word(wPoints));
    }


    @Override
    public void selecting(boolean is, String word) {
        if (!is) {
            setStatusMode(statusMode.score);
            return;
        } else
            setStatusMode(statusMode.word);
        ((TextView) mView.findViewById(R.id.tvStWord)).setText(word);
        Log.d(TAG, "selecting word= " + word);
    }


    /**
     * Matches need exact string equality. The loop returns right after changing wordsHidden, so
     * iteration never goes on over the changed list. remove drops only the first equal entry, so a
     * word hidden twice can be found twice.
     */
    private boolean chkWord(String word) {
        for (String w : wordsHidden) {
            if (w.equals(word)) {
                addScore();
                for (TextView tv : wordsTV) {
                    if (tv.getText().equals(word)) {
                        tv.setPaintFlags(tv.getPaintFlags() |
                                Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
                wordsHidden.remove(word);
                wordsFound.add(word);
                updateStatus(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Each word earns a base of size + 4 points plus a speed bonus that shrinks linearly to 0 at
     * allowedDelay. With size 8 (allowedDelay 12000 ms): 3000 ms gives 12 + 100 - 25 = 87 (fast,
     * at least 50); 9000 ms gives 37 (norm, above 12); 12000 ms or more gives 12 (slowly).
     */
    private void addScore() {
        long points;
        long td = System.currentTimeMillis() - tsWord;
        long allowedDelay = playInfo.getAllowedDelay();
        if (td > allowedDelay) points = playInfo.getSize() + 4;
        else
            points = (long) ((playInfo.getSize() + 4 + 100) - 100d / playInfo.getAllowedDelay() * td);
        Log.d("Score", String.format("diff=%d\tpoints=%d", td, points));
        if (points >= 50) playInfo.fast++;
        else if (points > playInfo.getSize() + 4) playInfo.norm++;
        else playInfo.slowly++;
        playInfo.score += points;
        // The next word is timed from this one, not from the game start.
        tsWord = System.currentTimeMillis();
    }

    /**
     * Rebuilt from scratch on each update: hidden words come first in plain text, then found words
     * struck through.
     */
    private void rebuildWordsView() {
        flowLayout = mView.findViewById(R.id.llWordsList);
        LinearLayout flHolder = mView.findViewById(R.id.llFlHolder);
        flowLayout.removeAllViews();
        for (String word : wordsHidden) {
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setGravity(Gravity.TOP);
            layoutParams.setMargins(10, 0, 10, 0);
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(layoutParams);
            tv.setText(word);
            tv.setTextAppearance(getActivity(), R.style.TextStyleBlack);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextWordsSize());
            tv.setTypeface(Typeface.MONOSPACE);
            flowLayout.addView(tv, layoutParams);
        }
        for (String word : wordsFound) {
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setGravity(Gravity.TOP);
            layoutParams.setMargins(10, 0, 10, 0);
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(layoutParams);
            tv.setText(word);
            tv.setTextAppearance(getActivity(), R.style.TextStyleBlack);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextWordsSize());
            tv.setPaintFlags(tv.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
            tv.setTypeface(Typeface.MONOSPACE);
            flowLayout.addView(tv);
        }
    }

    /**
     * Width buckets: up to 480 px gives 20 sp, up to 1280 px gives 22 sp, and wider screens 30 sp.
     * The value is cached in the static field.
     */
    private int getTextWordsSize() {
        if (textWordsSize != 0) return textWordsSize;
        if (screenSize.x <= 480) textWordsSize = 20;
        else if (screenSize.x <= 1280) textWordsSize = 22;
        else
            textWordsSize = 30;
        return textWordsSize;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibRecreate:
                // Both lists are cleared before the new generator starts, because addWord2List
                // appends into wordsHidden; the ticker waits for genCompleted, so no tick ends the
                // game on the empty list.
                playInfo.isPlaying = false;
                if (ticker != null) ticker.stop();
                wordsHidden.clear();
                wordsFound.clear();
                FieldGenerator fg = new FieldGenerator(getActivity(), playInfo.getSize(), 1000, this);
                fg.start();
                setStatusMode(statusMode.generating);
                break;
            case R.id.ibNoAd:
                // Starts the purchase through the listener's Billing; the toast asks for a restart
                // because the ad views are not removed here.
                listener.getBilling().buy(getActivity());
                Toast.makeText(getActivity(), activity.getString(R.string.PleaseRestart), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ad is created in onCreateView, so this relies on the view having been made.
        ad.destroy();
    }

    /**
     * Earlier animators are cancelled so each found word restarts the fade from green. The yellow
     * fade runs over size seconds, and the red one starts as it ends.
     */
    private void colorAnimation() {
        // Reads and writes the text color as an int, so ArgbEvaluator can blend between the colors
        // instead of stepping through integers.
        Property<TextView, Integer> PROPERTY = new Property<TextView, Integer>(int.class, "textColor") {
            @Override
            public Integer get(TextView object) {
                return object.getCurrentTextColor();
            }

            @Override
            public void set(TextView object, Integer value) {
                object.setTextColor(value);
            }
        };
        if (animatorYellow != null) animatorYellow.cancel();
        if (animatorRed != null) animatorRed.cancel();
        tvScore.setTextColor(Color.GREEN);
        animatorYellow = ObjectAnimator.ofInt(tvScore, PROPERTY, Color.YELLOW);
        animatorYellow.setDuration(playInfo.getSize() * 1000L);
        animatorYellow.setEvaluator(new ArgbEvaluator());
        animatorYellow.setInterpolator(new DecelerateInterpolator(2));
        animatorYellow.start();



        animatorRed = ObjectAnimator.ofInt(tvScore, PROPERTY, Color.RED);
        // The red fade lasts size seconds plus 4000 ms.
        animatorRed.setDuration(playInfo.getSize() * 1000L + 4000);
        animatorRed.setStartDelay(playInfo.getSize() * 1000L);
        animatorRed.setEvaluator(new ArgbEvaluator());
        animatorRed.setInterpolator(new DecelerateInterpolator(2));
        animatorRed.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        ad.resume();
        ad.checkState();
    }

    @Override
    public void onPause() {
        super.onPause();
        ad.pause();
    }

    @Override
    public void onStart() {
        super.onStart();
        chTicker();
    }

    @Override
    public void onTick() {
        playInfo.score--;
        updateStatus(false);

    }

    /**
     * A single Ticker with a 1000 ms period is created lazily and reused across stops and starts.
     */
    private void chTicker() {
        if (playInfo.isPlaying && playInfo.challenge) {
            if (ticker == null) ticker = new Ticker(1000, this);
            ticker.start();
        }
    }

    /**
     * Each mode shows exactly one of the three views: the generating message, the score status or
     * the word being selected.
     */
    private void setStatusMode(statusMode status) {
        tvStWord = mView.findViewById(R.id.tvStWord);
        RelativeLayout llStatus = mView.findViewById(R.id.llStatus);
        TextView tvGenerating = mView.findViewById(R.id.tvGenerating);

        if (status == statusMode.generating) {
            llStatus.setVisibility(View.GONE);
            tvGenerating.setVisibility(View.VISIBLE);
            tvStWord.setVisibility(View.GONE);
        } else if (status == statusMode.score) {
            llStatus.setVisibility(View.VISIBLE);
            tvGenerating.setVisibility(View.GONE);
            tvStWord.setVisibility(View.GONE);
        } else if (status == statusMode.word) {
            llStatus.setVisibility(View.GONE);
            tvGenerating.setVisibility(View.GONE);
            tvStWord.setVisibility(View.VISIBLE);
        }

    }


    enum statusMode {generating, score, word}

    private void initAd() {
        ad = new AdHelper(getActivity(), new int[]{100}, mView.findViewById(R.id.llAdMob),
                new String[]{getString(R.string.adMob_playing)});
    }
}
