/*
 * Fetches dashboard instance lists from the inventory REST service and supplies sort orders for
 * them. Each fetch builds a new SQLInventoryManagerRestClient, so calls share no client state. A
 * RestException from a fetch is turned into an InstanceException that carries a label key. The
 * comparators are stateless constants in ascending/descending pairs. Each pair delegates to one
 * private helper that compares a single field, or a sort value derived from it, and flips the sign
 * for the reverse order.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.Comparator;
import java.util.List;

public class DashboardInstanceFacade {

	/**
	 * Returns whatever list the client yields. Only a RestException is wrapped, into an
	 * InstanceException with the shared failure label; other exceptions pass through as they are.
	 */
	public static List<DashboardInstance> getDashboardInstances() throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getDashboardInstances();
		}
		catch(RestException x) {
			throw new InstanceException(x, "Labels.failed-to-get-dashboard-instances");
		}
	}

	/**
	 * Wraps failures the same way as getDashboardInstances but reads the home endpoint. Both
	 * methods use one label key, so the message does not show which call failed.
	 */
	public static List<DashboardInstance> getDashboardInstancesHome() throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getDashboardInstancesHome();
		} catch (RestException x) {
			throw new InstanceException(x, "Labels.failed-to-get-dashboard-instances");
		}
	}

	/**
	 * Answers false only when the home list comes back empty; a null list or any exception counts
	 * as registered. For example, a failed call returns true, while an empty list returns false.
	 */
	public static boolean areInstancesRegistered() {
		try {
			List<DashboardInstance> list = new SQLInventoryManagerRestClient().getDashboardInstancesHome();
			return (list == null) || !list.isEmpty();
		}
		catch (Exception e) {
			return true;
		}
	}

	/**
	 * Passes limit, offset and both ordering strings unchanged to the client; nothing is checked
	 * or defaulted here.
	 */
	public static List<DashboardInstance> getDashboardInstancesSencha(int limit, int offset, String orderName, String orderType) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getDashboardInstancesSencha(limit, offset, orderName, orderType);
		}
		catch (RestException x) {
			throw new InstanceException(x, "Labels.failed-to-get-dashboard-instances");
		}
	}
	
	// Sort Comparators
	
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_NAME_STRING_COMPARATOR_ASC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareName(di1, di2, true);
		}
	};
	
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_NAME_STRING_COMPARATOR_DESC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareName(di1, di2, false);
		}
	};
	
	/**
	 * Compares lowercased names, so "alpha" against "Beta" gives a negative value when asc is true
	 * and a positive one when it is false. If either instance or either name is null, the result
	 * is 0, so such items tie with everything.
	 */
	private static int compareName(DashboardInstance di1, DashboardInstance di2, boolean asc) {
		int ret = 0;
		if (di1 != null && di2 != null && (di1.getName() != null) && (di2.getName() != null))
			ret = di1.getName().toLowerCase().compareTo(di2.getName().toLowerCase());
		return ret * (asc ? 1 : -1);
	}

	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_TYPE_STRING_COMPARATOR_ASC = new Comparator<DashboardInstance>() {

		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareInstancetype(di1, di2, true);
		}
	};

	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_TYPE_STRING_COMPARATOR_DESC = new Comparator<DashboardInstance>() {

		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareInstancetype(di1, di2, false);
		}
	};

	/**
	 * Uses the same scheme as compareName, applied to the instance type string: a lowercase
	 * comparison, 0 when anything is null, and the sign flipped when asc is false.
	 */
	private static int compareInstancetype(DashboardInstance di1, DashboardInstance di2, boolean asc) {
		int ret = 0;
		if (di1 != null && di2 != null && (di1.getInstanceType() != null) && (di2.getInstanceType() != null))
			ret = di1.getInstanceType().toLowerCase().compareTo(di2.getInstanceType().toLowerCase());
		return ret * (asc ? 1 : -1);
	}

	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_STATUS_STRING_COMPARATOR_ASC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareStatus(di1, di2, true);
		}
	};
	
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_STATUS_STRING_COMPARATOR_DESC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareStatus(di1, di2, false);
		}
	};
	
	/**
	 * Orders by the status sort value. getStatus() is read without a null check, so both instances
	 * need a status. On a tie it returns the ascending name order straight away, before the sign
	 * flip, so even the descending comparator lists equal-status instances A to Z.
	 */
	private static int compareStatus(DashboardInstance di1, DashboardInstance di2, boolean asc) {
		int ret = 0;
		if (di1 != null && di2 != null) {
			ret = di1.getStatus().getSortValue().compareTo(di2.getStatus().getSortValue());
			if (ret == 0) {
				return compareName(di1, di2, true);
			}
		}
		return ret * (asc ? 1 : -1);
	}
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_RESPONSETIME_STRING_COMPARATOR_ASC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareResponseTime(di1, di2, true);
		}
	};

	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_RESPONSETIME_STRING_COMPARATOR_DESC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareResponseTime(di1, di2, false);
		}
	};
	
	/**
	 * Compares the response time sort values. Only null instances are guarded, so both sort values
	 * must be non-null.
	 */
	private static int compareResponseTime(DashboardInstance di1, DashboardInstance di2, boolean asc) {
		int ret = 0;
		if (di1 != null && di2 != null)
			ret = di1.getResponseTimeSortValue().compareTo(di2.getResponseTimeSortValue());
		return ret * (asc ? 1 : -1);
	}
	
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_DATABASE_COUNT_STRING_COMPARATOR_ASC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareDatabaseCount(di1, di2, true);
		}
	};
	
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_DATABASE_COUNT_STRING_COMPARATOR_DESC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareDatabaseCount(di1, di2, false);
		}
	};
	
	/**
	 * Follows the same pattern for the total database count sort value: 0 for a null instance,
	 * with the sign reversed when asc is false.
	 */
	private static int compareDatabaseCount(DashboardInstance di1, DashboardInstance di2, boolean asc) {
		int ret = 0;
		if (di1 != null && di2 != null)
			ret = di1.getTotalDatabaseCountSortValue().compareTo(di2.getTotalDatabaseCountSortValue());
		return ret * (asc ? 1 : -1);
	}

	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_DATABASE_SIZE_STRING_COMPARATOR_ASC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareDatabaseSize(di1, di2, true);
		}
	};
	
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_DATABASE_SIZE_STRING_COMPARATOR_DESC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareDatabaseSize(di1, di2, false);
		}
	};
	
	/**
	 * Unlike the count helper, this also treats a null size sort value on either side as a tie and
	 * returns 0 without comparing.
	 */
	private static int compareDatabaseSize(DashboardInstance di1, DashboardInstance di2, boolean asc) {
		int ret = 0;
		if (di1 != null && di1.getTotalDatabaseSizeMbSortValue() != null && di2 != null && di2.getTotalDatabaseSizeMbSortValue() != null)
			ret = di1.getTotalDatabaseSizeMbSortValue().compareTo(di2.getTotalDatabaseSizeMbSortValue());
		return ret * (asc ? 1 : -1);
	}

	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_VERSION_STRING_COMPARATOR_ASC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareVersion(di1, di2, true);
		}
	};
	
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_VERSION_STRING_COMPARATOR_DESC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareVersion(di1, di2, false);
		}
	};
	
	/**
	 * Converts each raw SQL version string through InstanceHelper.getVersionSortValue and compares
	 * the results, so the order follows that helper's key rather than the string text.
	 */
	private static int compareVersion(DashboardInstance di1, DashboardInstance di2, boolean asc) {
		int ret = 0;
		if (di1 != null && di2 != null)
			ret = InstanceHelper.getVersionSortValue(di1.getSqlVersion()).compareTo(InstanceHelper.getVersionSortValue(di2.getSqlVersion()));
		return ret * (asc ? 1 : -1);
	}

	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_EDITION_STRING_COMPARATOR_ASC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareEdition(di1, di2, true);
		}
	};
	
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_EDITION_STRING_COMPARATOR_DESC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareEdition(di1, di2, false);
		}
	};
	
	/**
	 * Compares the edition sort values, giving 0 for a null instance and a reversed sign when asc
	 * is false.
	 */
	private static int compareEdition(DashboardInstance di1, DashboardInstance di2, boolean asc) {
		int ret = 0;
		if (di1 != null && di2 != null)
			ret = di1.getEditionSortValue().compareTo(di2.getEditionSortValue());
		return ret * (asc ? 1 : -1);
	}

	/**
	 * Passes false to compareClustered, which reverses the natural order of the clustered sort
	 * value; the DESC constant passes true and keeps the natural order.
	 */
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_CLUSTERED_STRING_COMPARATOR_ASC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareClustered(di1, di2, false);
		}
	};
	
	public static final Comparator<DashboardInstance> DASHBOARD_INSTANCE_CLUSTERED_STRING_COMPARATOR_DESC = new Comparator<DashboardInstance>() {
		
		@Override
		public int compare(DashboardInstance di1, DashboardInstance di2) {
			return compareClustered(di1, di2, true);
		}
	};
	
	/**
	 * A desc value of true multiplies by 1 and keeps the natural order, while false multiplies by
	 * -1. The result is 0 when either instance is null.
	 */
	private static int compareClustered(DashboardInstance di1, DashboardInstance di2, boolean desc) {
		int ret = 0;
		if (di1 != null && di2 != null)
			ret = di1.getClusteredSortValue().compareTo(di2.getClusteredSortValue());
		return ret * (desc ? 1 : -1);
	}
}
