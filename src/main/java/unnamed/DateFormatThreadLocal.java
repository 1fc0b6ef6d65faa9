package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One ISO-8601 UTC date format with milliseconds per thread, as the server writes its dates.
 */
public class DateFormatThreadLocal extends ThreadLocal<DateFormat> {

    @Override
    protected DateFormat initialValue() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
