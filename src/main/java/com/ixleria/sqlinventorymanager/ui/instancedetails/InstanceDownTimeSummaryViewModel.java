/*
 * Backs a ZK page that lists the downtime periods of one monitored instance. ZK calls init with an
 * id string and an instance type. init fetches the downtime list and the instance overview through
 * the REST client, shifts each period's start and end into the client's time zone with
 * TimeZoneUtil, and sets the include page path. The page then reads the list and overview through
 * getters, formats each period's length with getTotalDownTime, and sorts its columns with
 * comparators returned by the comparator getters. Those comparators are shared static instances
 * that hold no state.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.InstanceDownTimeSummary;
import com.ixleria.sqlinventorymanager.facade.InstanceOverview;
import com.ixleria.sqlinventorymanager.rest.InstanceType;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.ui.converter.DateFormatter;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.apache.log4j.Logger;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Init;

public class InstanceDownTimeSummaryViewModel {
	private Logger logger = Logger.getLogger(InstanceDownTimeSummaryViewModel.class);
	/**
	 * Filled by init and converted in place, so its entries hold client-zone dates rather than the
	 * values the REST call returned.
	 */
	private List<InstanceDownTimeSummary> instanceDownTimeSummaryList;
	private InstanceOverview instanceOverview;
	private DateFormatter dateConverter = new DateFormatter();
	private int instanceId;
	private InstanceType instanceType;
	


	/**
	 * Instance references to the static comparators, so the page can reach them through getters;
	 * each ascending and descending pair differs only in the direction flag it passes to a shared
	 * compare helper.
	 */
	private final Comparator<InstanceDownTimeSummary> sortByDateDesc = INSTANCE_SUMMARY_FROM_DATE_STRING_COMPARATOR_DESC;
	private final Comparator<InstanceDownTimeSummary> sortByDateAsc = INSTANCE_SUMMARY_FROM_DATE_STRING_COMPARATOR_ASC;
	private final Comparator<InstanceDownTimeSummary> sortByToDateAsc = INSTANCE_SUMMARY_TO_DATE_STRING_COMPARATOR_ASC;
	private final Comparator<InstanceDownTimeSummary> sortByToDateDesc = INSTANCE_SUMMARY_TO_DATE_STRING_COMPARATOR_DESC;
	private final Comparator<InstanceDownTimeSummary> sortErrorByAsc= INSTANCE_SUMMARY_ERROR_STRING_COMPARATOR_ASC;
	private final Comparator<InstanceDownTimeSummary> sortErrorByDesc= INSTANCE_SUMMARY_ERROR_STRING_COMPARATOR_DESC;
	private final Comparator<InstanceDownTimeSummary> sortByTotalDowntimeAsc= INSTANCE_SUMMARY_TOTALDOWNTIME_STRING_COMPARATOR_ASC;
	private final Comparator<InstanceDownTimeSummary> sortByTotalDowntimeDesc= INSTANCE_SUMMARY_TOTALDOWNTIME_STRING_COMPARATOR_DESC;
	
	
	public Comparator<InstanceDownTimeSummary> getSortByTotalDowntimeDesc() {
		return sortByTotalDowntimeDesc;
	}


	public Comparator<InstanceDownTimeSummary> getSortByTotalDowntimeAsc() {
		return sortByTotalDowntimeAsc;
	}


	public Comparator<InstanceDownTimeSummary> getSortErrorByAsc() {
		return sortErrorByAsc;
	}


	public Comparator<InstanceDownTimeSummary> getSortErrorByDesc() {
		return sortErrorByDesc;
	}

	
	public Comparator<InstanceDownTimeSummary> getSortByToDateDesc() {
		return this.sortByToDateDesc;
	}
	
	public Comparator<InstanceDownTimeSummary> getSortByToDateAsc() {
		return this.sortByToDateAsc;
	}
	
	public Comparator<InstanceDownTimeSummary> getSortByDateDesc() {
		return this.sortByDateDesc;
	}

	public Comparator<InstanceDownTimeSummary> getSortByDateAsc() {
		return this.sortByDateAsc;
	}
	
	/**
	 * Returns the same comparator as getSortByDateDesc.
	 */
	public Comparator<InstanceDownTimeSummary> getSortByDAteDesc() {
		return this.sortByDateDesc;
	}
	

	//properties
	private String page;
	

	public InstanceType getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(InstanceType instanceType) {
		this.instanceType = instanceType;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
	
	public int getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
		
	}

	public DateFormatter getDateConverter() {
		return dateConverter;
	}
	
	public void setDateConverter(DateFormatter dateConverter) {
		this.dateConverter = dateConverter;
	}

	public String getDowntimeHeader(){
		// String concatenation turns a null instance type into "null", which gives "NULL DOWNTIME
		// SUMMARY".
		return (getInstanceType() + " Downtime Summary").toUpperCase();
	}
	
	
	public String getTotalDownTime(Date from, Date to){
		
		// Leading and trailing zero units are suppressed, so a span of 5,400,000 ms (10:00 to
		// 11:30) reads "1 hour 30 minutes"; a null date throws NullPointerException.
		return  DurationFormatUtils.formatDurationWords((to.getTime() -from.getTime()), true, true);
	}
	
	@Init
	public void init(@BindingParam("instance_id") String instance_id, @BindingParam("instance_type") InstanceType instance_type) {
		SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
		setInstanceType(instance_type);
		try {
			// A non-numeric id throws NumberFormatException, which leaves this method because only
			// RestException is caught below.
			int id = Integer.parseInt(instance_id);
			instanceDownTimeSummaryList = restClient.getInstanceDownTimeSummary(id, instance_type);
			// Runs before the overview call and changes the list's own entries through their
			// setters, so the bound list is already in client time.
			convertInstanceDownTimeToClentTimeZone(instanceDownTimeSummaryList);
			instanceOverview = restClient.getInstanceOverview(id);
			// instanceId and page are set only after both REST calls succeed; after a
			// RestException they keep 0 and null, while the list may already be set.
			instanceId = id;
			page = "alerts/alert-list-template.zul";
			
		} catch (RestException e) {
			// The failure is logged and not rethrown, so the page binds whatever fields were set
			// before it.
			logger.error("EXCEPTION in getting instance downtime summary or overview: ", e);
			
		}
		
	}
	
	/**
	 * Each date gets a new TimeZoneUtil, so the offset is read from the session on every
	 * conversion. A failure on one entry is logged and the loop continues with the next one; if
	 * only the end conversion fails, that entry keeps a converted start and an unconverted end.
	 */
	private void convertInstanceDownTimeToClentTimeZone(List<InstanceDownTimeSummary> instanceDownTimeSummaryList){
		for(InstanceDownTimeSummary instanceDownTimeSummary:instanceDownTimeSummaryList)
		{
			try{
				instanceDownTimeSummary.setFrom(new TimeZoneUtil().convertDateToClientTimeZone(instanceDownTimeSummary.getFrom()));
				instanceDownTimeSummary.setTo(new TimeZoneUtil().convertDateToClientTimeZone(instanceDownTimeSummary.getTo()));
			}catch(Exception e)
			{ 
				logger.error("EXCEPTION in getting time conversion: ",e);
			}
		}
	}
	public InstanceOverview getInstanceOverview() {
		return instanceOverview;
	}

	
	public void setInstanceOverview(InstanceOverview instanceOverview) {
		this.instanceOverview = instanceOverview;
	}


	public List<InstanceDownTimeSummary> getInstanceDownTimeSummaryList() {
		return instanceDownTimeSummaryList;
	}


	public void setInstanceDownTimeSummaryList(
			List<InstanceDownTimeSummary> instanceDownTimeSummaryList) {
		this.instanceDownTimeSummaryList = instanceDownTimeSummaryList;
	}
	
	//comparator for sorting
	
	//From date
	public static final Comparator<InstanceDownTimeSummary> INSTANCE_SUMMARY_FROM_DATE_STRING_COMPARATOR_ASC = new Comparator<InstanceDownTimeSummary>() {
        @Override
        public int compare(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2) {
            return compareFromDate(di1, di2,true);
        }
    };
	
    public static final Comparator<InstanceDownTimeSummary> INSTANCE_SUMMARY_FROM_DATE_STRING_COMPARATOR_DESC = new Comparator<InstanceDownTimeSummary>() {
        @Override
        public int compare(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2) {
            return compareFromDate(di1, di2,false);
        }
    };
    /**
     * If either item or either start date is null, the result is 0, so such rows tie with every
     * other row. When asc is false the sign flips, so a -1 (earlier start first) becomes 1.
     */
    private static int compareFromDate(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2,boolean asc) {

        int ret = 0;
        if (di1 != null && di2 !=null)
        {
            if(di1.getFrom() != null && di2.getFrom() != null){
            	ret = di1.getFrom().compareTo(di2.getFrom());
            }
            
        }
        return ret*(asc?1:-1);
    }
    
    //TO date
  	public static final Comparator<InstanceDownTimeSummary> INSTANCE_SUMMARY_TO_DATE_STRING_COMPARATOR_ASC = new Comparator<InstanceDownTimeSummary>() {
          @Override
          public int compare(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2) {
              return compareToDate(di1, di2,true);
          }
      };
  	
      public static final Comparator<InstanceDownTimeSummary> INSTANCE_SUMMARY_TO_DATE_STRING_COMPARATOR_DESC = new Comparator<InstanceDownTimeSummary>() {
          @Override
          public int compare(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2) {
              return compareToDate(di1, di2,false);
          }
      };
      
      /**
       * Applies the same null rule and sign flip as compareFromDate, but to end dates.
       */
      private static int compareToDate(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2,boolean aesc) {

          int ret = 0;
          if (di1 != null && di2 !=null){
              if(di1.getTo() != null && di2.getTo() != null)
              {
            	  ret = di1.getTo().compareTo(di2.getTo());
              }
          }
          return ret*(aesc?1:-1);
      }
      
      public static final Comparator<InstanceDownTimeSummary> INSTANCE_SUMMARY_ERROR_STRING_COMPARATOR_ASC = new Comparator<InstanceDownTimeSummary>() {
          @Override
          public int compare(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2) {
              return compareErrorString(di1, di2,true);
          }
      };
  	
      public static final Comparator<InstanceDownTimeSummary> INSTANCE_SUMMARY_ERROR_STRING_COMPARATOR_DESC = new Comparator<InstanceDownTimeSummary>() {
          @Override
          public int compare(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2) {
              return compareErrorString(di1, di2,false);
          }
      };
      
      /**
       * Orders by the status string's natural, case-sensitive order; a null status on either side
       * gives a tie.
       */
      private static int compareErrorString(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2,boolean asc) {

          int ret = 0;
          if (di1 != null && di2 !=null){
              if(di1.getStatus() != null && di2.getStatus() != null)
              {
            	  ret = di1.getStatus().compareTo(di2.getStatus());
              }
          }
          return ret*(asc?1:-1);
      }
      //sort totalDowntime
      public static final Comparator<InstanceDownTimeSummary> INSTANCE_SUMMARY_TOTALDOWNTIME_STRING_COMPARATOR_ASC = new Comparator<InstanceDownTimeSummary>() {
          // Passing false reverses the descending base order, so shorter downtimes come first; the
          // DESC comparator below passes true and keeps longer ones first.
          @Override
          public int compare(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2) {
              return compareTotalDownTime(di1, di2,false);
          }

		
      };
  	
      public static final Comparator<InstanceDownTimeSummary> INSTANCE_SUMMARY_TOTALDOWNTIME_STRING_COMPARATOR_DESC = new Comparator<InstanceDownTimeSummary>() {
          @Override
          public int compare(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2) {
              return compareTotalDownTime(di1, di2,true);
          }
      };
     
      // The base ordering is descending by total downtime; the flag keeps it or reverses it.
      private static int compareTotalDownTime(InstanceDownTimeSummary di1, InstanceDownTimeSummary di2,boolean desc) {

          int ret = 0;
          if (di1 != null && di2 !=null){
              // For example, totals of 100 and 50 give -1, which places the larger total first
              // before the flag is applied; equal totals give 0.
              ret=(di1.getTotalDownTime()<di2.getTotalDownTime())?1:((di1.getTotalDownTime()>di2.getTotalDownTime())?-1:0);
          }
          return ret*(desc?1:-1);
      }

    

   
}
