package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.cwf.model.CoreApplication;
import com.ixleria.sqlinventorymanager.common.Products;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.instances.ManagedInstancesView;
import java.util.List;

import mazz.i18n.LoggerFactory;
import org.apache.log4j.Logger;
import org.zkoss.json.JSONArray;

public class SQLInventoryManagerRestClient {

    protected static final Logger log = Logger.getLogger(SQLInventoryManagerRestClient.class);
    protected static final Logger debug = Logger.getLogger(SQLelementsQueryFacade.class);
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ManagedInstancesView.class);
    
    private static final String SERVICE_VERSION_URL_ELEMENT = "/v1";

    private static CoreRestClient restClient = CoreRestClient.getInstanceWithoutTimeout();

    private static boolean isServiceAvailable = true;

	protected static String serviceBaseUrl;

    public JSONArray getAwsRegionDropDown() throws RestException {
        RestResponse<JSONArray> restResponse = null;
        restResponse = get(RestMethods.GET_AWS_REGION_ENDPOINTS.getMethodName(), new TypeReference<JSONArray>() {
        });
        JSONArray regionDropDown = restResponse.getResultObject();
        return regionDropDown;
    }

	public String getServiceBaseUrl() throws RestException {
		try {
			// The base URL is resolved once and kept in a static field, so every instance of this
			// client shares it; it is looked up again only when it is null or empty, and
			// refreshServiceBaseUrl forces that by clearing it.
			if (serviceBaseUrl==null || serviceBaseUrl.isEmpty()) {

				// The registered applications are scanned for the one whose Abbreviation matches
				// this product's name; the first match wins and later matches are ignored.
				for (CoreApplication application: restClient.getApplications()) {
                    if (application.Abbreviation.equals(Products.SQL_INVENTORY_MANAGER.getProductName())) {
						serviceBaseUrl = application.ServiceBaseUrl + SERVICE_VERSION_URL_ELEMENT;
						break;
					}
				}
				// Reached when no registered application matched, leaving the field unset; the
				// caller then gets an exception instead of a null URL.
				if (serviceBaseUrl==null || serviceBaseUrl.isEmpty()) {
					throw getRestException("Messages.unable-to-communicate-with-sqlelements-service-not-found-as-registered-application",null);
				}
			}
			return serviceBaseUrl;

		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-getting-sqlelements-servicebaseurl", x);
		}

	}

	/**
	 * Clearing the field before the lookup means a failed lookup leaves it null, and the next
	 * getServiceBaseUrl call tries the registry again instead of reusing the old URL.
	 */
	public void refreshServiceBaseUrl() throws RestException {
		serviceBaseUrl = null;
		getServiceBaseUrl();
	}

    /**
     * Posts the aggregated filter as the request body and sends the view name as a query
     * parameter. The values are concatenated without URL encoding, so a view key containing
     * characters such as '&' or spaces changes the query string.
     */
    public List<InstanceViewInstance> getFilteredInstanceViewInstances(String viewKey, AggregatedFilter aggregatedFilter) throws RestException {
        try {
            RestResponse<List<InstanceViewInstance>> restResponse = null;
            // Users who are neither admins nor allowed to see all instances get their user id
            // added to the query, which limits the result to the instances assigned to that user;
            // admins and all-instance users get the request without a user id.
            if(!SessionUtil.isAdmin() && !SessionUtil.isCurrentUserHasAccessToAllInstances()){
                restResponse = post(RestMethods.GET_FILTERED_INSTANCE_VIEW.getMethodName() + "?viewName=" + viewKey + "&userId=" + SessionUtil.getCurrentUser().getId(),aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
            }else{
                restResponse = post(RestMethods.GET_FILTERED_INSTANCE_VIEW.getMethodName() + "?viewName=" + viewKey,aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
            }
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-instance-view-instances", x);
        }
    }

    /**
     * The paged variant of the filtered view. limit and offset are passed through unchanged, so a
     * request with limit=50 and offset=100 asks the service for 50 rows starting at row 100;
     * orderName and orderType go into the query as given.
     */
    public List<InstanceViewInstance> getFilteredInstanceViewInstancesSencha(String viewKey, int limit, int offset, String orderName, String orderType,AggregatedFilter aggregatedFilter) throws RestException {
        try {
            RestResponse<List<InstanceViewInstance>> restResponse = null;
            // The same user-scoping rule as the unpaged call applies: the userId parameter is
            // added only for users without admin rights and without access to all instances.
            if(!SessionUtil.isAdmin() && !SessionUtil.isCurrentUserHasAccessToAllInstances()){
                restResponse = post(RestMethods.GET_FILTERED_INSTANCE_VIEW_SENCHA.getMethodName() + "?viewName=" + viewKey + "&userId=" + SessionUtil.getCurrentUser().getId() + "&limit=" + limit + "&offset=" + offset + "&orderName=" + orderName + "&orderType=" + orderType, aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
            }else{
                restResponse = post(RestMethods.GET_FILTERED_INSTANCE_VIEW_SENCHA.getMethodName() + "?viewName=" + viewKey + "&limit=" + limit + "&offset=" + offset + "&orderName=" + orderName + "&orderType=" + orderType, aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
                // Only the unscoped branch writes the request path to the log; the user-scoped
                // branch sends its request without logging it.
                log.info("rest call--------------->" + RestMethods.GET_FILTERED_INSTANCE_VIEW_SENCHA.getMethodName() + "?viewName=" + viewKey + "&limit=" + limit + "&offset=" + offset + "&orderName=" + orderName + "&orderType=" + orderType);
            }
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-instance-view-instances", x);
        }
    }


    /**
     * The relative endpoint paths of the service. Each one is appended to getServiceBaseUrl(), so
     * none of them repeats the "/v1" element.
     */
    private enum RestMethods {
        GET_COMPUTER_DETAILS("/Servers/GetServerDetails"),
        GET_SERVER("/Servers/GetServers"),
        GET_SERVER_SENCHA("/Servers/GetServersSencha"),
        SAVE_COMPUTER_DETAILS("/Servers/SaveServerDetails"),
        SAVE_VIRTUAL_SERVER_DETAILS("/Servers/InsertAndUpdateServer"),
        GET_CONNECTED_VIRTUAL_MACHINE_CONFIG_FOR_HYPER_V("/Servers/TestServerConnectionForHyperV"),
        GET_CONNECTED_VIRTUAL_MACHINE_CONFIG_FOR_VSPHERE("/Servers/TestServerConnectionForVSphere"),
        SAVE_INSTANCE_HOST("/InstanceHost/SaveInstanceHost"),
        DELETE_INSTANCE_HOST("/Servers/DeleteServer"),
        GET_DATABASE_DETAILS("/Databases/GetDatabaseDetails"),
        SQL_INSTANCE_LOCATION("/Instances/GetSQLInstanceLocations"),
        SQL_INSTANCE_OWNERS("/Instances/GetSQLInstanceOwners"),
        ENABLE_SQL_INSTANCE("/Instances/EnableSQLInstance"),
        REMOVE_SQL_INSTANCE("/Instances/RemoveSQLInstance"),
        REMOVE_DATABASE("/Databases/Remove"),
        GET_SQL_INSTANCE("/Instances/GetSQLInstance"),
        GET_ALL_SQL_INSTANCES("/Instances/GetAllSQLInstances"),
        GET_DASHBOARD_INSTANCES("/Instances/GetDashboardInstances"),
        GET_DASHBOARD_INSTANCES_HOME("/Instances/GetDashboardInstancesHome"),
        GET_DASHBOARD_INSTANCES_SENCHA("/Instances/GetDashboardInstancesSencha"),
        ADD_SQL_INSTANCE("/Instances/AddSQLInstance"),
        UPDATE_SQL_INSTANCE("/Instances/UpdateSQLInstance"),
        GET_TAGS("/GetTags"),
        GET_EXP_INSTANCE_TAGS("/GetExplorerInstanceTags"),
        GET_EXP_DATABASE_TAGS("/GetExplorerDatabaseTags"),
        GET_USER_TAGS("/GetUserTags"),
        GET_INSTANCE_TAGS("/Instances/GetInstanceTags"),
        GET_INSTANCE_OVERVIEW("/Instances/GetInstanceOverview"),
        GET_ENVIRONMENT_OVERVIEW("/GetEnvironmentOverview"),
        GET_INSTANCE_CONFIGURATIONS("/Instances/GetInstanceConfigurations"),
        GET_DATABASES_FOR_SINGLE_INSTANCE_VIEW("/Databases/GetDatabasesForSingleInstanceView"),
        GET_DATABASES_FOR_SINGLE_INSTANCE_VIEW_SENCHA("/Databases/GetDatabasesForSingleInstanceViewSencha"),
        GET_EMAIL_CONFIGURATION("/GetEmailConfiguration"),
        SET_EMAIL_CONFIGURATION("/SetEmailConfiguration"),
        SEND_TEST_EMAIL("/SendTestEmail"),        
        GET_TOP_DATABASES_BY_GROWTH("/Databases/GetTopDatabasesByGrowth"),
        GET_TOP_DATABASES_BY_SIZE("/Databases/GetTopDatabasesBySize"),
        GET_ALL_DATABASES("/GetAllDatabases"),
        GET_DATABASES_WITH_PAGING("/GetAllDatabasesWithPaging"),
        GET_ALL_DATABASE_VALUES_WITH_PAGINATION("/GetAllDatabaseValuesWithPagination"),
        GET_EXCLUDED_DATABASES("/GetExcludedDatabases"),
        GET_AVAILABLE_DATABASE_FILTERS("/GetAvailableDatabaseFilters"),
        GET_TOP_DATABASES_BY_ACTIVITY("/Databases/GetTopDatabasesByActivity"),
        GET_SUBSCRIPTIONS("/Alerts/GetSubscriptions"),
        SET_SUBSCRIPTIONS("/Alerts/SetSubscriptions"),
        GET_AGGREGATED_FILTER_INSTANCE("/DataViews/AggregateFilteredInstances"),
        GET_FILTERED_INSTANCE_DATABASE("/DataViews/SelectFilteredInstanceDatabases"),
        GET_FILTERED_INSTANCES("/DataViews/SelectFilteredInstances"),
        GET_FILTERED_AOAG_DATABASES("/DataViews/SelectFilteredAoagInstanceDatabases"),
        GET_ALERT_META_DATA("/Alerts/GetAlertMetaData"),
        SET_ALERT_DISABLED("/Alerts/SetAlertDisabled"),
        SET_ALERT_ENABLED("/Alerts/SetAlertEnabled"),
        GET_ALERT_THRESHOLD("/Alerts/GetAlertThreshold"),
        CLEAR_ALERTS("/Alerts/ClearAlerts"),
        REFRESH_ALERTS("/Alerts/RefreshAlerts"),
        RUN_JOB("/Scheduler/RunJob"),
        GET_INSTANCE_RECOMMENDATIONS("/Instances/GetInstanceRecommendations"),
        SQL_INSTANCE_VERSION("/Instances/GetSQLInstanceVersions"),
        SQL_INSTANCE_MAJOR_VERSION("/Instances/GetSQLInstanceMajorVersions"),
        GET_VERSION("/GetVersion"),
        GET_EDITIONS("/Instances/GetEditions"),
        GET_INSTALL_LOCATION("/ApplicationInfoService/GetInstallLocation"),
        ADD_SQL_INSTANCES("/Instances/BulkAddSQLInstances"),
        GET_UNREGISTERED_SQL_INSTANCES("/Instances/GetUnregisteredSQLInstances"),
        GET_REMOVED_SQL_INSTANCES("/Instances/GetRemovedSQLInstances"),
        VALIDATE_BULK_SQL_INSTANCE_CONNECTION("/Instances/BulkValidateSQLInstanceConnections"),
        BULK_UPDATE_SQL_INSTANCES("/Instances/BulkUpdateSQLInstances"),
        BULK_REMOVE_SQL_INSTANCES("/Instances/BulkRemoveSQLInstances"),
        GET_PRODUCT_CONFIGURATION("/GetProductConfiguration"),
        SET_PRODUCT_CONFIGURATION("/SetProductConfiguration"),
        GET_LICENSE_DETAILS("/License/GetLicense"),
        UPDATE_LICENSE_DETAILS("/License/UpdateLicenseDetails"),
        SET_LICENSE("/License/SetLicense"),
        BULK_ENABLE_DISABLE_SQL_INSTANCES("/Instances/BulkEnableSQLInstances"),
        GET_RECOMMENDATIONS("/Alerts/GetActionItemData"),
        ENABLE_DATABASE("/Databases/EnableDatabase"),
        GET_SERVICE_STATUS("/GetServiceStatus"),
        GET_SQL_INSTANCE_COUNTS("/Instances/GetSQLInstanceCounts"),
        BULK_RESTORE_SQL_INSTANCES("/Instances/BulkRestoreSQLInstances"),
        GET_REGISTERED_SQL_INSTANCES("/Instances/GetRegisteredSQLInstances"),
        GET_FILTERED_INSTANCE_VIEW("/InstanceViews/FilteredSQLInstanceView"),
        GET_FILTERED_INSTANCE_VIEW_SENCHA("/InstanceViews/FilteredSQLInstanceViewSencha"),
        GET_LINK_INSTANCES_SENCHA("/InstanceViews/GetLinkInstancesSencha"),
        DISCOVERY_GET_CONFIGURATION("/Config/Discovery/GetConfiguration"),
        DISCOVERY_SET_CONFIGURATION("/Config/Discovery/SetConfiguration"),
        DISCOVERY_GET_IP_RANGES("/Config/Discovery/GetIpRanges"),
        DISCOVERY_GET_IP_RANGE_VALUES("/Config/Discovery/GetIpRangeValues"),
        DISCOVERY_INSERT_IP_RANGE("/Config/Discovery/InsertIpRange"),
        DISCOVERY_DELETE_IP_RANGES("/Config/Discovery/DeleteIpRanges"),
        DISCOVERY_UPDATE_IP_RANGE("/Config/Discovery/UpdateIpRange"),
        DISCOVERY_GET_DOMAINS("/Config/Discovery/GetDomains"),
        DISCOVERY_DELETE_DOMAIN("/Config/Discovery/DeleteDomain"),
        DISCOVERY_INSERT_DOMAIN("/Config/Discovery/InsertDomain"),
        DISCOVERY_CHECK_DOMAIN("/Config/Discovery/CheckDomainStatus"),
        SET_DATABASE_COMMENTS("/Databases/SetDatabaseComments"),
        DISCOVERY_UPDATE_DOMAIN("/Config/Discovery/UpdateDomain"),
        GET_DATABASE_TAGS("/Databases/GetDatabaseTags"),
        /**
         * This entry is a format template with two %d placeholders, one for the instance id and
         * one for the instance type, and it has to go through String.format before it is used as a
         * path.
         */
        GET_ACTIVE_ALERTS("/Alerts/GetActiveAlerts?instance_Id=%d&instance_type=%d"),
        UPDATE_ALERT_THRESHOLD("/Alerts/UpdateAlertThreshold"),
        PERFORMANCE_METRIC("/Metrics"),
        GET_INSTANCE_VOLUMES("/Instances/GetInstanceVolumes"),
        /**
         * The instance id is part of the path itself, through %d, and not a query parameter.
         */
        GET_INSTANCE_DOWN_TIME_SUMMARY("/Instances/%d/GetDownTimeSummary"),
        GET_HISTORICAL_ALERTS("/Alerts/GetHistoricalAlerts"),
        GET_USER_PREFERENCES("/UserPreferences"),
        UPDATE_USER_PREFERENCES("/UserPreferenceUpdate"),
        /**
         * The %d placeholder is filled with a numeric id before the request is sent.
         */
        UPDATE_USER_PERMISSION("/Permissions/%d"),
        DELETE_USER_TAGS("/DeleteUserTags"),
        DELETE_USER_GROUP_TAGS("/DeleteUserGroupTags"),
        ADD_USER_TAGS("/AddUserTags"),
        ADD_USER_GROUP_TAGS("/AddUserGroupTags"),
        GET_USER_TAG_NAMES("/UserTags"),
        DELETE_USER_INSTANCES("/DeleteUserInstances"),
        DELETE_USER_GROUP_INSTANCES("/DeleteUserGroupInstances"),
        ADD_USER_INSTANCES("/AddUserInstances"),
        ADD_USER_GROUP_INSTANCES("/AddUserGroupInstances"),
        GET_USER_INSTANCES("/UserInstances"),
        GET_INSTANCE_APPLICATIONS("/ApplicationInfoService/GetAppInfos"),
        UPDATE_INSTANCE_APPLICATIONS("/ApplicationInfoService/UpdateApplicationInfo"),
        CHECK_IF_INSTANCE_APPLICATION_EXIST("/ApplicationInfoService/CheckIfExists"),
        SET_INSTANCES_DECOMISSIONED("/Instances/SetInstancesDecommissioned"),
        SET_DATABASES_DECOMISSIONED("/Databases/SetDatabasesDecommissioned"),
        SAVE_FAVORITE_FILTER("/Filter/SaveFavorite"),
        /**
         * %d takes the user id and %s the filter set name; the name is put into the query string
         * as given.
         */
        LOAD_FAVORITE_FILTER("/Filter/GetFavorite?userId=%d&filterSetName=%s"),
        UPDATE_INVENTORY_FIELD("/CustomFieldsService/UpdateCustomFields"),
        GET_CUSTOM_INVENTORY_FIELDS("/CustomFieldsService/GetCustomFields"),
        REMOVE_CUSTOM_INVENTORY_FIELDS("/CustomFieldsService/RemoveCustomFields"),
        GET_CUSTOM_INVENTORY_FIELD_BY_NAME("/CustomFieldsService/GetByName"),
        CHECK_CUSTOM_INVENTORY_FIELD("/CustomFieldsService/CheckCustomField"),
        UPDATE_CUSTOM_INVENTORY_FIELD_VALUE("/CustomFieldsService/UpdateCustomFieldValue"),
        UPDATE_DATABASE_CUSTOM_FIELD_VALUE("/CustomFieldsService/UpdateDatabaseCustomField"),
        UPDATE_SERVER_CUSTOM_FIELD_VALUE("/CustomFieldsService/UpdateServerCustomField"),
        SEARCH_BY_INSTANCE_OR_DATABASE_NAME("/SearchService/Search"),
        UPDATE_INSTANCE_CUSTOM_FIELD_VALUE("/CustomFieldsService/UpdateInstanceCustomField"),
        GET_DISCOVER_LOG("/DiscoveryLogService/GetOrderedLogs"),
        GET_CUSTOM_INVENTORY_FIELD_BY_ID("/CustomFieldsService/GetCustomField"),
        GET_DISCOVERY_CREDENTIALS("/ICredentialService/GetCredentials"),
        UPDATE_DISCOVERY_CREDENTIALS("/ICredentialService/InsertUpdateCredentials"),
        REMOVE_DISCOVERY_CREDENTIALS("/ICredentialService/RemoveCredentials"),
        GET_DECOMMISSIONED_DATABASES("/Databases/GetDecommissionedDatabasesForSingleInstance"),
        GET_USER_EMAILS("/GetEmails"),
        GET_LICENSE_INFO_DETAILS("/Instances/GetLicenseInfo"),
        UPDATE_LICENSE_INFO_DETAILS("/Instances/UpdateLicenseInfo"),
        UPDATE_LICENSES_INFO_DETAILS("/Instances/UpdateLicensesInfo"),
        GET_CORE_FACTORS_UPDATES("/License/GetCoreFactorTableUpdates"),
        APPLY_CORE_FACTORS_UPDATES("/License/ApplyCoreFactorTableUpdates"),
        GET_CORE_FACTORS_VIEW("/License/GetCoreFactors"),
        GET_INSTANCE_USER_ROLES("/Instances/GetInstanceLoginRoles"),
        GET_DATABASE_USER_ROLES("/Databases/GetDatabaseUsersRolesSchemas"),
        GET_CORE_FACTOR_OVERRIDES("/License/GetCoreFactorOverrides"),
        UPDATE_CORE_FACTOR_OVERRIDES("/License/UpdateCoreFactorOverrides"),
        ALERTS_INSERT_UPDATE_THRESHOLDS("/Alerts/InsertUpdateAlertThresholds"),
        ALERTS_DELETE_THRESHOLDS("/Alerts/DeleteAlertThresholds"),
        ALERTS_REFRESH_THRESHOLDS("/Alerts/RefreshAlertConfiguration"),
        GET_AVAILABLE_PATCHES("/Patches/GetAvailablePatches"),
        GET_PATCHES_VIEW("/Patches/GetPatchInstanceViews"),
        GET_PATCH_LIST_LAST_UPDATE_DATE("/GetPatchListLastUpdateDate"),
        FORCE_UPDATE_PATCHES_LIST("/Patches/ForceUpdatePatchesList"),
        UPLOAD_SQL_INSTANCES_CSV("/SQLServerImport/UploadCsvFile"),
        UPLOAD_SQL_INSTANCES_CSV_STATUS("/SQLServerImport/Status"),
        UPLOAD_SQL_INSTANCES_CSV_FORCE("/SQLServerImport/ForceImport"),
        GET_SERVICES("/BusinessIntelligenceServiceManager/GetServices"),
        GET_SERVICE_FILTERS("/BusinessIntelligenceServiceManager/GetFilters"),
        TAGS_INSTANCES("/Tags/Instances"),
        TAGS_DATABASES("/Tags/Databases"),
        TAGS_RENAME("/Tags/Rename"),
        GET_USER_FOR_GROUP("/Groups/Users"),
        GET_GROUPS_FOR_USER("/Users/Groups"),
        ADD_USER_INSTANCE_OF_GROUP("/AutoAddInstanceAndTagForUser"),
        ADD_NEW_AWS_ACCOUNT("/AWSService/InsertAWSAccountDetails"),
        ADD_NEW_AZURE_ACCOUNT("/AzureService/InsertAzureAccountDetails"),
        GET_AWS_REGION_ENDPOINTS("/AWSService/GetAWSRegions"),
        FETCH_ALL_INSTANCE_TYPE_DETAILS("/CloudService/GetCloudInstanceTypeMaster"),
        GET_DISCOVERED_CLOUD_INSTANCE_FLAG("/Instances/SetRegisteredCloudDiscoveryFlag"),
        GET_EXCLUDED_DRIVE_INSTANCE_COUNT("/Alerts/GetExcludedDriveInstanceCount"),
        SAVED_ADVANCED_FILTER("/AdvancedFilter/SaveAdvancedFilters");

        String methodName;

        /**
         * Each constant stores its path exactly as written, including any format placeholders and
         * query strings.
         */
        RestMethods(String methodName) {
            this.methodName = methodName;
        }

        public String getMethodName() {
            return methodName;
        }
    }
}
