package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.core.tags.SetInstances;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.SelectedInstance;
import com.ixleria.sqlinventorymanager.core.database.SelectedDatabase;
import com.ixleria.sqlinventorymanager.facade.BiServicesFilterData;
import com.ixleria.sqlinventorymanager.facade.Computer;
import com.ixleria.sqlinventorymanager.facade.InstanceTypeDetails;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.UploadInstancesResponse;
import com.ixleria.sqlinventorymanager.facade.UserGroups;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.AdvancedFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.log4j.Logger;
import org.zkoss.json.JSONObject;

public class SQLInventoryManagerRestClient {
	protected static final Logger log = Logger.getLogger(SQLInventoryManagerRestClient.class);

	private static CoreRestClient restClient = CoreRestClient.getInstanceWithoutTimeout();

	// Returns the entity content directly; no response is cached.
	private InputStream cache(String methodCallUrl, HttpEntity entity) throws IOException {
		return entity.getContent();
	}

	/**
	 * Null stays null instead of being encoded. Concatenated into a query it becomes the literal
	 * text "null", so callers passing null send param=null.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the JVM, so this branch does not occur in practice.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts the raw file bytes to the core service host with the file type as a query parameter,
	 * and returns the server's string result.
	 */
	public String uploadSqlInstancesCsv(byte[] file, String fileType) throws RestException {
		try {
			RestResponse<String> restResponse = sendRawData(restClient.getCoreServiceHost(), new HttpPost(),
					buildUrl(RestMethods.UPLOAD_SQL_INSTANCES_CSV.getMethodName()+"?fileType="+encodeParam(fileType)), file, new TypeReference<String>() {
					});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Labels.sqlinventorymanager.exception-while-upload-csv-file", x);
		}
	}
	
	/**
	 * Looks up the progress of an earlier CSV upload by the guid returned from that upload.
	 */
	public UploadInstancesResponse uploadSqlInstancesCsvStatus(String uuid) throws RestException {
		try{
			RestResponse<UploadInstancesResponse> restResponse=get(RestMethods.UPLOAD_SQL_INSTANCES_CSV_STATUS.getMethodName()+"?guid="+encodeParam(uuid), new TypeReference<UploadInstancesResponse>() {			});
			return restResponse.getResultObject();
		}catch(RestException exception){
			throw getRestException("Labels.sqlinventorymanager.exception-while-getting-csv-status", exception);
		}
	}
	
	// Forces the upload identified by the given uuid
	public void uploadSqlInstancesCsvForce(String uuid) throws RestException{
		try{
			// The uuid is sent as the request body, not as a query parameter.
			post(RestMethods.UPLOAD_SQL_INSTANCES_CSV_FORCE.getMethodName(), uuid, null);
		}catch(RestException exception){
			throw getRestException("Labels.sql-im.exception-occurred-while-call-csv-force-method", exception);
		}
	}
	
	// Returns the services matching the aggregated filter
	public List<InstanceViewInstance> getServices(AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<List<InstanceViewInstance>> restResponse = post(RestMethods.GET_SERVICES.getMethodName(),aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
			return restResponse.getResultObject();
		} catch (RestException exception) {
			throw getRestException("Labels.sql-im.exception-occurred-while-getting-bi-services", exception);
		}
	}
	
	// Returns one page of the services matching the aggregated filter
		public List<InstanceViewInstance> getServices(int limit, int offset, String orderName, String orderType,  AggregatedFilter patchFilter) throws RestException {
			try {
				// limit and offset are sent as given, with no range check. Sort name and direction
				// are URL-encoded.
				RestResponse<List<InstanceViewInstance>> restResponse = post(RestMethods.GET_SERVICES.getMethodName()+"?limit="+limit+"&offset="+offset+"&orderName="+encodeParam(orderName)+"&orderType="+encodeParam(orderType),patchFilter, new TypeReference<List<InstanceViewInstance>>() {});
				return restResponse.getResultObject();
			} catch (RestException exception) {
				throw getRestException("Labels.sql-im.exception-occurred-while-getting-bi-services", exception);
			}
		}
	
	public BiServicesFilterData getServiceFilters() throws RestException {
		try {
			RestResponse<BiServicesFilterData> restResponse = get(RestMethods.GET_SERVICE_FILTERS.getMethodName(),
					new TypeReference<BiServicesFilterData>() {});
			return restResponse.getResultObject();
		} catch (RestException exception) {
			throw getRestException("Labels.sql-im.exception-occurred-while-getting-bi-service-filters", exception);
		}
	}
	

