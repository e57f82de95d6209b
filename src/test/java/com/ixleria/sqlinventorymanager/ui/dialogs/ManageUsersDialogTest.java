/*
 * Checks the user management path from end to end. A user is created through the core user facade
 * with the roles User and Admin, under the application id of a new EditUserDialog. The product's
 * user facade and REST client then give that user an alert opt-in, a tag, an instance and an
 * e-mail address. The helper listed reads back what the dialog would show, and newInstance comes
 * from DialogTest.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.core.user.ApplicationUser;
import com.ixleria.core.user.User;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.UserFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.ui.dialogs.ManageUsersDialog.UserListViewModel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ManageUsersDialogTest extends DialogTest {

	/**
	 * Builds the inner view model on a new dialog, loads it and unwraps each row to its User bean,
	 * keeping the model's order. It is called twice, so the second call sees the state after the
	 * delete.
	 */
	private static List<User> listed() throws Exception {
		UserListViewModel model = new ManageUsersDialog().new UserListViewModel();
		model.loadModel();
		return model.getUsers().stream().map(u -> u.getBean()).collect(Collectors.toList());
	}

	// a user is added for the product with his opt-in, given tags, instances and an e-mail, listed (by name,
	// ignoring case) and removed.
	@Test
	public void userIsAddedEditedListedAndRemoved() throws Exception {
		User user = new User();
		user.setUsername("TESTDLG\\manager");
		ApplicationUser created = com.ixleria.core.facade.UserFacade.createUser(user, new EditUserDialog().applicationId,
				new String[] {"User", "Admin"});
		int id = created.getUser().getId();
		UserAlertSubscription subscription = new UserAlertSubscription();
		subscription.setUserId(id);
		subscription.setOptIn(true);
		UserFacade.setUserAlertSubscription(subscription);
		newInstance("TESTDLG-USER\\A");
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		client.addUserTags(id, Arrays.asList("Production"));
		client.addUserInstances(id, Arrays.asList("TESTDLG-USER\\A"));
		UserFacade.setUserEmailAddress(id, "manager@corp.example");
		assertEquals(Arrays.asList("Production"), client.getUserTagNames(id));
		assertEquals(Arrays.asList("TESTDLG-USER\\A"), client.getUserInstances(id, false));
		assertTrue(UserFacade.getUserAlertSubscription(id).getOptIn());

		// The e-mail must show on the listed row with this user's id, which proves the list
		// carries the address set through the facade.
		List<User> users = listed();
		assertEquals("manager@corp.example", users.stream().filter(u -> u.getId() == id).findFirst().get().getEmail());
		List<String> names = users.stream().map(User::getUsername).collect(Collectors.toList());
		// The listed names must equal their own case-insensitive sort: [admin, TESTDLG\manager]
		// passes, while [Zed, admin] fails.
		assertEquals(names.stream().sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList()), names);
		com.ixleria.core.facade.UserFacade.deleteUsers(Arrays.asList(created.getUser()));
		// A fresh load after the delete must no longer hold the user's id.
		assertFalse(listed().stream().anyMatch(u -> u.getId() == id));
	}
}
