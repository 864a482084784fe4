/*
 * Converts date, time and timestamp values so that the wall-clock fields they show in a caller's
 * Calendar are kept, while the instant is re-read in the JVM's default time zone. Each public
 * method returns its argument unchanged when the value or the calendar is null. Otherwise it
 * builds a new value from the millisecond result of toDefaultZone.
 */
package relativity.jdbc;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

// Turns a value given in a Calendar's time zone into the value the database
// stores: the same calendar fields, read in the driver's default time zone
public class RelativityCalendar
{

    public static Date getDatabaseDate(Date date, Calendar cal)
    {
        if(date == null || cal == null)
            return date;
        return new Date(toDefaultZone(date.getTime(), cal));
    }

    public static Time getDatabaseTime(Time time, Calendar cal)
    {
        if(time == null || cal == null)
            return time;
        return new Time(toDefaultZone(time.getTime(), cal));
    }

    public static Timestamp getDatabaseTimestamp(Timestamp ts, Calendar cal)
    {
        if(ts == null || cal == null)
            return ts;
        Timestamp timestamp = new Timestamp(toDefaultZone(ts.getTime(), cal));
        // The new Timestamp derives its nanoseconds from whole milliseconds only, so the original
        // nanoseconds are copied back to keep sub-millisecond precision.
        timestamp.setNanos(ts.getNanos());
        return timestamp;
    }

    private static long toDefaultZone(long lMillis, Calendar cal)
    {
        // Working on a clone leaves the caller's calendar untouched while its time zone splits the
        // instant into fields.
        Calendar calGiven = (Calendar)cal.clone();
        calGiven.setTimeInMillis(lMillis);
        Calendar calDefault = Calendar.getInstance();
        calDefault.clear();
        // Example: 12:00 UTC with a UTC calendar reads as 12:00. Setting 12:00 in a default zone
        // of UTC+2 gives 10:00 UTC.
        calDefault.set(calGiven.get(Calendar.YEAR), calGiven.get(Calendar.MONTH),
                       calGiven.get(Calendar.DAY_OF_MONTH), calGiven.get(Calendar.HOUR_OF_DAY),
                       calGiven.get(Calendar.MINUTE), calGiven.get(Calendar.SECOND));
        calDefault.set(Calendar.MILLISECOND, calGiven.get(Calendar.MILLISECOND));
        // The era is copied as well, so a year before year 1 is not read as the same-numbered year
        // AD.
        calDefault.set(Calendar.ERA, calGiven.get(Calendar.ERA));
        return calDefault.getTimeInMillis();
    }
}
