package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.facade.UserFacade;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Role;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.common.Products;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.model.UserEmails;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;

/**
 * Modal dialog listing the users that hold a permission whose product name contains the SQL
 * inventory manager product name, with add, edit and remove actions. The grid is driven by an
 * AnnotateDataBinder over usersModel.
 */
public class ManageUsersDialog extends ModalDialogTemplate {

   /**
    * Attributes
    */
   public final static String ZUL_URL = "dialogs/manageUsersDialog.zul";

   private static final long serialVersionUID = 1L;
   /**
    * Static, so the id is shared by every instance of this dialog. It is set by the row-click and
    * edit-link handlers before the edit dialog opens.
    */
   public static int selectedUserId;


   /**
    * Components and component data
    */
   @Wire
   protected Grid usersGrid;
   @Wire
   protected Button editLink;

   // Binder and model
   protected AnnotateDataBinder binder = null;
   /**
    * Bound under the name "usersModel", so the zul bindings resolve against this field.
    */
   public UserListViewModel usersModel = new UserListViewModel();

   /**
    * Fetched in loadData and passed to the edit dialog by EditUser and the add link. The row-click
    * path opens that dialog without any "roles" entry.
    */
   private List<Role> roles;


   /**
    * Class lifecycle
    */
   public ManageUsersDialog() {
      super();
   }



   /**
    * After compose window.
    * 
    * @param comp
    *           the comp
    * 
    * @throws Exception
    *            the exception
    */
   @Override
   public void doAfterCompose(Window comp) throws Exception {
      // The superclass compose has to run first so the @Wire fields are set before loadData and
      // the binder use them.
      super.doAfterCompose(comp);

      // Load data
      loadData();

      // Configure binder
      binder = new AnnotateDataBinder(comp);
      // Binding happens after loadData, so the first loadAll already renders the fetched users.
      binder.bindBean("usersModel", usersModel);
      binder.loadAll();

      // Focus is only requested when the grid has at least one row.
      if (usersModel.users.getSize() > 0) {
         usersGrid.setFocus(true);
      }

   }

   // Guards against re-entrant click handling
   private Boolean inOnClickEvent = false;
   /**
    * On click add link.
    */
   @Listen("onClick = #addLink")
   public void onClickAddLink() {
      // Each click handler sets and clears this one shared flag. A second click that arrives while
      // doModal is open returns at once instead of opening a second dialog.
      if (inOnClickEvent) {
         return;
      }
      inOnClickEvent = true;
      try {
         HashMap<String, Object> map = new HashMap<String, Object>();
         map.put("operation", EditUserDialog.Operation.Add);
         // A null container means this draft model reports isSelected as false and ignores
         // setSelected until it is re-added through usersModel.add.
         UserViewModel uvm = new UserViewModel(null, new User(), new UserAlertSubscription());
         
         map.put("user", uvm);
         map.put("roles", roles);
         
         Window window = (Window) Executions.createComponents("dialogs/editUserDialog.zul", null, map);
         window.doModal();
         
         // A missing "result" entry, for example when the dialog is closed without confirming,
         // counts as cancelled.
         if (!map.containsKey("result")) {
         	return;
         }
			boolean result = (Boolean) map.get("result");
			if (!result) {
				return;
			}
			
         // contains uses UserViewModel.equals, which compares usernames ignoring case. An existing
         // "Bob" therefore blocks adding "bob".
         if (!usersModel.contains(uvm)) {
         	// A new view model bound to usersModel is stored, not uvm itself, so selection works.
         	// The list is re-sorted so the new row lands in username order.
         	usersModel.add(uvm.getBean(), new UserAlertSubscription(uvm.getBean().getId(), uvm.getSubscriptionData().getOptIn()), true);
	         clearSelections();
         } else {
         	WebUtil.showErrorBoxWithMessageInBody("Messages.error-user-exists");
         }
         usersGrid.setFocus(true);
      }
      finally {
         inOnClickEvent = false;
      }
   }

