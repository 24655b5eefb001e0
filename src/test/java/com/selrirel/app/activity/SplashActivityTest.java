/*
 * Launches the splash screen with Robolectric and checks each button by the intent it starts:
 * Start opens the chapter list and finishes the splash, and the terms-of-use button opens the
 * terms page in a browser.
 */
package com.selrirel.app.activity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsTermsAndStartOpensChapterList() {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        String terms = ((TextView) splash.findViewById(R.id.accept_terms_of_use_tv)).getText().toString();
        // The text must be non-empty and contain no '<', so any markup in the source string has
        // been rendered and is not shown raw.
        assertTrue(terms.length() > 0 && !terms.contains("<"));

        splash.findViewById(R.id.start_btn).performClick();
        // getNextStartedActivity returns the intent the click recorded. Robolectric does not
        // actually start the activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CourseCollections_.class.getName(), next.getComponent().getClassName());
        // Finishing takes the splash off the back stack, so Back from the chapter list does not
        // return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void termsOfUseOpensTheBrowser() {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        splash.findViewById(R.id.terms_of_use_btn).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // This is an implicit ACTION_VIEW intent with the page address as its data, which a
        // browser can handle.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.learnsite.example/public/termsOfUse.xhtml", next.getDataString());
    }
}
