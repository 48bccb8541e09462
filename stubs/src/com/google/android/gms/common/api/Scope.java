// Stand-in for the sign-in services' scope that a client builder is asked to add.
package com.google.android.gms.common.api;

public final class Scope {
}
