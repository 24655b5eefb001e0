/*
 * Static helpers for measuring and indexing collections, arrays and strings, converting text to
 * typed values and enum constants, comparing values with null handling, and formatting dates and
 * numbers. Text cleanup runs through paired lookup tables: replaceForeignChars swaps each entry of
 * a foreign array for the entry at the same index in its plain counterpart. subSentence relies on
 * calcRoundUpIndx and calcRoundDownIndx to find word boundaries on either side of a length limit
 * and keeps the closer one. Most helpers check for null or blank input first and return an empty
 * or default value.
 */
package com.selrirel.app.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class LangUtil {

    /**
     * Log tag for the Android log calls in this class.
     */
    private static final String TAG = LangUtil.class.getSimpleName();
    /**
     * Each punctuation mark here is replaced by the STANDARD_PUNCK entry at the same index, so
     * both arrays must keep the same length and order (12 entries each).
     */
    public static final String[] FORIGEN_PUNCK = new String[] {
            "’", "´", "‘", "“", "”", "±", "»", "«", "–", "—", "®", "©" };
    public static final String[] STANDARD_PUNCK = new String[] {
            "'", "'", "'", "\"", "\"", "+/-", ">>", "<<", "-", "-", "(R)", "(C)" };

    /**
     * Paired by index with ENGLISH_LOWER (40 entries each); a multi-letter target such as "ae" is
     * allowed because replacement is by string.
     */
    public static final String[] FORIGEN_LOWER = new String[] {
            "ª", "à", "á", "â", "ã", "ä", "å", "æ", "ç", "ć", "č", "è", "é", "ê", "ë", "ę", "ì", "í", "î", "ï", "ł",  "ð", "ñ", "ò", "ó", "ô", "õ", "ö", "ø", "ù", "ú", "û", "ü", "ý", "þ", "ÿ", "ß", "š", "\u00b5", "ž" };
    public static final String[] ENGLISH_LOWER = new String[] {
            "a", "a",   "a", "a",  "a", "a", "a", "ae", "c", "c", "c", "e", "e", "e", "e", "e", "i", "i", "i", "i", "l",  "e",  "n", "o", "o", "o", "o", "o", "o", "u", "u", "u", "u", "y", "t", "y", "s", "s", "u",  "z" };
    /**
     * Paired by index with ENGLISH_UPPER (39 entries each); adding or removing an entry in only
     * one array shifts every later mapping.
     */
    public static final String[] FORIGEN_UPPER = new String[] {
            "À", "Á", "Â", "Ã", "Ä", "Å", "Æ", "Ç", "Ć", "Č", "È", "É", "Ê", "Ë", "Ę", "Ì", "Í", "Î", "Ï", "Ł", "Ð", "Ñ", "Ò", "Ó", "Ô", "Õ", "Ö", "Ø", "Ù", "Ú", "Û", "Ü", "Ý", "Þ", "Ÿ", "ß", "Š", "\u039C", "Ž", };
    public static final String[] ENGLISH_UPPER = new String[] {
            "A",   "A",  "A",  "A",  "A",  "A",  "AE", "C", "C", "C", "E", "E", "E", "E", "E", "I", "I", "I", "I", "L",  "E", "N", "O", "O", "O", "O", "O", "O", "U", "U", "U", "U", "Y", "T", "Y", "S", "S", "U", "Z", };


    /**  Get size of collection or length of Array */
    public static int sizeOf(Object aValue) {
        // Stays 0 for null, so callers can test emptiness without their own null check.
        int size = 0;

        if (aValue == null) {
        } else
        if (aValue instanceof Collection) {
            size = ((Collection) aValue).size();

        } else
        if (aValue instanceof Map) {
            size = ((Map) aValue).size();

        } else
        if (aValue instanceof CharSequence) {
            // Counts chars, so a character outside the Basic Multilingual Plane counts as two.
            size = aValue.toString().length();

        } else {
            Class<?> type = aValue.getClass();
            if (type.isArray()) {
                // Reflection covers primitive arrays as well; sizeOf(new int[3]) gives 3, which a
                // cast to Object[] could not handle.
                size = Array.getLength(aValue);
            } else {
                // Any other single object counts as one element.
                size = 1;
            }
        }

        return size;
    }

    /**
     * Opens access when needed and then writes the value; returns true on success, and a failed
     * write is reported only by the thrown exception.
     */
    static boolean setField(Field field, Object target, Object value) throws IllegalAccessException {
        if (field.isAccessible()) {
            field.set(target, value);
        } else {
            field.setAccessible(true);
            field.set(target, value);
        }
        return true;
    }

    /**
     * Parses text into the given target type, treating wrapper and primitive classes alike; null
     * text or null class gives null, and an unlisted type throws IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public static Object convertArgument(CharSequence value, Class aClass) {
        Object result = null;

        if (value == null
                || aClass == null)
        {

        } else
        if (aClass.equals(String.class)) {
            result = value.toString();

        } else
        if ( aClass.equals(Long.class)
                || aClass.equals(long.class)) {

            // Throws NumberFormatException when the text is not a valid number; the same holds for
            // the Integer, Float and Double branches.
            result = Long.valueOf(value.toString());

        } else
        if ( aClass.equals(Integer.class)
                || aClass.equals(int.class)
                ) {

            result = Integer.valueOf(value.toString());

        } else
        if ( aClass.equals(Float.class)
                || aClass.equals(float.class)
                ) {

            result = Float.valueOf(value.toString());

        } else
        if ( aClass.equals(Double.class)
                || aClass.equals(double.class)
                ) {

            result = Double.valueOf(value.toString());

        } else
        if ( aClass.equals(Boolean.class)
                || aClass.equals(boolean.class)
                ) {

            // Any text other than "true" in some letter case gives false rather than an error.
            result = Boolean.valueOf(value.toString());

        } else
        if (aClass.isEnum()) {
            // With a null default, unmatched or blank text falls back to the enum's first constant
            // instead of failing.
            result = enumValueOf(aClass, value.toString(), null);

        } else {
            throw new IllegalArgumentException("Unsupported Paramter Type: " + aClass);
        }

        return result;
    }



    /**
     * Matches by each constant's toString, ignoring case and outer whitespace; for an enum {RED,
     * GREEN}, " green " gives GREEN, while "blue" gives defConstant or, if that is null, RED.
     */
    public static <T> T enumValueOf(Class<T> aClass, String enumConstant, T defConstant) {
        if ( aClass == null || aClass.isEnum() == false) {
            throw new IllegalArgumentException("Expected Enum but found: " + aClass);
        }

        T[] enumConstants = aClass.getEnumConstants();
        // A non-null default cannot help here, because an enum with no constants is rejected
        // before the default is considered.
        if (ArrayUtils.isEmpty(enumConstants)) {
            throw new IllegalArgumentException("Empty Enum Constants!" + aClass);
        }

        T result, loopConstant;
        if (StringUtils.isBlank(enumConstant)) {
            if (defConstant != null) {
                result = defConstant;
            } else {
                result = enumConstants[0];
            }

        } else {
            result = null;
            for (int loop = 0; loop < enumConstants.length; loop++) {
                loopConstant = enumConstants[loop];
                if (equalsIgnoreCase(loopConstant.toString(), enumConstant.trim() ) ) {
                    result = loopConstant;
                    break;
                }
            }

            if (result == null) {
                if (defConstant != null) {
                    result = defConstant;
                } else {
                    result = enumConstants[0];
                }
            }
        }

        return result;
    }

    /**
     * Returns 0 for null, blank or non-numeric text, so "abc" and "0" give the same result.
     */
    public static int parseInt(String value) {
        int id = 0;
        try {
            id = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return id;
    }


    public static String getFullTimeStamp() {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("[yyyy/MM/dd - HH:mm:ss]");
        return sdf.format(new Date());
    }

    /**
     * Compares calendar days by truncating both dates to midnight in the default time zone, so
     * 23:59 and 00:01 of the same day match.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        Date truncate1 = DateUtils.truncate(date1, Calendar.DAY_OF_MONTH);
        System.out.println("-> isSameDay - truncate1 #3: " + truncate1);
        Date truncate2 = DateUtils.truncate(date2, Calendar.DAY_OF_MONTH);
        System.out.println("-> isSameDay - truncate2 #4: " + truncate2);

        return truncate1.equals(truncate2);
    }


    public static String stringOf(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * Joins values with sep after each non-blank one, so the result ends with sep: concatenate(",
     * ", "a", null, "b") gives "a, b, ". No values gives null; one value is appended without sep,
     * even when it is blank.
     */
    public static StringBuilder concatenate(String sep, Object... values) {
        StringBuilder sb;
        if ( sizeOf(values) == 0) {
            sb = null;

        } else {
            sb = new StringBuilder();

            if ( sizeOf(values) == 1) {
                String trim = trimToEmpty(values[0]);
                sb.append(trim);

            } else {
                for (Object obj : values) {
                    String value = trimToEmpty(obj);
                    if (StringUtils.isNotBlank(value)) {
                        sb.append(value).append(sep);
                    }
                }
            }
        }

        return sb;
    }

    /**
     * Maps null, blank text and numbers whose int value is 0 to ""; other text is returned
     * unchanged, surrounding whitespace included. Because intValue truncates, 0.5 also becomes "".
     */
    public static String trimToEmpty(Object obj) {
        String text;
        if (obj == null) {
            text = "";

        } else
        if (obj instanceof CharSequence) {
            if (StringUtils.isBlank((CharSequence) obj)) {
                text = "";
            } else {
                text = obj.toString();
            }

        } else
        if (obj instanceof Number) {
            if ( ((Number) obj).intValue()==0 ) {
                text = "";
            } else {
                text = obj.toString();
            }

        } else
        if (obj instanceof Date) {
            // Dates use a fixed day.month.year hour:minute pattern in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            text = sdf.format((Date) obj);

        } else {
            text = obj.toString();
        }

        return text;
    }

    public static Class<?> classOf(Object aValue) {
        return aValue == null ? null : aValue.getClass();
    }

    /**
     * A Class argument gives that class's own simple name instead of "Class".
     */
    public static String classNameOf(Object aValue) {
        if (aValue == null) {
            return null;

        } else
        if (aValue instanceof Class) {
            return ((Class) aValue).getSimpleName();

        } else {
            return aValue.getClass().getSimpleName();
        }
    }

    /**
     * Blank input, null included, is returned as given. Each table entry goes through
     * String.replaceAll, so its text is read as a regex pattern.
     */
    public static String replaceForeignChars(String input) {
        if (!StringUtils.isBlank(input)) {

            String str = input;
            for (int loop = 0; loop < FORIGEN_LOWER.length; loop++) {
                str = str.replaceAll(FORIGEN_LOWER[loop], ENGLISH_LOWER[loop]);
            }

            // Lowercase pass runs first; entries such as the sharp s that appear in both tables
            // are already replaced before this pass.
            for (int loop = 0; loop < FORIGEN_UPPER.length; loop++) {
                str = str.replaceAll(FORIGEN_UPPER[loop], ENGLISH_UPPER[loop]);
            }

            for (int loop = 0; loop < FORIGEN_PUNCK.length; loop++) {
                str = str.replaceAll(FORIGEN_PUNCK[loop], STANDARD_PUNCK[loop]);
            }

            input = str;
        }

        return input;
    }

    /**
     * Replace every character that is not a Latin or accented letter
     */
    public static String replaceNonAlpha(String str, String replacement) {
        String result;
        if (StringUtils.isBlank(str)) {
            result = "";
        } else
        if (replacement==null) {
            throw new IllegalArgumentException("Missing replacement");
        } else {
            result = str.trim().replaceAll("[^a-zA-Z\u00e0\u00e1\u00e3\u00e2\u00e4\u00e6\u00e7\u010d\u00e8\u00ea\u00e9\u00eb\u00f3\u00f6\u00f4\u00f2\u00f5\u00ed\u00ec\u00ee\u00ef\u00f1\u0161\u00df\u00fa\u00b5\u00fc\u03bc\u00fd" +
                                               "\u017e\u00c0\u00c1\u00c3\u00c2\u00c4\u00c6\u00c7\u010c\u00c8\u00ca\u00c9\u00cb\u00d3\u00d6\u00d4\u00d2\u00d5\u00cd\u00cc\u00ce\u00cf\u00d1\u0160\u00df\u00da\u039c\u00dc\u00dd\u017d\u0141\u0142\u0118\u0119]", replacement);
        }
        return result;
    }


    /**
     * Walks the iterator up to index; an index at or past the size gives null. A negative index
     * passes the size check, never matches, and ends at the IllegalStateException.
     */
    public static <T> T getIndexed(Collection<T> col, int index) {
        T result = null;
        if (LangUtil.sizeOf(col) <= index) {

        } else {
            int loop = 0;
            for (T item : col) {
                if (loop == index) {
                    return item;
                }
                loop++;
            }

            throw new IllegalStateException("Should have found an element by now");
        }
        return result;
    }


    /**
     * Bounds-checked list access that gives null instead of throwing for an index outside 0 to
     * size - 1.
     */
    public static <T> T getIndexed(List<T> col, int index) {
        if (0 <= index
                && index < LangUtil.sizeOf(col)) {
            return  col.get(index);

        } else {
            return null;
        }
    }


    /**
     * Null or empty input is returned as given. Otherwise it gives a view from firstResult of up
     * to maxResults items: size 10, first 8, max 5 gives indices 8 to 9. firstResult == size gives
     * an empty view; a larger one gives an immutable empty list.
     */
    public static <T> List<T> subList(List<T> list, int firstResult, int maxResults) {
        if (sizeOf(list)==0) {

        } else {
            if (firstResult > list.size()) {
                list = Collections.emptyList();
            } else {
                int toIndex = Math.min(list.size(), firstResult + maxResults);

                list = list.subList(firstResult, toIndex);
            }
        }

        return list;
    }

    /**
     * Keeps the last maxResults items as a view; for size 10 and max 3 it returns indices 7 to 9.
     * When maxResults is at least the size, the list is returned as given.
     */
    public static <T> List<T> subListTail(List<T> list, int maxResults) {
        if (sizeOf(list)==0) {

        } else {
            Log.i(TAG, String.format("- subListTail - list.size() %d maxResults %d ", list.size(), maxResults));
            if (maxResults < list.size()) {
                int firstResult = list.size() - maxResults;

                list = list.subList(firstResult, list.size());
            }
        }

        return list;
    }

    /**
     * Trim string to full length words
     */
    public static String subSentence(String inputStr, int maxLen) {
        int roundDownIndx, roundUpIndx, distanceUp, distanceDown;
        if (!StringUtils.isBlank(inputStr)
                && maxLen > 0)
        {

            if (sizeOf(inputStr) <= maxLen) {
                // do nothing

            } else {
                // find closest
                roundUpIndx = calcRoundUpIndx(inputStr, maxLen);
                roundDownIndx = calcRoundDownIndx(inputStr, maxLen);

                // A result below 1 means no usable boundary before maxLen (-1 when every char down
                // to 0 is a letter), so the only choice is to extend to the end of the word.
                if (roundDownIndx < 1) {
                    inputStr = StringUtils.substring(inputStr, 0, roundUpIndx);

                } else {
                    distanceUp = Math.abs(roundUpIndx - maxLen);
                    distanceDown = Math.abs(maxLen - roundDownIndx);
                    inputStr = StringUtils.substring(inputStr, 0, (distanceUp < distanceDown ? roundUpIndx : roundDownIndx) );
                }
            }

        } else {
            inputStr = "";
        }

        return inputStr;
    }

    /**
     * When we want to guarantee that the maximum size will not to be exceeded we will take the maximum
     * size and then CUT the word if we were in middle of it.
     * In this method we return where we are upwards so that the whole word would be contained.
     */
    static int calcRoundUpIndx(String inputStr, int maxLen) {
        int roundIndx, idx;
        if (!StringUtils.isBlank(inputStr)
                && maxLen > 0)
        {
            if (StringUtils.length(inputStr) <= maxLen) {
                roundIndx = StringUtils.length(inputStr);

            } else {
                for (idx = maxLen;;) {
                    final char charAt = inputStr.charAt(idx - 1);
                    final boolean isAlpha = Character.isAlphabetic(charAt);
                    if (!isAlpha) {
                        roundIndx = idx - 1;
                        break;
                    }

                    roundIndx = idx;
                    // Stops at the last char, so idx - 1 never passes the end of the string.
                    if (idx >= sizeOf(inputStr)) {
                        break;
                    }
                    idx++;
                }
            }
        } else {
            roundIndx = 0;
        }
        return roundIndx;
    }


    /**
     * When we want to guarantee that the minimum size will not to be le beyond we will take the maximum
     * size and then CUT the word if we were in middle of it.
     * In this method we return where we are down type so that the word will not be included in length.
     */
    static int calcRoundDownIndx(String inputStr, int maxLen) {
        int roundIndx, idx;
        if (!StringUtils.isBlank(inputStr)
                && maxLen > 0)
        {

            if (StringUtils.length(inputStr) <= maxLen) {
                roundIndx = (StringUtils.length(inputStr));

            } else {
                for (idx = maxLen;;) {
                    final char charAt = inputStr.charAt(idx);
                    final boolean isAlpha = Character.isAlphabetic(charAt);
                    if (!isAlpha) {
                        roundIndx = idx;
                        break;
                    }

                    if (idx <= 0) {
                        roundIndx = idx - 1;
                        break;

                    } else {
                        idx--;
                    }
                }
            }
        } else {
            roundIndx = 0;
        }
        return roundIndx;
    }


    /**
     * Applies each part in order as a regex on the result of the previous one; replacment follows
     * replaceAll's rules, so "$" and "\" in it are special. Blank input or no parts returns the
     * input as given.
     */
    public static String replaceAll(String inputStr, String replacment, String... parts) {
        String outputStr;
        if (!StringUtils.isBlank(inputStr)
            && !ArrayUtils.isEmpty(parts))
        {
            outputStr = inputStr;
            for (String part : parts) {
                outputStr = outputStr.replaceAll(part, replacment);
            }

        } else {
            outputStr = inputStr;
        }

        return outputStr;
    }


    public static String stripHtmlMarkup(String input, String sep) {
        String html = StringUtils.trim(input);

        // The lazy match replaces each tag separately with sep: "<b>Hi</b> there" with " " gives "
        // Hi  there", which is then trimmed.
        html = html.replaceAll("\\<.*?>", sep);
        html = StringUtils.trim(html);

        return html;
    }

    /**
     * Pads with zeros to at least min integer digits, so (7, 3, 0) gives "007"; grouping
     * separators of the default locale are kept for large values.
     */
    public static String formatInteger(int value, int min, int max) {
        NumberFormat frmt = NumberFormat.getIntegerInstance();
        frmt.setMinimumIntegerDigits(min);
        frmt.setMaximumFractionDigits(max);

        String formatted = frmt.format(value);
        return formatted;
    }

    /**
     * Both null or the same reference gives true, exactly one null gives false, and otherwise
     * str1.equals decides; with String that requires both to be Strings, so a String and a
     * StringBuilder with the same text compare false.
     */
    public static boolean equals(CharSequence str1, CharSequence str2) {
        boolean result;
        if ( str1 == str2
                || (str1==null && str2==null) ) {
            result = true;

        } else
        if ( (str1==null || str2==null) ) {
            result = false;

        } else {
            result = str1.equals(str2);
        }
        return  result;
    }

    /**
     * Same null handling as equals, with String.equalsIgnoreCase for two non-null values.
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        boolean result;
        if ( str1 == str2
                || (str1==null && str2==null) ) {
            result = true;

        } else
        if ( (str1==null || str2==null) ) {
            result = false;

        } else {
            result = str1.equalsIgnoreCase(str2);
        }
        return  result;
    }
    @NonNull
    public static <T> T fallback(T testValue, T fallbackValue) {
        if ( testValue != null) {
            return  testValue;

        } else {
            return  fallbackValue;
        }
    }

    /**
     * Clamps value into min..max: (15, 0, 10) gives 10 and (-3, 0, 10) gives 0. When min exceeds
     * max, max wins.
     */
    public static int trimRange(int value, int min, int max) {
        int trim = Math.max(value, min);
        trim = Math.min(trim, max);
        return trim;
    }

    /**
     * Tries the markers in argument order and returns the text after the first occurrence of the
     * first marker found in source: ("a/b/c", "x/", "b/") gives "c". Empty source, no markers or
     * no match gives null.
     */
    public static String substringAfterAny(String source, String... substr) {
        String result = null;
        if (sizeOf(source)==0
                || sizeOf(substr)==0)
        {
            return result;
        }

        for (String path : substr) {
            if (source.contains(path)) {
                return StringUtils.substringAfter(source, path);
            }
        }

        return result;
    }

    /**
     * Returns the first non-blank entry that contains substr, or null when none does.
     */
    public static String findBySubstring(String[] source, String substr) {
        for (String path : source) {
            if (StringUtils.isNotBlank(path) && path.contains(substr) ) {
                return path;
            }
        }

        return null;
    }


   @NonNull
    public static <T> List<T> getList(T one) {
        List<T> list = new ArrayList<>();
        if (one != null) {
            list.add(one);
        }
        return list;
    }

    /**
     * True when every entry is null or whitespace only, and also for no arguments at all; it stops
     * at the first non-blank entry.
     */
    public static boolean isAllBlank(String... input) {
        boolean result = false;
        for (String s : input) {
            if (StringUtils.isNotBlank(s)) {
                return result;
            }
        }
        result = true;
        return result;
    }



    @SafeVarargs
    public static <T> List<T> arrayToList(T... items) {
        List<T> list = new ArrayList<>();
        if (ArrayUtils.isEmpty(items)) {
            // nothing
        } else {
            for (T t : items) {
                list.add(t);
            }
        }

        return list;
    }


    /**
     * Both null gives true, exactly one null gives false, otherwise obj1.equals decides.
     */
    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        boolean result;

        if ( obj1 == null && obj2 == null) {
            // both are null
            result = true;

        } else
        if ((obj1 == null) != (obj2 == null)) {
            result = false;

        } else {
            result = obj1.equals(obj2);
        }

        return result;
    }

    /**
     * Two blank strings give false even when they are equal, so only real values can match.
     */
    public static boolean equalsNotBlank(String str1, String str2) {
        if (StringUtils.isBlank(str1)
                || StringUtils.isBlank(str2))
        {
            return false;

        } else {
            return str1.equals(str2);
        }
    }
}
