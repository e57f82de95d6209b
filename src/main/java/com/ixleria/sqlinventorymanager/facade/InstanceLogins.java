package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Login row as returned by the service; JSON keys it does not know are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * The InstanceLogins object returned from the REST service
 *
 */
public class InstanceLogins {
	@JsonProperty("ConnectPermission")
	private String connectPermission;

	@JsonProperty("LoginName")
	private String loginName;

	@JsonProperty("LoginStatus")
	private String loginStatus;

	@JsonProperty("MemberOf")
	private String memberOf;

	@JsonProperty("ObjectType")
	private String objectType;

	/**
	 * Total number of logins across all pages, repeated on every row so the grid can size its
	 * pager.
	 */
	@JsonProperty("TotalSize")
	private int totalSize;

	public int getTotalSize() {
		return totalSize;
	}

	/**
	 * @return the connectPermission
	 */
	public String getConnectPermission() {
		return connectPermission;
	}

	/**
	 * @param connectPermission
	 *            the connectPermission to set
	 */
	public void setConnectPermission(String connectPermission) {
		this.connectPermission = connectPermission;
	}

	/**
	 * @return the loginName
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * @return the loginStatus
	 */
	public String getLoginStatus() {
		return loginStatus;
	}

	/**
	 * @return the memberOf
	 */
	public String getMemberOf() {
		return memberOf;
	}

	/**
	 * @param memberOf
	 *            the memberOf to set
	 */
	public void setMemberOf(String memberOf) {
		this.memberOf = memberOf;
	}

	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return objectType;
	}
}
