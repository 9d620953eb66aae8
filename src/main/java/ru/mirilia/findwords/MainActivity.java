/*
 * Hosts every screen as a fragment in one container and acts as GameControl for all of them,
 * holding the shared play settings and the billing object. switchToFragment replaces the shown
 * fragment and records which screen it is in frame by comparing against the current instances.
 * onBackPressed uses frame to choose the previous screen. changeLang applies the locale, rebuilds
 * every fragment instance and returns to the menu.
 */
package ru.mirilia.findwords;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import ru.mirilia.findwords.tools.Helper;

public class MainActivity extends FragmentActivity implements GameControl,  Billing.OnBillingResults {

    /**
     * The screen currently shown; only switchToFragment sets it.
     */
    enum Frame{
        MAIN_MENU, LEVEL_SELECTOR, PLAYING, RESULTS, FEEDBACK
    }
    MenuFragment mFragmentMenu;
    Frame frame = Frame.MAIN_MENU;
    LevelSelectorFragment mFragmentLevelSelector;
    PlayingFragment mFragmentPlaying;
    ResultsFragment mFragmentResults;
    FeedbackFragment mFragmentFeedback;
    Billing billing;

    private static int RC_SIGN_IN = 9001;

    // TAG for debug logging
    private static String TAG = "MainActivity";
    PlayInfo playInfo;

    private static final int RC_UNUSED = 5001;

    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;

    private boolean mAutoStartSignInFlow = true;

    // Did the user explicitly sign out?
    boolean mExplicitSignOut = false;

    // Are we currently in the process of signing in?
    boolean mInSignInFlow = false;

    private boolean mSignInClicked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // changeLang already puts a menu in the container; the replace below swaps it for the
        // menu instance that initFragments makes next, so one menu shows.
        changeLang();
        setContentView(R.layout.activity_main);
        initFragments();


        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragmentMenu).commit();


        playInfo = new PlayInfo(this);

        // This activity is passed as the billing results listener, and its onBullingResults
        // callback does nothing.
        billing = new Billing(this, this);
        billing.setListener(this);
        new AppRater().check(this);

    }

    /**
     * Creates fresh fragment instances on every call and wires them back to this activity; earlier
     * instances no longer match the frame checks in switchToFragment.
     */
    private void initFragments() {
        mFragmentMenu = new MenuFragment();
        mFragmentLevelSelector = new LevelSelectorFragment();
        mFragmentPlaying = new PlayingFragment();
        mFragmentResults = new ResultsFragment();
        mFragmentFeedback = new FeedbackFragment();
        mFragmentMenu.setListener(this);
        mFragmentLevelSelector.setListener(this);
        mFragmentPlaying.setListener(this);
        mFragmentResults.setListener(this);
        mFragmentPlaying.setActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Results and playing go back to the level selector, the level selector and feedback go to
        // the menu, and the menu closes the activity.
        switch (frame){
            case RESULTS:  switchToFragment(mFragmentLevelSelector);
                break;
            case LEVEL_SELECTOR:  switchToFragment(mFragmentMenu);
                break;
            case PLAYING: switchToFragment(mFragmentLevelSelector);
                break;
            case MAIN_MENU: super.onBackPressed();
                onExitRequested();
                break;
            case FEEDBACK: switchToFragment(mFragmentMenu);
                break;
            default:
                switchToFragment(mFragmentMenu);
                Log.e(TAG, "UNKNOWN frame on onBackPressed!");

        }
    }

    /**
     * The locale is applied before the replace. frame is chosen by equality with the current
     * instances, so a fragment that is not among them leaves frame unchanged.
     */
    void switchToFragment(Fragment fragment) {
        Helper.applyLocale(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        if(fragment.equals(mFragmentLevelSelector))
            frame = Frame.LEVEL_SELECTOR;
        if(fragment.equals(mFragmentPlaying))
            frame = Frame.PLAYING;
        if(fragment.equals(mFragmentResults))
            frame = Frame.RESULTS;
        if(fragment.equals(mFragmentMenu))
            frame = Frame.MAIN_MENU;
        if(fragment.equals(mFragmentFeedback))
            frame = Frame.FEEDBACK;

        Log.i("DEBUG_LOC", Locale.getDefault().toString() + " switchToFragment " + frame.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i("DEBUG_LOC", getResources().getConfiguration().getLocales().toString() + "switchToFragment");
        }
    }


    @Override
    public void onExitRequested() {
        finish();
    }

    @Override
    public PlayInfo onGetPlayInfoRequested() {
        return playInfo;
    }

    @Override
    public void onSetPlayInfoRequested(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    @Override
    public void onSelectLevelRequested() {
        switchToFragment(mFragmentLevelSelector);
    }

    @Override
    public void onStartGameRequested() {
        // The playing screen is shown and the locale applied again before newGame starts a field.
        switchToFragment(mFragmentPlaying);
        Helper.applyLocale(this);
        mFragmentPlaying.newGame(this);
    }

    @Override
    public void onFeedBackRequested() {
        switchToFragment(mFragmentFeedback);
    }

    @Override
    public Billing getBilling() {
        return billing;
    }

    @Override
    public void onBullingResults() {

    }

    @Override
    public void onWinRequested() {


        // The record is saved before the results screen is shown.
        playInfo.saveLocalRecord();

        switchToFragment(mFragmentResults);
    }

    /**
     * Always false, so isConnected reports no connection and the menu treats the player as signed
     * out.
     */
    private boolean isSignedIn() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return isSignedIn();
    }

    @Override
    public void changeLang() {
        // The menu shown next is a new instance, created after the locale change.
        Helper.applyLocale(this);
        initFragments();
        switchToFragment(mFragmentMenu);

    }

    @Override
    protected void onDestroy() {
        // The Helper listener is cleared here and registered again in onStart.
        Helper.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onShowAchievementsRequested() {
    }

    @Override
    public void onShowAllRecordsRequested() {

    }



    @Override
    protected void onStart() {
        super.onStart();

        Helper.setListener(this);
    }



}
