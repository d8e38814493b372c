// Stand-in for Play services (com.google.android.gms.common.ConnectionResult, not served by the
// registry): the reason a GoogleApiClient connection failed. The stand-in client never fails.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
