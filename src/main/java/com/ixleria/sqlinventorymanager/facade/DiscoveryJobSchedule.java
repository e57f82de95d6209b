package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Discovery job schedule.
 */
public class DiscoveryJobSchedule {
    /**
     * First run date.
     */
	@JsonProperty("RunAt")
	@JsonDeserialize(using=DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using=DataContractDateWithLocalizationSerializer.class)
	private Date runAt;

    /**
     * Days of week for run.
     */
	@JsonProperty("Days")
    private int days;

    /**
     * Gets days of week for run.
     *
     * @return days of week for run
     */
    public int getDays() {
        return days;
    }

    /**
     * Sets days of week for run.
     *
     * @param days days of week for run
     */
    public void setDays(int days) {
        this.days = days;
    }

    /**
     * Gets first run date.
     *
     * @return first run date
     */
    public Date getRunAt() {
        return runAt;
    }

    /**
     * Sets  first run date.
     *
     * @param runAt first run date
     */
    public void setRunAt(Date runAt) {
        this.runAt = runAt;
    }
    
    /**
	 * Returns hour of day.
	 * 
	 * @return hour of day
	 */
	public int getHourOfDay() {
		// Falls back to the current time when runAt is null, so the result then depends on when it
		// is called.
		Calendar runAt = Calendar.getInstance();
		if (this.runAt != null) {
			runAt.setTime(this.runAt);
		}
		// Uses the default time zone of the JVM; for example, 14:30 in that zone gives 14.
		return runAt.get(Calendar.HOUR_OF_DAY);
	}
    
    /**
     * Only the days bitmask and the hour of runAt are compared; the date and minutes are ignored.
     * There is no matching hashCode override.
     */
    @Override
	public boolean equals(final Object other) {
		if (other == null || !(other instanceof DiscoveryJobSchedule)) {
			return false;
		}
		if (other == this) {
			return true;
		}
		
		final DiscoveryJobSchedule schedule = (DiscoveryJobSchedule) other;
		// If either runAt is null, the current hour is used for it, so two null schedules always
		// compare equal on hour, while a null and a set schedule may or may not be equal depending
		// on the clock.
		return (new EqualsBuilder().append(this.days, schedule.getDays())
			.append(this.getHourOfDay(), schedule.getHourOfDay()).isEquals());
	}


    /**
     * Days of week enumeration for bit wise operations.
     */
    public enum DaysOfWeek {
        /**
         * Bit flags that can be OR'ed into days; for example, Monday plus Friday gives 2 | 32 =
         * 34. All is the seven day bits together, 127.
         */
        None(0), Sunday(1), Monday(2), Tuesday(4), Wednesday(8), Thursday(16), Friday(32), Saturday(64), All(127);

        private int value;

        DaysOfWeek(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

    }
}