	/**
	 * On click the view.
	 */
	@Listen("onClick = #selectedUser")
	public void onClickSelectedUser(Event evt) {
		if (inOnClickEvent) {
			return;
		}
		inOnClickEvent = true;
		try {
			UserViewModel userViewModel = getUserViewModelFromRowComponentEvent(evt);
			if (userViewModel != null) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("operation", EditUserDialog.Operation.Edit);
				map.put("user", userViewModel);
				Window window = (Window) Executions.createComponents("dialogs/editUserDialog.zul", null, map);
				window.doModal();
			}
		}
		finally {
			inOnClickEvent = false;
		}
	}

	/**
	 * Gets the UserViewModel by the row component event.
	 * 
	 * @param evt
	 *            the event
	 */
	private UserViewModel getUserViewModelFromRowComponentEvent(Event evt) {
		// Assumes the clicked component is a direct child of a Row whose value is a UserViewModel.
		// Otherwise the cast or getBean throws before the null checks below are reached.
		Row row = (Row) evt.getTarget().getParent();
		UserViewModel userViewModel = (UserViewModel) row.getValue();
		selectedUserId = userViewModel.getBean().getId();

		UserViewModel result = null;
		if (row != null && row.getValue() != null && row.getValue() instanceof UserViewModel) {
			UserViewModel original = (UserViewModel) row.getValue();			
			EditUser(original);
		}
		// result is never assigned, so this method always returns null. The caller's second edit
		// dialog therefore never opens; the edit happens inside EditUser above.
		return result;
	}

   /**
    * On click edit link.
    */
   @Listen("onClick = #editLink")
   public void onClickEditLink() {
		if (inOnClickEvent) {
			return;
		}
		inOnClickEvent = true;
		try {
	      // Only the first selected user is edited, even when several are selected.
	      Object[] users = usersModel.getUsers().getSelection().toArray();
	      
	      if (users.length > 0) {
	      	UserViewModel original = (UserViewModel) users[0];
	      	selectedUserId = original.getBean().getId();
	      	EditUser(original);
	         usersGrid.setFocus(true);
	      }
		}
		finally {
			inOnClickEvent = false;
		}
   }

   /**
    * Users are editable. We need working copy. Move data to original.
    * 
    * @param original
    *           the original user data.
    */
	private void EditUser(UserViewModel original) {
		// Create working copy
		UserViewModel working;
		try {
		   // The dialog edits a copy, so a cancel leaves the grid row untouched. If cloning fails,
		   // edits go straight to the original.
		   working = (UserViewModel) original.clone();
		}
		catch (CloneNotSupportedException e) {
			// Use original as backup
			working = original;
		}

		// Show modal dialog
		HashMap<String, Object> map = new HashMap<String, Object>();
	   map.put("operation", EditUserDialog.Operation.Edit);
	   map.put("user", working);
	   map.put("roles", roles);
	   
	   Window window = (Window) Executions.createComponents("dialogs/editUserDialog.zul", null, map);
	   window.doModal();
	
	   // Process dialog results
		if (!map.containsKey("result")) {
			return;
		}
		boolean result = (Boolean) map.get("result");
		if (!result) {
			return;
		}
	
		// Update grid
		original.setBean(working.getBean());
		original.setSubscriptionData(working.getSubscriptionData());
		// loadAll re-renders the rows so the changed values become visible.
		binder.loadAll();
	   updateLinks();
   }

   /**
    * On click remove link.
    */
   @Listen("onClick = #removeLink")
   public void onClickRemoveLink() {
   	if (inOnClickEvent) {
   		return;
   	}
   	inOnClickEvent = true;
   	try {
	      Set<UserViewModel> selectedUsers = usersModel.getUsers().getSelection();
	
	      // Rejects removal when every row is selected, which includes the case where the list is
	      // empty and nothing is selected.
	      if (usersModel.getUsers().size() != selectedUsers.size()) {
	      	// With a single user left, removal is refused regardless of the selection.
	      	if (usersModel.getUsers().size() != 1) {
		      	ArrayList<User> usersForDelete = new ArrayList<User>();
		      	boolean isSelf = false;
		      	String currentUser = SessionUtil.getCurrentUsername();
		      	for (UserViewModel modelUser : selectedUsers) {
		      		User user = modelUser.getBean();
		      		// currentUser is assumed non-null. The loop stops at the first selected user
		      		// whose name matches the logged-in user, ignoring case, and then the whole
		      		// removal is aborted.
		      		isSelf = currentUser.compareToIgnoreCase(user.getUsername()) == 0;
		      		if (isSelf) {
		      			break;
		      		}
		      		usersForDelete.add(user);
		      	}
		      	if (isSelf) {
		      		WebUtil.showErrorBoxWithMessageInBody("Messages.error-self-user-remove");
		      		return;
		      	}
		         boolean proceed = WebUtil.showConfirmationBox("Messages.users-delete-confirmation-message", "Messages.users-delete-confirmation-title");
		
		         if (proceed) {
		         	try {
		         		// If the delete throws, the dialog is detached, but execution still falls
		         		// through to the next line, which removes the rows from the model.
		         		UserFacade.deleteUsers(usersForDelete);
		         	}
		        	  catch (Exception ex) {
		             WebUtil.showErrorBox(ex, "Labels.sqlinventorymanager.administration-failed-delete-users");
		             ((Window)getSelf()).detach();
		        	  }
		         	usersModel.getUsers().removeAll(selectedUsers);
		            updateLinks();
		         }
	      	}
	      	else {
	      		WebUtil.showErrorBoxWithMessageInBody("Messages.error-last-user-remove");
	      	}
	      }
	      else {
	      	WebUtil.showErrorBoxWithMessageInBody("Messages.error-all-user-remove");
	      }
   	}
   	finally {
   		inOnClickEvent = false;
   	}
   }

   /**
    * On click close button.
    */
   @Listen("onClick = #closeButton")
   public void onClickCloseButton() {
      // Close dialog
      ((Window) getSelf()).detach();
   }

   /**
    * A checkbox toggle changes the selection, so the bound link states are reloaded.
    */
   @Listen("onClick = #userCheckbox")
   public void onClickTagCheckBox(Event event) {
      updateLinks();
   }

   /**
    * 
    * Util
    */

   /**
    * Update left and bottom links.
    */
   public void updateLinks() {
      // Only editLink is reloaded. Other links bound to the view/delete flags are not refreshed
      // here.
      binder.loadComponent(editLink);
   }

   /**
    * Clear all model selections.
    */
   public void clearSelections() {
      usersModel.clearSelections();
      updateLinks();
   }
	
	/**
	 * Fetch users and permissions.
	 */
	private void loadData() {
		try {
			this.usersModel.loadModel();
			// Roles are fetched through a client built without a timeout.
			roles = com.ixleria.common.rest.CoreRestClient.getInstanceWithoutTimeout().getRoles();
		}
		catch (Exception ex) {
			// Any failure while loading users or roles closes the dialog.
			WebUtil.showErrorBox(ex, "Labels.failed-load-users");
			((Window)getSelf()).detach();
		}
	}
	
	
   /**
    * Models for grid and bounding
    */

   /**
    * Users view model class.
    */
   public class UserListViewModel implements ListDataListener, Comparator<UserViewModel> {
   	
   	// Fields
   	private boolean canView;
   	private boolean canEdit;
   	private boolean canDelete;
   	/**
   	 * Starts empty. Selection is multi-select, enabled by the constructor.
   	 */
   	private BindingListModelList<UserViewModel> users = new BindingListModelList<UserViewModel>(new ArrayList<UserViewModel>(), false, true);
   	
   	/**
   	 * Default constructor.
   	 */
   	public UserListViewModel() {
   		users.setMultiple(true);
   		// The list notifies this model of selection changes, which keeps the can* flags in step.
   		users.addListDataListener(this);
   		canView = false;
   		canEdit = false;
   		canDelete = false;
   	}
   	
   	/**
   	 * User list view model. 
   	 * @param list
   	 */
   	public UserListViewModel(List<UserViewModel> list) {
   		this();
   		users.addAll(list);
   	}

   	/**
   	 * Check if user exists in collection. 
   	 * @param model The user model
   	 * @return true if user already exists
   	 */
   	public boolean contains(UserViewModel model) {
   		return users.contains(model);
   	}
   	
   	/**
   	 * Add user to users collection.
   	 * @param user The user to be added   	
   	 * @param subscription The user alert subscription   	 
   	 * @return UserViewModel for added user
   	 */
   	public UserViewModel add(User user, UserAlertSubscription subscription) {
   		UserViewModel model = new UserViewModel(this, user, subscription);
   		users.add(model);
   		return model;
   	}
   	
   	/**
   	 * Add user to users collection.
   	 * @param user The user to be added   	
   	 * @param subscription The user alert subscription
   	 * @param sort If true, sort the users collection
   	 * @return UserViewModel for added user
   	 */
		@SuppressWarnings("unchecked")
		public UserViewModel add(User user, UserAlertSubscription subscription, boolean sort) {
   		UserViewModel model = add(user, subscription);
			if (sort) {
				users.sort(this, true);
			}
   		return model;
   	}
   	
   	/**
   	 * Clear the users collection selections.
   	 */
   	public void clearSelections() {
   	   users.clearSelection();
   	}
   	
   	/**
   	 * Check if user edit is disabled.
   	 * @return true if user edit is disabled.
   	 */
   	public boolean isEditDisabled() {
   		return !canEdit;      		
   	}
   	
   	/**
   	 * Check if user view is disabled.
   	 * @return true if user view is disabled.
   	 */
      public boolean isViewDisabled() {
   		return !canView;      		
   	}

      /**
       * Check if user delete is disabled.
       * @return true if user delete is disabled.
       */
      public boolean isDeleteDisabled() {
   		return !canDelete;      		
   	}

   	/**
   	 * On users collection changed.
   	 */
      public void onChange(ListDataEvent event) {
	      // View and edit are enabled only for exactly one selected user; delete is enabled for
	      // one or more. For example, 2 selected gives view false, edit false, delete true.
	      if (event.getType() == ListDataEvent.SELECTION_CHANGED) {   			
	      	int count = users.getSelection().size();
	  			if (canView != (count == 1)) {
	  				canView = !canView;
	  			}
	  			if (canEdit != (count == 1)) {
	  				canEdit = !canEdit;
	  			}
	  			if (canDelete != count > 0) {
	  				canDelete = !canDelete;
	  			}
	      }
   	}
   	

   	/**
   	 * Load user model
   	 * @throws RestException On REST operation failure
   	 */
   	public void loadModel() throws RestException {
			// Keyed by user id, so if two subscriptions share an id, the later one wins.
			HashMap<Integer, UserAlertSubscription> submap = new HashMap<Integer, UserAlertSubscription>();
			for (UserAlertSubscription uas : com.ixleria.sqlinventorymanager.facade.UserFacade.getUserAlertSubscriptions()) {
				submap.put(uas.getUserId(), uas);
			}
         List<UserEmails> userEmails = com.ixleria.sqlinventorymanager.facade.UserFacade.getUserEmailAddress(null);
			for (User user : UserFacade.getUsers()) {
				for (UserEmails userEmail: userEmails) {
					// Takes the first email whose user id matches. Every user scans the whole
					// email list.
					if (userEmail.getUserId() == user.getId()) {
						user.setEmail(userEmail.getEmail());
						break;
					}						
				}
				for (Permission permission : user.getPermissions()) {
					// A user is listed once, on the first permission whose product name contains
					// the inventory manager product name.
					if (permission.getProduct() != null && permission.getProduct().contains(Products.SQL_INVENTORY_MANAGER.getProductName())) {
						UserAlertSubscription subscription = submap.get(user.getId());
						if (subscription == null) {
							// Users with no stored subscription default to opted out.
							subscription = new UserAlertSubscription(user.getId(), false);
						}
						// Sorting is skipped per add and done once after the loop.
						add(user, subscription, false);
						break;
					}
				}
			}
			users.sort(this, true);
   	}

   	/**
   	 * Return the users collection.
   	 * @return the users collection.
   	 */
		public ListModelList<UserViewModel> getUsers() {
   		return users;
   	}

		/**
		 * Compare user view models 
		 * @param first The first user view model 
		 * @param second The second user view model
		 * @return -1 if first is less than scond, 1 if first is greater than second, 0 if they are equal
		 */
		@Override
		public int compare(UserViewModel first, UserViewModel second) {
			String user1 = first.user.getUsername();
			String user2 = second.user.getUsername();
			// Null usernames sort before all others. Non-null names compare ignoring case.
			if (user1 == null) {
				return user2 == null ? 0 : -1;
			}
			else if (user2 == null) {
				return 1;
			}
			return user1.compareToIgnoreCase(user2.toString());
		}
   }

   
   /**
    * Container for user and alert subscription data.
    */
	public class UserViewModel implements Cloneable {

		// Fields
		private User user;
		private UserAlertSubscription subscription;
		private UserListViewModel container;
		
		/**
		 * Default constructor.
		 * @param container The UsersListViewModel for the UserViewModel
		 * @param user The User for the UserViewModel
		 * @param subscription The subscription for the UserViewModel
		 */
		public UserViewModel(UserListViewModel container, User user, UserAlertSubscription subscription) {
			this.user = user;
			this.subscription = subscription;
			this.container = container;
		}

		/**
		 * Constructor taking just a user
		 * @param user The User for the UserViewModel
		 */
		public UserViewModel(User user) {
			// Leaves container and subscription null. Selection calls become no-ops, and the
			// subscription getters would throw.
			this.user = user;
		}

		/**
		 * Return the user represented by the UserViewModel.
		 * @return The user represented by the UserViewModel.
		 */
		public User getBean() {
			return user;
		}
		
		/**
		 * Update the user represented by the UserViewModel.
		 * @param user New value for UserViewModel user
		 */
		public void setBean(User user) {
			this.user = user;
		}

		/**
		 * Return the user's subscription data.
		 * @return The user's subscription data.
		 */
		public UserAlertSubscription getSubscriptionData() {
			return this.subscription;
		}
		
		/**
		 * Update the user's subscription data.
		 * @param value User's subscription data.
		 */
		public void setSubscriptionData(UserAlertSubscription value) {
			this.subscription = value;
		}
		
		/**
		 * Get enabled property value for the user.
		 * @return The enabled property value for the user.
		 */
		public String getEnabled() {
			return user.isEnabled() ? ELFunctions.getLabel("Labels.UI.yes") : ELFunctions.getLabel("Labels.UI.no");
		}
		
		/**
		 * Get subscribed-to-alerts property value for the user's subcription.
		 * @return The subscribed-to-alerts property value for the user's subcription.
		 */
		public String getSubscribedToAlertsString() {
			return subscription.getOptIn() ? ELFunctions.getLabel("Labels.UI.yes") : ELFunctions.getLabel("Labels.UI.no");
		}
		
		/**
		 * Get subscribed-to-alerts property value for the user's subcription.
		 * @return The subscribed-to-alerts property value for the user's subcription.
		 */
		public boolean getSubscribedToAlerts() {
			return subscription.getOptIn();
		}
		
		/**
		 * Update the subscribed-to-alerts property value for the user's subcription.
		 * @param value The subscribed-to-alerts property value for the user's subcription.
		 */
		public void setSubscribedToAlerts(boolean value) {
			subscription.setOptIn(value);
		}
		
		/**
		 * Return true if checked.
		 * @return true if checked
		 */
		public boolean isSelected() {
			if (container == null) {
				return false;
			}
			return container.getUsers().isSelected(this);
		}

		/**
		 * Update selection status.
		 * @param selected If True, make the UserViewModel selected, otherwise non-selected.
		 */
		public void setSelected(boolean selected) {
			if (container != null) {
				if (selected) {
					container.users.addToSelection(this);
				}
				else {
					container.users.removeFromSelection(this);
				}
			}
		}
		
		/**
		 * Check if two UserViewModels represend the same logical user.
		 * @param o Another object.
		 */
		@Override
		public boolean equals(Object o) {
			// Equality is the username ignoring case. A null user or null username never equals
			// anything, not even itself. hashCode is not overridden.
			if (o == null || !(o instanceof UserViewModel)) {		
				return false;
			}
			
			UserViewModel uvm = (UserViewModel) o;
			if (uvm.user == null || user == null) {
				return false;
			}
			
			String user1 = user.getUsername();
			String user2 = uvm.user.getUsername();
			if (user1 == null || user2 == null) {
				return false;
			}

			return user1.equalsIgnoreCase(user2);
		}
		
		/**
		 * Create a copy of a UserViewModel
		 */
		@Override
		protected Object clone() throws CloneNotSupportedException {
			// Copies the user field by field, but the permissions list is shared with the
			// original. The subscription is cloned separately.
			User copy = new User();
			copy.setEnabled(user.isEnabled());
			copy.setEmail(user.getEmail());
			copy.setUsername(user.getUsername());
			copy.setUserType(user.getUserType());
			copy.setId(user.getId());
			copy.setPermissions(user.getPermissions());
			UserAlertSubscription subcopy = (UserAlertSubscription) subscription.clone();
			      
			// Add copy to the container, but not in the list
			UserViewModel model = new UserViewModel(container, copy, subcopy);
			return model;
		}
	}
}
