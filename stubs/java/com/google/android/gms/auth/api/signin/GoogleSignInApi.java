// Stand-in for the Google Play services class
// com.google.android.gms.auth.api.signin.GoogleSignInApi, written for this project (own code, not
// taken from Google's sources).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Google sign-in. The account picker is the host's part: getSignInIntent asks for it with
 * ACTION_SIGN_IN, and the result intent it answers with carries the picked account in the
 * GoogleSignInAccount.EXTRA_* extras (an account is there when EXTRA_ID or EXTRA_EMAIL is).
 */
public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Status code of a sign-in that ended without an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final String TAG = "GoogleSignInApi";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        String id = extras == null ? null : extras.getString(GoogleSignInAccount.EXTRA_ID);
        String email = extras == null ? null : extras.getString(GoogleSignInAccount.EXTRA_EMAIL);
        if (id == null && email == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign-in ended without an account"));
        }
        Object photo = extras.get(GoogleSignInAccount.EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                extras.getString(GoogleSignInAccount.EXTRA_DISPLAY_NAME), email,
                photo == null ? null : photo.toString(),
                extras.getString(GoogleSignInAccount.EXTRA_ID_TOKEN));
        return new GoogleSignInResult(account, new Status(0, "Signed in"));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        Log.i(TAG, "signOut " + client);
        return new PendingResult<Status>() {
        };
    }
}
