/*
 * Provides the shared chat-screen behaviour: it puts a ChatRecycleAdapter into the message list,
 * enables the send button only when text is typed, and posts messages. A send goes from sendButton
 * to sendMessage, which checks the text, the network, a user token and the current Firebase user.
 * If the token or user is missing it opens the sign-in dialog. Otherwise sendMessageCore builds a
 * ChatMessage, sendMessageToServer posts it on a background thread, and handleSendMsgResponse
 * updates the UI on the main thread. The token lives both in the userToken field and in the stored
 * UserData, and writeUserToken keeps the two in step. Subclasses call initializeChatViews with
 * their adapter, which then runs initializeUiViews.
 */
package com.selrirel.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.selrirel.android.commons.AbstractDrawerActivity;
import com.selrirel.app.adapter.ChatRecycleAdapter;
import com.selrirel.app.dao.AnalyticsService;
import com.selrirel.app.dao.ContentGateWay;
import com.selrirel.app.dao.MessagingGateway;
import com.selrirel.app.dao.UserData;
import com.selrirel.app.listener.ConnectionFailedListener;
import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.rest.ServiceResponse;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.NetUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.lang3.StringUtils;

@EActivity
public abstract class AbstractChatActivity extends AbstractDrawerActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Display name used until a Firebase user sends, and restored when the user signs out.
     */
    static final String ANONYMOUS = "anonymous";
    /**
     * Maximum characters the input box accepts. initializeUiViews applies it as a LengthFilter, so
     * a pasted 400-character text is cut to 300.
     */
    static final int MSG_LENGTH = 300;
    static final String TAG = AbstractChatActivity.class.getSimpleName();
    @ViewById(R.id.messageRecyclerView)
    RecyclerView msgRecyclerView;
    @ViewById(R.id.progressBar)
    ProgressBar mProgressBar;
    @ViewById(R.id.messageEditText)
    EditText msgEditText;
    @ViewById(R.id.sendButton)
    Button mSendButton;
    @ViewById(R.id.insider_chat_list_LL)
    LinearLayout threadListLL;
    @OptionsMenuItem(R.id.sign_out_menu)
    MenuItem signOutMenuItem;
    /**
     * Read from the launching intent and kept across recreation. The default applies only when no
     * extra is given. Every ChatMessage built here is tagged with it.
     */
    @Extra("CHAT_TOPIC_EXTRA")
    @InstanceState
    String topicId = "col11740";
    @Extra("USER_TOKEN_EXTRA")
    @InstanceState
    String userToken;
    /**
     * Trimmed input text, saved with instance state and put back into the edit text by
     * initializeUiViews, so a draft survives rotation.
     */
    @InstanceState
    String msgStore;
    @StringRes(R.string.default_web_client_id)
    String webClientId;
    @Bean
    MessagingGateway msgGateway;
    @Bean
    AnalyticsService analyticsService;
    @Bean
    ContentGateWay contentGateWay;
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    /**
     * Message currently being viewed. When set, its messageId becomes the parentId of new sends;
     * when null, sends have no parent.
     */
    ChatMessage requestMessage;
    private LinearLayoutManager linearLayoutManager;
    private String userName = ANONYMOUS;
    private String photoUrl;
    private GoogleApiClient googleApiClient;

    @Override
    protected int getDrawerLayout() {
        return R.id.drawer_layout;
    }

    /**
     * Must be called with the subclass's adapter. firebaseAuth is assigned before
     * initializeUiViews is queued because that method reads firebaseAuth.getCurrentUser().
     */
    protected void initializeChatViews(ChatRecycleAdapter adapter) {
        initializeRecyclerView(adapter);

        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }

        initializeUiViews();
        analyticsService.logEvent("chat_activity", "started");
    }

    /**
     * Text that is only whitespace still enables the button, because sendMessage rejects blank
     * text later.
     */
    @TextChange(R.id.messageEditText)
    public void onTextChanged(CharSequence text) {
        if (LangUtil.sizeOf(text) > 0) {
            mSendButton.setEnabled(true);
            mSendButton.setTextColor(Color.WHITE);
            mSendButton.setBackground(super.getResources().getDrawable(R.drawable.rounded_corner_green));
        } else {
            mSendButton.setEnabled(false);
            mSendButton.setTextColor(Color.DKGRAY);
            mSendButton.setBackground(super.getResources().getDrawable(R.drawable.rounded_corner_gray));
        }
        msgStore = LangUtil.trimToEmpty(text);
    }

    /**
     * Sends a reply to requestMessage when one is loaded, otherwise a message with a null parent.
     */
    @Click(R.id.sendButton)
    public void sendButton() {
        String msg = msgEditText.getText().toString();
        sendMessage(requestMessage != null ? requestMessage.messageId : null, msg, msgEditText);

    }

    /**
     * The guards run in order: blank text, then no network, then a missing token or Firebase user.
     * The dialog branch does not keep the message, so the user must press send again after signing
     * in.
     */
    public void sendMessage(String parentId, String msg, EditText msgInputBox) {

        Log.i(TAG, String.format("-> Send Message parentId %s msg %s", parentId, msg));

        if (StringUtils.isBlank(msg)) {
            longToast("Empty Message!");
            return;
        }

        if (!NetUtil.getHasNetwork(super.getApplicationContext())) {
            longToast("No Internet Access! You've to be online to join the discussion.");
            return;
        }
        analyticsService.logEvent("chat_activity", "sendButton-click");

        // Falls back to the token stored in UserData, for example when the activity was started
        // without USER_TOKEN_EXTRA.
        if (StringUtils.isBlank(userToken)) {
            UserData userData = contentGateWay.readUserData();
            userToken = userData.getUserToken();
        }
        Log.i(TAG, String.format("-- Send Message - User Token present %s ", StringUtils.isNotBlank(userToken)));

        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }

        firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser == null || StringUtils.isBlank(userToken)) {
            Log.i(TAG, "-- firebase User is null or userToken is blank");
            showSignInDialog();

        } else {
            ChatMessage chatMsg = sendMessageCore(parentId, msg, msgInputBox);
            Log.i(TAG, String.format("<- Send Message Response msg %s", chatMsg));
        }
    }

    /**
     * The GoogleApiClient is built only on the first call and then reused; it is also what
     * sign_out_menu signs out of. The SignInListner gets the resulting token.
     */
    void showSignInDialog() {
        Log.i(TAG, "-> showSignInDialog **** webClientId " + webClientId);

        if (googleApiClient == null) {
            Log.d(TAG, "showSignInDialog: init googleApiClient #1");
            googleApiClient = getGoogleApiClient(webClientId, this, new ConnectionFailedListener(getApplicationContext()));
        }

        FragmentManager fm = getSupportFragmentManager();
        String title = "Welcome to learnhub.example!";
        SignInDialog.newInstance(title, googleApiClient, new SignInListner()).show(fm, "fragment_sign_in");
        analyticsService.logEvent("chat_activity", "showSignInDialog");

    }


    /**
     * Relies on sendMessage having set firebaseUser to a non-null value. photoUrl is overwritten
     * only when the user has a photo, so it keeps any earlier value otherwise. The returned
     * message is built locally; the server post is still pending when this returns.
     */
    @Trace
    ChatMessage sendMessageCore(String parentId, String msg, EditText msgInputBox) {
        userName = firebaseUser.getDisplayName();
        Log.i(TAG, String.format("-- Send Message Core  firebaseUser DisplayName %s", firebaseUser.getDisplayName()));

        if (firebaseUser.getPhotoUrl() != null) {
            photoUrl = firebaseUser.getPhotoUrl().toString();
        }

        UserData userData = contentGateWay.readUserData();
        String deviceId = userData.getDeviceId();
        Log.i(TAG, String.format("-- Send Message Core deviceId %s userData %s",
                deviceId, userData));

        ChatMessage chatMsg = new ChatMessage(msg, userName, photoUrl, topicId, userToken, deviceId);
        chatMsg.parentId = parentId;
        sendMessageToServer(chatMsg, msgInputBox);
        analyticsService.logEvent("chat_activity", "message-sent");
        return chatMsg;
    }

    /**
     * Runs off the UI thread so the network call does not block it. The response goes to
     * handleSendMsgResponse, which runs on the UI thread.
     */
    @Background
    void sendMessageToServer(ChatMessage chatMsg, EditText msgInputBox) {
        ServiceResponse resp = msgGateway.sendMessage(chatMsg);
        analyticsService.logEvent("chat_activity", "send-message-resp-" + resp.getResponseCode());
        Log.i(TAG, String.format("-- Send Message To Server resp %s", resp));
        handleSendMsgResponse(chatMsg, msgInputBox, resp);


    }

    /**
     * Three exact first messages count as auth failures: the token is cleared in memory and
     * storage, then the sign-in dialog is shown again. Any other error is toasted. On success the
     * input is cleared and the message is appended locally, if an adapter is set, without a
     * reload.
     */
    @UiThread
    void handleSendMsgResponse(ChatMessage chatMsg, EditText msgInputBox, ServiceResponse resp) {
        Log.i(TAG, String.format("-> Handle Send Message Response resp %s chatMsg %s", resp, chatMsg));

        if (resp.getHasErrorOrWarning()) {
            if (StringUtils.equalsAny(resp.getFirstMessage(),
                    "Missing User Auth Token", "Please sign in first", "Invalid Auth Token")) {
                writeUserToken(null);
                showSignInDialog();
            } else {
                analyticsService.logEvent("chat_activity", "send-message-error-server");
                longToast(resp.getFirstMessage());
            }
        } else {
            longToast("Message Posted!");
            msgInputBox.setText("");
            analyticsService.logEvent("chat_activity", "send-message-success");

            ChatRecycleAdapter adapter = (ChatRecycleAdapter) msgRecyclerView.getAdapter();
            if (adapter != null) {
                adapter.appendMessage(chatMsg);
            }
        }
    }

    /**
     * setStackFromEnd(true) anchors the list at the bottom, so the newest items show first. The
     * progress bar is shown and hidden within this same UI-thread call.
     */
    @UiThread
    void initializeRecyclerView(ChatRecycleAdapter adapter) {
        mProgressBar.setVisibility(ProgressBar.VISIBLE);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        msgRecyclerView.setLayoutManager(linearLayoutManager);
        msgRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.i(TAG, String.format("-- msgRecyclerView done *******************"));

        mProgressBar.setVisibility(ProgressBar.GONE);
    }

    /**
     * Subclasses override this and call super last. The sign-out item can be null before the
     * options menu exists. When present, it is enabled only while a Firebase user is signed in.
     */
    @UiThread
    void initializeUiViews() {
        super.setTitle(R.string.app_micro_title);
        msgEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MSG_LENGTH)});

        msgEditText.setText(LangUtil.trimToEmpty(msgStore));
        if (signOutMenuItem != null) {
            signOutMenuItem.setEnabled(firebaseAuth.getCurrentUser() != null);
        }
    }

    /**
     * Needs the network. The token is cleared in field and storage even if Firebase already has no
     * user. Google sign-out happens only if the dialog has created the client, and then the cached
     * name and photo are reset.
     */
    @OptionsItem(R.id.sign_out_menu)
    void sign_out_menu() {
        if (!NetUtil.getHasNetwork(super.getApplicationContext())) {
            longToast("No Internet Access! You've to be online to sign out!");
            return;
        }
        writeUserToken(null);

        if (firebaseAuth.getCurrentUser() == null) {
            longToast("You've already signed out!");
        } else {
            firebaseAuth.signOut();
            Log.i(TAG, "sign_out_menu: firebaseAuth.getCurrentUser? " + firebaseAuth.getCurrentUser());
            if (googleApiClient != null) {
                Log.i(TAG, "sign_out_menu: GoogleSignInApi.signOut");
                Auth.GoogleSignInApi.signOut(googleApiClient);
            }
            firebaseUser = null;
            userName = ANONYMOUS;
            photoUrl = null;
        }
    }

    /**
     * Updates the field and the persisted UserData together; passing null clears both.
     */
    void writeUserToken(String token) {

        userToken = token;
        UserData userData = contentGateWay.readUserData();
        Log.i(TAG, String.format("-- fire-base-User user-Data %s", userData));
        userData.setUserToken(token);
        contentGateWay.saveUserData(userData);
    }

    /**
     * Asks Google Sign-In for an ID token tied to webClientId plus the email. enableAutoManage
     * ties the client's connection to the given activity's lifecycle.
     */
    @NonNull
    public GoogleApiClient getGoogleApiClient(String webClientId, FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();

        return new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, connectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Only logs the failure.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * Opens the thread root: a reply with parentId "p1" opens "p1", while a top-level message
     * opens its own messageId.
     */
    public void openMessage(ChatMessage msg, int position) {
        Log.i(TAG, "-> open Message: " + msg);

        Intent intent = new Intent(getApplicationContext(), ChatActivity_.class);
        intent.putExtra("MESSAGE_ID_EXTRA", (StringUtils.isNotBlank(msg.parentId)
                ? msg.parentId : msg.messageId));
        super.startActivity(intent);
    }

    /**
     * Tells the messaging server about the new token on a background thread. The response is only
     * logged and counted.
     */
    @Background
    public void sendServerSignIn(String userToken) {
        String resp = msgGateway.signIn(userToken);
        Log.i(TAG, String.format("-- resp %s", resp));
        analyticsService.logEvent("chat_activity", "send-Server-SignIn");
    }

    /**
     * Called by SignInDialog when sign-in completes. A blank token only raises a toast. Otherwise
     * it refreshes the sign-out item, stores the token and notifies the server; the message that
     * prompted sign-in is not resent.
     */
    class SignInListner implements SignInDialog.SignInListner {

        @Override
        public void onComplete(String userToken) {
            Log.i(TAG, "SignInListner userToken present: " + StringUtils.isNotBlank(userToken));
            if (StringUtils.isBlank(userToken)) {
                longToast("Technical Error: Invalid Authentication Response");
            } else {
                if (signOutMenuItem != null) {
                    signOutMenuItem.setEnabled(firebaseAuth.getCurrentUser() != null);
                }
                writeUserToken(userToken);
                sendServerSignIn(userToken);
            }
        }
    }

}