	public void setTagInstances(String tag, SetInstances data) throws RestException  {
		// Spaces in the tag name become '~' before URL encoding, so "My Tag" is sent as
		// tagName=My%7ETag. Every tag method here applies the same substitution, so a tag written
		// by one call matches in the others. A null tag throws NullPointerException.
		tag = tag.replace(' ', '~'); 
		String encodedTagName="";
		try {
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_INSTANCES.getMethodName()+"?tagName="+encodedTagName;
		RestResponse<Object> response = put(url, data, new TypeReference<Object>() {});
		// Any status other than exactly 200 is treated as failure, including other 2xx codes.
		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x",response.getHttpReturnCode());
		}
	}

	public void setTagDatabases(String tag, SetInstances data) throws RestException  {
		tag = tag.replace(' ', '~'); 
		String encodedTagName="";
		try {
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_DATABASES.getMethodName()+"?tagName="+encodedTagName;
		RestResponse<Object> response = put(url, data, new TypeReference<Object>() {});
		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x",response.getHttpReturnCode());
		}
	}

	public List<SelectedDatabase> getDatabasesForTag(String tag, boolean includeAll) throws RestException {
		List<SelectedDatabase> result = null;
		tag = tag.replace(' ', '~'); 
		String encodedTagName="";
		try {
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_DATABASES.getMethodName()+"?tagName="+encodedTagName+"&includeall="+String.valueOf(includeAll);
		// The result is read before the status check. A non-200 code still throws, and a 200 with
		// no body throws the invalid-response exception.
		RestResponse<ArrayList<SelectedDatabase>> response = get(url,new TypeReference<ArrayList<SelectedDatabase>>() {});
		result = response.getResultObject();			

		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
		} else if (result == null) {
			throw new RestException("Labels.server-did-not-receive-valid-response-object");
		}else{
			return result;
		}
	}

	public List<SelectedInstance> getInstancesWithSelecteForTag(String tag, boolean includeAll) throws RestException {
		tag = tag.replace(' ', '~'); 
		String encodedTagName="";
		try {
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_INSTANCES.getMethodName()+"?tagName="+encodedTagName+"&includeall="+String.valueOf(includeAll);
		RestResponse<ArrayList<SelectedInstance>> response = get(url,new TypeReference<ArrayList<SelectedInstance>>() {});

		// Second request for the same tag with includeall forced to false. The names it returns
		// decide which entries of the first list get flagged as selected.
		includeAll=false;
		String url2 = RestMethods.TAGS_INSTANCES.getMethodName()+"?tagName="+encodedTagName+"&includeall="+String.valueOf(includeAll);
		RestResponse<ArrayList<SelectedInstance>> responseForSelectedInstances = get(url2,new TypeReference<ArrayList<SelectedInstance>>() {});

		List<SelectedInstance> result = response.getResultObject();
		List<SelectedInstance> resultForSelectedInstances = responseForSelectedInstances.getResultObject();
		// Marks each instance from the includeAll=true list as selected when an instance with the
		// same name is also in the includeAll=false list. Names are compared with equals, so the
		// match is case-sensitive. The loop runs before the status checks, so a null result throws
		// NullPointerException here rather than a RestException.
		for(int i=0;i<result.size();i++){
			for(int j=0;j<resultForSelectedInstances.size();j++){
				if(resultForSelectedInstances.get(j).getName().equals(result.get(i).getName())){
					result.get(i).setSelected(true);
				}
			}
		}

		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
		}else if (result == null) {
			throw new RestException("Labels.server-did-not-receive-valid-response-object");
		}else{
			return result;
		}			
	}

	public List<SelectedInstance> getInstancesTag(String tag, boolean includeAll) throws RestException {
		tag = tag.replace(' ', '~'); 
		String encodedTagName="";
		try {
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_INSTANCES.getMethodName()+"?tagName="+encodedTagName+"&includeall="+String.valueOf(includeAll);
		RestResponse<ArrayList<SelectedInstance>> response = get(url,new TypeReference<ArrayList<SelectedInstance>>() {});

		List<SelectedInstance> result = response.getResultObject();
		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
		}else if (result == null) {
			throw new RestException("Labels.server-did-not-receive-valid-response-object");
		}else{
			return result;
		}			
	}

