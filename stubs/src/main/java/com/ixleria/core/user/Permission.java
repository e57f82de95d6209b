// Stand-in for the outside framework class com.ixleria.core.user.Permission (not served).
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user's role on one product instance. JSON: {"Id":1, "Product":"SQLInventoryManager",
 * "InstanceName":"Default", "Role":"ProductAdministrator", "RoleId":1}. Role is one of
 * ProductAdministrator, ProductUser, ProductGuest, DashboardAdministrator, DashboardGuest.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Permission {

	@JsonProperty("Id")
	private int id;

	@JsonProperty("Product")
	private String product;

	@JsonProperty("InstanceName")
	private String instanceName;

	@JsonProperty("Role")
	private String role;

	@JsonProperty("RoleId")
	private int roleId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public int getRoleId() {
		return roleId;
	}

	@JsonIgnore
	public void setRoleid(int roleId) {
		this.roleId = roleId;
	}
}
