// Stand-in for the games services (not rebuilt here): sign out disconnects.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {

    /** The games API. */
    public static final Api API = new Api();
    /** The games scope. */
    public static final Scope SCOPE_GAMES = new Scope();
    public static final Leaderboards Leaderboards = new Leaderboards();

    /** Signs out. */
    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }
}
