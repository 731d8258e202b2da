/*
 * Truncates a date-time value down to the start of a named unit, from millennium through second,
 * with an optional third argument naming the weekday that weeks start on. A static table maps
 * lowercase unit names to integer codes. evaluate checks the arguments, converts them through the
 * inherited converter, picks a switch branch by code and builds a fresh DateTimeUtils from the
 * kept fields. A null or empty unit is an error, while a null date yields null.
 */
package MelnoRa;

import java.util.Hashtable;

public class DateTruncFunction extends SqlFunction
{
  /**
   * Keys are all lowercase and evaluate lowercases the requested unit before lookup, so "YEAR" and
   * "year" both map to 3.
   */
  private static Hashtable datePartCodes = new Hashtable();

  static {
    datePartCodes.put("millennium", Integer.valueOf(0));
    datePartCodes.put("century", Integer.valueOf(1));
    datePartCodes.put("decade", Integer.valueOf(2));
    datePartCodes.put("year", Integer.valueOf(3));

    datePartCodes.put("quarter", Integer.valueOf(4));
    datePartCodes.put("month", Integer.valueOf(5));

    datePartCodes.put("week", Integer.valueOf(6));

    // These three names share code 7, so each truncates to midnight of the same day.
    datePartCodes.put("dayofyear", Integer.valueOf(7));
    datePartCodes.put("weekday", Integer.valueOf(7));
    datePartCodes.put("day", Integer.valueOf(7));

    datePartCodes.put("hour", Integer.valueOf(8));
    datePartCodes.put("minute", Integer.valueOf(9));
    datePartCodes.put("second", Integer.valueOf(10));
  }

  public DateTruncFunction()
  {
    super("DATE_TRUNC2", 93, 2, 3);
  }

  @Override
  public Object evaluate(EvalContext context, Object[] args)
    throws Exception
  {
    // Zero stands for Sunday; it stays zero when the third argument is absent, null or not one of
    // the seven lowercase day names tested below.
    int weekFirstDayPos = 0;

    validateArguments(args);
    if ((isNull(args[0])) || 
      (converter.getString(args[0], (String)null).length() <= 0)) {
      throw ErrorFactory2.create("Function", ErrorFactory2.localize("The date part cannot be null."), new Object[0]);
    }
    // The unit check runs first, so a null unit raises an error even when the date is also null.
    if (isNull(args[1]))
    {
      return null;
    }

    if ((args.length > 2) && (!isNull(args[2])))
    {
      String weekFirstDay = converter.getString(args[2], (String)null);
      if (StringUtil.isEqual(weekFirstDay, "sunday"))
        weekFirstDayPos = 0;
      else if (StringUtil.isEqual(weekFirstDay, "monday"))
        weekFirstDayPos = 1;
      else if (StringUtil.isEqual(weekFirstDay, "tuesday"))
        weekFirstDayPos = 2;
      else if (StringUtil.isEqual(weekFirstDay, "wednesday"))
        weekFirstDayPos = 3;
      else if (StringUtil.isEqual(weekFirstDay, "thursday"))
        weekFirstDayPos = 4;
      else if (StringUtil.isEqual(weekFirstDay, "friday"))
        weekFirstDayPos = 5;
      else if (StringUtil.isEqual(weekFirstDay, "saturday")) {
        weekFirstDayPos = 6;
      }
    }
    DateTimeUtils dateTime = converter.getDate(args[1], (DateTimeUtils)null);

    // Minus one matches no case and so reaches the default branch, which reports an invalid date
    // part.
    int datePartCode = -1;
    String datePart = converter.getString(args[0], (String)null).toLowerCase();
    if (datePartCodes.containsKey(datePart)) {
      datePartCode = ((Integer)datePartCodes.get(datePart.toLowerCase())).intValue();
    }

    DateTimeUtils newDate = null;
    switch (datePartCode) {
    case 0:
      // Integer division drops the lower digits: for 1987 this gives 1000, the century branch
      // gives 1900 and the decade branch 1980, each at January 1.
      int newYear = 1000 * (dateTime.getYear() / 1000);
      newDate = new DateTimeUtils(newYear, 1, 1);
      break;
    case 1:
      newYear = 100 * (dateTime.getYear() / 100);
      newDate = new DateTimeUtils(newYear, 1, 1);
      break;
    case 2:
      newYear = 10 * (dateTime.getYear() / 10);
      newDate = new DateTimeUtils(newYear, 1, 1);
      break;
    case 3:
      newYear = dateTime.getYear();
      newDate = new DateTimeUtils(newYear, 1, 1);
      break;
    case 4:
      // Zero-based quarter index: month 8 gives (8-1)/3 = 2, so the result starts at month 1 + 2*3
      // = 7.
      int newQuarter = (dateTime.getMonth() - 1) / 3;
      newDate = new DateTimeUtils(dateTime.getYear(), 1 + newQuarter * 3, 1);
      break;
    case 5:
      newDate = new DateTimeUtils(dateTime.getYear(), dateTime.getMonth(), 1);
      break;
    case 6:
      // forwardAdd is the distance from weekFirstDayPos back to dayOfWeek, wrapped by adding 7:
      // with weekFirstDayPos 1, dayOfWeek 3 gives 2, dayOfWeek 0 gives 0-1+7 = 6, and dayOfWeek 1
      // gives 0.
      int dayOfWeek = dateTime.getDayOfWeek();
      int forwardAdd = 0;

      if (dayOfWeek <= weekFirstDayPos)
      {
        if (dayOfWeek < weekFirstDayPos) {
          forwardAdd = dayOfWeek - weekFirstDayPos + 7;
        }
      }
      else forwardAdd = dayOfWeek - weekFirstDayPos;

      // Only year, month and day are copied, so the time of day is dropped before stepping back.
      newDate = new DateTimeUtils(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
      newDate.addDays(-forwardAdd);
      break;
    case 7:
      newDate = new DateTimeUtils(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
      break;
    case 8:
      newDate = new DateTimeUtils(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), 0, 0);
      break;
    case 9:
      newDate = new DateTimeUtils(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), dateTime.getMinute(), 0);
      break;
    case 10:
      // Every field through seconds is copied, so this branch keeps the value to the second.
      newDate = new DateTimeUtils(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
      break;
    default:
      throw ErrorFactory2.create("Function", ErrorFactory2.localize("Invalid date-part string."), new Object[0]);
    }

    return newDate;
  }
}
