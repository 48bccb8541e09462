// Stand-in for the games services' leaderboards (not rebuilt here): they keep the best score
// submitted for each id.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboards {
    private final Map<String, Long> best = new HashMap<>();

    /** Submits a score; the best one is kept. */
    public synchronized void submitScore(GoogleApiClient client, String id, long score) {
        Long old = best.get(id);
        // A higher score always wins here, while a real leaderboard can be set to rank lower
        // scores first.
        if (old == null || score > old) {
            best.put(id, score);
        }
    }

    /** The Intent that shows a leaderboard with its best score. */
    public synchronized Intent getLeaderboardIntent(GoogleApiClient client, String id) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboard id", id)
                .putExtra("best score", best.get(id));
    }
}
