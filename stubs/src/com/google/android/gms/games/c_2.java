// Stand-in for the games services (not rebuilt here): sign out disconnects, and the leaderboards
// keep the best score submitted for each id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.c;

import java.util.HashMap;
import java.util.Map;

public final class c_2 {

    /** The leaderboards. */
    public static final class Leaderboards {
        private final Map<String, Long> best = new HashMap<>();

        /** Submits a score; the best one is kept. */
        public synchronized void a(c client, String id, long score) {
            Long old = best.get(id);
            if (old == null || score > old) {
                best.put(id, score);
            }
        }

        /** The Intent that shows a leaderboard with its best score. */
        public synchronized Intent a(c client, String id) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                    .putExtra("leaderboard id", id)
                    .putExtra("best score", best.get(id));
        }
    }

    /** The games API. */
    public static final Api d = new Api();
    /** The games scope. */
    public static final Scope b = new Scope();
    public static final Leaderboards k = new Leaderboards();

    /** Signs out. */
    public static void b(c client) {
        client.c();
    }
}
