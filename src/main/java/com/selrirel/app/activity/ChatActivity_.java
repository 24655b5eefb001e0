/*
 * Extends ChatActivity to supply its wiring. onCreate fills string resources, service instances,
 * intent extras and saved state before the parent's onCreate runs. It then inflates activity_chat,
 * which triggers onViewChanged to bind views, attach the send-click and text-change listeners, and
 * call wireDrawerViews and initializeViews. Several parent methods are overridden only to move
 * their bodies onto the UI thread or a background executor, so they can be requested from either
 * kind of thread. IntentBuilder_ writes the topic, token and message id under the same extra keys
 * that injectExtras_ reads back.
 */
package com.selrirel.app.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.selrirel.app.R;
import com.selrirel.app.adapter.ChatRecycleAdapter;
import com.selrirel.app.dao.AnalyticsService_;
import com.selrirel.app.dao.ContentGateWay_;
import com.selrirel.app.dao.MessagingGateway_;
import com.selrirel.app.dao.TableOfContentsService_;
import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.rest.ServiceResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatActivity_
    extends ChatActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The constant names differ from their string values; for example, REQUEST_MESSAGE_ID_EXTRA
     * holds "MESSAGE_ID_EXTRA". injectExtras_ and IntentBuilder_ repeat these strings as literals,
     * so a key change has to be made in all three places.
     */
    public static final String REQUEST_MESSAGE_ID_EXTRA = "MESSAGE_ID_EXTRA";
    public static final String TOPIC_ID_EXTRA = "CHAT_TOPIC_EXTRA";
    public static final String USER_TOKEN_EXTRA = "USER_TOKEN_EXTRA";
    /**
     * Gets this activity registered as its listener during init_, and is fired after every
     * setContentView overload, so view binding happens once per content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reports this activity's onCreate time to the Firebase Performance app start trace before
        // any other setup.
        AppStartTrace.setLauncherActivityOnCreateTime("com.selrirel.app.activity.ChatActivity_");
        // Swapping in this notifier makes the registerOnViewChangedListener call in init_ land on
        // onViewChangedNotifier_. The previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the resources, services and extras are already set
        // when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored. The setContentView override then
        // calls onViewChanged, which binds the view fields.
        setContentView(R.layout.activity_chat);
    }

    /**
     * The order is resources and services, then intent extras, then saved state. A recreated
     * activity therefore takes topicId, userToken and requestMessageId from the bundle rather than
     * the intent. initializeServices runs last, with every one of these fields already assigned.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        shareCourseInvite = resources_.getString(R.string.share_menu_label);
        appMicroTitle = resources_.getString(R.string.app_micro_title);
        appName = resources_.getString(R.string.app_name);
        webClientId = resources_.getString(R.string.default_web_client_id);
        tocSrvc = TableOfContentsService_.getInstance_(this);
        msgGateway = MessagingGateway_.getInstance_(this);
        analyticsService = AnalyticsService_.getInstance_(this);
        contentGateWay = ContentGateWay_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        initializeServices();
    }

    /**
     * Each setContentView overload notifies only after the parent has installed the content, so
     * findViewById in onViewChanged sees the new hierarchy whichever form is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * These are the entry points for starting this activity. The two Fragment forms let
     * startForResult deliver the result to that fragment instead of its host activity.
     */
    public static ChatActivity_.IntentBuilder_ intent(Context context) {
        return new ChatActivity_.IntentBuilder_(context);
    }

    public static ChatActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChatActivity_.IntentBuilder_(fragment);
    }

    public static ChatActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChatActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * A view missing from the layout comes back null and its field stays null. The two listener
     * blocks below check for null before attaching anything.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mSendButton = ((Button) hasViews.findViewById(R.id.sendButton));
        msgRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.messageRecyclerView));
        mProgressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        msgEditText = ((EditText) hasViews.findViewById(R.id.messageEditText));
        threadListLL = ((LinearLayout) hasViews.findViewById(R.id.insider_chat_list_LL));
        messageTextView = ((TextView) hasViews.findViewById(R.id.messageTextView));
        userNameTV = ((TextView) hasViews.findViewById(R.id.messengerTextView));
        msgDateTV = ((TextView) hasViews.findViewById(R.id.msgDateTextView));
        userPhoto = ((CircleImageView) hasViews.findViewById(R.id.messengerImageView));
        actorImageView = hasViews.findViewById(R.id.actorImageView);
        replyEditText = hasViews.findViewById(R.id.replyEditText);
        sendReplyBtn = hasViews.findViewById(R.id.sendReplyBtn);
        {
            View view = hasViews.findViewById(R.id.sendButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatActivity_.this.sendButton();
                    }

                }
                );
            }
        }
        {
            // Only onTextChanged is forwarded, and only the current text; the before and after
            // callbacks do nothing.
            TextView view = ((TextView) hasViews.findViewById(R.id.messageEditText));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        ;
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        ChatActivity_.this.onTextChanged(charSequence);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        ;
                    }

                }
                );
            }
        }
        // Both calls run only after every field above is bound. initializeViews is sent to a
        // background thread by its own override further down.
        wireDrawerViews();
        initializeViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.chat_context_menu, menu);
        // The sign-out item from the just-inflated chat_context_menu is kept in signOutMenuItem.
        signOutMenuItem = menu.findItem(R.id.sign_out_menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and sign-out report the event as consumed (true). Any other id is passed to the
        // parent, and the parent's answer is returned.
        boolean result_ = true;
        switch (item.getItemId()) {
            case R.id.share_menu_option:
                onShareMenuItem();
                break;
            case R.id.sign_out_menu:
                sign_out_menu();
                break;
            default:
                result_ = super.onOptionsItemSelected(item);
                break;
        }
        return result_;
    }

    /**
     * A field is set only when its key is present, so a missing key leaves the earlier value as it
     * was. A key present with a null value sets the field to null, and with no extras at all
     * nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("CHAT_TOPIC_EXTRA")) {
                topicId = extras_.getString("CHAT_TOPIC_EXTRA");
            }
            if (extras_.containsKey("USER_TOKEN_EXTRA")) {
                userToken = extras_.getString("USER_TOKEN_EXTRA");
            }
            if (extras_.containsKey("MESSAGE_ID_EXTRA")) {
                requestMessageId = extras_.getString("MESSAGE_ID_EXTRA");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras after replacing the intent makes topicId, userToken and
        // requestMessageId follow the newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState_) {
        super.onSaveInstanceState(outState_);
        // These four bundle keys must match those read in restoreSavedInstanceState_. msgStore is
        // kept only through this bundle, since no intent extra supplies it.
        outState_.putString("topicId", topicId);
        outState_.putString("userToken", userToken);
        outState_.putString("msgStore", msgStore);
        outState_.putString("requestMessageId", requestMessageId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a fresh start the bundle is null and nothing changes. Otherwise all four fields are
        // overwritten, and Bundle.getString gives null for any key that is absent.
        if (savedInstanceState!= null) {
            topicId = savedInstanceState.getString("topicId");
            userToken = savedInstanceState.getString("userToken");
            msgStore = savedInstanceState.getString("msgStore");
            requestMessageId = savedInstanceState.getString("requestMessageId");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is routed to onShareMenuItemResult; results for any other code reach only
        // the parent.
        switch (requestCode) {
            case  1 :
                onShareMenuItemResult(resultCode, data);
                break;
        }
    }

    @Override
    ChatMessage sendMessageCore(final String parentId, final String msg, final EditText msgInputBox) {
        // The timing wrapper runs only when INFO is loggable for the tag AbstractChatActivity;
        // otherwise the parent is called directly. The finally block logs the exit and elapsed
        // milliseconds even if the parent throws, and in that case the logged result is null.
        if (Log.isLoggable("AbstractChatActivity", Log.INFO)) {
            Log.i("AbstractChatActivity", String.format("Entering [com.selrirel.app.model.chat.ChatMessage sendMessageCore(parentId = %s, msg = %s, msgInputBox = %s)]", parentId, msg, msgInputBox));
            long start_ = System.currentTimeMillis();
            ChatMessage _result = null;
            try {
                _result = super.sendMessageCore(parentId, msg, msgInputBox);
                return (_result);
            } finally {
                long end_ = System.currentTimeMillis();
                Log.i("AbstractChatActivity", String.format("Exiting [com.selrirel.app.model.chat.ChatMessage sendMessageCore(String, String, EditText) returning: %s], duration in ms: %d", _result, (end_-start_)));
            }
        } else {
            return (super.sendMessageCore(parentId, msg, msgInputBox));
        }
    }

    @Override
    protected void shortToast(final String msg) {
        // The parent's toast is queued on the UI thread with no id and zero delay, so background
        // tasks such as sendMessageToServer may call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.shortToast(msg);
            }

        }
        , 0);
    }

    @Override
    protected void longToast(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.longToast(msg);
            }

        }
        , 0);
    }

    /**
     * The response handling is queued on the UI thread, so it can touch msgInputBox even when the
     * caller is on a background thread.
     */
    @Override
    void handleSendMsgResponse(final ChatMessage chatMsg, final EditText msgInputBox, final ServiceResponse resp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.handleSendMsgResponse(chatMsg, msgInputBox, resp);
            }

        }
        , 0);
    }

    /**
     * Both initializeRecyclerView and initializeUiViews queue their parent bodies on the UI
     * thread. This lets the background initializeViews request them.
     */
    @Override
    void initializeRecyclerView(final ChatRecycleAdapter adapter) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.initializeRecyclerView(adapter);
            }

        }
        , 0);
    }

    @Override
    void initializeUiViews() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.initializeUiViews();
            }

        }
        , 0);
    }

    @Override
    void sendMessageToServer(final ChatMessage chatMsg, final EditText msgInputBox) {
        // The parent's send runs on the background executor. Any Throwable is passed to the
        // default uncaught-exception handler instead of ending silently with the executor's
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatActivity_.super.sendMessageToServer(chatMsg, msgInputBox);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendServerSignIn(final String userToken) {
        // Sign-in to the server runs off the UI thread, with the same error routing as
        // sendMessageToServer.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatActivity_.super.sendServerSignIn(userToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void initializeViews() {
        // This is reached from onViewChanged, so the parent's view setup starts on a background
        // thread. Changes to views from there have to go through UI-thread methods such as
        // initializeUiViews or initializeRecyclerView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatActivity_.super.initializeViews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void onResume() {
        // The resume and start times are reported to the app start trace in the same way as
        // onCreate.
        AppStartTrace.setLauncherActivityOnResumeTime("com.selrirel.app.activity.ChatActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.selrirel.app.activity.ChatActivity_");
        super.onStart();
    }

    /**
     * Builds the Intent for ChatActivity_. The constructor used decides, in startForResult, who
     * starts the activity and receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor; both stay null for the
         * Context form.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), ChatActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChatActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The choice goes in this order: support fragment, then platform fragment, then a context
         * that is an Activity, then any other context. In the last case the activity is started
         * without a result and requestCode is ignored; for example,
         * intent(getApplicationContext()).startForResult(1) reaches context.startActivity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads. For example,
         * topicId("t") puts "t" under CHAT_TOPIC_EXTRA, and the started activity's topicId becomes
         * "t".
         */
        public ChatActivity_.IntentBuilder_ topicId(String topicId) {
            return super.extra("CHAT_TOPIC_EXTRA", topicId);
        }

        public ChatActivity_.IntentBuilder_ userToken(String userToken) {
            return super.extra("USER_TOKEN_EXTRA", userToken);
        }

        public ChatActivity_.IntentBuilder_ requestMessageId(String requestMessageId) {
            return super.extra("MESSAGE_ID_EXTRA", requestMessageId);
        }

    }

}
