/*
 * Stateless string, number, date and screen-unit helpers. Date conversion goes through a
 * per-thread DateFormat held in a ThreadLocal, so dateToString and stringToDate can run on several
 * threads without sharing one formatter instance. Separator supplies the literal delimiters used
 * by the collection split and join helpers and by getUUID.
 */
package com.teltavo.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.teltavo.LASLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import unnamed.DateFormatThreadLocal;

public final class LASUtils {

    /**
     * DateFormat is not thread-safe, so each thread gets its own instance from this ThreadLocal;
     * the pattern is set by DateFormatThreadLocal.
     */
    private static ThreadLocal<DateFormat> dateFormat =
            new DateFormatThreadLocal();

    private LASUtils() {
    }

    /**
     * Adds using the widest type among the two operands, checked in the order Double, Float, Long,
     * Integer, Short, Byte. For example, Integer 3 plus Long 4 gives Long 7. Java arithmetic
     * promotes Short and Byte operands to int, so those branches return an Integer. Any other
     * Number subclass, such as BigDecimal, throws.
     */
    public static Number addNumbers(Number number1, Number number2) {
        if (number1 instanceof Double || number2 instanceof Double) {
            return number1.doubleValue() + number2.doubleValue();
        } else if (number1 instanceof Float || number2 instanceof Float) {
            return number1.floatValue() + number2.floatValue();
        } else if (number1 instanceof Long || number2 instanceof Long) {
            return number1.longValue() + number2.longValue();
        } else if (number1 instanceof Integer || number2 instanceof Integer) {
            return number1.intValue() + number2.intValue();
        } else if (number1 instanceof Short || number2 instanceof Short) {
            return number1.shortValue() + number2.shortValue();
        } else if (number1 instanceof Byte || number2 instanceof Byte) {
            return number1.byteValue() + number2.byteValue();
        } else {
            throw new RuntimeException("Unknown number type.");
        }
    }

    public static String dateToString(Date date) {
        return dateFormat.get().format(date);
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel: 10.3 dip at density 2.0 is 20.6 + 0.5 = 21.1, giving 21.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Splits on commas with limit -1, so "a,,b," gives ["a", "", "b", ""] and an empty string
     * gives [""].
     */
    public static String[] divideCollection(String stringCollection) {
        return stringCollection.split(Separator.COMMA.value(), -1);
    }

    /**
     * Left-pads the decimal form of n with ch up to length: fillWith(7, 3, '0') gives "007".
     * Strings already at or over length are returned unchanged. A minus sign counts as a
     * character, so -5 padded to 3 gives "0-5".
     */
    public static String fillWith(int n, int length, char ch) {
        String string = "" + n;

        if (string.length() < length) {
            while (string.length() < length) {
                string = ch + string;
            }
        }

        return string;
    }

    public static String getString(Object object) {
        if (object != null) {
            return object.toString();
        }

        return null;
    }

    /**
     * A random UUID with its four dashes removed, leaving 32 hex characters.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace(Separator.DASH.value(), "");
    }

    public static boolean isNotNullAndNotEmpty(Object object) {
        return !isNullOrEmpty(object);
    }

    /**
     * For strings, only the empty string counts as empty, so " " is not. Arrays and other types
     * are never treated as empty.
     */
    public static boolean isNullOrEmpty(Object object) {
        if (object == null) {
            return true;
        } else if (object instanceof String) {
            return "".equals((String) object);
        } else if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        } else if (object instanceof Map) {
            return ((Map) object).isEmpty();
        }

        return false;
    }

    public static String joinCollection(Collection<String> stringCollection) {
        return joinCollection(stringCollection, Separator.COMMA.value());
    }

    /**
     * Puts the separator between elements only: an empty collection gives "" and a single element
     * gives that element alone.
     */
    public static String joinCollection(
            Collection<String> stringCollection, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;

        for (String s : stringCollection) {
            if (first) {
                stringBuilder.append(s);

                first = false;
            } else {
                stringBuilder.append(separator).append(s);
            }
        }

        return stringBuilder.toString();
    }

    public static String joinCollection(String... array) {
        return joinCollection(Arrays.asList(array), Separator.COMMA.value());
    }

    /**
     * Inverse of dip2px with the same round-half-up step: 21 px at density 2.0 gives 10.5 + 0.5 =
     * 11.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;

        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns null, after logging, when the string does not match the thread's date format.
     */
    public static Date stringToDate(String string) {
        Date date = null;

        try {
            date = dateFormat.get().parse(string);
        } catch (ParseException e) {
            LASLog.e("could not parse date: " + string);
        }

        return date;
    }

    /**
     * Lowercases using the default locale; the annotation silences the lint warning about that.
     */
    @SuppressLint("DefaultLocale")
    public static String toLowerCase(String str) {
        return str == null ? null : str.toLowerCase();
    }

    /**
     * Literal delimiter strings, read through value().
     */
    public enum Separator {
        COMMA(","), ASTERISK("*"), LINE("\n"), DASH("-"), DOT("."), WAVE("~");

        private String symbol;

        private Separator(String symbol) {
            this.symbol = symbol;
        }

        public String value() {
            return symbol;
        }
    }
}
