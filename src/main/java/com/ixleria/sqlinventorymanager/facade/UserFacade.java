package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.model.UserEmails;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.List;

/**
 * Returns the user information without any core knowledge.
 */
public class UserFacade {

	/**
	 * Returns the alert subscription of the specified user, or an empty subscription if none exists.
	 */
	public static UserAlertSubscription getUserAlertSubscription(int userId) throws RestException
	{
		// A new REST client is built on every call; nothing is cached between calls.
		SQLInventoryManagerRestClient sqlInventoryManagerRestClient = new SQLInventoryManagerRestClient();
		List<UserAlertSubscription> list = sqlInventoryManagerRestClient.getUserAlertSubscription(userId);
		// An empty result yields a blank subscription with userId 0 and null email instead of
		// null. A null list would throw here.
		if (list.isEmpty()) {
			return new UserAlertSubscription();
		}
		// Only the first entry is used when the server returns several.
		return list.get(0) ;
	}

	public static List<UserAlertSubscription>getUserAlertSubscriptions()
			throws RestException {
		SQLInventoryManagerRestClient sqlInventoryManagerRestClient = new SQLInventoryManagerRestClient();
		// Passing null instead of a user id asks the client for every user's subscriptions.
		return sqlInventoryManagerRestClient.getUserAlertSubscription(null);
	}
	
	public static void setUserAlertSubscription(UserAlertSubscription sub) throws RestException {
		SQLInventoryManagerRestClient sqlInventoryManagerRestClient = new SQLInventoryManagerRestClient();
		sqlInventoryManagerRestClient.setUserAlertSubscription(sub);
	}

	/**
	 * Sets the e-mail address for the specified user in the repository.
	 *
	 * @param userId to change email address for
	 * @param email the new e-mail address
	 */
	public static void setUserEmailAddress(int userId, String email) throws RestException
	{
		SQLInventoryManagerRestClient sqlInventoryManagerRestClient = new SQLInventoryManagerRestClient();
		sqlInventoryManagerRestClient.setUserEmailAddress(userId, email);

	}

	public static List<UserEmails> getUserEmailAddress(Integer userId) throws RestException
	{
		SQLInventoryManagerRestClient sqlInventoryManagerRestClient = new SQLInventoryManagerRestClient();
		return sqlInventoryManagerRestClient.getUserEmailAddress(userId);
	}
	


}
