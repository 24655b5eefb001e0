/*
 * Extends CourseViewerActivity with its setup and threading. It fills resource strings and service
 * singletons, reads intent extras and saved state, binds views and click handlers once the layout
 * is set, and routes chosen base methods to the UI thread or a background executor. Control runs
 * onCreate, then init_, then super.onCreate, then setContentView, whose notification reaches
 * onViewChanged; that binds views and then starts initializeViews. The fields topicId, userToken
 * and moduleId are fed by both the extras and the saved state. Other screens launch this activity
 * through the static intent factories and IntentBuilder_.
 */
package com.selrirel.app.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.selrirel.android.commons.utils.AppIndexService_;
import com.selrirel.app.adapter.ChatRecycleAdapter;
import com.selrirel.app.dao.AdMobService_;
import com.selrirel.app.dao.AnalyticsService_;
import com.selrirel.app.dao.ContentGateWay_;
import com.selrirel.app.dao.MessagingGateway_;
import com.selrirel.app.dao.TableOfContentsService_;
import com.selrirel.app.dao.TransitionManager_;
import com.selrirel.app.dao.ViewData;
import com.selrirel.app.enums.ViewType;
import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.rest.ServiceResponse;
import com.selrirel.app.viewer.CourseHtmlViewer_;
import com.selrirel.app.viewer.CourseViewer;
import com.selrirel.app.viewer.FlashCardViewer_;
import com.selrirel.app.viewer.McqQuestionViewer_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so that onViewChanged can look up views through this activity's own
 * findViewById.
 */
