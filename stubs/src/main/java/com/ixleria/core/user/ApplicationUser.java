// Stand-in for the outside framework class com.ixleria.core.user.ApplicationUser (not served).
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user together with the application and roles he is created for. JSON:
 * {"User":{...}, "ApplicationId":1, "Roles":["User","Admin"]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationUser {

	@JsonProperty("User")
	private User user;

	@JsonProperty("ApplicationId")
	private int applicationId;

	@JsonProperty("Roles")
	private String[] roles;

	public ApplicationUser() {
	}

	public ApplicationUser(User user, int applicationId, String[] roles) {
		this.user = user;
		this.applicationId = applicationId;
		this.roles = roles;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public String[] getRoles() {
		return roles;
	}

	public void setRoles(String[] roles) {
		this.roles = roles;
	}
}
