/*
 * Holds a license date as either a GregorianCalendar or a permanent flag, built from a packed int
 * or from a "day-month-year" string. The string constructor checks each token in turn and throws
 * FlexlmLicenseElementException with a separate code for each failure. The query, comparison and
 * printing methods then read gc. getDay, getMonth, getYear, equals and toString test isPermanent
 * first, because gc stays null for permanent dates.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmLicenseElementException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Functionality for Flexlm-style dates.
 * FlexlmDates can be represented as strings (i.e. 1-jan-2000), they can be
 * parsed out of license certificates and computed in code.  These dates
 * support some basic functionality for checking the relationship between
 * dates, and provide assorted functions that can be derived from the date.
 */
public class FlexlmDate
	implements FlexlmConstants
{
	private static final String [] months = 
		{ "jan", "feb", "mar", "apr", "may", "jun", 
		           "jul", "aug", "sep", "oct", "nov", "dec" };
	
	
	private static final String[] monthsInDigits =
			{ "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
	
	
	/**
	 * Indexed by zero-based month. February allows 29 in every year, so this table only bounds the
	 * day for each month.
	 */
	private static final int[] daysPerMonth = 
		{ 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	
	
	
	/**
	 * Null whenever isPermanent is true; every non-permanent path through either constructor sets
	 * it.
	 */
	private GregorianCalendar gc;
	boolean   isPermanent;

	    
	/* if the date is set using month represented by its two digits value 
	 * we will need it when toString() is called to keep that representation 
	 */
	boolean   isMonthInDigits = false; 
	
	/**
	 * Create a FlexlmDate from a packed int: day in bits 0-4, month in
	 * bits 5-8 and years since 1900 in bits 9-15.
	 */
	public FlexlmDate(int dateOrig){
			
		// The month bits go to GregorianCalendar unchanged, so they are read as a zero-based
		// month. Example: 51311 = (100<<9)|(3<<5)|15 gives day 15, month 3 (April) and year 2000.
		// The seven year bits cover 1900 to 2027.
		int day = dateOrig & 0x1f;
		dateOrig = dateOrig >> 5;
		int month = dateOrig & 0xf;
		dateOrig = dateOrig >> 4;
		int year = dateOrig & 0x7f;
			
		year += 1900;
			
        gc = new GregorianCalendar( 
                                   /* year */ year, 
                                   /* month */ month, 
                                   /* day */ day );
	}
	
	
	/**
	 * Create a FlexlmDate from a String.  The String is expected to be
	 * of the following format:  1-jan-2001
	 * @throws FlexlmLicenseElementException	if the date format is bad
	 */
	public FlexlmDate(String dateOrig, 
			          Boolean... isCalledFromMonthInDigits )
	throws FlexlmLicenseElementException
	{

		// "permanent" in any letter case skips all parsing and leaves gc null.
		if(dateOrig.equalsIgnoreCase("permanent") )
		{
			isPermanent = true;
		}
		else
		{
			isPermanent = false;
			StringTokenizer astTok = new StringTokenizer(dateOrig, "-");
			// Exactly three dash-separated tokens are required, so "1-jan" and "1-jan-2000-x" both
			// fail here.
			if (astTok.countTokens() != 3)
			{
				throw new FlexlmLicenseElementException(
					-507,
					4011, null, 0, null, null
				);
			}

			int day;
			try {
				day = Integer.parseInt(astTok.nextToken());
			}
			catch (NumberFormatException nfe) {
				throw new FlexlmLicenseElementException(
					-507,
					4012, null, 0, null, null
				);
			}
			if (day < 1) {
				throw new FlexlmLicenseElementException(
					-507,
					4013, null, 0, null, null
				);
			}
		
			String monthName = astTok.nextToken();
			int monthIndex = -1; // bad
			
			// only the first three characters of the month name are compared
			if (monthName.length()>3)
				monthName=monthName.substring(0,3);
			
			// Compare the month name with the month array to populate the
			// monthIndex variable
			for (int i = 0; i < months.length; i++) {
				if (monthName.equalsIgnoreCase(months[i])) {
					monthIndex = i;
					break;
				}
			}
			
			
			/* isCalledFromMonthInDigits is set if this constructor has been
			 * called from MonthInDigits */
			if(monthIndex == -1 && 
					(isCalledFromMonthInDigits.length == 1 && isCalledFromMonthInDigits[0] )){
				for( int i=0; i<monthsInDigits.length; i++ ){
					if(monthName.equalsIgnoreCase(monthsInDigits[i])){
						monthIndex = i;
						isMonthInDigits = true;
						break;
					}
				}
			 }
			
			
			
			// Check if the monthIndex is valid and if the date (dd) is the range.
			   if(monthIndex == -1) {
				throw new FlexlmLicenseElementException(
					-507,
					4014, null, 0, null, null
				);
			}
			// Example: "31-apr-2000" gives index 3, whose maximum is 30, so it fails here.
			if (day > daysPerMonth[monthIndex]) {
				throw new FlexlmLicenseElementException(
					-507,
					4015, null, 0, null, null
				);
			}
			
			int year = 0;
			try {
				year = Integer.parseInt(astTok.nextToken());
			}
			catch (NumberFormatException nfe) {
				throw new FlexlmLicenseElementException(
					-507,
					4016, null, 0, null, null
				);
			}
			if (year < 0) {
				throw new FlexlmLicenseElementException(
					-507,
					4017, null, 0, null, null
				);
			}				
						
			if (year == 0)
			{
				// year 0 means the date is permanent
				isPermanent = true;
			}
			else if (year < 100)
			{
				year += 1900;
			}
			// A year of 0 has already set isPermanent, so gc is left null in that case.
			if (!isPermanent) {
			gc = new GregorianCalendar( year, monthIndex, day );
		}
	}

	}
	
	
	
	/**
	 * Determine whether this date represents some time in the past.
	 * @return true if the date given in the FlexlmDate is past.
	 */
	public boolean isPast()
	{
		if (isPermanent) {
			return false;
		}
		GregorianCalendar gc2 = new GregorianCalendar();
		/*set hour, minute,seconds and millisecond of current date to zero in order to convert it to the same format 
		as gc which is created from the input date*/
		gc2.set(gc2.HOUR_OF_DAY,0);
		gc2.set(gc2.MINUTE,0);
		gc2.set(gc2.SECOND,0);
		gc2.set(gc2.MILLISECOND,0);
		// A date counts as past only when it is earlier than today's midnight, so a date equal to
		// today is neither past nor future.
		boolean gc1 = gc2.after(gc);
		return gc1;
	}
	
	
	/**
	 * Determine whether this date represents some time in the future.
	 * @return true if the date given in the FlexlmDate is future.
	 */
	public boolean isFuture()
	{
		if (isPermanent) {
			return false;
		}
		GregorianCalendar gc2 = new GregorianCalendar();
		// compare against the start of the current day
		gc2.set(gc2.HOUR_OF_DAY,0);
		gc2.set(gc2.MINUTE,0);
		gc2.set(gc2.SECOND,0);
		gc2.set(gc2.MILLISECOND,0);
		return gc2.before(gc);
	}
	
	
	/**
	 * Determine whether the FlexlmDate represents some point in time strictly
	 * after another FlexlmDate.
	 * @param when  Date to check against.
	 * @return true if the FlexlmDate is after "when".
	 */
	public boolean after(FlexlmDate when) {
		// Compares the calendars directly, so both this date and when must be non-permanent, with
		// a non-null gc.
		return gc.after(when.getCalendar());
	}
	
	
	/**
	 * Return the date of the month.
	 * @return 1 - 31
	 */
	public int getDay() {
		// For a permanent date, getDay, getMonth and getYear return 1, "jan" and 0, which match
		// the "1-jan-0" form of toZeroYearString.
		if (isPermanent) {
			return 1;
		}
		else {
			return gc.get(gc.DAY_OF_MONTH);
		}
	}
	
	
	/**
	 * Return the month.
	 * @return a string in the form "jan" - "dec"
	 */
	public String getMonth() {
		if (isPermanent) {
			return months[0];
		}
		else {
		return months[gc.get(gc.MONTH)];
	}
	}
	
	
	/**
	 * Return the year.
	 * @return int representing year, 0 indicates permanent
	 */
	public int getYear() {
		if (isPermanent) {
			return 0;
		}
		else {
		return gc.get(gc.YEAR);
	}
	}
	
	
	/**
	 * Determine how long remains until the end of this date, in whole days.
	 * @return number of days remaining, -10 if the date is past.  Note that on
	 *		   a permanent date, a value of -3650000 is returned.
	 */
	public int daysUntilExpiration()
	{		
		if (isPermanent) {
			return -3650000;
		}
		if (isPast())
		{
			// Past dates return -10 before any arithmetic, so the division below only ever sees a
			// date of today or later.
			return -10;
		}
		GregorianCalendar now = new GregorianCalendar();
		long diff = now.getTime().getTime();
		now = (GregorianCalendar)gc.clone();
		// Fields 11, 12 and 13 are Calendar's HOUR_OF_DAY, MINUTE and SECOND, so the target is
		// 23:59:59 on the expiry day, and integer division drops any part day. Example: a date
		// expiring tomorrow, checked at noon today, leaves about 36 hours and gives 1; a date
		// expiring today gives 0.
		now.set(11, 23);
		now.set(12, 59);
		now.set(13, 59);
		now.set(now.MILLISECOND,0);
		diff = now.getTime().getTime() - diff;
		diff = diff / (1000 * 60 * 60 * 24);
		return (int)diff;
	}   
	
	
	/**
	 * Return the calendar object for this FlexlmDate.
	 */
	public Calendar getCalendar() {
		return this.gc;
	}
	
	
	/**
	 * Determine whether this FlexlmDate is the same as another FlexlmDate.
	 */
	public boolean equals(Object o) {
		// A null argument, or one of another type, returns false. Two permanent dates are equal,
		// and a permanent date never equals a dated one.
		FlexlmDate d = (o instanceof FlexlmDate) ? (FlexlmDate)o : null;
		if (d == null) {
			return false;
		}
		
		if (isPermanent && d.isPermanent) {
			return true;
		}
		if (isPermanent || d.isPermanent) {
			return false;
		}
		
		return gc.equals(d.getCalendar());
	}
	
	
	public int hashCode() {
		return isPermanent ? 0 : gc.hashCode();
	}
	
		
	/**
	 * String-ify me.
	 */
	public String toString()
	{
		
		if (isPermanent) {
			return "permanent";
		}
		// Keeps numeric months on output, so "5-07-2010" prints as it was parsed. Named months
		// print in lower case, so "5-JUL-2010" prints "5-jul-2010". The day is never zero-padded.
		if (isMonthInDigits){
			return gc.get(gc.DAY_OF_MONTH) + "-" +
			monthsInDigits[gc.get(gc.MONTH)] + "-" +
			gc.get(gc.YEAR);
		} else {
		return gc.get(gc.DAY_OF_MONTH) + "-" +
		       months[gc.get(gc.MONTH)] + "-" +
		       gc.get(gc.YEAR);
	}

	}
	
	
	/**
	 * String-ify me, but if permanent, show year 0
	 */
	public String toZeroYearString() {
		String d = toString();
		// Relies on toString returning exactly "permanent" for permanent dates.
		if (d.equals("permanent")) {
			return "1-jan-0";
		}
		else {
			return d;
		}
	}
	
	
	String getMonthInDigitsToString( ){
		// Package-private; it reads gc, so it needs a non-permanent date.
		String month = monthsInDigits[gc.get(gc.MONTH)];
		/*adding zero-termination char at the end for parser*/
		month = month + (char)0;
		return month;
	}
}