	public void renameTag(String tagName, String newTagName) throws RestException  {
		tagName = tagName.replace(' ', '~'); 
		newTagName = newTagName.replace(' ', '~'); 

		String encodedTagName="";
		String encodedNewTagName="";
		try {
			encodedTagName = URLEncoder.encode(tagName, "UTF-8");
			encodedNewTagName = URLEncoder.encode(newTagName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_RENAME.getMethodName()+"?tagname="+encodedTagName+"&newname="+encodedNewTagName;
		// Sends a PUT with no body. Both the old and new names go in the query string after the
		// same '~' substitution.
		RestResponse<Object> response = put(url, new TypeReference<Object>() {});
		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x",response.getHttpReturnCode());
		}
	}
	
	public String getInstallLocation() throws RestException {
		try {
			RestResponse<String> restResponse = get(RestMethods.GET_INSTALL_LOCATION.getMethodName(),
					new TypeReference<String>(){});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-application-info-service-details", x);
		}
	}
	
	public boolean getConnectVirtualConfig(String address,String userName,String password,boolean isVM) throws RestException, UnsupportedEncodingException {
		try {
			String url="";
			// Two endpoints: a vSphere query when isVM is true and a Hyper-V query otherwise.
			// userName and password are encoded directly and must not be null.
			if(isVM){
			url = RestMethods.GET_CONNECTED_VIRTUAL_MACHINE_CONFIG_FOR_VSPHERE.getMethodName()+"?server_address="+encodeParam(address)+"&user_name_login="+URLEncoder.encode(userName, "UTF-8")+"&password_login="+URLEncoder.encode(password, "UTF-8");
			}else{
				String domainName="";
				String user="";
				// A user name holding any character outside letters, digits, '.' and '-' (for
				// example the backslash in "CORP\\alice") splits into more than one piece. It is
				// then treated as domain plus user. Otherwise the whole name is the user and
				// domain_login is sent empty.
				if(userName.split("[^A-Za-z0-9.-]").length>1)
				{	
					domainName=WebUtil.splitDomainAndUser(userName, 0);
					user=WebUtil.splitDomainAndUser(userName, 1);
				}else{
					user=WebUtil.splitDomainAndUser(userName, 0);
				}
				url = RestMethods.GET_CONNECTED_VIRTUAL_MACHINE_CONFIG_FOR_HYPER_V.getMethodName()+"?server_address="+encodeParam(address)+"&user_name_login="+encodeParam(user)+"&password_login="+URLEncoder.encode(password, "UTF-8")+"&domain_login="+encodeParam(domainName);
			}
					// The result is unboxed to boolean on return, so a null result throws
					// NullPointerException.
					RestResponse<Boolean> restResponse = post(url,null,new TypeReference<Boolean>() {	});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-getting-sqlelements-version", x);
		}
	}
	
	public void saveVirtualServerDetails(String address,String serverName,String userName,String password,String serverType, String serverID) throws RestException, UnsupportedEncodingException {try {
		StringBuffer url = new StringBuffer(RestMethods.SAVE_VIRTUAL_SERVER_DETAILS.getMethodName());
		url.append("?host_name=").append(encodeParam(address));
		url.append("&server_name=").append(URLEncoder.encode(serverName, "UTF-8"));
		// Uses the same domain test as the Hyper-V path: part 1 is the user when a separator
		// character is present, otherwise part 0 is. A null userName throws NullPointerException.
		url.append("&server_user_name=").append(encodeParam((userName.split("[^A-Za-z0-9.-]").length>1)?WebUtil.splitDomainAndUser(userName, 1):WebUtil.splitDomainAndUser(userName, 0)));
		url.append("&server_password=").append(URLEncoder.encode(password, "UTF-8"));
		// domain_name is part 0 only when the name contains a separator character, and otherwise
		// an empty string.
		url.append("&domain_name=").append(encodeParam((userName.split("[^A-Za-z0-9.-]").length>1)?WebUtil.splitDomainAndUser(userName, 0):""));
		url.append("&server_type=").append(encodeParam(serverType));
		url.append("&server_id=").append(encodeParam(serverID));
		post(url.toString());
		return;
	} catch(RestException x) {
		throw getRestException("Messages.exception-occurred-getting-computer-details", x);
	}
	}
	
	/**
	 * Errors are logged and printed but not rethrown, so callers cannot tell whether the account
	 * was saved.
	 */
	public void saveAWSDetails(JSONObject data)  {
		try {
			StringBuffer url = new StringBuffer(RestMethods.ADD_NEW_AWS_ACCOUNT.getMethodName());
			post(url.toString(), data, null);
		} catch (Exception e) {
			log.info("stackTrace for RestClient saveAWSDetails : -");
			e.printStackTrace();
		}
	}
	
	/**
	 * Like saveAWSDetails, failures are swallowed. "Azure API called" is logged only when post
	 * returns without throwing.
	 */
	public void saveAzureDetails(JSONObject data)  {
		try {
			StringBuffer url = new StringBuffer(RestMethods.ADD_NEW_AZURE_ACCOUNT.getMethodName());
			post(url.toString(), data, null);
			log.info("Azure API called");
		} catch (Exception e) {
			log.info("stackTrace for RestClient saveAzureDetails : -");
			e.printStackTrace();
		}
	}
		
	public List<Computer> getVirtualComputerDetails() throws RestException {
		RestResponse<ArrayList<Computer>> restResponse = null;
		try {
			restResponse = get(RestMethods.GET_SERVER.getMethodName(), new TypeReference<ArrayList<Computer>>() {});
			return restResponse.getResultObject();
		} catch(RestException e) {
			throw getRestException("Messages.exception-occurred-getting-computer-details", e);
		}
	}
	
	public List<Computer> getVirtualComputerDetailsSencha(int limit,int offset,String orderName,String orderType) throws RestException {
		RestResponse<ArrayList<Computer>> restResponse = null;
		try {
			restResponse = get(RestMethods.GET_SERVER_SENCHA.getMethodName()+"?limit="+limit+"&offset="+offset+"&orderName="+encodeParam(orderName)+"&orderType="+encodeParam(orderType), new TypeReference<ArrayList<Computer>>() {});
			return restResponse.getResultObject();
		} catch(RestException e) {
			throw getRestException("Messages.exception-occurred-getting-computer-details", e);
		}
	}

	public void saveInstanceHost(String hostId,String serverId) throws RestException {try {
		StringBuffer url = new StringBuffer(RestMethods.SAVE_INSTANCE_HOST.getMethodName());
		url.append("?host_id=").append(encodeParam(hostId));
		url.append("&server_id=").append(encodeParam(serverId));
		post(url.toString());
		return;
	} catch(RestException x) {
		throw getRestException("Messages.exception-occurred-getting-computer-details", x);
	}
	}
	
	public void deleteInstanceHost(String serverId) throws RestException {try {
		StringBuffer url = new StringBuffer(RestMethods.DELETE_INSTANCE_HOST.getMethodName());
		url.append("?server_id=").append(encodeParam(serverId));
		post(url.toString());
		return;
	} catch(RestException x) {
		throw getRestException("Messages.exception-occurred-getting-computer-details", x);
	}
	}
	
	public List<User> getUserGroups(String userName) throws RestException, UnsupportedEncodingException {
		RestResponse<ArrayList<User>> restResponse = null;
		try {
			// Calls restClient directly instead of the local get helper. userName is sent as the
			// group parameter and must not be null.
			restResponse = restClient.get(RestMethods.GET_USER_FOR_GROUP.getMethodName()+"?group="+URLEncoder.encode(userName, "UTF-8"), new TypeReference<ArrayList<User>>() {});
			return restResponse.getResultObject();
		} catch(RestException e) {
			throw getRestException("Messages.exception-occurred-getting-computer-details", e);
		}
	}
	
	public List<UserGroups> getGroupsForUser(int userId,String userName) throws RestException, UnsupportedEncodingException {
		RestResponse<ArrayList<UserGroups>> restResponse = null;
		try {
			// userId and userName go into the userIds and userNames parameters.
			restResponse = restClient.get(RestMethods.GET_GROUPS_FOR_USER.getMethodName()+"?userIds="+userId+"&userNames="+URLEncoder.encode(userName, "UTF-8"), new TypeReference<ArrayList<UserGroups>>() {});
			return restResponse.getResultObject();
		} catch(RestException e) {
			throw getRestException("Messages.exception-occurred-getting-computer-details", e);
		}
	}
	
	public void addUserInstanceOfGroup(String userId, List<String> listGroupId, String restUrl) throws RestException {
		try {
			// The caller supplies the base URL, and the group id list is sent as the PUT body.
			String methodCallUrl = restUrl + RestMethods.ADD_USER_INSTANCE_OF_GROUP.getMethodName()+"?userId="+encodeParam(userId);
		    restClient.putProductData(methodCallUrl, listGroupId, null);
		}  catch(RestException x) {
			throw getRestException("Messages.exception-occurred-setting-product-configuration", x);
		}
	}
	
	public List<InstanceTypeDetails> getInstanceTypeDetails() throws RestException {
		try {
			RestResponse<List<InstanceTypeDetails>> instanceTypeDetails = get(RestMethods.FETCH_ALL_INSTANCE_TYPE_DETAILS.getMethodName(),new TypeReference<List<InstanceTypeDetails>>() {});
			return instanceTypeDetails.getResultObject();
		} catch (RestException ex) {
			throw getRestException("Exception Occurred while fetching instance type details  ", ex);
		}
	}

	
	
	/**
	 * Get the SQL recommendations by type.
	 * @param type of the recommendations.
	 * @param instanceId of the recommendations.
	 * @param metric of the recommendation.
	 * @param severity of the recommendation.
	 * @param filters of the recommendation.
	 * @return List of SQL recommendations.
	 * @throws RestException
	 */
	public List<SQLRecommendation> getRecommendations(SQLActionItemType type, Integer instanceId, AlertMetrics metric, Alert.Severity severity, List<String> filters) throws RestException {
		// Unlike the other calls, this method does not wrap RestException in a label message.
		// Failures reach the caller unchanged.
		StringBuffer url = new StringBuffer(RestMethods.GET_RECOMMENDATIONS.getMethodName());
		url.append("?type=").append(type.toString());
		if (instanceId != null) {
			url.append("&instance_id=").append(instanceId.toString());
		}
		if (metric != null) {
			// Metric and severity are sent as enum ordinals. Reordering the AlertMetrics or
			// Alert.Severity constants therefore changes the ids the server receives.
			url.append("&metric_id=").append(metric.ordinal());
		}
		if (severity != null) {
			url.append("&severity_id=").append(severity.ordinal());
		}
		// filters must not be null. An empty list leaves out filter_Ids entirely, while ["3","7"]
		// sends filter_Ids=3,7.
		if (filters.size() > 0) {
			url.append("&filter_Ids=").append(StringUtils.join(filters, ','));
		}
		RestResponse<List<SQLRecommendation>> restResponse = null;
		// Admins and users with access to all instances get unscoped results. Everyone else gets
		// the current user's id appended, so the server limits the recommendations to that user.
		if(SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			restResponse = get(url.toString(), new TypeReference<List<SQLRecommendation>>(){});
		else
			restResponse = get(url.toString()+"&userId="+SessionUtil.getCurrentUser().getId(), new TypeReference<List<SQLRecommendation>>(){});
		return restResponse.getResultObject();
	}
	
	public Boolean getRegisteredCloudInstanceFlag() throws RestException {
		RestResponse<Boolean> restResponse = null;
		try {
			restResponse = get( RestMethods.GET_DISCOVERED_CLOUD_INSTANCE_FLAG.getMethodName(),new TypeReference<Boolean>() {});
			return restResponse.getResultObject();
		} catch (RestException e) {
			throw getRestException("Exception while fetching discovered cloud instance flag", e);
		}
	}
	
	/**
	 * Failures reuse the cloud-instance-flag error message.
	 */
	public Integer getExludedDriveInstanceCount() throws RestException {
		RestResponse<Integer> restResponse = null;
		try {
			restResponse = get( RestMethods.GET_EXCLUDED_DRIVE_INSTANCE_COUNT.getMethodName(),new TypeReference<Integer>() {});
			return restResponse.getResultObject();
		} catch (RestException e) {
			throw getRestException("Exception while fetching discovered cloud instance flag", e);
		}
	}
	
	// Returns one page of the instances matching the saved advanced filter
	public List<InstanceViewInstance> getAdvancedFiltered(String viewKey, int limit,int offset,String orderName,String orderType, AdvancedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<List<InstanceViewInstance>> restResponse = null;
			// viewKey selects the saved view. Paging and sort parameters are built the same way as
			// in getServices.
			restResponse = post(RestMethods.SAVED_ADVANCED_FILTER.getMethodName()+"?viewName="+encodeParam(viewKey)+"&limit="+limit+"&offset="+offset+"&orderName="+encodeParam(orderName)+"&orderType="+encodeParam(orderType),aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-getting-instance-view-instances", x);
		}
	}
	
}
