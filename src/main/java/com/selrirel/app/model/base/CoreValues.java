/*
 * Holds app-wide constants: site addresses, snippet and title length limits, string keys, path
 * prefixes, asset file names, colours and time spans. Some values are derived from others, such as
 * the REST root and the terms-of-use alias, so they change along with their source.
 */
package com.selrirel.app.model.base;

/**
 *
 * <p>In solid software project where most project related values are set as constants
 * and to avoid multiple interfaces this interface is used to contain project level values.
 * Interface fields are <code>static final</code> by default.</p>
 *
 */
public interface CoreValues {
	String TERMS_OF_USE = "https://www.studyhub.example/public/termsOfUse.xhtml";

	String DONATE_OPENSTAX = "https://openstax.org/give?utm_source=studyhub.example";

	String CONTACT_US = "https://www.studyhub.example/public/contactUs.xhtml";

	/**
	 * This aliases TERMS_OF_USE, so both always hold the same address.
	 */
	String SELRIREL_TERMS_OF_USE = TERMS_OF_USE;

	String PROFILE_PERMALINK_MARKER = "/user/profile/";

	int APP_VERSION = 2111;

	String HTTPS_WWW_SELRIREL_COM = "https://www.studyhub.example";

	String HTTP_WWW_SELRIREL_COM = "http://www.studyhub.example";

	String TEST_TOPIC_POSTFIX = "";

	String SELRIREL_COM = "https://www.studyhub.example";
	/**
	 * Built by appending the REST path to SELRIREL_COM.
	 */
	String REST_ROOT_URL = SELRIREL_COM + "/rest/";

	String SELRIREL_SERVER = "www.studyhub.example";

	String ANDROID_APP_BRIDGE = "/app/";

	String OPEN_COURSE_WARE_ABRV = "ocw";

	String OPEN_COURSE_WARE = "OpenCourseWare";

	String OPEN_EDUCATION_RESOURSES = "Open Educational Resources";

	String OPEN_EDUCATION_RESOURSES_ABRV = "oer";

	String APP_FOLDER = "studyhub_example";

	String DEFAULT_LINE_SEPARATOR = "\n";

	String DEFAULT_CSV_SEPARATOR = ",";
	
	int META_TITLE_SIZE = 65;
	int META_TITLE_USER = 55;
	int META_TITLE_MAIN = 40;
	int META_TITLE_ABBRV = 10;
	int META_TITLE_COMPANY = 65;
	/**
	 * OcwPage, OcwSection and OcwQuestion pass this limit to abbreviate, so a snippet is at most
	 * 180 characters, and its last three are an ellipsis when the text is cut.
	 */
	int META_DESC_SIZE = 180;
	int META_DESC_MAIN = 130;
	int META_DESC_PROFILE = 195;
	int META_DESC_AUTHOR = 160;
	int META_TOLERANCE = 5;
	
	/**
	 * A zero-length array has no elements to change, so this one instance can be shared wherever
	 * an empty String array is needed.
	 */
	String[] EMPTY_ARRAY = new String[0];
	
	final String CHAT_TOPIC_EXTRA = "CHAT_TOPIC_EXTRA";
	final String USER_TOKEN_EXTRA = "USER_TOKEN_EXTRA";
	final String MESSAGE_ID_EXTRA = "MESSAGE_ID_EXTRA";
	final String QUESTION_TYPE_EXTRA = "QUESTION_TYPE_EXTRA";
	final String CONTENT_ID_EXTRA = "CONTENT_ID_EXTRA ";
	final String PAGE_INDEX_EXTRA = "PAGE_INDEX_EXTRA";
	final String COLLECTION_ID_EXTRA = "COLLECTION_ID_EXTRA";
	final String COURSE_ID_EXTRA = "COURSE_ID_EXTRA";
	final String MODULE_ID_EXTRA = "COURSE_ID_EXTRA";
	final String COMMON_INTENT_HOLDER_KEY = "COMMON_INTENT_HOLDER_KEY";
	final String COMMON_INTENT_VIEWER_ACTIVITY = "COMMON_INTENT_VIEWER_ACTIVITY";
	final int COURSE_FONT_SIZE = 20;

	/**
	 * The online course, section, mcq, essay and key-term paths match entries of
	 * AppValues.STANDARD_PATH_PREFIX, but they are separate literals, so changing one leaves the
	 * other as it was.
	 */
	final String OCW_ONLINE_COLLECTION = "/course/currentCollection/";
	final String OCW_ONLINE_COURSE = "/online/course/";
	final String OCW_CONTENT_SECTION = "/course/section/";
	final String OCW_CHAPTER_MCQ = "/mcq/question/";
	final String OCW_CHAPTER_ESSAY = "/essay/question/";
	final String OCW_CHAPTER_TERMS = "/key/terms/";
	
	String CHAT_MESSAGE_CACHE = "chat-message-cache.json";
	String APP_CONFIG_DATA = "app-config-data.json";

	int DARK_GREEN = 0xFF055905;
	int COLOR_DARK_GREEN = 0xFF145813;
	
	String OCW_MIRROR_PATH = "/ocw/mirror/";
	String ANDROID_APP_PROMOTION = "android-app-promotion.json";
	String COURSE_PAGE_TEMPLATE_HTML = "course-page-template-v2.html";
	String MATH_JAX_SCRIPT_HTML = "math-jax-script.html";
	String COURSE_PAGE_STYLE_CSS = "course-page-style.css";

	// USER Avatar
	String USER_AVATAR_MALE_PHOTO = "avatar.user.male.png";

	String USER_PHOTO_PERMALINK_MARKER = "/user/photo/"; 
	
	/**
	 * These are in milliseconds. The products are computed in int and then widened: DAY is
	 * 86,400,000, under the int limit of 2,147,483,647. A span of 25 days or more would overflow
	 * unless one operand is long.
	 */
	long MINUTE = 1000 * 60;
	long HOUR = 1000 * 60 * 60;
	long DAY = 1000 * 60 * 60 * 24;
	long SECOND = 1000;
}
