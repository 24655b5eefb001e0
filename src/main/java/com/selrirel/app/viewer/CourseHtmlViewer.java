/*
 * Renders one OcwPage's HTML in a WebView. initializeSegmentContents binds the views, stores
 * viewData, enables the top buttons with the HTML panel showing, and configures the WebView.
 * renderSegmentContents then sets the titles and counter and loads the document that
 * formatHtmlPage builds. setHtmlTemplate, setCssStyle and setMathJaxScript must be called before
 * rendering, because formatHtmlPage reads those fields. Scroll callbacks slide the top panel in
 * portrait. The font methods change the static webSettings.
 */
package com.selrirel.app.viewer;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrirel.android.commons.utils.IndexableContent;
import com.selrirel.app.activity.R;
import com.selrirel.app.dao.ViewData;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.mirror.OcwPage;
import com.selrirel.app.utils.AndroidUtil;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.OcwUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

@EBean
public class CourseHtmlViewer extends AbstractCourseViewerSegment {

	@ViewById(R.id.course_contents_wv)
	WebView webView;

	/**
	 * Its overrides only call super. Installing a WebViewClient keeps link navigation inside this
	 * WebView.
	 */
	final WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(final WebView view, final String url) {
			super.onLoadResource(view, url);
		}

	}; // END webViewCleint

	/**
	 * Static, so every instance shares it and the last initializeWebSettings call wins. fontSizeUp
	 * and fontSizeDown need that call to have run first.
	 */
	private static WebSettings webSettings;

	private String htmlTemplate;

	private String cssStyle;

	private String mathJaxScript;

	public View getSwipeView() {
		return webView;
	}

	/**
	 * The toggle is driven by the panel's current visibility. A GONE panel slides back in, and any
	 * other panel slides out.
	 */
	public void toggleFullScreen(final boolean showTopPanel) {
		boolean isFullScreen = false;
		if (top_navi_panel_LL.getVisibility() == View.GONE) {
			isFullScreen = true;
		}

		animate(top_navi_panel_LL, !isFullScreen);

	}

	@Override
	public boolean processScrollBottom() {
		// Reaching the bottom brings the top panel back, and reaching the top (below) hides it.
		// Both apply only in portrait.
		if (AndroidUtil.getIsPortrait(context)) {
			super.animate(top_navi_panel_LL, false);
		}
		return false;
	}

	@Override
	public boolean processScrollTop() {
		if (AndroidUtil.getIsPortrait(context)) {
			super.animate(top_navi_panel_LL, true);
		}
		return false;
	}

	@Override
	public void initializeSegmentContents(final ViewData viewData) {

		((OnViewChangedListener) this).onViewChanged((HasViews) activity);

		this.viewData = viewData;

		// Learn stays disabled while reading HTML, and the other three buttons are still gated on
		// the data.
		super.showTopPanelBtns(false, true, true, true, insiderHtml);
		initializeWebSettings(viewData);
		renderSegmentContents(viewData);
	}

	void renderSegmentContents(final ViewData vd) {
		this.viewData = vd;

		// An exact class comparison, so subclasses of OcwPage are rejected here too.
		if (!(this.viewData.currentPage.getClass().equals(OcwPage.class))) {
			Log.e(TAG, "!(this.viewData.currentPage instanceof OcwPage) " + vd);
			shortToast("Sorry! Couldn't render this contents!");
		} else {
			// title
			String title = formatActivityTitle();
			activity.setTitle(title);
			super.checkInternet();

			//page Counnter
			String counter = viewData.formatPageCounters();
			pageCounterTV.setText(counter);

			String htmlPage = formatHtmlPage(vd);

			// The base URL gives relative links in the page something to resolve against.
			webView.loadDataWithBaseURL("https://www.learning-portal.example", htmlPage, "text/html", null, null);
		}
	}

	/**
	 * The page is read from the field viewData while indexable content comes from vd, so both must
	 * match; renderSegmentContents assigns the field first. The math script is added only when the
	 * body contains "<math", otherwise an empty string is inserted.
	 */
	String formatHtmlPage(final ViewData vd) {
		OcwPage page = (OcwPage) viewData.currentPage;
		String htmlText = page.getPageContent();

		String mathData = "";
		if (htmlText.contains("<math")) {
			mathData = mathJaxScript;
		}

		IndexableContent indexable;
		if (vd.getIndexableContent() != null) {
			indexable = vd.getIndexableContent();
		} else {
			indexable = page;
		}

		//SEO

        OcwModule module = viewData.currentModule;
		String title = indexable.getIndexableName();
		String canonicalUrl = OcwUtil.getIndexableUrl(context, indexable);
		canonicalUrl = OcwUtil.prefixUrl("https://www.learning-portal.example", canonicalUrl);
		String descriptionTxt = indexable.getIndexableDescription();

		Log.i(TAG, String.format("formatHtmlPage metaCanonical: %s ", canonicalUrl));

		// htmlTemplate is the format string. Its nine %s slots take title, canonical URL,
		// description, CSS, module sequence, module title, counters, body and math script, in that
		// order. A literal '%' in the template must be written as "%%", but '%' inside the
		// arguments is safe.
		String output = String.format(htmlTemplate,
				title,
				canonicalUrl,
				descriptionTxt,
				cssStyle,
                module.getFullSequence(),
                module.getTitle(),
                vd.formatPageCounters(),
				htmlText,
				mathData);

		Log.i(TAG, String.format("Template: %d CSS %d HTML %d  mathJax %d merge %d",
				LangUtil.sizeOf(htmlTemplate), LangUtil.sizeOf(cssStyle), LangUtil.sizeOf(htmlText),
				LangUtil.sizeOf(mathData), LangUtil.sizeOf(output)));

		return output;
	}

	void initializeWebSettings(final ViewData viewData) {
		Log.i(TAG, String.format("-> initialize Web Settings %s", viewData));

		// Falls back to 20 when there is no user data or its fontSize is zero or negative.
		final int DEF_FONT = 20;
		int defFont = DEF_FONT;
		// font size prefs
		if (viewData.getUserData() == null
				|| viewData.getUserData().fontSize <= 0) {
			// default font
			defFont = DEF_FONT;
		} else {
			defFont = viewData.getUserData().fontSize;
		}

		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDomStorageEnabled(true);
		// Cached resources are used whenever present, even if stale, and the network is used only
		// when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultFontSize(defFont);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);

		webView.setWebChromeClient(new WebChromeClient() {
		});

		webView.setWebViewClient(webViewClient);
	}

	public void setHtmlTemplate(final String htmlTemplate) {
		this.htmlTemplate = htmlTemplate;
	}

	public void setCssStyle(final String cssStyle) {
		this.cssStyle = cssStyle;
	}

	public void setMathJaxScript(String mathJaxScript) {
		this.mathJaxScript = mathJaxScript;
	}

	/**
	 * Returns the size it requested, e.g. 20 gives 19, with no lower bound applied here. The
	 * WebSettings getters on the next two lines have their results ignored.
	 */
	public int fontSizeDown() {
		int currSize = webSettings.getDefaultFontSize();
		webSettings.getMinimumFontSize();
		webSettings.getDefaultFixedFontSize();

		int nextSize = currSize - 1;
		webSettings.setDefaultFontSize(nextSize);
		return nextSize;
	}

	/**
	 * Mirrors fontSizeDown upward, e.g. 20 gives 21, with no upper bound applied here.
	 */
	public int fontSizeUp() {
		int currSize = webSettings.getDefaultFontSize();
		webSettings.getMinimumFontSize();
		webSettings.getDefaultFixedFontSize();

		int nextSize = currSize + 1;
		webSettings.setDefaultFontSize(nextSize);
		return nextSize;
	}

}
