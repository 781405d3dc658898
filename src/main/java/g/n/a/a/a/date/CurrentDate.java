/*
 * Keeps a lazily created singleton plus the current year, month and day in static fields, and
 * works out month lengths. Each getInstance call re-reads the system calendar and refreshes the
 * three fields, while the three empty on...Set hooks run only on the first call.
 */
package g.n.a.a.a.date;

import java.util.Calendar;

public class CurrentDate
{
    public static int month;
    public static int year;
    public static int day;
    public static CurrentDate instance;

    public static CurrentDate getInstance()
    {
        Calendar localCalendar = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based, so 1
        // is added, making March 3, and the DAY_OF_WEEK read (field 7) is discarded.
        year = localCalendar.get(1);
        month = 1 + localCalendar.get(2);
        day = localCalendar.get(5);
        localCalendar.get(7);

        if (instance == null)
        {
            instance = new CurrentDate();
	    onDaySet(day);
	    onMonthSet(month);
	    onYearSet(year);
        }

        return instance;
    }

    /**
     * Gregorian leap rule: 2024 and 2000 give 29 for February, 1900 gives 28; any month outside 1
     * to 12 matches no case and returns 0.
     */
    public static int daysInMonth(int year, int month)
    {
	int leap = 0;

        switch (month)
        {
        case 2:
            boolean bool = ( (year % 4 == 0 && year % 100 != 0) || year % 400 == 0);
            leap += bool ? 29 : 28;
            break;

        case 4:
        case 6:
        case 9:
        case 11:
            leap = 30;
            break;

        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
	case 12:
            leap = 31;
        }

	return leap;
    }

    public static void onYearSet(int year) { }
    public static void onMonthSet(int year) { }
    public static void onDaySet(int year) { }
}
