/*
 * Builds a map, sorted by hour, from each hour of the day to a 12-hour label.
 */
package com.ixleria.sqlinventorymanager.server.web;

import com.ixleria.server.web.session.SessionUtil;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class FrequencyUtil {
	
	public static Map <Integer, String> getHoursOfDayMap() {

		Map <Integer, String> hoursOfDayMap = new TreeMap<Integer, String>();

		Calendar calendar = Calendar.getInstance(SessionUtil.getSelectedLocale());
		int min = calendar.getMinimum(Calendar.HOUR_OF_DAY);
		int max = calendar.getMaximum(Calendar.HOUR_OF_DAY);


		// For the usual 0 to 23 range this yields 24 entries: 0 -> 12AM, 11 -> 11AM, 12 -> 12PM,
		// 13 -> 1PM, 23 -> 11PM.
		for(int x = min; x <= max; x++)
		{
			if(x == 0)
				hoursOfDayMap.put(x, "12AM");
			else if (x < 12){
				hoursOfDayMap.put(x, x + "AM" );
			}
			else if (x == 12)
				hoursOfDayMap.put(x, "12PM");
			else
				hoursOfDayMap.put(x, (x%12) + "PM" );
		}

		return hoursOfDayMap;
	}
}
