/*
 * Shows one page of a course module in one of three viewers (HTML, flash cards or multiple-choice
 * questions) and lets the user move between pages, chapters and view types. Every navigation path
 * runs off the UI thread and follows the same steps. It asks transitionManager for a ViewData,
 * shows and clears its return message, copies its module id, page index and view type into the
 * saved-state fields, then calls initializeCourseViewer to pick a viewer and queue the UI work.
 * currentView is the shared state: the menu handlers use it to choose which viewer they act on.
 * Around the content, the page also shows chat threads, share prompts or interstitial ads, and app
 * promotions.
 */
package com.selrirel.app.activity;

import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.android.commons.core.SwipeListener;
import com.selrirel.android.commons.utils.AppIndexService;
import com.selrirel.android.commons.utils.IndexableContent;
import com.selrirel.app.R;
import com.selrirel.app.adapter.ChatRecycleAdapter;
import com.selrirel.app.dao.AdMobService;
import com.selrirel.app.dao.ConfigData;
import com.selrirel.app.dao.TransitionManager;
import com.selrirel.app.dao.UserData;
import com.selrirel.app.dao.ViewData;
import com.selrirel.app.enums.ViewType;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.model.base.PermalinkMap;
import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.NetUtil;
import com.selrirel.app.utils.UrlUtil;
import com.selrirel.app.viewer.AbstractCourseViewerSegment;
import com.selrirel.app.viewer.CourseHtmlViewer;
import com.selrirel.app.viewer.CourseViewer;
import com.selrirel.app.viewer.FlashCardViewer;
import com.selrirel.app.viewer.McqQuestionViewer;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FromHtml;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_course_contents)
@OptionsMenu(R.menu.course_contents_menu)
public class CourseViewerActivity extends AbstractChatActivity {

    /**
     * Gives the base class the id of the drawer in this activity's layout.
     */
    @Override
    protected int getDrawerLayout(){
        return R.id.drawer_layout; // override with a Drawer Layout
    }

    /**
     * Last size returned by the HTML viewer's zoom actions. changeFontSize persists it, and it is
     * kept across activity recreation.
     */
    @InstanceState
    int fontSize;

    /**
     * Set by populateViewData from each ViewData. While it is still null, getCurrentViewer falls
     * through to the HTML viewer.
     */
    @InstanceState
    protected ViewType currentView;

    /**
     * Starts as the intent extra and is then overwritten by populateViewData, so a recreated
     * activity reopens the module last shown rather than the one first requested.
     */
    @InstanceState
    @Extra("COURSE_ID_EXTRA")
    protected String moduleId;

    /**
     * Restored value feeds the first ViewData in initializeViews. Zero means the first page of the
     * module.
     */
    @InstanceState
    int pageIndex = 0;

    /**
     * Format template that receives the number of promotions, e.g. 3 promotions fill it with 3.
     */
    @StringRes(R.string.app_promotion_poster_template)
    protected String appPromotionPosterTemplate;

    /**
     * Builds the starting ViewData from the saved fields and any action-view URI on the intent. A
     * non-blank return message from transitionManager means the content could not be opened, so
     * the message is toasted, this activity finishes and the course collection screen is started
     * instead.
     */
    @AfterViews
    @Background // runs in a background thread
    protected void initializeViews() {
        UserData userData = contentGateWay.readUserData();
        Log.i(TAG, String.format("-> @AfterViews initialize Views - userData %s", userData));

        final String intentUri = super.extractActionViewData();
        final ViewData in = new ViewData(moduleId, intentUri, pageIndex, currentView, userData);
        ViewData out = transitionManager.initializeContents(in);

        if (StringUtils.isNotBlank(out.getReturnMessage())) {
            displayReturnMessage(out);
            super.finish();
            super.startActivity(CourseCollections_.class);
        } else {
            populateViewData(out);
            initializeCourseViewer(out); // core call
            initializeChatThreads();
        }
    }

    @ViewById(R.id.ask_question_LL)
    View askQuestionLL;

    @ViewById(R.id.fab)
    View floatingActionButton;

