// Stand-in for the outside framework class com.ixleria.cwf.model.Role (not served).
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON: {"RoleId", "RoleName"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Role {

	@JsonProperty("RoleId")
	private int roleId;

	@JsonProperty("RoleName")
	private String roleName;

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
