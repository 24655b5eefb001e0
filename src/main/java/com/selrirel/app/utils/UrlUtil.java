/*
 * Turns free text into hyphenated URL slugs and takes request URIs apart into folder path,
 * permalink, query parameters and joined paths. The santize methods differ in case handling, what
 * they keep and how long the result may be. Three of them pass text through
 * LangUtil.replaceForeignChars before reducing non-word runs to single hyphens. extractPermaLink
 * relies on cleanUpUrl to cut at the first invalid character, and appendDomain relies on
 * concatinateURL to join paths. Every method is static and keeps no state.
 */
package com.selrirel.app.utils;

import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import java.net.URLDecoder;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class UrlUtil {

	public static final String TAG = UrlUtil.class.getSimpleName();


	/**
	 * Charset name that cleanUri passes to URLDecoder.
	 */
	public static final String UNICODE_ENCODING = "UTF-8";

	/**
	 * Upper bound on the length of a santizeForigen result.
	 */
	public static final int PREMALINK_MAX = 70;

	/**
	 * Method is used for standardized URL building
	 * <p>
	 *
	 * @param inStr
	 * @return a sanitized SEO friendly URL
	 */
	public static String santizeString(final String inStr) {
		String output = "";

		if (StringUtils.isBlank(inStr)) {
			output = "";
		} else {
			// first replace all foreign chars
			String outStr = inStr.toLowerCase();

			// Each non-word run becomes a space, so the later hyphen step gives one hyphen per gap
			// rather than one per removed character.
			outStr = LangUtil.replaceForeignChars(outStr);
			outStr = outStr.replaceAll("[\\W]+", " ");
			outStr = StringUtils.normalizeSpace(outStr);
			// makeEnglish re-escapes HTML, so any non-ASCII character left here can come back as
			// an entity such as "&eacute;". The punctuation pass on the next line turns its '&'
			// and ';' into spaces, which leaves the bare entity name as a word.
			outStr = makeEnglish(outStr);
			outStr = outStr.replaceAll("[\\p{Punct}]+", " ");
			outStr = StringUtils.normalizeSpace(outStr);
			outStr = StringUtils.trimToEmpty(outStr);
			// The text is already trimmed and single-spaced, so each space becomes exactly one
			// hyphen, e.g. "hello world" gives "hello-world".
			outStr = outStr.replaceAll("[\\W]+", "-");
			outStr = outStr.toLowerCase();

			output = outStr;

		}
		return output;

	}

	/**
	 * Blank parts are skipped and the rest are trimmed and joined by single spaces before the
	 * single-string overload slugifies them. A null or empty array gives null, while an array of
	 * only blank parts gives "". A call with exactly one String argument binds to the non-varargs
	 * overload instead.
	 */
	public static String santizeString(final String... input) {
		String output = null;

		if (input == null || input.length == 0) {
		} else {
			StringBuilder sb = new StringBuilder();
			for (String str : input) {
				if (StringUtils.isBlank(str)) continue;
				sb.append(str.trim()).append(" ");
			}
			output = santizeString(sb.toString());
		}
		return output;

	}

	/**
	 * Blank input, null included, is returned unchanged. Unlike santizeString, this keeps the
	 * original case.
	 */
	public static String santizeForigen(final String input) {
		String output = input;
		if (StringUtils.isBlank(input)) {
			//don't muck with this
		} else {
			output = StringUtils.trim(input);
			output = LangUtil.replaceForeignChars(output);

			// get rid of non word japanese chars are not word char
			output = StringUtils.trim(output.replaceAll("[\\W]+", " "));

			output = output.replaceAll("[\\W]+", "-");

			// The cut happens after hyphenation, so a slug truncated at 70 characters may end in a
			// hyphen.
			output = StringUtils.substring(output, 0, PREMALINK_MAX);

		}
		return output;

	}

	/**
	 * Null or blank input gives "". The input is cut to 40 characters before replacement, so the
	 * result never exceeds 40. Each non-ASCII-alphanumeric character gets its own hyphen, with no
	 * collapsing: "A b!" becomes "a-b-".
	 */
	public static String santizeNonAlpha(final String input) {
		String output = "";

		if (StringUtils.isBlank(input)) {
			//keep this as an output
		} else {
			output = StringUtils.trim(input).toLowerCase();
			output = StringUtils.substring(output, 0, 40);
			output = output.replaceAll("[^A-Za-z0-9]", "-");
		}
		return output;

	}


	/**
	 * Removes foriegn chars to replace letters.
	 *
	 * @param word
	 */
	private static String makeEnglish(String word) {

		// Unescaping first turns entities in the input into real characters, so
		// replaceForeignChars can act on them before the text is escaped again.
		word = StringEscapeUtils.unescapeHtml4(word);
		word = LangUtil.replaceForeignChars(word);
		word = StringEscapeUtils.escapeHtml4(word);
		return word;
	}

	/**
	 * Keeps the longest prefix made of letters (any script), digits, '-', '.' and '/'. For example
	 * "abc/def?x=1" gives "abc/def". Null or empty input is returned as is.
	 */
	public static String cleanUpUrl(final String permalinkTxt) {
		// cut off everything from the first invalid char
		if (StringUtils.isEmpty(permalinkTxt)) return permalinkTxt;
		char[] chars = permalinkTxt.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char ch : chars) {
			if (Character.isAlphabetic(ch) || Character.isDigit(ch) || ch == '-' || ch == '.' || ch == '/') {
				sb.append(ch);
			} else {
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Trace: "/App/Math/Algebra/Intro.xhtml?x" with prefix "/app" is lowercased, loses the prefix,
	 * then is cut at '?' to "/math/algebra/intro.xhtml". Edge slashes and ".xhtml" are then
	 * removed, giving folder "/math/algebra/" and permalink "intro". The prefix is matched against
	 * the lowercased URI, so a prefix with capitals never matches. Only blank input returns null,
	 * and a single segment gives folder "".
	 */
	public static PermalinkParts extractPermaLink(final String rawReqURI, final String servletPrefix) {
		if (StringUtils.isBlank(rawReqURI)) return null;
		final String standardizedURL = StringUtils.lowerCase(rawReqURI.trim());

		//remove servlet prefix
		String requestURI = StringUtils.removeStart(standardizedURL, servletPrefix);

		// cut off everything from the first invalid char
		requestURI = cleanUpUrl(requestURI);

		requestURI = StringUtils.removeStart(requestURI, "/");
		requestURI = StringUtils.removeEnd(requestURI, "/");

		requestURI = StringUtils.removeEnd(requestURI, ".xhtml");

		String folderPath = "";
		String permalinkTxt;
		if (requestURI.contains("/")) {
			String[] values = requestURI.split("/");

			for (int i = 0; i < (values.length - 1); i++) { // values.length-1 get all except last
				folderPath += "/";
				folderPath += values[i];
			}
			folderPath += "/";

			//term
			permalinkTxt = values[values.length - 1];
		} else {
			//term
			permalinkTxt = requestURI;
		}

		return new PermalinkParts(permalinkTxt, folderPath);
	}


	/**
	 * concatinates URL
	 *
	 * @param urlParts
	 * @return a concatinated string url
	 */
	public static String concatinateURL(final String... urlParts) {
		// join parts with exactly one slash between them
		String urlPath = "";
		// Joins the parts with one slash at each seam. ("a/", "/b", "c") gives "a/b/c": the
		// doubled slash loses the one from "/b", and a slash is added before "c". A null or empty
		// array gives "". A single part is returned untrimmed and unchecked.
		if (ArrayUtils.isEmpty(urlParts)) {
		} else if (urlParts.length == 1) {
			urlPath = urlParts[0];
		} else {
			StringBuilder sb = new StringBuilder();
			boolean appendAsIs = false;
			String lastPart = null;
			for (String part : urlParts) {
				appendAsIs = false;
				if (StringUtils.isBlank(part)) {
					continue;
				}
				String trimPart = StringUtils.trim(part);
				if (lastPart == null
						|| (lastPart.endsWith("/") && !trimPart.startsWith("/"))
						|| (!lastPart.endsWith("/") && trimPart.startsWith("/"))) {
					appendAsIs = true;
				}

				if (appendAsIs) {
					sb.append(trimPart);
					lastPart = trimPart;
				} else if (lastPart.endsWith("/") || trimPart.startsWith("/")) {
					sb.append(StringUtils.removeStart(trimPart, "/"));
					lastPart = trimPart;
				} else {
					sb.append("/");
					sb.append(trimPart);
					lastPart = trimPart;
				}
			}
			urlPath = sb.toString();
		}

		return urlPath;
	}

	/**
	 * Appends domain to non-absolute URL's, ones that don't start with http
	 *
	 * @param domain  uses concatinated URL
	 * @param baseUrl
	 * @return a decorated URL
	 */
	public static String appendDomain(final String domain, final String baseUrl) {
		String output;

		// "http" also matches "https" URLs. A null baseUrl is blank, so concatinateURL skips it
		// and returns the domain alone.
		if (StringUtils.startsWith(baseUrl, "http")) {
			output = baseUrl;
		} else {
			output = concatinateURL(domain, baseUrl);
		}

		return output;
	}

	public static String cleanUri(final String requestURI) {
		String output = requestURI;
		if (StringUtils.isBlank(requestURI)) {
			// don't mess with this
		} else {
			try {
				// On a decoding failure the error is logged and reported, and the original
				// untrimmed input is returned.
				output = URLDecoder.decode(requestURI.trim(), UNICODE_ENCODING);
				// Each "//" pair becomes "/", e.g. "a//b" gives "a/b".
				output = output.replaceAll("//", "/");
			} catch (Throwable t) {
				Log.w(requestURI, t);
				FirebaseCrash.report(t);
			}
		}
		return output;
	}

	/**
	 * extracts first requestParam from string
	 *
	 * @param requestURI
	 * @param param
	 */
	public static int extractIntegerRequestParam(final String requestURI, final String param) {
		// requestURI must be non-null. param should include its '=' (e.g. "count="), because the
		// text after it must be all digits: "/p?count=5#top" gives 5. Every miss gives 0. A digit
		// string too large for int makes parseInt throw.
		int output = 0;
		if (requestURI.contains(param)) {

			String params = StringUtils.substringAfter(requestURI, "?");
			params = StringUtils.substringBefore(params, "#");
			if (StringUtils.isBlank(params)) {

			} else {
				String[] paramArry = params.split("&");
				String paramPair = LangUtil.findBySubstring(paramArry, param);
				if (StringUtils.isBlank(paramPair)) {

				} else {
					String countTxt = StringUtils.substringAfter(paramPair, param);
					if (StringUtils.isNumeric(countTxt)) {
						output = Integer.parseInt(countTxt);
					}
				}

			}
		}
		return output;
	}

	/**
	 * The part after a prefix is cut at the first '#' and then at the first '?', which drops both
	 * fragment and query.
	 */
	public static String extractUri(final String parsedPath, final String[] strPrefix) {
		String output;
		String tmp = LangUtil.substringAfterAny(parsedPath, strPrefix);
		//remove param
		tmp = StringUtils.substringBefore(tmp, "#");
		output = StringUtils.substringBefore(tmp, "?");
		return output;

	}

}
