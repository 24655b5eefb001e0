/*
 * Tests CourseViewerActivity_ on bundled modules: moving between pages and chapters, an unknown
 * module id, the multiple-choice quiz and flash cards, font size, full screen, opening the page in
 * a browser, and swipes. Moves run in the background, so the helpers take a screen() snapshot of
 * the counter, the WebView's last HTML and the card and question texts. They then act and wait
 * with idleUntil until the snapshot changes. The HTML is read from the WebView shadow's last
 * loadDataWithBaseURL, and the font size from user-data.json.
 */
package com.selrirel.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrirel.app.TestSupport;
import com.selrirel.app.dao.UserData;
import com.selrirel.app.utils.JsonUtil;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader, its quizzes and cards, and its reading options through CourseViewerActivity_
 * opened on a bundled module, as a chapter-list row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseViewerActivityTest {

    @Rule
    public final TestSupport.AppWithServer app = new TestSupport.AppWithServer();

    /**
     * Set by open() or by the unknown-module test; every view helper reads through it.
     */
    private CourseViewerActivity_ reader;

    @Test
    public void readerShowsTheBundledPagesAndMovesBetweenPagesAndChapters() {
        open("m10002");
        String page1 = html();
        // Marker strings in the HTML show which template and style were used. The MathJax marker
        // is absent on page 1 and present on page 2.
        assertTrue(page1.contains("<!-- template: bundled -->"));
        assertTrue(page1.contains("<title>How Historians Use Sources (1/2)</title>"));
        assertTrue(page1.contains("<div class=\"counter\">Page 1 / 2</div>"));
        assertTrue(page1.contains("<h2>Primary and Secondary Sources</h2>"));
        assertTrue(page1.contains("/* style: bundled */"));
        assertFalse(page1.contains("<!-- mathjax -->"));
        assertEquals("Page 1 / 2", text(R.id.page_counter_tv));
        assertTrue(text(R.id.attribution_tv).startsWith("Sample course text written for this app."));

        tap(R.id.next_page_btn);
        assertEquals("Page 2 / 2", text(R.id.page_counter_tv));
        assertTrue(html().contains("<h2>Dating a Record</h2>"));
        assertTrue(html().contains("<!-- mathjax -->"));
        // the return message of a plain move is blank and shows no toast
        assertEquals(0, ShadowToast.shownToastCount());
        tap(R.id.previous_page_btn);
        assertTrue(html().contains("<h2>Primary and Secondary Sources</h2>"));

        // The next chapter after m10002 is m10003, whose page shows the market towns title.
        tap(R.id.next_chapter_btn);
        assertTrue(html().contains("Market Towns and Their Roads"));
        // m10003 has no quizzes: their buttons are disabled
        assertFalse(view(R.id.mcq_btn).isEnabled() || view(R.id.essay_btn).isEnabled() || view(R.id.terms_btn).isEnabled());
        tap(R.id.previous_chapter_btn);
        assertTrue(html().contains("How Historians Use Sources"));
        assertTrue(view(R.id.mcq_btn).isEnabled() && view(R.id.essay_btn).isEnabled() && view(R.id.terms_btn).isEnabled());
        // Two steps back from m10003 lead through m10002 to the preface page with the Welcome
        // heading.
        tap(R.id.previous_chapter_btn);
        assertTrue(html().contains("<h2>Welcome</h2>"));
    }

    @Test
    public void unknownModuleShowsSorryAndOpensTheChapterList() {
        reader = Robolectric.buildActivity(CourseViewerActivity_.class,
                new Intent().putExtra("COURSE_ID_EXTRA", "m99999")).setup().get();
        // Waits until both the activity is finishing and a toast has been shown, so neither
        // assertion below runs too early.
        TestSupport.idleUntil(() -> reader.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry! Couldn't read this chapter's contents", ShadowToast.getTextOfLatestToast());
        assertEquals(CourseCollections_.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mcqIsCheckedAndCardsFlip() {
        open("m10002");
        tap(R.id.mcq_btn);
        assertEquals("Which of these is a primary source for a medieval market town?", text(R.id.mcq_question_text_tv));
        assertEquals("Question 1 / 1", text(R.id.page_counter_tv));
        // The quiz's own button is disabled while the quiz is shown.
        assertFalse(view(R.id.mcq_btn).isEnabled());
        RadioGroup choices = (RadioGroup) view(R.id.choices_radio_group);
        assertEquals(3, choices.getChildCount());

        // Checking with no choice picked shows a toast and leaves the button on Check Answer.
        view(R.id.mcq_check_answer_btn).performClick();
        assertEquals("Please select one choice", ShadowToast.getTextOfLatestToast());
        assertEquals("Check Answer", text(R.id.mcq_check_answer_btn));

        // Choice 1 is a wrong pick. After the check, each choice's text color is compared, the
        // picked choice is disabled, and the button turns into Continue.
        choices.getChildAt(1).performClick();
        view(R.id.mcq_check_answer_btn).performClick();
        assertEquals("Ooops! Wrong guess", ShadowToast.getTextOfLatestToast());
        assertEquals(0xFF145813, color(choices, 0));
        assertEquals(0xFFFF0000, color(choices, 1));
        assertEquals(0xFF888888, color(choices, 2));
        assertFalse(choices.getChildAt(1).isEnabled());
        assertEquals("Continue", text(R.id.mcq_check_answer_btn));

        // Continue leaves the quiz and moves on to the cards, so the counter now counts cards.
        tap(R.id.mcq_check_answer_btn);
        assertEquals("Card 1 / 1", text(R.id.page_counter_tv));
        assertEquals("Why should a reader ask who made a source and why?", text(R.id.flash_card_question_tv));
        view(R.id.flip_card_btn).performClick();
        assertTrue(text(R.id.flash_card_question_tv).startsWith("Because every source reflects"));
        view(R.id.flash_card_question_tv).performClick(); // a tap on the card text flips it too
        assertEquals("Why should a reader ask who made a source and why?", text(R.id.flash_card_question_tv));
        view(R.id.flip_card_btn).performClick();

        // the next card starts on its question, and the first flip shows its answer
        tap(R.id.next_card_btn);
        assertEquals("Term 1 / 2", text(R.id.page_counter_tv));
        assertEquals("primary source", text(R.id.flash_card_question_tv));
        view(R.id.flip_card_btn).performClick();
        assertEquals("a record or object made at the time being studied", text(R.id.flash_card_question_tv));

        // the quiz opened again starts with no pick, though one was checked before
        tap(R.id.mcq_btn);
        view(R.id.mcq_check_answer_btn).performClick();
        assertEquals("Please select one choice", ShadowToast.getTextOfLatestToast());
        choices.getChildAt(0).performClick();
        view(R.id.mcq_check_answer_btn).performClick();
        assertEquals("Well Done! Correct Answer", ShadowToast.getTextOfLatestToast());
        assertEquals(0xFF145813, color(choices, 0));
    }

    @Test
    public void fontSizeFullScreenBrowserAndSwipes() throws Exception {
        open("m10002");
        WebView web = (WebView) view(R.id.course_contents_wv);
        // The page starts at font size 20. Each zoom step changes it by 1 and stores the new size
        // in user-data.json.
        assertEquals(20, web.getSettings().getDefaultFontSize());
        shadowOf(reader).clickMenuItem(R.id.action_font_zoom_in);
        assertEquals(21, web.getSettings().getDefaultFontSize());
        assertEquals(21, storedFontSize());

        // A leftward drag moves to the next page, and the page load keeps the zoomed size of 21.
        swipe(-300);
        assertEquals("Page 2 / 2", text(R.id.page_counter_tv));
        assertEquals(21, web.getSettings().getDefaultFontSize());
        shadowOf(reader).clickMenuItem(R.id.action_font_zoom_out);
        assertEquals(20, web.getSettings().getDefaultFontSize());
        assertEquals(20, storedFontSize());

        View topPanel = view(R.id.top_navi_panel_LL);
        shadowOf(reader).clickMenuItem(R.id.action_toggle_full_screen);
        // One second of clock time lets the panel's hide animation complete before its visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, topPanel.getVisibility());
        shadowOf(reader).clickMenuItem(R.id.action_toggle_full_screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, topPanel.getVisibility());

        shadowOf(reader).clickMenuItem(R.id.action_open_browser);
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent carries the page number of the page being shown as a query parameter.
        assertEquals("https://www.learning-portal.example/app/online/course/how-historians-use-sources?page=1",
                browser.getDataString());

        swipe(300);
        assertEquals("Page 1 / 2", text(R.id.page_counter_tv));
    }

    private void open(String moduleId) {
        reader = Robolectric.buildActivity(CourseViewerActivity_.class,
                new Intent().putExtra("COURSE_ID_EXTRA", moduleId)).setup().visible().get();
        // While the counter is empty and no page has been loaded, screen() begins with "|null".
        // The wait ends as soon as either the counter has text or HTML has been loaded.
        TestSupport.idleUntil(() -> !screen().startsWith("|null"));
    }

    /**
     * What the reader shows: counter, page HTML and the card and question texts.
     */
    private String screen() {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view(R.id.course_contents_wv)).getLastLoadDataWithBaseURL();
        return text(R.id.page_counter_tv) + "|" + (page == null ? null : page.data) + "|"
                + text(R.id.flash_card_question_tv) + "|" + text(R.id.mcq_question_text_tv);
    }

    /**
     * Clicks and waits for the reader's background move to show another screen.
     */
    private void tap(int id) {
        // If the click changes nothing on screen, idleUntil fails after its 200 rounds of about 25
        // ms.
        String before = screen();
        view(id).performClick();
        TestSupport.idleUntil(() -> !screen().equals(before));
    }

    /**
     * A quick horizontal drag across the page (negative: to the left).
     */
    private void swipe(float dx) {
        View page = view(R.id.course_page_scroll_view);
        String before = screen();
        long t = SystemClock.uptimeMillis();
        // Centres the drag on the page. For example, with a width of 1000 and dx of -300, x starts
        // at 650 and the touch ends at 350. Five moves 10 ms apart and an up event at 60 ms make
        // it a quick fling.
        float x = page.getWidth() / 2f - dx / 2;
        float y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        TestSupport.idleUntil(() -> !screen().equals(before));
    }

    private String html() {
        return shadowOf((WebView) view(R.id.course_contents_wv)).getLastLoadDataWithBaseURL().data;
    }

    private int storedFontSize() throws Exception {
        // Reads the stored file afresh on each call, so the value shows what the app has written
        // so far.
        return JsonUtil.readValue(UserData.class, TestSupport.storedFile("user-data.json")).fontSize;
    }

    private static int color(RadioGroup group, int index) {
        return ((RadioButton) group.getChildAt(index)).getCurrentTextColor();
    }

    private View view(int id) {
        return reader.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