    /**
     * Reads cached threads for topicId and does nothing when there are none. The recycler then
     * stays empty, and handleScrollChanged calls this again when the list scrolls into view.
     * FirebaseAuth is fetched lazily. The avatar URI is null when nobody is signed in.
     */
    void initializeChatThreads() {
        final List<ChatMessage> msgThreads = msgGateway.fetchCachedThreadsByTopic(topicId);
        if (LangUtil.sizeOf(msgThreads) != 0) {
            if (firebaseAuth == null) {
                firebaseAuth = FirebaseAuth.getInstance();
            }
            if (firebaseAuth != null) {
                firebaseUser = firebaseAuth.getCurrentUser();
            }
            Uri uri = (firebaseUser != null) ? firebaseUser.getPhotoUrl() : null;
            ChatRecycleAdapter adapter = new ChatRecycleAdapter(R.layout.item_chat_message_thread, msgThreads,
                    this, analyticsService, uri, floatingActionButton);

            Log.i(TAG, String.format("- initialize Chat Views - topicId %s chatMessages %s msgStore %s",
                    topicId, LangUtil.sizeOf(msgThreads), msgStore));
            super.initializeChatViews(adapter);
        }
    }

    /**
     * Owns the current position in the course; every move method returns the ViewData for the new
     * page.
     */
    @Bean
    TransitionManager transitionManager;

    /**
     * A null ViewData is only counted in analytics. Otherwise the chosen indexable content is
     * stored in vd and passed to the app index. initializeViewerUI and wireSwipeListener are
     * UI-thread methods, so from a background caller they are queued and may run after the
     * page-view save and analytics event below.
     */
    void initializeCourseViewer(ViewData vd) {

        if (vd == null) {
            analyticsService.logEvent("Catch&Count", "CourseViewerActivity", "initializeCourseViewer", "ViewData==null");
        } else {
            // Besides choosing the viewer, this sets the full-screen menu item and, for HTML,
            // reloads template, CSS and MathJax.
            CourseViewer viewer = getCurrentViewer(vd.getCurrentView());

            List<IndexableContent> indxbleList = vd.currentPage.getIndexableList();
            Log.i(TAG, String.format("initialize-Course-Viewer - indxbleList: %d", LangUtil.sizeOf(indxbleList)));
            IndexableContent indxble = contentGateWay.getNotIndexedOrFirst(indxbleList);
            vd.setIndexableContent(indxble);

            initializeViewerUI(vd, viewer);
            wireSwipeListener(viewer, vd);

            appIndexService.startViewAction(indxble);
            contentGateWay.saveContentPageView();
            analyticsService.logEvent("view_content_page", vd.currentPage);
        }
    }

