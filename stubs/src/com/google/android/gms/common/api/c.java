// Stand-in for the games sign-in client (sign-in services are not rebuilt here): connecting always
// succeeds and is reported to the connection callbacks on the main looper.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class c {

    /** Connection callbacks. */
    public interface b {
        /** Connected. */
        void a(Bundle connectionHint);

        /** Connection suspended. */
        void b(int cause);
    }

    /** Connection failure listener; connecting never fails here. */
    public interface c_2 {
        void a(com.google.android.gms.common.a_2 result);
    }

    /** Builder of a client. */
    public static final class a {
        /** The account to sign in with, or null. */
        public Account a;
        b callbacks;

        public a(Context context) {
        }

        public a a(b callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public a a(c_2 listener) {
            return this;
        }

        /** The activity that manages the client. */
        public a a(Activity activity, c_2 listener) {
            return this;
        }

        public a a(Api api) {
            return this;
        }

        public a a(Scope scope) {
            return this;
        }

        /** Builds the client. */
        public c b() {
            return new c(callbacks);
        }
    }

    private final b callbacks;
    private boolean connected;
    private boolean connecting;

    c(b callbacks) {
        this.callbacks = callbacks;
    }

    /** Connects. */
    public void b() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                if (callbacks != null) {
                    callbacks.a(null);
                }
            }
        });
    }

    /** Disconnects. */
    public void c() {
        connecting = false;
        connected = false;
    }

    /** Whether it is connected. */
    public boolean d() {
        return connected;
    }

    /** Whether it is connecting. */
    public boolean e() {
        return connecting;
    }
}
