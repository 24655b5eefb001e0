package com.selrirel.app.model.base;

/**
 * 
 * <p>In solid software project where most project related values are set as constants
 * and to avoid multiple interfaces this interface is used to contain project level values.
 * Interface fields are <code>static final</code> by default.</p>
 *
 */
public interface AppValues {
	/**
	 * String constants are inlined into the classes that use them, so changing one requires
	 * recompiling those classes.
	 */
	String APPLICATION_ID = "col11740";
	String MESSAGE_TOPIC = "sociology";
	/**
	 * final fixes only the array reference. Every user shares the same elements.
	 */
	String[] COLLECTION_PATH_PREFIX = {"/history/textbook/", "/course/collection/"};
	String[] STANDARD_PATH_PREFIX = {
		"/course/collection/", "/essay/question/", "/online/course/",
		"/mcq/question/", "/course/section/", "/key/terms/"
	};
	String[] APP_PATH_PREFIX = {"/history/textbook/", "/history/flashcards/", 
		"/history/course/", "/history/mcq/", "/history/test/", "/history/definition/"
	};
}