public final class CourseViewerActivity_
    extends CourseViewerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The key strings differ from the constant names, so senders must use these constants or the
     * IntentBuilder_ setters, which write the same literals.
     */
    public final static String TOPIC_ID_EXTRA = "CHAT_TOPIC_EXTRA";
    public final static String USER_TOKEN_EXTRA = "USER_TOKEN_EXTRA";
    public final static String MODULE_ID_EXTRA = "COURSE_ID_EXTRA";
    /**
     * Notifier owned by this activity: it is installed during onCreate so that init_ registers
     * onViewChanged here, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the onCreate time for the Firebase Performance app start trace before any other
        // work.
        AppStartTrace.setLauncherActivityOnCreateTime("com.selrirel.app.activity.CourseViewerActivity_");
        // Installs this activity's notifier as the current one and keeps the previous one, which
        // is put back after super.onCreate, so registrations made in between land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so fields, services and extras are already set when
        // the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the old notifier is restored, but the overridden setContentView fires
        // onViewChangedNotifier_ directly, so onViewChanged still runs.
        setContentView(R.layout.activity_course_contents);
    }

    /**
     * Fills base fields in a fixed order: resource strings, service singletons from their
     * getInstance_ factories, intent extras, then saved state. initializeServices comes last, so
     * it sees all of them.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because
        // onCreate swapped it in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        shareCourseInvite = resources_.getString(R.string.share_menu_label);
        appMicroTitle = resources_.getString(R.string.app_micro_title);
        appName = resources_.getString(R.string.app_name);
        webClientId = resources_.getString(R.string.default_web_client_id);
        appPromotionPosterTemplate = resources_.getString(R.string.app_promotion_poster_template);
        tocSrvc = TableOfContentsService_.getInstance_(this);
        msgGateway = MessagingGateway_.getInstance_(this);
        analyticsService = AnalyticsService_.getInstance_(this);
        contentGateWay = ContentGateWay_.getInstance_(this);
        transitionManager = TransitionManager_.getInstance_(this);
        appIndexService = AppIndexService_.getInstance_(this);
        courseHtmlViewer = CourseHtmlViewer_.getInstance_(this);
        mcqQuestionViewer = McqQuestionViewer_.getInstance_(this);
        flashCardViewer = FlashCardViewer_.getInstance_(this);
        adMobService = AdMobService_.getInstance_(this);
        // Extras are read before saved state, so restored values win. For example, an extra topic
        // "A" with a saved topicId "B" leaves topicId as "B".
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        initializeServices();
    }

    /**
     * Each overload notifies after the super call, so findViewById in onViewChanged searches the
     * new view hierarchy.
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
     * Each factory returns a builder aimed at this class. The fragment variants let the result
     * return to that fragment.
     */
    public static CourseViewerActivity_.IntentBuilder_ intent(Context context) {
        return new CourseViewerActivity_.IntentBuilder_(context);
    }

    public static CourseViewerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CourseViewerActivity_.IntentBuilder_(fragment);
    }

    public static CourseViewerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CourseViewerActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Looks up each view by id. Any lookup may return null when the layout lacks that id, so every
     * listener is attached only after a null check. The next page, card and mcq buttons share
     * nextPageClicked, and the three previous buttons share prevPageClicked.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mSendButton = ((Button) hasViews.findViewById(R.id.sendButton));
        msgRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.messageRecyclerView));
        mProgressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        msgEditText = ((EditText) hasViews.findViewById(R.id.messageEditText));
        threadListLL = ((LinearLayout) hasViews.findViewById(R.id.insider_chat_list_LL));
        coursePageScrollView = ((ScrollView) hasViews.findViewById(R.id.course_page_scroll_view));
        // floatingActionButton and askQuestionLL are assigned uncast, as plain views.
        floatingActionButton = hasViews.findViewById(R.id.fab);
        askQuestionLL = hasViews.findViewById(R.id.ask_question_LL);
        attribution_tv = ((TextView) hasViews.findViewById(R.id.attribution_tv));
        powered_by_tv = ((TextView) hasViews.findViewById(R.id.powered_by_tv));
        appPromotionPager = ((ViewPager) hasViews.findViewById(R.id.app_promotion_pager));
        appPromotionPosterTv = ((TextView) hasViews.findViewById(R.id.app_promotion_poster_tv));
        View view_learn_btn = hasViews.findViewById(R.id.learn_btn);
        View view_mcq_btn = hasViews.findViewById(R.id.mcq_btn);
        View view_essay_btn = hasViews.findViewById(R.id.essay_btn);
        View view_terms_btn = hasViews.findViewById(R.id.terms_btn);
        View view_next_page_btn = hasViews.findViewById(R.id.next_page_btn);
        View view_next_card_btn = hasViews.findViewById(R.id.next_card_btn);
        View view_next_mcq_btn = hasViews.findViewById(R.id.next_mcq_btn);
        View view_previous_page_btn = hasViews.findViewById(R.id.previous_page_btn);
        View view_previous_card_btn = hasViews.findViewById(R.id.previous_card_btn);
        View view_previous_mcq_btn = hasViews.findViewById(R.id.previous_mcq_btn);
        View view_next_chapter_btn = hasViews.findViewById(R.id.next_chapter_btn);
        View view_previous_chapter_btn = hasViews.findViewById(R.id.previous_chapter_btn);
        View view_mcq_check_answer_btn = hasViews.findViewById(R.id.mcq_check_answer_btn);
        if (mSendButton!= null) {
            mSendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.sendButton();
                }

            });
        }
        // The learn, mcq, essay and terms buttons each call their own base handler on the UI
        // thread.
        if (view_learn_btn!= null) {
            view_learn_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.learnBtnClicked();
                }

            });
        }
        if (view_mcq_btn!= null) {
            view_mcq_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.mcqBtnClicked();
                }

            });
        }
        if (view_essay_btn!= null) {
            view_essay_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.essayBtnClicked();
                }

            });
        }
        if (view_terms_btn!= null) {
            view_terms_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.termsBtnClicked();
                }

            });
        }
        if (view_next_page_btn!= null) {
            view_next_page_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.nextPageClicked();
                }

            });
        }
        // The card and mcq next buttons call the same nextPageClicked as the page button. The
        // overridden nextPageClicked hands the work to the background executor.
        if (view_next_card_btn!= null) {
            view_next_card_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.nextPageClicked();
                }

            });
        }
        if (view_next_mcq_btn!= null) {
            view_next_mcq_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.nextPageClicked();
                }

            });
        }
        if (view_previous_page_btn!= null) {
            view_previous_page_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.prevPageClicked();
                }

            });
        }
        if (view_previous_card_btn!= null) {
            view_previous_card_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.prevPageClicked();
                }

            });
        }
        if (view_previous_mcq_btn!= null) {
            view_previous_mcq_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.prevPageClicked();
                }

            });
        }
        if (view_next_chapter_btn!= null) {
            view_next_chapter_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.nextChapterClicked();
                }

            });
        }
        if (view_previous_chapter_btn!= null) {
            view_previous_chapter_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.prevChapterClicked();
                }

            });
        }
        // The floating button opens chat through the same method as the open_chat menu option.
        if (floatingActionButton!= null) {
            floatingActionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.onOpenChatMenuItem();
                }

            });
        }
        if (view_mcq_check_answer_btn!= null) {
            view_mcq_check_answer_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CourseViewerActivity_.this.mcq_check_answer_btn();
                }

            });
        }
        // Looks up messageEditText again as a TextView. Only onTextChanged is forwarded; the
        // before and after callbacks do nothing.
        TextView view_messageEditText = (TextView) hasViews.findViewById(R.id.messageEditText);
        if (view_messageEditText!= null) {
            view_messageEditText.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    CourseViewerActivity_.this.onTextChanged(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });
        }
        if (powered_by_tv!= null) {
            // Html.fromHtml parses the string resource, so its markup shows as formatted text.
            powered_by_tv.setText(Html.fromHtml(getString(R.string.powered_by_html)));
        }
        // wireDrawerViews runs first. initializeViews is overridden below to run in the
        // background, so onViewChanged returns without waiting for it.
        wireDrawerViews();
        this.initializeViews();
    }

    /**
     * Inflates the menu and keeps MenuItem references for the base class.
     * action_toggle_full_screen and toggleFullScreen both hold the same item. The return value is
     * whatever super returns.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.course_contents_menu, menu);
        signOutMenuItem = menu.findItem(R.id.sign_out_menu);
        action_toggle_full_screen = menu.findItem(R.id.action_toggle_full_screen);
        action_font_zoom_in = menu.findItem(R.id.action_font_zoom_in);
        action_font_zoom_out = menu.findItem(R.id.action_font_zoom_out);
        toggleFullScreen = menu.findItem(R.id.action_toggle_full_screen);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so each matched id reports the event as consumed; only unmatched ids
        // fall through to super's answer.
        boolean result_ = true;
        switch (item.getItemId()) {
            case R.id.share_menu_option:
                onShareMenuItem();
                break;
            case R.id.sign_out_menu:
                sign_out_menu();
                break;
            case R.id.action_open_browser:
                actionOpenBrowser();
                break;
            case R.id.action_toggle_full_screen:
                // The selected item is passed on, so the handler can change that same menu entry.
                action_toggle_full_screen(item);
                break;
            case R.id.action_font_zoom_in:
                actionFontSizeUp();
                break;
            case R.id.action_font_zoom_out:
                actionFontSizeDown();
                break;
            case R.id.open_chat_menu_option:
                onOpenChatMenuItem();
                break;
            default:
                result_ = super.onOptionsItemSelected(item);
                break;
        }
        return result_;
    }

    /**
     * Only keys present in the extras overwrite fields. Absent keys, or a null bundle, leave the
     * current values as they are.
     */
    private void injectExtras_() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TOPIC_ID_EXTRA)) {
                this.topicId = extras_.getString(TOPIC_ID_EXTRA);
            }
            if (extras_.containsKey(USER_TOKEN_EXTRA)) {
                this.userToken = extras_.getString(USER_TOKEN_EXTRA);
            }
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                this.moduleId = extras_.getString(MODULE_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras whenever the intent is replaced, so ids carried by the new intent
     * overwrite the old ones, and missing keys keep the old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Saves seven fields under plain names. restoreSavedInstanceState_ must read them back with
     * the same names and types.
     */
    @Override
    public void onSaveInstanceState(Bundle frozenState) {
        super.onSaveInstanceState(frozenState);
        frozenState.putString("topicId", this.topicId);
        frozenState.putString("userToken", this.userToken);
        frozenState.putString("msgStore", this.msgStore);
        frozenState.putString("moduleId", this.moduleId);
        frozenState.putInt("pageIndex", this.pageIndex);
        frozenState.putSerializable("currentView", this.currentView);
        frozenState.putInt("fontSize", this.fontSize);
    }

    /**
     * Does nothing on a first launch, when the bundle is null. The int fields would read 0 if
     * their keys were ever missing.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.topicId = savedInstanceState.getString("topicId");
            this.userToken = savedInstanceState.getString("userToken");
            this.msgStore = savedInstanceState.getString("msgStore");
            this.moduleId = savedInstanceState.getString("moduleId");
            this.pageIndex = savedInstanceState.getInt("pageIndex");
            // currentView was stored as a Serializable, so it is cast back to ViewType.
            this.currentView = ((ViewType) savedInstanceState.getSerializable("currentView"));
            this.fontSize = savedInstanceState.getInt("fontSize");
        }
    }

    /**
     * Only request code 1 is routed, to onShareMenuItemResult. Any other code reaches only super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1 :
                this.onShareMenuItemResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the base call with entry and exit logs only when the "AbstractChatActivity" tag is
     * loggable at INFO. Otherwise it calls straight through, with no timing.
     */
    @Override
    ChatMessage sendMessageCore(final String parentId, final String msg, final EditText msgInputBox) {
        if (Log.isLoggable("AbstractChatActivity", Log.INFO)) {
            Log.i("AbstractChatActivity", String.format("Entering [com.selrirel.app.model.chat.ChatMessage sendMessageCore(parentId = %s, msg = %s, msgInputBox = %s)]", parentId, msg, msgInputBox));
            long start = System.currentTimeMillis();
            ChatMessage result = null;
            try {
                result = super.sendMessageCore(parentId, msg, msgInputBox);
                return result;
            } finally {
                // Runs even when super throws, in which case the logged result is still null. For
                // example, a start of 1000 and an end of 1042 log 42 ms.
                long duration = (System.currentTimeMillis() - start);
                Log.i("AbstractChatActivity", String.format("Exiting [com.selrirel.app.model.chat.ChatMessage sendMessageCore(String, String, EditText) returning: %s], duration in ms: %d", result, duration));
            }
        } else {
            return super.sendMessageCore(parentId, msg, msgInputBox);
        }
    }

    /**
     * These overrides hand the base method to UiThreadExecutor with an empty id and zero delay, so
     * base code that touches views runs on the main thread even when reached from the background
     * tasks below.
     */
    @Override
    protected void shortToast(final String info) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CourseViewerActivity_.super.shortToast(info);
            }

        }, 0);

    }

    @Override
    protected void longToast(final String info) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CourseViewerActivity_.super.longToast(info);
            }

        }, 0);

    }

    /**
     * Called with a send response; the UI update is posted to the main thread like the toasts.
     */
    @Override
    void handleSendMsgResponse(final ChatMessage chatMsg, final EditText msgInputBox, final ServiceResponse resp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CourseViewerActivity_.super.handleSendMsgResponse(chatMsg, msgInputBox, resp);
            }

        }, 0);

    }

    @Override
    void initializeRecyclerView(final ChatRecycleAdapter adapter) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CourseViewerActivity_.super.initializeRecyclerView(adapter);
            }

        }, 0);

    }

    @Override
    void initializeUiViews() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CourseViewerActivity_.super.initializeUiViews();
            }

        }, 0);

    }

    /**
     * Takes the data and viewer chosen by the background view-opening code and applies them on the
     * main thread.
     */
    @Override
    void initializeViewerUI(final ViewData viewData, final CourseViewer viewer) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CourseViewerActivity_.super.initializeViewerUI(viewData, viewer);
            }

        }, 0);

    }

    @Override
    void switchFullScreen(final boolean enabled) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CourseViewerActivity_.super.switchFullScreen(enabled);
            }

        }, 0);

    }

    /**
     * Attaches swipe handling on the main thread, because it touches views.
     */
    @Override
    protected void wireSwipeListener(final CourseViewer viewer, final ViewData out) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CourseViewerActivity_.super.wireSwipeListener(viewer, out);
            }

        }, 0);

    }

    /**
     * These overrides run the base method through BackgroundExecutor with an empty id, zero delay
     * and an empty serial. Any Throwable is handed to the default uncaught exception handler, as
     * if thrown on the worker thread.
     */
    @Override
    void sendMessageToServer(final ChatMessage chatMsg, final EditText msgInputBox) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CourseViewerActivity_.super.sendMessageToServer(chatMsg, msgInputBox);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The sign-in request for the given token runs off the main thread.
     */
    @Override
    public void sendServerSignIn(final String userToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CourseViewerActivity_.super.sendServerSignIn(userToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Called from onViewChanged, so view initialisation work starts in the background right after
     * the layout is bound.
     */
    @Override
    protected void initializeViews() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CourseViewerActivity_.super.initializeViews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Page navigation runs off the main thread. Any view changes it needs go through the UI-thread
     * overrides above.
     */
    @Override
    void nextPageClicked() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CourseViewerActivity_.super.nextPageClicked();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void prevPageClicked() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CourseViewerActivity_.super.prevPageClicked();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Chapter navigation runs in the background, the same way page navigation does.
     */
    @Override
    void nextChapterClicked() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CourseViewerActivity_.super.nextChapterClicked();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void prevChapterClicked() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CourseViewerActivity_.super.prevChapterClicked();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Opening a view of the given type runs in the background. Its UI step reaches the main thread
     * through initializeViewerUI.
     */
    @Override
    void openViewCore(final ViewType viewType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CourseViewerActivity_.super.openViewCore(viewType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Records the resume time for the app start trace before super runs.
     */
    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.selrirel.app.activity.CourseViewerActivity_");
        super.onResume();
    }

    /**
     * Records the start time for the app start trace before super runs.
     */
    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.selrirel.app.activity.CourseViewerActivity_");
        super.onStart();
    }

    /**
     * Builds the launch intent. The fragment fields, set only by their constructors, decide where
     * startForResult sends it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CourseViewerActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CourseViewerActivity_.class);
        }

        /**
         * fragment.getActivity() supplies the context, so the fragment must be attached when the
         * builder is created.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CourseViewerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CourseViewerActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Target precedence: support fragment, then platform fragment, then an Activity context,
         * then any other context.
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
                        // A context that is not an Activity can only start the activity, so
                        // requestCode is not used on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a PostActivityStarter bound to the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Writes the same key string as TOPIC_ID_EXTRA, which injectExtras_ reads back into
         * topicId.
         */
        public CourseViewerActivity_.IntentBuilder_ topicId(String chatTopicId) {
            return super.extra("CHAT_TOPIC_EXTRA", chatTopicId);
        }

        public CourseViewerActivity_.IntentBuilder_ userToken(String userToken) {
            return super.extra("USER_TOKEN_EXTRA", userToken);
        }

        /**
         * Writes the key that MODULE_ID_EXTRA names, which fills moduleId.
         */
        public CourseViewerActivity_.IntentBuilder_ moduleId(String moduleId) {
            return super.extra("COURSE_ID_EXTRA", moduleId);
        }

    }

}
