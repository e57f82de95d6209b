package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.core.user.ApplicationUser;
import com.ixleria.core.user.User;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.UserFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.ui.dialogs.ManageUsersDialog.UserListViewModel;
import com.ixleria.sqlinventorymanager.ui.dialogs.ManageUsersDialog.UserViewModel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class ManageUsersDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static UserListViewModel list() throws Exception {
		UserListViewModel model = new ManageUsersDialog().new UserListViewModel();
		model.loadModel();
		return model;
	}

	private static UserViewModel row(String name) throws Exception {
		return list().getUsers().stream().filter(u -> name.equals(u.getBean().getUsername())).findFirst().orElse(null);
	}

	// J16: a user is added (with his alert opt-in), given tags, instances and a new e-mail, listed, and removed.
	@Test
	public void userIsAddedEditedListedAndRemoved() throws Exception {
		User user = new User();
		user.setUsername("TESTDLG\\manager");
		user.setEmail("manager@corp.example");
		user.setEnabled(true);
		ApplicationUser created = com.ixleria.core.facade.UserFacade.createUser(user, new EditUserDialog().applicationId,
				new String[] {"User", "Admin"});
		int id = created.getUser().getId();
		UserAlertSubscription subscription = new UserAlertSubscription();
		subscription.setUserId(id);
		subscription.setOptIn(true);
		UserFacade.setUserAlertSubscription(subscription);

		DialogData.newInstance("TESTDLG-USER\\A");
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		client.addUserTags(id, Arrays.asList("Production"));
		client.addUserInstances(id, Arrays.asList("TESTDLG-USER\\A"));
		UserFacade.setUserEmailAddress(id, "manager2@corp.example");
		assertEquals(Arrays.asList("Production"), client.getUserTagNames(id));
		assertEquals(Arrays.asList("TESTDLG-USER\\A"), client.getUserInstances(id, false));

		UserViewModel listed = row("TESTDLG\\manager");
		assertEquals("manager2@corp.example", listed.getBean().getEmail());
		assertTrue(listed.getSubscribedToAlerts());
		List<String> names = list().getUsers().stream().map(u -> u.getBean().getUsername()).collect(Collectors.toList());
		assertEquals(names.stream().sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList()), names);

		com.ixleria.core.facade.UserFacade.deleteUsers(Arrays.asList(created.getUser()));
		assertNull(row("TESTDLG\\manager"));
	}
}
