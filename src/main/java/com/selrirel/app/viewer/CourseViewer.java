/*
 * Contract each course segment fulfils: expose its page and swipe target, render from ViewData,
 * and report whether it handled scroll, tap and answer events.
 */
package com.selrirel.app.viewer;

import android.view.View;

import com.selrirel.app.dao.ViewData;
import com.selrirel.app.mirror.OcwContainer;

public interface CourseViewer {

	OcwContainer getCurrentPage();

	View getSwipeView();

	void initializeSegmentContents(ViewData vd);

	boolean processScrollTop();

	boolean processScrollBottom();

	boolean processSingleTab();

	boolean processDoubleTab();

	boolean checkAnswer();

}
