// Stand-in for the sign-in services' API token that a client builder is asked to add.
package com.google.android.gms.common.api;

public final class Api {
}
