package cz.syritro.strelnice.spaleneporici.android;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Builds a small HTML page telling which weapons may be used at a given time. */
class ScheduleHtmlBuilder {

    /** Compose the schedule HTML for a given instant.
     *
     * The date is formatted with the pattern and locale taken from resources; the message is
     * picked from the day of week, the time of day and whether daylight saving time applies.
     * @param context Context for resources and locale.
     * @param now     The timestamp to evaluate.
     * @return A small HTML document.
     */
    static String buildScheduleHtml(Context context, Date now) {
        // Default time zone, so the DST test follows the device setting.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        final int month     = cal.get(Calendar.MONTH);
        final int day       = cal.get(Calendar.DAY_OF_MONTH);
        final int hour      = cal.get(Calendar.HOUR_OF_DAY);
        final int minute    = cal.get(Calendar.MINUTE);

        // Only the pattern comes from resources; the formatter uses the device default locale. The
        // day name below uses the resource locale.
        final SimpleDateFormat localeFormatter = new SimpleDateFormat(context.getString(R.string.localesDateFormat));
        final String dateString = localeFormatter.format(now);

        Locale loc = new Locale(context.getString(R.string.localesLanguage), context.getString(R.string.localesCountry));
        final String dayOfWeekName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, loc);

        String message = context.getString(R.string.noWeapons);
        // Treat 24/25/26 December as Sunday for schedule purposes.
        final int effectiveDow =
                (month == Calendar.DECEMBER && (day == 24 || day == 25 || day == 26))
                        ? Calendar.SUNDAY
                        : dayOfWeek;

        // Branch order matters. On Saturday the 16:31–17:30 window is tested before the
        // all-weapons one. On weekdays hour 12 is tested before the 9–17 range, or noon would show
        // all weapons.
        if (effectiveDow == Calendar.SUNDAY) {
            // Sunday: only the long .22 weapons window (09:00–12:00, 13:30–17:00).
            if ((hour >= 9 && hour < 12) || (hour == 13 && minute >= 30) || (hour >= 14 && hour < 17)) {
                message = context.getString(R.string.long22Weapons);
            }
        } else if (effectiveDow == Calendar.SATURDAY) {
            // Saturday.
            if ((hour == 16 && minute > 30) || (hour == 17 && minute <= 30)) {
                message = context.getString(R.string.shortAnd22Weapons);
            } else if ((hour >= 9 && hour < 12) || (hour == 13 && minute >= 30)
                    || (hour >= 14 && hour < 16) || (hour == 16 && minute <= 30)) {
                message = context.getString(R.string.allWeapons);
            }
        } else {
            // Weekdays.
            if (hour == 12) {
                // Noon: short and .22 weapons only.
                message = context.getString(R.string.shortAnd22Weapons);
            } else if (hour >= 9 && hour < 17) {
                // Daytime: all weapons.
                message = context.getString(R.string.allWeapons);
            } else if (hour >= 8 && hour < 19) {
                // Extended hours apply only while daylight saving time is in effect.
                final int dstOffset = cal.get(Calendar.DST_OFFSET);
                // Non-zero only under summer time. Earlier ranges already catch 09–16, so this
                // covers 08:xx and 17:00–18:59. In winter those hours stay noWeapons.
                if (dstOffset != 0) {
                    message = context.getString(R.string.shortAnd22Weapons);
                }
            }
            // Else: stay with default noWeapons.
        }

        return "<html><body><h3>"
                + context.getString(R.string.nowIs)
                + " "
                + dayOfWeekName
                + " "
                + dateString
                + ", "
                + context.getString(R.string.whichGunICanUse)
                + "</h3>"
                + message
                + "<br><br><br></body></html>";
    }
}
