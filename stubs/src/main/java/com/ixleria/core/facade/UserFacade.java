// Stand-in for the outside framework class com.ixleria.core.facade.UserFacade (not served).
package com.ixleria.core.facade;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.core.user.ApplicationUser;
import com.ixleria.core.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Users of the core service: GET/POST core/users, PUT/DELETE core/users/{id}.
 */
public class UserFacade {

	public static List<User> getUsers() throws RestException {
		RestResponse<ArrayList<User>> response = CoreRestClient.getInstance().get("users", new TypeReference<ArrayList<User>>() {
		});
		check(response);
		return response.getResultObject() == null ? new ArrayList<>() : response.getResultObject();
	}

	public static ApplicationUser createUser(User user, int applicationId, String[] roles) throws RestException {
		RestResponse<ApplicationUser> response = CoreRestClient.getInstance().post("users",
				new ApplicationUser(user, applicationId, roles), new TypeReference<ApplicationUser>() {
				});
		check(response);
		return response.getResultObject();
	}

	public static void updateUser(User user) throws RestException {
		check(CoreRestClient.getInstance().put("users/" + user.getId(), user));
	}

	public static void deleteUsers(List<User> users) throws RestException {
		for (User user : users) {
			check(CoreRestClient.getInstance().delete("users/" + user.getId()));
		}
	}

	private static void check(RestResponse<?> response) throws RestException {
		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
		}
	}
}
