// Stand-in for the outside framework class com.ixleria.core.user.User (not served).
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of the core service. JSON:
 * {"Id":1, "Username":"admin", "Email":"admin@example.com", "Enabled":true, "UserType":"User",
 *  "Permissions":[Permission, ...]} (Permission: {"Id","Product","InstanceName","Role","RoleId"}).
 * The role checks look at the permissions: DashboardAdministrator makes a core admin;
 * ProductAdministrator/ProductUser/ProductGuest on a permission whose Product equals the product
 * name (ignoring case) and whose InstanceName is null or equal to the instance name (ignoring case)
 * make a product admin/user/guest of that instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

	@JsonProperty("Id")
	private int id;

	@JsonProperty("Username")
	private String username;

	@JsonProperty("Email")
	private String email;

	@JsonProperty("Enabled")
	private boolean enabled;

	@JsonProperty("UserType")
	private String userType;

	@JsonProperty("Permissions")
	private List<Permission> permissions = new ArrayList<>();

	public User() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public List<Permission> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<Permission> permissions) {
		this.permissions = permissions == null ? new ArrayList<>() : permissions;
	}

	@JsonIgnore
	public boolean isCoreAdmin() {
		for (Permission permission : permissions) {
			if ("DashboardAdministrator".equalsIgnoreCase(permission.getRole())) {
				return true;
			}
		}
		return false;
	}

	public boolean isProductAdmin(String productName, String instanceName) {
		return hasProductRole("ProductAdministrator", productName, instanceName);
	}

	public boolean isProductUser(String productName, String instanceName) {
		return hasProductRole("ProductUser", productName, instanceName);
	}

	public boolean isProductGuest(String productName, String instanceName) {
		return hasProductRole("ProductGuest", productName, instanceName);
	}

	private boolean hasProductRole(String role, String productName, String instanceName) {
		for (Permission permission : permissions) {
			if (role.equalsIgnoreCase(permission.getRole())
					&& permission.getProduct() != null && permission.getProduct().equalsIgnoreCase(productName)
					&& (permission.getInstanceName() == null || permission.getInstanceName().equalsIgnoreCase(instanceName))) {
				return true;
			}
		}
		return false;
	}
}
