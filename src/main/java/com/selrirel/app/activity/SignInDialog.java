/*
 * Runs a two-step sign-in inside a dialog: a click on the sign-in button opens the Google Sign-In
 * screen, and the returned account's ID token is exchanged for a Firebase credential. Once
 * Firebase signs the user in, a Firebase ID token is fetched and handed to the caller's
 * SignInListner, and the dialog closes. Each asynchronous stage has its own completion listener,
 * which starts the next stage. The Google client and the listener are static fields set by
 * newInstance, so newInstance must run before the button is clicked, and each call replaces both
 * values for every instance.
 */
package com.selrirel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.app.R;
import com.selrirel.app.dao.AnalyticsService;
import com.selrirel.app.utils.AndroidUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_sign_in)
public class SignInDialog extends DialogFragment  {

    /**
     * Injected before initializeViews runs; every stage logs its outcome through it.
     */
    @Bean
    AnalyticsService analyticsService;

    /**
     * Assigned in initializeViews, so it is set before any click can reach firebaseAuthWithGoogle.
     */
    FirebaseAuth firebaseAuth;

    /**
     * Tags the sign-in intent so onActivityResult can pick out its own result among other
     * requests.
     */
    static final int RC_SIGN_IN = 9001;

    /**
     * Static, so a dialog recreated by the system still reaches the listener from the last
     * newInstance call.
     */
    private static SignInListner signInListner;

    static final String TAG = SignInDialog.class.getSimpleName();

    static GoogleApiClient googleApiClient;

    /**
     * Create a new instance of SignInDialog, providing "title"
     * as an argument.
     */
    public static SignInDialog newInstance(String title, GoogleApiClient googleApiClient, SignInListner listner) {
        SignInDialog.googleApiClient = googleApiClient;
        SignInDialog.signInListner = listner;
        // Instantiates the generated subclass SignInDialog_, which does the layout inflation and
        // the annotated injections and click bindings; a plain SignInDialog would get none of
        // them.
        SignInDialog frag = new SignInDialog_();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Callback zone
     */
    public interface SignInListner {
        void onComplete(String userToken);
    }

    @AfterViews
    protected void initializeViews() {
        String title = getArguments().getString("title");

        // isNotBlank skips null, empty and whitespace-only titles, so a title of "  " keeps the
        // dialog's default title.
        if (StringUtils.isNotBlank(title)) {
            getDialog().setTitle(title);
        }

        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Click(R.id.sign_in_button)
    void signIn() {
        Log.i(TAG, "-> sign_in_button");
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, String.format("-> onActivityResult: %d resultCode %d", requestCode, resultCode));
        Log.i(TAG, String.format("-- onActivityResult: data %s", data));
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Log.i(TAG, String.format("-> onActivityResult - 2.0.0.4"));
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                Log.i(TAG, String.format("-> onActivityResult - isSuccess"));
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                // firebaseAuthWithGoogle only starts an asynchronous sign-in, so "Auth success" is
                // logged before Firebase has answered.
                firebaseAuthWithGoogle(account);

                analyticsService.logEvent(TAG, "Auth success");
            } else {
                Log.e(TAG, "Google Sign In failed - result: " + result);
                Status status = result.getStatus();
                Log.e(TAG, "Google Sign In failed - status: " + status);
                Log.e(TAG, "Google Sign In failed - statusMessage: " + status.getStatusMessage());
                Log.e(TAG, "Google Sign In failed - getStatusCode: " + status.getStatusCode());
                Log.e(TAG, "Google Sign In failed - getStatus: " + status.getStatus());
                AndroidUtil.shortToast("Google Sign In Failed!", getContext());

                analyticsService.logEvent(TAG, "Auth failed");
                analyticsService.logEvent(TAG, "StatusCode: " + status.getStatusCode());

                // The failure path passes a null token so the caller learns that sign-in ended;
                // the dialog itself is not dismissed here.
                if (signInListner != null) {
                    signInListner.onComplete(null);
                }
            }
        }
    }

    void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.i(TAG, "-> firebase Auth With Google idToken: " + acct.getId());

        // The null second argument builds the credential from the Google ID token alone, with no
        // access token.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // The listener is scoped to the host activity, so the Tasks API removes it when that
        // activity stops, and a result arriving after that is not delivered.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new AuthResultListener());
    }

    class AuthResultListener implements OnCompleteListener<AuthResult> {
        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

            // If sign in fails, display a message to the user.
            if (!task.isSuccessful()) {
                // On a Firebase failure the SignInListner is not called, and the dialog stays
                // open.
                Log.w(TAG, "signInWithCredential", task.getException());
                AndroidUtil.shortToast("Authentication failed", getContext());
                analyticsService.logEvent(TAG, "firebaseAuth.signIn failed");
            } else {
                analyticsService.logEvent(TAG, "firebaseAuth.signIn success");
                handleFirebaseAuthResult(task.getResult());
            }
        }
    }

    void handleFirebaseAuthResult(AuthResult authResult) {
        // A null result skips both the greeting and the token request.
        if (authResult != null) {
            // Welcome the user
            FirebaseUser user = authResult.getUser();
            String greeting = "Hey " + getFirstName(user) + "... welcome on board!";
            AndroidUtil.shortToast(greeting, getContext());

            // false asks for the cached token unless it has expired; the answer arrives later in
            // GetTokenListener.
            Task<GetTokenResult> task = user.getToken(false);
            GetTokenListener tokenListener = new GetTokenListener();
            task.addOnCompleteListener(tokenListener);
        }
    }

    class GetTokenListener implements OnCompleteListener<GetTokenResult> {

        @Override
        public void onComplete(@NonNull Task<GetTokenResult> task) {
            Log.i(TAG, "-> onComplete - task.isSuccessful? " + task.isSuccessful());
            GetTokenResult tokenResult = task.isSuccessful() ? task.getResult() : null;

            // Only a successful task with a non-null result reaches the listener and closes the
            // dialog; a failed task is only logged.
            if (task.isSuccessful()) {
                if (tokenResult != null) {
                    Log.i(TAG, "*****************task.getToken() ************ received");
                    String userToken = tokenResult.getToken();
                    if (signInListner != null) {
                        signInListner.onComplete(userToken);
                    }
                    // Allows state loss because this callback can arrive after the host has saved
                    // its state, where a plain dismiss would throw.
                    dismissAllowingStateLoss();

                    analyticsService.logEvent(TAG, "GetTokenResult success");
                }
            } else {
                Log.i(TAG, "*****************task.getException() ************" + task.getException());
                analyticsService.logEvent(TAG, "GetTokenResult failed");
            }
        }
    }

    /**
     * Returns the text before the first space, so "Ann Marie Lee" gives "Ann"; a name without
     * spaces is returned whole.
     */
    String getFirstName(FirebaseUser user) {
        return StringUtils.substringBefore(user.getDisplayName(), " ");
    }
}
