/*
 * Stand-in for Play Games' leaderboards: a shape only; there is no Play Games sign-in here, so
 * the app never reaches it, and a score submitted anyway is refused.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    private Games() {
    }

    public static final class LeaderboardsApi {
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            // This throws, unlike Play Games, which submits the score.
            throw new UnsupportedOperationException("Play Games is not available here");
        }
    }
}
