/*
 * Callbacks that screen fragments make on their host to switch screens, exchange play settings,
 * reach billing and query sign-in state.
 */
package ru.mirilia.findwords;

public interface GameControl  {
    void onExitRequested();
    PlayInfo onGetPlayInfoRequested();
    void onSetPlayInfoRequested(PlayInfo playInfo);
    void onSelectLevelRequested();
    void onStartGameRequested();
    void onFeedBackRequested();
    Billing getBilling();
    void onWinRequested();
    void changeLang();
    boolean isConnected();
    void onShowAchievementsRequested();
    void onShowAllRecordsRequested();
}
