/*
 * Builds a REST query for grouped SQL inventory data from the user's view, grouping and filter
 * choices, and turns each kind of REST reply into one shared result container shape.
 * getDataGroupedByWithFilterList first calls getAggregatedRequestFilter to copy the filter map,
 * grouping name, sort key, max count and, for restricted users, their user id into an
 * AggregatedFilter. It then picks one REST call from the view and grouping and hands the reply to
 * the matching translate method. Each translate method copies per-row fields into
 * SQLelementsQueryResult objects and sets the drillable and hasDetails flags. REST failures come
 * back as SQLelementsQueryException.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.rest.AggregateFilteredInstancesContainer;
import com.ixleria.sqlinventorymanager.rest.AggregateFilteredInstancesProperties;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;
import com.ixleria.sqlinventorymanager.rest.FilteredAoagDatabaseProperties;
import com.ixleria.sqlinventorymanager.rest.FilteredAoagDatabasesContainer;
import com.ixleria.sqlinventorymanager.rest.FilteredInstanceDatabasesContainer;
import com.ixleria.sqlinventorymanager.rest.FilteredInstanceDatabasesProperties;
import com.ixleria.sqlinventorymanager.rest.FilteredInstancesContainer;
import com.ixleria.sqlinventorymanager.rest.FilteredInstancesProperties;
import com.ixleria.sqlinventorymanager.rest.KeyValue;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.SQLelementsQueryResultContainer;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SQLelementsQueryFacade {

	protected final static Logger debug = Logger.getLogger(SQLelementsQueryFacade.class);

	/**
	 * Each constant carries an index, a label message key, and an elementsString that
	 * getAggregatedRequestFilter sends as the sortBy value, so DATA_SIZE sorts by "data size". The
	 * index values 0 to 6 match the declaration order, which is what lets getByIndex use the
	 * position in values().
	 */
	public enum ViewBy {
		INSTANCE_COUNT(0, "Labels.instance-count", "instance count"), DATABASE_COUNT(1, "Labels.database-count", "database count"), DATA_SIZE(2, "Labels.data-size-in-mb", "data size"), LOG_SIZE(3, "Labels.log-size-in-mb", "log size"), ACTIVITY(4, "Labels.activity", "activity"), DB_ON_AVAILABILITY_GROUP(5, "Labels.sql-im.db-on-availability-group", "currently not used"), PHYSICAL_SERVERS(6, "Labels.sql-im.physical-servers", "physical servers");
		
		int index;
		String i18nKey;
		String elementsString;
		ViewBy(int index, String i18nKey, String elementsString) {
			this.index = index;
			this.i18nKey = i18nKey;
			this.elementsString = elementsString;
		}
		public int getIndex() {
			return index;
		}
		public String getI18nKey() {
			return i18nKey;
		}
		public String getElementsString() {
			return elementsString;
		}

		/**
		 * Matches on the constant name, case-sensitively, because enum toString returns the name
		 * here. "LOG_SIZE" gives 3, while "log size" or null gives -1.
		 */
		public static int getOrdinal(String value) {
		    for (ViewBy tmp : ViewBy.values()) {
		        if (tmp.toString().equals(value)) {return tmp.ordinal();}}
		    return -1;
		}

		/**
		 * Uses the same name match as getOrdinal, but returns the constant itself and returns null
		 * when nothing matches.
		 */
		public static ViewBy fromString(String value) {
			for (ViewBy tmp : ViewBy.values()) {
		        if (tmp.toString().equals(value)) {return tmp;}}
		    return null; }

		/**
		 * Indexes values() by position, not by the index field, so getByIndex(4) returns ACTIVITY.
		 * A value outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		 */
		public static ViewBy getByIndex(int index) {
			return ViewBy.values()[index]; }
	}

	/**
	 * The index values 0 to 11 follow the declaration order, as getByIndex needs. Each constant
	 * holds a singular and a plural label key, and some constants use the same key for both.
	 */
	public enum GroupBy {	INSTANCE(0, "Labels.instance", "Labels.instances"), 
							OWNER(1, "Labels.owner", "Labels.owners"),
							LOCATION(2, "Labels.location", "Labels.locations"),
							TAG(3, "Labels.sqlinventorymanager.sql-inventory-manager-instance-tag", "Labels.sqlinventorymanager.sql-inventory-manager-instance-tag"),
							VERSION(4, "Labels.sqlinventorymanager.minor-version", "Labels.sqlinventorymanager.minor-versions"),
							DATABASE(5, "Labels.database", "Labels.databases"), 
							MAJOR_VERSION(6, "Labels.sqlinventorymanager.major-version", "Labels.sqlinventorymanager.major-versions"),
							DATABASE_TAG(7, "Labels.sqlinventorymanager.database.tag", "Labels.sqlinventorymanager.database.tag"),
							OS(8, "Labels.sql-im.os", "Labels.sql-im.os"),
							CPU(9, "Labels.sql-im.cpu", "Labels.sql-im.cpu"),
							MODEL(10, "Labels.sql-im.model", "Labels.sql-im.model"),
							WINDOWS_CLUSTERED(11, "Labels.sql-im.windows-clustered", "Labels.sql-im.windows-clustered");
		
		int index;
		String i18nKey;
		String i18nKeyPlural;
		GroupBy(int index, String message, String plural) {
			this.index = index;
			this.i18nKey = message;
			this.i18nKeyPlural = plural;
		}
		
		public int getIndex() {
			return index;
		}
		
		public String getI18nKey() {
			return i18nKey;
		}
		
		public String getI18nKeyPlural() {
			return i18nKeyPlural;
		}

		/**
		 * Compares against the constant name, so "MAJOR_VERSION" gives 6, and any other spelling
		 * or null gives -1.
		 */
		public static int getOrdinal(String value) {
		    for (GroupBy tmp : GroupBy.values()) {
		        if (tmp.toString().equals(value)) {return tmp.ordinal();}}
		    return -1;
		}

		/**
		 * Returns null when no constant name equals the value.
		 */
		public static GroupBy fromString(String value) {
			for (GroupBy tmp : GroupBy.values()) {
		        if (tmp.toString().equals(value)) {return tmp;}}
		    return null;
		}

		/**
		 * Uses the position in values(), so getByIndex(5) returns DATABASE. An index outside 0 to
		 * 11 throws.
		 */
		public static GroupBy getByIndex(int index) {
			return GroupBy.values()[index];
		}
	}
	
	/**
	 * Only keys present in filterMap set a filter field, so absent keys leave that filter unset. A
	 * present key whose list is null passes that null to the plain list setters. Every branch
	 * calls filterMap.containsKey, so a null map throws NullPointerException, and a null groupBy
	 * or viewBy throws when the request parameters are set.
	 */
	public static AggregatedFilter getAggregatedRequestFilter(ViewBy viewBy, GroupBy groupBy, Map<FilterTypes, List<Object>> filterMap, int maxCount) {
		
		AggregatedFilter requestFilter = new AggregatedFilter();
		
		//----------------------------------------------------------------------------------------------------
		// Convert map to AggregatedFilter
		//----------------------------------------------------------------------------------------------------
		if(filterMap.containsKey(FilterTypes.INSTANCES)) {
			requestFilter.setFilterInstanceNames(filterMap.get(FilterTypes.INSTANCES));
		}
		if(filterMap.containsKey(FilterTypes.LOCATIONS)) {
			requestFilter.setFilterLocations(filterMap.get(FilterTypes.LOCATIONS));
		}
		if(filterMap.containsKey(FilterTypes.OWNERS)) {
			requestFilter.setFilterOwners(filterMap.get(FilterTypes.OWNERS));
		}
		if(filterMap.containsKey(FilterTypes.TAGS)) {
			requestFilter.setFilterTags(filterMap.get(FilterTypes.TAGS));
		}
		if(filterMap.containsKey(FilterTypes.VERSIONS)) {

			// The request carries plain version values rather than MinorVersionFilter objects. A
			// null or empty list still sets an empty list, because the key is present.
			List<Object> cls = new ArrayList<Object>();
			List<Object> elementsQueryFilterMinorVersions = filterMap.get(FilterTypes.VERSIONS);
			if (elementsQueryFilterMinorVersions != null && !elementsQueryFilterMinorVersions.isEmpty()) {
				for (Object object : elementsQueryFilterMinorVersions) {
					// Every element under VERSIONS must be a MinorVersionFilter, otherwise this
					// cast throws ClassCastException.
					MinorVersionFilter minorVersion = (MinorVersionFilter) object; 
						cls.add(minorVersion.getVersion());
				}
			}
			requestFilter.setFilterVersions(cls);
		}
		if(filterMap.containsKey(FilterTypes.MAJOR_VERSIONS)) {
			requestFilter.setFilterMajorVersions(filterMap.get(FilterTypes.MAJOR_VERSIONS));
		}
		if(filterMap.containsKey(FilterTypes.PROCESSOR_TYPE)) {
			requestFilter.setFilterProcessorTypes(filterMap.get(FilterTypes.PROCESSOR_TYPE));
		}
		if(filterMap.containsKey(FilterTypes.DATABASE_TAGS)) {
			requestFilter.setFilterDatabaseTags(filterMap.get(FilterTypes.DATABASE_TAGS));
		}
		if(filterMap.containsKey(FilterTypes.EDITIONS)) {
			requestFilter.setFilterSqlEditions(filterMap.get(FilterTypes.EDITIONS));
		}
		if(filterMap.containsKey(FilterTypes.DATABASE)) {
			// Only the first element of the database list is used. An empty or null list sends ""
			// as the name, and extra elements are ignored.
			Object filterDatabaseName = filterMap.get(FilterTypes.DATABASE) != null && !filterMap.get(FilterTypes.DATABASE).isEmpty() ? filterMap.get(FilterTypes.DATABASE).get(0) : "";
			requestFilter.setFilterDatabaseName(filterDatabaseName);
		}
		if(filterMap.containsKey(FilterTypes.LISTENER)) {
			// Uses the same first-element rule as the database name: a missing or empty list
			// becomes "".
			Object filterListenerName = filterMap.get(FilterTypes.LISTENER) != null && !filterMap.get(FilterTypes.LISTENER).isEmpty() ? filterMap.get(FilterTypes.LISTENER).get(0) : "";
			requestFilter.setFilterListenerName(filterListenerName);
		}
		if(filterMap.containsKey(FilterTypes.DB_INVENTORY_FIELD)) {

			// Elements under DB_INVENTORY_FIELD must be KeyValue instances, since each is cast.
			// They are copied into a typed list for setDatabaseCustomFields.
			List<KeyValue> databaseCustomFields = new ArrayList<KeyValue>();
			List<Object> elementsQueryFilterMinorVersions = filterMap.get(FilterTypes.DB_INVENTORY_FIELD);
			if (elementsQueryFilterMinorVersions != null && !elementsQueryFilterMinorVersions.isEmpty()) {
				for (Object object : elementsQueryFilterMinorVersions) {
					KeyValue keyValue = (KeyValue) object; 
					databaseCustomFields.add(keyValue);
				}
			}
			requestFilter.setDatabaseCustomFields(databaseCustomFields);
		}
		if(filterMap.containsKey(FilterTypes.INST_INVENTORY_FIELD)) {

			// Works the same way as the database custom fields, but the KeyValue list is set as
			// instance custom fields.
			List<KeyValue> databaseCustomFields = new ArrayList<KeyValue>();
			List<Object> elementsQueryFilterMinorVersions = filterMap.get(FilterTypes.INST_INVENTORY_FIELD);
			if (elementsQueryFilterMinorVersions != null && !elementsQueryFilterMinorVersions.isEmpty()) {
				for (Object object : elementsQueryFilterMinorVersions) {
					KeyValue keyValue = (KeyValue) object; 
					databaseCustomFields.add(keyValue);
				}
			}
			requestFilter.setInstanceCustomFields(databaseCustomFields);
		}
		
		//----------------------------------------------------------------------------------------------------
		// Set other request parameters
		//----------------------------------------------------------------------------------------------------
		requestFilter.setGroupBy(groupBy.toString());
		// maxCount is only stored on the filter here. Paging uses the separate offset and limit
		// arguments of the caller.
		requestFilter.setMaxCount(maxCount);
		// The sort key is the view's elementsString, not the enum name, so ACTIVITY sends
		// "activity".
		requestFilter.setSortBy(viewBy.getElementsString());
		// A user id is added only when the current user is neither an admin nor marked as having
		// access to all instances. Admins and all-access users send no user id.
		if (!( SessionUtil.isAdmin()) && !(SessionUtil.isCurrentUserHasAccessToAllInstances()) ) {
			requestFilter.setUserId(SessionUtil.getCurrentUser().getId());
		}
		
		return requestFilter;
	}	

	/**
	 * offset, limit, orderName and orderType go straight to the instance, database and
	 * availability-group calls. The grouped-aggregate call uses its own paging values.
	 */
	public static SQLelementsQueryResultContainer getDataGroupedByWithFilterList(ViewBy viewBy, GroupBy groupBy, Map<FilterTypes, List<Object>> filterMap, int maxCount, int offset, int limit, String orderName, String orderType) throws SQLelementsQueryException {

		// Call REST service method with correct parameters
		// ----------------------------------------------------------------------------------------------------
		AggregatedFilter requestFilter = getAggregatedRequestFilter(viewBy, groupBy, filterMap, maxCount);
		try {
			
			// This check runs before the switch, so the availability-group view uses the AOAG
			// database call whatever grouping is chosen.
			if (viewBy == ViewBy.DB_ON_AVAILABILITY_GROUP) {
				return getTranslateFromFilteredAoagDatabases(groupBy,
						new SQLInventoryManagerRestClient().getFilteredAoagDatabases(offset, limit, orderName, orderType, requestFilter));
			}
			
			switch (groupBy) {
				case INSTANCE:
					// Each branch creates its own REST client. Instance rows are translated with
					// alias suffixes on the name.
					return getTranslateFromFilteredInstances(groupBy, new SQLInventoryManagerRestClient().getFilteredInstances(offset, limit, orderName, orderType, requestFilter));
				case DATABASE:
					return getTranslateFromFilteredInstanceDatabases(groupBy, new SQLInventoryManagerRestClient().getFilteredInstanceDatabases(offset, limit, orderName, orderType, requestFilter));
				case OWNER:
				case LOCATION:
				case TAG:
				case DATABASE_TAG:
				case MAJOR_VERSION:
				case VERSION:
					// Aggregate groupings always ask for page 1 with a limit of 9999 instead of
					// the caller's offset and limit, so all groups come back in one reply.
					return getTranslatedFromAggregateFilteredInstances(viewBy, groupBy, new SQLInventoryManagerRestClient().getAggregateFilteredInstances(1, 9999, orderName, orderType, requestFilter));
		            // OS, CPU, MODEL and WINDOWS_CLUSTERED reach this branch, which makes no REST
		            // call and returns an empty container.
		            default:
		                return new SQLelementsQueryResultContainer();	
			}
		} catch (RestException e) {
			// Only RestException is wrapped here. Other runtime exceptions from the client or the
			// translators pass through unchanged.
			throw new SQLelementsQueryException(e);
		}
	}

	/**
	 * A null container or a null or empty property list returns a fresh container with no result
	 * list and no total set.
	 */
	protected static SQLelementsQueryResultContainer getTranslatedFromAggregateFilteredInstances(ViewBy viewBy, GroupBy groupBy, AggregateFilteredInstancesContainer aggregateFilteredInstancesContainer) {
		
		SQLelementsQueryResultContainer returnContainer = new SQLelementsQueryResultContainer();
		if(aggregateFilteredInstancesContainer != null && aggregateFilteredInstancesContainer.getAggregateFilteredInstancesProperties() != null && !aggregateFilteredInstancesContainer.getAggregateFilteredInstancesProperties().isEmpty()) {
			
			List<SQLelementsQueryResult> queryResultList = new ArrayList<SQLelementsQueryResult>();
			for (AggregateFilteredInstancesProperties tmp : aggregateFilteredInstancesContainer.getAggregateFilteredInstancesProperties()) {
				
				SQLelementsQueryResult result = new SQLelementsQueryResult();
				
				result.setName(tmp.getName());
				result.setInstanceCount(tmp.getInstanceCount());
				result.setDatabaseCount(tmp.getDatabaseCount());
				result.setTotalDataSize(tmp.getTotalDataSize());
				result.setTotalLogSize(tmp.getTotalLogSize());
				result.setMainEntry(groupBy);
				// This sets drillable to true for every grouping except DATABASE. The switch below
				// then sets the final flags anyway.
				if (GroupBy.DATABASE.equals(groupBy)) {
				} else {
					result.setDrillable(true);
				}
				result.setTransactionsPerSec(tmp.getTransactionsPerSec());
				// Final flags by grouping: DATABASE gets details but is not drillable. OWNER,
				// LOCATION, DATABASE_TAG, VERSION and TAG are drillable without details. Any other
				// grouping, for example INSTANCE or MAJOR_VERSION, gets both.
				switch (groupBy) {
					case DATABASE:
						result.setHasDetails(true);
						result.setDrillable(false);
						break;
					case OWNER:
					case LOCATION:
					case DATABASE_TAG:
					case VERSION:
						result.setDatabaseCount(tmp.getDatabaseCount());
						result.setHasDetails(false);
						result.setDrillable(true);
						break;
					case TAG:
						result.setHasDetails(false);
						result.setDrillable(true);
						break;
					default:
						result.setHasDetails(true);
						result.setDrillable(true);
						break;
				}
				// Each row carries its own totalRecords from the REST row, while the container
				// total below comes from the reply as a whole.
				result.setTotalRecords(tmp.getTotalRecords());
				queryResultList.add(result);
			} 
			
			returnContainer.setQueryResultList(queryResultList);
			// The total number of entries comes from the reply, not from the size of the list
			// built here.
			returnContainer.setTotalNumberOfEntries(aggregateFilteredInstancesContainer.getTotalNumberOfEntries());
			return returnContainer;
		} else {
			return returnContainer;
		}
	}
	
	/**
	 * The container itself is read without a null check, so it must be non-null. A null or empty
	 * property list gives an empty result container.
	 */
	protected static SQLelementsQueryResultContainer getTranslateFromFilteredInstanceDatabases(GroupBy groupBy, FilteredInstanceDatabasesContainer filteredInstanceDatabasesContainer) {
		
		SQLelementsQueryResultContainer returnContainer = new SQLelementsQueryResultContainer();
		if(filteredInstanceDatabasesContainer.getFilteredInstanceDatabasesProperties() != null && !filteredInstanceDatabasesContainer.getFilteredInstanceDatabasesProperties().isEmpty()) {
			
			List<SQLelementsQueryResult> queryResultList = new ArrayList<SQLelementsQueryResult>();
			for (FilteredInstanceDatabasesProperties tmp : filteredInstanceDatabasesContainer.getFilteredInstanceDatabasesProperties()) {
				
				SQLelementsQueryResult result = new SQLelementsQueryResult();
				
				result.setName(tmp.getName());
				// With aliases, the instance name gets a suffix: one alias "Prod" turns "SQL01"
				// into "SQL01 (Prod)", and two or more give "SQL01 (multiple)". The database name
				// stays as it is.
				if(tmp.getAliases() != null && !tmp.getAliases().isEmpty()){
					List<Aliases> aliases = tmp.getAliases();
					List<String> aliasesString = new ArrayList<String>();
					for(Aliases alis : aliases){
						aliasesString.add(alis.getAlias_name());
					}
					// StringUtils.join only runs for a single alias, so the "," separator never
					// appears in the output.
					String aliasString = aliasesString.size() == 1 ? (" (" + StringUtils.join(aliasesString, ",") + ")") : " (multiple)";
					result.setInstanceName(tmp.getInstanceName() + aliasString);
				} else {
					result.setInstanceName(tmp.getInstanceName());
				}
				result.setDatabaseSize(tmp.getDatabaseSize());
				result.setTransactionsPerSec(tmp.getTransactionsPerSec());
				result.setLogSize(tmp.getLogSize());
				result.setDataSize(tmp.getDataSize());
				result.setMainEntry(groupBy);
				result.setId(tmp.getId());
				// Database rows are leaf entries: never drillable, always with details.
				result.setDrillable(false);
				result.setAvailability(tmp.getAvailability());
				result.setHasDetails(true);
				result.setEnabled(tmp.isEnabled());
				result.setTotalRecords(tmp.getTotalRecords());
				queryResultList.add(result);
			} 
			
			returnContainer.setQueryResultList(queryResultList);
			returnContainer.setTotalNumberOfEntries(filteredInstanceDatabasesContainer.getTotalNumberOfEntries());
			return returnContainer;
		} else {
			return returnContainer;
		}
	}
	
	protected static SQLelementsQueryResultContainer getTranslateFromFilteredInstances(GroupBy groupBy, FilteredInstancesContainer filteredInstancesContainer) {
		
		SQLelementsQueryResultContainer returnContainer = new SQLelementsQueryResultContainer();
		if(filteredInstancesContainer != null && filteredInstancesContainer.getFilteredInstancesProperties() != null && !filteredInstancesContainer.getFilteredInstancesProperties().isEmpty()) {
			
			List<SQLelementsQueryResult> queryResultList = new ArrayList<SQLelementsQueryResult>();
			for (FilteredInstancesProperties tmp : filteredInstancesContainer.getFilteredInstancesProperties()) {
				
				SQLelementsQueryResult result = new SQLelementsQueryResult();
				
				// Here the alias suffix goes on the row name, not the instance name. One alias
				// gives "name (alias)", and several give "name (multiple)".
				if(tmp.getAliases() != null && !tmp.getAliases().isEmpty()){
					List<Aliases> aliases = tmp.getAliases();
					List<String> aliasesString = new ArrayList<String>();
					for(Aliases alis : aliases){
						aliasesString.add(alis.getAlias_name());
					}
					String aliasString = aliasesString.size() == 1 ? (" (" + StringUtils.join(aliasesString, ",") + ")") : " (multiple)";
					result.setName(tmp.getName() + aliasString);
				} else {
					result.setName(tmp.getName());
				}
				result.setResponseTime(tmp.getResponseTime());
				// A null SQL version becomes "", so the result never holds null for it.
				result.setSqlVersion(tmp.getSqlVersion() == null ? "" : tmp.getSqlVersion());
				result.setDatabaseCount(tmp.getDatabaseCount());
				result.setTotalDataSize(tmp.getTotalDataSize());
				result.setTransactionsPerSec(tmp.getTransactionsPerSec());
				result.setEnabled(tmp.getEnabled());
				result.setMainEntry(groupBy);
				result.setTotalLogSize(tmp.getTotalLogSize());
				result.setId(tmp.getId());
				result.setDrillable(true);
				result.setAvailability(tmp.getAvailability());
				result.setHasDetails(true);
				result.setInstanceState(tmp.getInstanceState());
				// The instance type from the REST row is what gets stored in the instanceName
				// field of the result.
				result.setInstanceName(tmp.getInstanceType());
				result.setTotalRecords(tmp.getTotalRecords());
				// The raw alias list is kept as well, next to the name that already carries the
				// alias suffix.
				result.setAliases(tmp.getAliases());
				queryResultList.add(result);
			} 
			
			returnContainer.setQueryResultList(queryResultList);
			returnContainer.setTotalNumberOfEntries(filteredInstancesContainer.getTotalNumberOfEntries());
			return returnContainer;
		} else {
			return returnContainer;
		}
	}

	
	/**
	 * Only the database name, listener, primary node, owner, secondary-node text and totalRecords
	 * are copied. A null or empty reply returns an empty container.
	 */
	protected static SQLelementsQueryResultContainer getTranslateFromFilteredAoagDatabases(GroupBy groupBy, FilteredAoagDatabasesContainer filteredAoagDatabasesContainer) {
		
		SQLelementsQueryResultContainer returnContainer = new SQLelementsQueryResultContainer();
		if( filteredAoagDatabasesContainer != null && filteredAoagDatabasesContainer.getFilteredAoagDatabaseProperties() != null && !filteredAoagDatabasesContainer.getFilteredAoagDatabaseProperties().isEmpty()) {
			
			List<SQLelementsQueryResult> queryResultList = new ArrayList<SQLelementsQueryResult>();
			for (FilteredAoagDatabaseProperties aoagDatabase : filteredAoagDatabasesContainer.getFilteredAoagDatabaseProperties()) {
				
				SQLelementsQueryResult result = new SQLelementsQueryResult();
				// Each text field falls back to "" when the REST row has null, so display code
				// never gets null for these columns.
				result.setDatabaseName(aoagDatabase.getDatabaseName() != null ? aoagDatabase.getDatabaseName() : "");
				result.setListener(aoagDatabase.getListener() != null ? aoagDatabase.getListener() : "");
				result.setPrimaryNode(aoagDatabase.getPrimaryNode() != null ? aoagDatabase.getPrimaryNode() : "");
				result.setOwner(aoagDatabase.getOwner() != null ? aoagDatabase.getOwner() : "");
				result.setTotalRecords(aoagDatabase.getTotalRecords());

				String secondaryNodesToDisplay = aoagDatabase.getSecondaryNodesToDisplay();
				result.setSecondaryNodesToDisplay(secondaryNodesToDisplay != null ? secondaryNodesToDisplay : "");
				queryResultList.add(result);
			} 
			
			returnContainer.setQueryResultList(queryResultList);
			// The container total comes from the reply's total, which may be larger than this page
			// of rows.
			returnContainer.setTotalNumberOfEntries(filteredAoagDatabasesContainer.getTotalNumberOfEntries());
			return returnContainer;
		} else {
			return returnContainer;
		}
	}

}
