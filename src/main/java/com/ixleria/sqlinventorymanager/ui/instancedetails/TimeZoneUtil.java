/*
 * Shifts timestamps by a fixed millisecond offset between UTC and the client's local time. The
 * no-argument constructor reads that offset from the session, and the other constructor takes it
 * directly. applyOffset adds the offset, removeOffset subtracts it, and the Date helpers wrap
 * these two methods.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeZoneUtil {
	// Client time zone offset in milliseconds
	protected int offset;
	
	public TimeZoneUtil(int offset){
		
		this.offset = offset;
		
	}
	
	public TimeZoneUtil(){
		
		offset = InventoryManagerSessionUtil.getClientTimeZone();
	}

	public long applyOffset(long timestamp) {
		
		DateTime utcDateTime = new DateTime(timestamp, DateTimeZone.UTC);
		// The UTC zone does not change the epoch millis. With an offset of 3,600,000, a timestamp
		// of 0 becomes 3,600,000, and removeOffset maps it back to 0.
		DateTime offsetDate = utcDateTime.plusMillis(offset);

		return offsetDate.getMillis();
	}
	
	public long removeOffset(long timestamp) {
		
		//Convert to UTC
		DateTime result = new DateTime(timestamp, DateTimeZone.UTC);
		
		DateTime r = result.minusMillis(offset);
		
		return r.getMillis();
	}
	
	public Date getCurrentDate(){
		
		Date date = new Date(applyOffset(new Date().getTime()));
		return date;
	}
	
	public Date convertDateToClientTimeZone(Date date){
		
		return new Date(applyOffset(date.getTime()));
	}
	
	public Date convertClientTimeZoneDateToUtc(Date date){
		
		return new Date(removeOffset(date.getTime()));
	}
}
