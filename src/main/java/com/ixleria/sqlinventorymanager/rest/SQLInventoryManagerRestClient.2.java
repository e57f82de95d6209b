package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.sqlinventorymanager.facade.CheckDomainStatus;
import com.ixleria.sqlinventorymanager.facade.DashboardInstance;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogs;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.DomainSettings;
import com.ixleria.sqlinventorymanager.facade.DiscoveryIPRange;
import com.ixleria.sqlinventorymanager.facade.IPRangeValues;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.ProductConfiguration;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.Logger;

public class SQLInventoryManagerRestClient {
	protected static final Logger log = Logger.getLogger(SQLInventoryManagerRestClient.class);
	private static CoreRestClient restClient = CoreRestClient.getInstanceWithoutTimeout();
	private static boolean isServiceAvailable = true;

	public List<InstanceViewInstance> getLinkInstancesSencha(String viewKey, int limit, int offset, 
			String orderName, String orderType, AggregatedFilter aggregatedFilter) throws RestException
	{
		try
		{
			RestResponse<List<InstanceViewInstance>> restResponse = null;
			if (SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			{
				restResponse = post(RestMethods.GET_LINK_INSTANCES_SENCHA.getMethodName() + "?viewName=" + viewKey + 
						"&limit=" + limit + "&offset=" + offset + "&orderName=" + orderName + "&orderType=" + orderType, 
						aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
			}
			else
			{
				restResponse = post(RestMethods.GET_LINK_INSTANCES_SENCHA.getMethodName() + "?viewName=" + viewKey + "&userId=" 
							+ SessionUtil.getCurrentUser().getId() + "&limit=" + limit + "&offset=" + offset + "&order=" + orderName, 
							aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
			}
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-instance-view-instances", x);
		}
	}
	
	public ProductConfiguration getProductConfiguration() throws RestException
	{
		try
		{
			RestResponse<ProductConfiguration> restResponse = get(RestMethods.GET_PRODUCT_CONFIGURATION.getMethodName(), 
					new TypeReference<ProductConfiguration>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-product-configuration", x);
		}
	}

	public void setProductConfiguration(ProductConfiguration productConfiguration) throws RestException
	{
		try
		{
			put(RestMethods.SET_PRODUCT_CONFIGURATION.getMethodName(), productConfiguration);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-setting-product-configuration", x);
		}
	}

	public DiscoverLogs getDiscoverLogs(String page, String pageSize, String sortDirection, String sortColumn) throws RestException
	{
		try
		{
			String url = RestMethods.GET_DISCOVER_LOG.getMethodName() + "?page=" + page + "&pageSize=" +pageSize+"&sortDirection=" +sortDirection+"&sortColumn=" +sortColumn;
			RestResponse<DiscoverLogs> restResponse = get(url, new TypeReference<DiscoverLogs>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-discovery-log", x);
		}
	}

	public DiscoveryConfiguration getDiscoveryConfiguration() throws RestException
	{
		try
		{
			RestResponse<DiscoveryConfiguration> restResponse = get(RestMethods.DISCOVERY_GET_CONFIGURATION.getMethodName(), 
					new TypeReference<DiscoveryConfiguration>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-discovery-configuration", x);
		}
	}

	public void setDiscoveryConfiguration(DiscoveryConfiguration discoveryConfiguration) throws RestException
	{
		try
		{
			put(RestMethods.DISCOVERY_SET_CONFIGURATION.getMethodName(), discoveryConfiguration);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-setting-discovery-configuration", x);
		}
	}

	public IPRangeValues getIpRangeValues(String page, String pageSize) throws RestException
	{
		try
		{
			String url = RestMethods.DISCOVERY_GET_IP_RANGE_VALUES.getMethodName() 
					+ "?page=" + page + "&pagesize=" + pageSize;
			RestResponse<IPRangeValues> restResponse = get(url, new TypeReference<IPRangeValues>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-getting-discovery-ip-ranges", x);
		}
	}

	public List<DiscoveryIPRange> getDiscoveryIPRanges() throws RestException
	{
		try
		{	
			RestResponse<List<DiscoveryIPRange>> restResponse = get(RestMethods.DISCOVERY_GET_IP_RANGES.getMethodName(), 
					new TypeReference<List<DiscoveryIPRange>>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-getting-discovery-ip-ranges", x);
		}
	}

	public void deleteDiscoveryIpRanges(List<Integer> idListOfIPRangesToDelete) throws RestException
	{
		try
		{
			put(RestMethods.DISCOVERY_DELETE_IP_RANGES.getMethodName(), idListOfIPRangesToDelete);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-deleting-discovery-ip-ranges", x);
		}
	}

	public void updateDiscoveryIpRange(DiscoveryIPRange ipRangeToUpdate) throws RestException
	{
		try
		{
			put(RestMethods.DISCOVERY_UPDATE_IP_RANGE.getMethodName(), ipRangeToUpdate);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-updating-discovery-ip-range", x);
		}
	}

	public DiscoveryIPRange insertDiscoveryIpRange(DiscoveryIPRange ipRangeToAdd) throws RestException
	{
		try
		{
			RestResponse<DiscoveryIPRange> restResponse = post(RestMethods.DISCOVERY_INSERT_IP_RANGE.getMethodName(), 
					ipRangeToAdd, new TypeReference<DiscoveryIPRange>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-adding-discovery-ip-range", x);
		}
	}

	public List<DomainSettings> getDomains(String page, String pageSize) throws RestException
	{
		try
		{
			String url = RestMethods.DISCOVERY_GET_DOMAINS.getMethodName() 
					+ "?page=" + page + "&pagesize=" + pageSize;
			RestResponse<List<DomainSettings>> restResponse = get(url, new TypeReference<List<DomainSettings>>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-getting-discovery-domains", x);
		}
	}

	public void deleteDomains(List<Integer> domainIdList) throws RestException
	{
		try
		{
			put(RestMethods.DISCOVERY_DELETE_DOMAIN.getMethodName(), domainIdList);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-deleting-discovery-domains", x);
		}
	}

	public void updateDomain(DomainSettings domainToUpdate) throws RestException
	{
		try
		{
			put(RestMethods.DISCOVERY_UPDATE_DOMAIN.getMethodName(), domainToUpdate);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-updating-discovery-domain", x);
		}
	}

	public DomainSettings insertDomain(DomainSettings domainToAdd) throws RestException
	{
		try
		{
			RestResponse<DomainSettings> restResponse = post(RestMethods.DISCOVERY_INSERT_DOMAIN.getMethodName(), 
					domainToAdd, new TypeReference<DomainSettings>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-adding-discovery-domain", x);
		}
	}

	public CheckDomainStatus checkDomain(DomainSettings domainToCheck) throws RestException
	{
		try
		{
			RestResponse<CheckDomainStatus> restResponse = post(RestMethods.DISCOVERY_CHECK_DOMAIN.getMethodName(), 
					domainToCheck, new TypeReference<CheckDomainStatus>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.sqlinventorymanager.exception-occured-checking-discovery-domain", x);
		}
	}

	public void enableOrDisableInstances(SQLelementsBulkInstance sqlelementBulkInstance) throws RestException
	{
		try
		{		
			post(RestMethods.BULK_ENABLE_DISABLE_SQL_INSTANCES.getMethodName(), sqlelementBulkInstance, null);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-enable-disable-multiple-instances", x);
		}
	}

	public void removeSqlInstances(SQLelementsBulkInstance idString) throws RestException
	{
		try
		{
			post(RestMethods.BULK_REMOVE_SQL_INSTANCES.getMethodName(), idString, null);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-removing-multiple-instances", x);
		}
	}

	public void updateSqlInstances(SQLelementsBulkInstance sqlelementBulkInstance) throws RestException
	{
		try
		{	
			post(RestMethods.BULK_UPDATE_SQL_INSTANCES.getMethodName(), sqlelementBulkInstance, null);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-updating-multiple-instances", x);
		}
	}

	public List<SQLelementsInstance> getRegisteredInstances() throws RestException
	{
		try
		{
			RestResponse<List<SQLelementsInstance>> restResponse = null;
			if (SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			{
				restResponse =  get(RestMethods.GET_REGISTERED_SQL_INSTANCES.getMethodName(), 
						new TypeReference<List<SQLelementsInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_REGISTERED_SQL_INSTANCES.getMethodName() 
						+ "?userId=" + SessionUtil.getCurrentUser().getId(), 
						new TypeReference<List<SQLelementsInstance>>() {});
			}
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-registered-instances", x);
		}
	}

	public List<SQLelementsInstance> getRemovedInstances(String selectedRadio) throws RestException
	{
		try
		{
			RestResponse<List<SQLelementsInstance>> restResponse = null;
			if (selectedRadio!= null)
			{
				 restResponse = get(RestMethods.GET_REMOVED_SQL_INSTANCES.getMethodName() + "?instanceType=" + selectedRadio, 
					new TypeReference<List<SQLelementsInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_REMOVED_SQL_INSTANCES.getMethodName() + "?instanceType=" + null, 
						new TypeReference<List<SQLelementsInstance>>() {});
			}
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-removed-instances", x);
		}
	}

	public List<SQLelementsInstance> getUnregisteredInstances(String selectedRadio) throws RestException
	{
		try
		{
			RestResponse<List<SQLelementsInstance>> restResponse = null;
			if (selectedRadio!= null)
			{
				 restResponse = get(RestMethods.GET_UNREGISTERED_SQL_INSTANCES.getMethodName() + "?instanceType=" + selectedRadio, 
					new TypeReference<List<SQLelementsInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_UNREGISTERED_SQL_INSTANCES.getMethodName() + "?instanceType=" + null, 
						new TypeReference<List<SQLelementsInstance>>() {});
			}
			log.info("data for getUnregisteredInstances() is - " + restResponse.getResultObject().size());
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-unregistered-instances", x);
		}
	}

	public String getVersion() throws RestException
	{
		try
		{
			isServiceAvailable = true;
			RestResponse<String> restResponse = get(RestMethods.GET_VERSION.getMethodName(), new TypeReference<String>() {});
			if (restResponse.getHttpReturnCode() == 400)
			{
				isServiceAvailable = false;
				throw new UnsupportedOperationException(
						"Labels.sqlinventorymanager.sql-inventory-manager-service-is-unavailable");
			}
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-sqlelements-version", x);
		}
	}

	public void enableOrDisableInstance(SQLelementsInstance sqlelementsInstance) throws RestException, InstanceException
	{
		enableOrDisableInstance(sqlelementsInstance.getId(), sqlelementsInstance.isEnabled());
	}

	public void enableOrDisableInstance(int id, boolean isEnabled) throws RestException, InstanceException
	{
		try
		{
			RestResponse<SQLelementsInstance> restResponse = put(RestMethods.ENABLE_SQL_INSTANCE.getMethodName()
					+ "?instance_id=" + id + "&isenabled=" + isEnabled);
			if (restResponse.getHttpReturnCode() == 404) { throw new InstanceException(
					"Messages.instance-is-not-registered"); }
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-enabling-disabling-sqlelements-instance", x);
		}
	}

	public void removeInstance(int id) throws RestException, InstanceException
	{
		try
		{
			RestResponse<SQLelementsInstance> restResponse = delete(RestMethods.REMOVE_SQL_INSTANCE.getMethodName()
					+ "?instance_id=" + id);
			if (restResponse.getHttpReturnCode() == 404) { throw new InstanceException(
					"Messages.instance-is-not-registered"); }
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-removing-sql-server-instance", x);
		}
	}

	public void removeDatabase(Integer[] id) throws RestException,InstanceException
	{
		try
		{
			post(RestMethods.REMOVE_DATABASE.getMethodName(),id,null);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-removing-database", x);
		}
		
	}

	public SQLelementsInstance getInstance(String instanceName) throws RestException
	{
		try
		{
			RestResponse<SQLelementsInstance> restResponse = get(RestMethods.GET_SQL_INSTANCE.getMethodName()
					+ "?instance_id=" + instanceName, new TypeReference<SQLelementsInstance>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-a-sqlelements-instance", x);
		}
	}

	public SQLelementsInstance getInstance(int instanceId) throws RestException
	{
		try
		{
			RestResponse<SQLelementsInstance> restResponse = get(RestMethods.GET_SQL_INSTANCE.getMethodName()
					+ "?instance_id=" + instanceId, new TypeReference<SQLelementsInstance>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-a-sqlelements-instance", x);
		}
	}

	public List<SQLelementsInstance> getInstances() throws RestException
	{
		try
		{
			RestResponse<ArrayList<SQLelementsInstance>> restResponse = get(RestMethods.GET_ALL_SQL_INSTANCES.getMethodName(), 
					new TypeReference<ArrayList<SQLelementsInstance>>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-all-sqlelements-instances", x);
		}
	}

	public List<DashboardInstance> getDashboardInstances() throws RestException
	{
		try
		{
			RestResponse<ArrayList<DashboardInstance>> restResponse = null;
			if (SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			{
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES.getMethodName(), 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES.getMethodName()
						+ "?userId=" + SessionUtil.getCurrentUser().getId(), 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
			
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-all-sqlelements-instances", x);
		}
	}

	public List<DashboardInstance> getDashboardInstancesHome() throws RestException
	{
		try
		{
			RestResponse<ArrayList<DashboardInstance>> restResponse = null;
			if (SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			{
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES_HOME.getMethodName(), 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES_HOME.getMethodName()
						+ "?userId=" + SessionUtil.getCurrentUser().getId(), 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
			
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-all-sqlelements-instances", x);
		}
	}

	public List<DashboardInstance> getDashboardInstancesSencha(int limit, int offset, String orderName, String orderType) 
			throws RestException
	{
		try
		{
			RestResponse<ArrayList<DashboardInstance>> restResponse = null;
			if (SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			{
				// userId 0 requests instances without a per-user restriction
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES_SENCHA.getMethodName()
						+ "?userId=" + 0
						+ "&limit=" + limit
						+ "&offset=" + offset
						+ "&orderName=" + orderName
						+ "&orderType=" + orderType, 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES_SENCHA.getMethodName()
						+ "?userId=" + SessionUtil.getCurrentUser().getId()
						+ "&limit=" + limit
						+ "&offset=" + offset
						+ "&orderName=" + orderName
						+ "&orderType=" + orderType, 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
		
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-all-sqlelements-instances", x);
		}
	}
	
	public List<InstanceDetailsDatabase> getInstanceDetailsDatabasesSencha(int instanceId, int limit, int offset, String orderName, String orderType) 
			throws RestException
	{
		try
		{
			RestResponse<ArrayList<InstanceDetailsDatabase>> restResponse = 
					get(RestMethods.GET_DATABASES_FOR_SINGLE_INSTANCE_VIEW_SENCHA.getMethodName()
					+ "?instance_id=" + instanceId
					+ "&limit=" + limit
					+ "&offset=" + offset
					+ "&orderName=" + orderName
					+ "&orderType=" + orderType, 
					new TypeReference<ArrayList<InstanceDetailsDatabase>>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-instance-databases", x);
		}
	}
	
	public List<SQLInstanceConnectionStatus> validateBulkSQLInstanceConnection(SQLelementsBulkInstance sqlelementBulkInstance, String restUrl) 
															throws RestException {
		try
		{
			RestResponse<ArrayList<SQLInstanceConnectionStatus>> restResponse = null;
			if (restUrl == null)
			{
				restResponse = post(RestMethods.VALIDATE_BULK_SQL_INSTANCE_CONNECTION.getMethodName(), 
						sqlelementBulkInstance, 
						new TypeReference<ArrayList<SQLInstanceConnectionStatus>>() {});
			}
			else
			{
				restResponse = restClient.postProductData(restUrl + RestMethods.VALIDATE_BULK_SQL_INSTANCE_CONNECTION.getMethodName(), 
						sqlelementBulkInstance, 
						new TypeReference<ArrayList<SQLInstanceConnectionStatus>>() {});
			}
			log.info("sqlElementsBulkInstance.getSqlElementsInstance=>" + sqlelementBulkInstance.getSqlElementsInstance().toString());
			log.info("sqlElementsBulkInstance=>" + sqlelementBulkInstance.toString());
			return restResponse.getResultObject();
		}
		catch(RestException x) {
			throw getRestException("Messages.exception-occurred-validating-sqlelements-instance-connections", x);
		}
	}
}
