/*
 * Shows the splash screen: it logs an open event once its views are bound and moves to the course
 * collections screen from either start button. The terms-of-use button opens a web page in
 * whatever app handles ACTION_VIEW.
 */
package com.selrirel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.selrirel.app.R;
import com.selrirel.app.dao.AnalyticsService;
import com.selrirel.app.dao.ContentGateWay;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FromHtml;
import org.androidannotations.annotations.ViewById;

@EActivity (R.layout.activity_splash)
public class SplashActivity extends Activity {
	
	protected final String TAG = getClass().getSimpleName();


	// The string resource is parsed as HTML and set on the TextView whose id matches this field's
	// name.
	@FromHtml(R.string.accept_terms_of_use)
	@ViewById
	TextView accept_terms_of_use_tv;

	@Bean
	ContentGateWay contentGateWay;

	@Bean
	AnalyticsService analyticsService;

	@AfterViews
	void openSplash() {
		analyticsService.logEvent("splash_screen_events", "open", null, null);
	}

	@Click({R.id.start_btn, R.id.start_btn_hdr})
	void showCourseTableOfContents() {
		Intent i = new Intent(this, CourseCollections_.class);
		startActivity(i);
		// finish() takes the splash off the back stack, so Back from the course screen does not
		// return here.
		finish();
    }
			
	@Click(R.id.terms_of_use_btn)
	void openTermsOfUse() {
		
		openBrowser("https://www.learnsite.example/public/termsOfUse.xhtml");
		analyticsService.logEvent("splash_openTermsOfUse", null, null, null);
	}
	
	void visitSelriRelSite() {
		openBrowser("https://www.learnsite.example");
		analyticsService.logEvent("splash_visitSelriRelSite", null, null, null);
	}
	
	
	public void openBrowser(String open_uri) {
		Uri uri = Uri.parse(open_uri);
		// ACTION_VIEW with a web URI lets the system choose the app; if none can handle it,
		// startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		super.startActivity(intent);
	}
	
}