    /**
     * Fills the viewer first, then sets menu visibility, title, banner and interstitial handling,
     * then the footer. initializeContextMenu and the earlier switchFullScreen both set the same
     * full-screen menu item, and both make it visible only for the HTML viewer.
     */
    @UiThread
    void initializeViewerUI(ViewData vd, CourseViewer viewer){

        viewer.initializeSegmentContents(vd);
        initializeContextMenu(viewer);
        super.setTitle(R.string.app_micro_title);
        super.requestAdDisplay();
        showInterstitialAdv();

        // Each newly shown page starts at the top of the scroll view. The scroll listener is
        // added for the first page only, so each scroll is handled once.
        coursePageScrollView.scrollTo(0, 0);
        if (scrollChangedListener == null) {
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    handleScrollChanged();
                }
            };
            coursePageScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }

        attribution_tv.setText(vd.currentModule.getAttribution());
        // Makes the links in the HTML-derived Powered By text respond to taps.
        powered_by_tv.setMovementMethod(LinkMovementMethod.getInstance());

        List<AppPromotion> appPromotionList = contentGateWay.readAndroidAppPromotionList();
        Log.i(TAG, String.format("-- app-Promotion-List  %d", LangUtil.sizeOf(appPromotionList)));
        // An empty or missing promotion list hides the pager; otherwise the poster text reports
        // how many promotions it holds.
        if (LangUtil.sizeOf(appPromotionList) > 0) {
            AppPromotionPagerAdapter appPromotionPagerAdapter = new AppPromotionPagerAdapter(this, appPromotionList);
            appPromotionPager.setAdapter(appPromotionPagerAdapter);
            String poster = String.format(appPromotionPosterTemplate, LangUtil.sizeOf(appPromotionList));
            appPromotionPosterTv.setText(poster);
        } else {
            appPromotionPager.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every scroll of the page. The Rect is only a buffer: each getLocalVisibleRect call
     * fills it, and only the returned flags, whether any part of that view is on screen, are used.
     */
    public void handleScrollChanged() {
        Rect scrollBounds = new Rect();
        coursePageScrollView.getHitRect(scrollBounds);

        boolean isThreadListVisible = threadListLL.getLocalVisibleRect(scrollBounds);
        boolean isPoweredByVisible = powered_by_tv.getLocalVisibleRect(scrollBounds);

        // The question input bar appears only once the bottom Powered By line is reached.
        askQuestionLL.setVisibility(isPoweredByVisible ? View.VISIBLE : View.INVISIBLE);

        // fab is visible only if neither the thread list nor Powered By is visible
        floatingActionButton.setVisibility(((!isThreadListVisible) && (!isPoweredByVisible)) ? View.VISIBLE : View.INVISIBLE);

        // Example: thread list visible, Powered By not visible, so the fab is hidden and the ask
        // bar is invisible.
        Log.d(TAG, String.format("handle Scroll Changed - isSendMsgVisible: %s RecyclerView.ChildCount %d",
                isThreadListVisible, msgRecyclerView.getChildCount()));

        // While the cache stays empty the recycler has no children, so every scroll event with the
        // list visible queries the cache again.
        if (isThreadListVisible && (msgRecyclerView.getChildCount() == 0)) { // load chat threads once the list scrolls into view
            initializeChatThreads();
        }
    }

    /**
     * The menu items are null until the options menu is inflated, hence the checks. Full screen
     * and font zoom are offered only for HTML pages.
     */
    void initializeContextMenu(CourseViewer viewer) {

        boolean isHtmlView = viewer instanceof CourseHtmlViewer;

        if (action_toggle_full_screen != null) {
            action_toggle_full_screen.setVisible(isHtmlView);
        }

        if (action_font_zoom_in != null) {
            action_font_zoom_in.setVisible(isHtmlView);
        }

        if (action_font_zoom_out != null) {
            action_font_zoom_out.setVisible(isHtmlView);
        }
    }

    @ViewById(R.id.attribution_tv)
    TextView attribution_tv;

    @FromHtml(R.string.powered_by_html)
    @ViewById(R.id.powered_by_tv)
    TextView powered_by_tv;

    @ViewById(R.id.app_promotion_pager)
    ViewPager appPromotionPager;

    @ViewById(R.id.course_page_scroll_view)
    ScrollView coursePageScrollView;

    /**
     * Null until the first page is shown; it then stops the listener from being added again for
     * later pages.
     */
    ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    @ViewById(R.id.app_promotion_poster_tv)
    TextView appPromotionPosterTv;

    /**
     * Logs the choice, opens sharing through the base class and records the new share prompt in
     * storage.
     */
    void onShareDialogOk() {
        analyticsService.logEvent("share-dialog", "ok");

        super.onShareMenuItem();
        contentGateWay.saveNewSharePrompt();
    }

    void onShareDialogCancel() {
        analyticsService.logEvent("share-dialog", "cancel");
    }

    @Bean
    AdMobService adMobService;

    /**
     * Any Throwable from the share or ad logic is printed and reported to Firebase Crash, so a
     * failure here does not stop the page from being set up.
     */
    void showInterstitialAdv() {
        try {
            showInterstitialAdvCore();
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Without a network nothing happens. When the share prompt is due it takes precedence and no
     * ad is tried. An ad needs to be loaded and due, and its time is saved only when
     * showInterstitial reports it was actually displayed.
     */
    void showInterstitialAdvCore(){
        boolean hasNetwork = NetUtil.getHasNetwork(super.getApplicationContext());
        if (hasNetwork) {
            // Admob Interstitial Advertisement Handling Start
            UserData userData = contentGateWay.readUserData();
            ConfigData configData = contentGateWay.readConfigData();
            boolean isSharePromptTime = userData.getIsSharePromptTime(configData);
            Log.i(TAG, String.format("show-interstitial-adv - isSharePromptTime %s", isSharePromptTime));

            if (isSharePromptTime) {
                FragmentManager fm = getSupportFragmentManager();
                String invitePrompt = String.format(shareCourseInvite, appName);
                ShareDialog shareDialogFragment = ShareDialog.newInstance(invitePrompt);
                shareDialogFragment.show(fm, "fragment_sign_in");
                analyticsService.logEvent("share-dialog", "show");
            } else {
                boolean isAdvLoaded = adMobService.getIsAdvLoaded();
                if (isAdvLoaded) {
                    boolean isAdvShowTime = userData.getIsAdvShowTime(configData);
                    if (isAdvShowTime) {
                        boolean isAdvDisplayed = adMobService.showInterstitial();
                        if (isAdvDisplayed) { // check if advertisement was shown
                            contentGateWay.saveNewAdvView(); // save last time Advertisement was shown
                        }
                    }
                }
            }

        }
    }

    /**
     * Runs after the beans are injected and before the views are initialized, so both services can
     * read assets by the time initializeViews runs.
     */
    @AfterInject
    @Override
    protected void initializeServices() {
        transitionManager.setAssets(super.getAssets());
        contentGateWay.setAssets(super.getAssets());
    }

    /**
     * Viewer beans are reused for every page; TERM and ESSAY both use the flash card viewer.
     */
    @Bean
    CourseHtmlViewer courseHtmlViewer;

    @Bean
    FlashCardViewer flashCardViewer;

    @Bean
    McqQuestionViewer mcqQuestionViewer;

    @OptionsMenuItem(R.id.action_toggle_full_screen)
    MenuItem action_toggle_full_screen;

    @OptionsMenuItem(R.id.action_font_zoom_in)
    MenuItem action_font_zoom_in;

    @OptionsMenuItem(R.id.action_font_zoom_out)
    MenuItem action_font_zoom_out;

    /**
     * Bound to the same menu id as action_toggle_full_screen; switchFullScreen sets its visibility
     * through this field.
     */
    @OptionsMenuItem(R.id.action_toggle_full_screen)
    MenuItem toggleFullScreen;

    /**
     * The view buttons delegate to openViewCore, which runs on a background thread.
     */
    @Click(R.id.learn_btn)
    void learnBtnClicked() {
        openViewCore(ViewType.HTML);
    }

    @Click(R.id.mcq_btn)
    void mcqBtnClicked() {
        openViewCore(ViewType.MCQ);
    }

    @Click(R.id.essay_btn)
    void essayBtnClicked() {
        openViewCore(ViewType.ESSAY);
    }

    @Click(R.id.terms_btn)
    void termsBtnClicked() {
        openViewCore(ViewType.TERM);
    }

    /**
     * Also reached from swipe-left and from a correct MCQ answer. Like the other move handlers it
     * toasts the return message, updates saved state and redraws.
     */
    @Background
    @Click({R.id.section_next_iv1, R.id.section_next_btn1, R.id.section_next_iv2})
    void nextPageClicked() {
        ViewData vd = transitionManager.moveNextPage();
        displayReturnMessage(vd);
        populateViewData(vd);
        initializeCourseViewer(vd);
    }

    @Background
    @Click({R.id.section_prev_iv1, R.id.section_prev_btn1, R.id.section_prev_iv2})
    void prevPageClicked() {
        ViewData vd = transitionManager.movePrevPage();
        displayReturnMessage(vd);
        populateViewData(vd);
        initializeCourseViewer(vd);
    }

    @Background
    @Click(R.id.chapter_next_iv) // next Chapter
    void nextChapterClicked(){
        ViewData vd = transitionManager.moveNextChapter();
        displayReturnMessage(vd);
        populateViewData(vd);
        initializeCourseViewer(vd);
    }

    @Background
    @Click(R.id.chapter_prev_iv) // previous Chapter
    void prevChapterClicked() {
        ViewData vd = transitionManager.movePrevChapter();
        displayReturnMessage(vd);
        populateViewData(vd);
        initializeCourseViewer(vd);
    }

    /**
     * Shows a toast when there is no page or permalink. Otherwise the URL joins the fixed site
     * base, "/app/" and the permalink's full link, and it opens in a browser.
     */
    @OptionsItem(R.id.action_open_Browser)
    void actionOpenBrowser() {

        CourseViewer viewer = getCurrentViewer(currentView);

        if (viewer == null || viewer.getCurrentPage() == null) {
            shortToast("Sorry couldn't find this page");
            Log.w(TAG, "-> action Open Browser - viewer.currentPage == null");
        } else if (viewer.getCurrentPage().getPermalink() == null) {
            shortToast("Sorry couldn't find this page");
            Log.w(TAG, "-> action Open Browser - currentPage.getPermalink() == null");
        } else {
            OcwContainer currentPage = viewer.getCurrentPage();
            PermalinkMap permalink = currentPage.getPermalink();
            String urlStr = UrlUtil.concatinateURL("https://www.learning-portal.example", "/app/", permalink.getFullLink());
            super.openBrowser(urlStr);
            analyticsService.logEvent("action_open_browser", transitionManager.getCurrentPage());
        }
    }

    /**
     * Passes the item's current checked state to the viewer and then inverts it, so an unchecked
     * item produces a call with false and leaves the item checked. Works only for an HTML viewer
     * with a loaded page.
     */
    @OptionsItem(R.id.action_toggle_full_screen)
    void action_toggle_full_screen(MenuItem item) {
        CourseViewer viewer = getCurrentViewer(currentView);
        if ((viewer instanceof CourseHtmlViewer) && (viewer.getCurrentPage() != null)) {
            CourseHtmlViewer htmlViewer = (CourseHtmlViewer) viewer;
            htmlViewer.toggleFullScreen(item.isChecked());
            item.setChecked(!item.isChecked());
            analyticsService.logEvent("action_toggle_full_screen", transitionManager.getCurrentPage());
        } else {
            shortToast("Sorry couldn't find this page");
            Log.w(TAG, String.format("Error: action Toggle Full Screen currentView %s %s", currentView, viewer.getCurrentPage()));
        }
    }

    /**
     * The viewer returns its new size, which is kept in fontSize and persisted through
     * changeFontSize.
     */
    @OptionsItem(R.id.action_font_size_up)
    void actionFontSizeUp() {
        CourseViewer viewer = getCurrentViewer(currentView);
        if ((viewer instanceof CourseHtmlViewer) && (viewer.getCurrentPage() != null)) {
            CourseHtmlViewer htmlViewer = (CourseHtmlViewer) viewer;
            fontSize = htmlViewer.fontSizeUp();
            changeFontSize();
            analyticsService.logEvent("action_font_size_up", transitionManager.getCurrentPage());
        } else {
            shortToast("Sorry couldn't find this page");
            Log.w(TAG, String.format("Error: action Toggle Full Screen currentView %s %s", currentView, viewer.getCurrentPage()));
        }
    }

    @OptionsItem(R.id.action_font_size_down)
    void actionFontSizeDown() {
        CourseViewer viewer = getCurrentViewer(currentView);
        if ((viewer instanceof CourseHtmlViewer) && (viewer.getCurrentPage() != null)) {
            CourseHtmlViewer htmlViewer = (CourseHtmlViewer) viewer;
            fontSize = htmlViewer.fontSizeDown();
            changeFontSize();
            analyticsService.logEvent("action_font_size_down", transitionManager.getCurrentPage());
        } else {
            shortToast("Sorry couldn't find this page");
            Log.w(TAG, String.format("Error: action Toggle Full Screen currentView %s %s", currentView, viewer.getCurrentPage()));
        }
    }

    /**
     * Reads fresh user data, sets the font size, saves it, and hands the same object to
     * transitionManager so storage and navigation hold the same values.
     */
    void changeFontSize(){
        UserData userData = contentGateWay.readUserData();
        userData.fontSize = fontSize; // change the font size
        contentGateWay.saveUserData(userData);
        transitionManager.setUserData(userData);
    }

    /**
     * Shared by the chat button and the menu item. It shows the input bar, hides the fab and
     * focuses the text field.
     */
    @Click(R.id.chat_input_btn)
    @OptionsItem(R.id.action_ask_a_question)
    protected void onOpenChatMenuItem() {
        Log.i(TAG, "-> Ask A Question Action!");
        askQuestionLL.setVisibility(View.VISIBLE);
        floatingActionButton.setVisibility(View.INVISIBLE);
        msgEditText.requestFocus();
    }

    /**
     * Maps TERM and ESSAY to flash cards and MCQ to the question viewer. Any other value, null
     * included, selects the HTML viewer and reloads its template, CSS and MathJax script on every
     * call. Only the HTML viewer enables the full-screen item. Menu handlers call this on the UI
     * thread, so those reads then happen there.
     */
    CourseViewer getCurrentViewer(ViewType targetView) {

        AbstractCourseViewerSegment viewer;
        if (targetView == ViewType.TERM) {
            switchFullScreen(false);
            viewer = flashCardViewer;
        } else if (targetView == ViewType.MCQ) {
            switchFullScreen(false);
            viewer = mcqQuestionViewer;
        } else if (targetView == ViewType.ESSAY) {
            switchFullScreen(false);
            viewer = flashCardViewer;
        } else {
            switchFullScreen(true);
            String template = contentGateWay.readHtmlTemplate();
            String cssStyle = contentGateWay.readCssStyle();
            String mathJax = contentGateWay.readMathJaxScript();

            courseHtmlViewer.setHtmlTemplate(template);
            courseHtmlViewer.setCssStyle(cssStyle);
            courseHtmlViewer.setMathJaxScript(mathJax);
            viewer = courseHtmlViewer;
        }
        return viewer;
    }

    /**
     * Posted to the UI thread because getCurrentViewer is also called from background navigation.
     */
    @UiThread
    void switchFullScreen(boolean enabled) {
        if (toggleFullScreen != null) {
            toggleFullScreen.setVisible(enabled);
        }
    }

    /**
     * Copies the page position into the saved-state fields; a null ViewData leaves them unchanged
     * and is counted in analytics.
     */
    void populateViewData(ViewData vd) {
        if (vd == null) {
            analyticsService.logEvent("Catch&Count", "CourseViewerActivity", "populateViewData", "ViewData==null");
        } else {
            moduleId = vd.getModuleId();
            pageIndex = vd.getModulePageIndex();
            currentView = vd.getCurrentView();
        }
    }

    /**
     * Switches view type within the current position and redraws, following the same steps as the
     * page moves.
     */
    @Background
    void openViewCore(ViewType viewType) {
        ViewData vd = transitionManager.openView(viewType);
        displayReturnMessage(vd);
        populateViewData(vd);
        initializeCourseViewer(vd);
    }

    /**
     * checkAnswer decides whether to advance. nextPageClicked is a background method, so the move
     * runs off the UI thread even from this click.
     */
    @Click(R.id.mcq_check_answer_btn)
    public void mcq_check_answer_btn() {
        CourseViewer viewer = getCurrentViewer(currentView);
        if ((viewer instanceof McqQuestionViewer) && (viewer.getCurrentPage() != null)) {
            boolean goNext = viewer.checkAnswer();
            analyticsService.logEvent("mcq_check_answer_btn", transitionManager.getCurrentPage());
            if (goNext) {
                nextPageClicked();
            }
        } else {
            shortToast("Sorry couldn't find this page");
            Log.w(TAG, String.format("Error: action Toggle Full Screen currentView %s %s", currentView, viewer.getCurrentPage()));
        }
    }


    /**
     * The return message is cleared after the toast so the same ViewData does not show it twice.
     */
    void displayReturnMessage(ViewData out) {
        if (out == null) {
            analyticsService.logEvent("CourseViewerActivity", "ToCheck: displayReturnMessage ViewData is null");
        } else {
            longToast(out.getReturnMessage());
            out.setReturnMessage("");
        }
    }

    /**
     * A new touch listener replaces the old one on each page, so the captured viewer and ViewData
     * always belong to the page being shown.
     */
    @UiThread
    protected void wireSwipeListener(final CourseViewer viewer, final ViewData out) {
        coursePageScrollView.setOnTouchListener(new SwipeListener(this) {

            @Override
            public boolean onSwipeRight() {
                // Swipe right goes back a page; swipe left, below, goes forward.
                analyticsService.logEvent("on_swipe_right", out.currentPage);
                prevPageClicked();
                return false;
            }

            @Override
            public boolean onSwipeLeft() {
                analyticsService.logEvent("on_swipe_left", out.currentPage);
                nextPageClicked();
                return false;
            }

            @Override
            public boolean onSingleTab() {
                // Taps are forwarded to whichever viewer the page was drawn with.
                viewer.processSingleTab();
                return false;
            }

            @Override
            public boolean onDoubleTab() {
                viewer.processDoubleTab();
                return false;
            }

            @Override
            public boolean onScrollBottom() {
                return false;
            }

            @Override
            public boolean onScrollTop() {
                return false;
            }
        });
    }

    @Bean
    AppIndexService appIndexService;

    /**
     * Ends the app-index view action for the current page, if there is one, before the base class
     * stops.
     */
    @Override
    public void onStop() {

        if ((transitionManager != null) && (transitionManager.getCurrentPage() != null)) {
            appIndexService.endViewAction(transitionManager.getCurrentPage());
        }

        super.onStop();
    }

}
