/*
 * Runs a modal ZK dialog that adds or edits one SQL Inventory Manager user: their role, email,
 * alert subscription and the tags and instances they can reach. doAfterCompose reads the
 * operation, user view model and role list from the creation arguments. It then fills the role,
 * product, tag and instance models and binds them through an AnnotateDataBinder. The checkbox,
 * radio and combobox handlers keep selectedTags, selectedInstances, selectedRole and listbox
 * visibility in step while the dialog is open. Saving validates the form, writes the user and its
 * permission, and for edits also the access lists, through facades and REST clients. It then puts
 * a boolean under "result" in the shared args map and detaches the window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.core.facade.CoreException;
import com.ixleria.core.facade.UserFacade;
import com.ixleria.core.user.ApplicationUser;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.Role;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.Products;
import com.ixleria.sqlinventorymanager.facade.EmailConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.model.UserInstances;
import com.ixleria.sqlinventorymanager.model.UserTags;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelMap;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.ListModelMap;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class EditUserDialog extends ModalDialogTemplate {
    public static final String ZUL_URL = "dialogs/editUserDialog.zul";
    private static final long serialVersionUID = 1L;
    /**
     * Role name that, both at compose time and on role selection, forces the all-instances radio
     * on and disables the specific-instances radio.
     */
    public static final String PRODUCT_ADMINISTRATOR_ROLE_NAME = "ProductAdministrator";
    public static final String EMAIL_CONSTRAINT="((^$)|(^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$))";

    /**
     * Creation arguments shared with the caller. They supply operation, user and roles, and
     * receive the boolean under "result" when the dialog closes. When still null at compose time,
     * the map is taken from the current execution's argument map.
     */
    protected HashMap<String, Object> args;

    /**
     * Picks the title and the branch of saveEventHandler. Unknown gets an invalid-operation title,
     * and the save button then does nothing.
     */
    public static enum Operation { Add, Edit, Unknown };

    protected Operation operation = Operation.Unknown;
    /**
     * View model whose bean and subscription data are bound to the form as userModel and written
     * back on save.
     */
    protected ManageUsersDialog.UserViewModel user;
    /**
     * Product code passed to createUser when adding a user.
     */
    protected int applicationId = Products.SQL_INVENTORY_MANAGER.getProductCode();

    /**
     * Created in doAfterCompose; smtpConfigurationLinkOnClick rebinds and reloads through it, so
     * that handler relies on compose having run.
     */
    protected AnnotateDataBinder binder = null;

    @Wire protected Window editUserDialog;
    @Wire protected Label titleLabel;
    @Wire protected Textbox userNameTextBox;
    @Wire protected Textbox emailTextBox;
    @Wire protected Button saveButton;
    @Wire protected Button closeCancelButton;
    @Wire protected Label labelUserType;
    @Wire protected Combobox userRoleCombobox;
    @Wire protected Combobox productCombobox;
    @Wire protected Vlayout selectInstances;
    @Wire protected Radio selectAllInstances;
    @Wire protected Radio selectSpecificInstances;
    @Wire protected Hlayout instanceListBoxes;
    @Wire protected Listbox perInstanceTagListbox;
    @Wire protected Listbox perInstanceListbox;
    @Wire protected Checkbox tagAccessCheckbox;
    @Wire protected Checkbox instanceAccessCheckbox;
    
    private List<Role> roles;
    /**
     * Holds the filtered roles in order; onSelectUserRole looks up a Role by the combobox's
     * selected index, which relies on the combobox listing roles in this same order.
     */
    private ListModelList<Role> rolesModel;
    /**
     * Role id picked in the combobox. It stays 0 until a selection is made, and save changes the
     * permission's role only when it is above 0.
     */
    private int selectedRole;

    /**
     * Tag names the user may access: loaded for the user's id in doAfterCompose, changed by
     * onCheckTagAccessCheckbox, and sent on edit (emptied first when all instances is chosen).
     */
    private List<String> selectedTags = new ArrayList<>();
    /**
     * Instance names the user may access, kept the same way as selectedTags but through
     * onCheckInstanceAccessCheckbox.
     */
    private List<String> selectedInstances = new ArrayList<>();
    public ListModelMap<String,String> typeOfUserRoleModelMap = new ListModelMap<>();
    public ListModelMap<String,String> typeOfProductModelMap = new ListModelMap<>();
    /**
     * Tag name to whether the user already has it; the LinkedHashMap keeps the sorted insertion
     * order from doAfterCompose.
     */
    private ListModelMap<String,Boolean> perInstanceTagModel = new BindingListModelMap<>(new LinkedHashMap<String,Boolean>(),false);
    public ListModelMap<String,Boolean> perInstanceModel = new BindingListModelMap<>(new LinkedHashMap<String,Boolean>(),false);
    /**
     * Reads the arguments, fills the models and sets the first control states. The user's role
     * comes from the server's user list through getUserRole. The all-instances radio follows the
     * session flag for the user's id, but a ProductAdministrator role overrides it at the end. A
     * CoreException while loading tags is printed, and the dialog still opens with the tag model
     * empty or part filled.
     */
    @Override
    public void doAfterCompose(Window comp) throws Exception {
    	super.doAfterCompose(comp);
        List<InstanceViewInstance> instances = new ArrayList<>();
        // The cast needs the execution's argument map to be a HashMap.
        if(args == null){ args = (HashMap<String, Object>) Executions.getCurrent().getArg(); }
        if(args.containsKey("operation")){ operation = (Operation)args.get("operation"); }
        // A user is needed even for Add, since the lines below read its bean id and role.
        if(args.containsKey("user")){ user = (ManageUsersDialog.UserViewModel)args.get("user"); }
        // roles is needed too, since filterRoles copies it.
        if(args.containsKey("roles")){ roles = (List) args.get("roles");}
        
        // Filtering happens before rolesModel is built, so combobox indices line up with the
        // remaining roles.
        List<Role> filteredRoles = filterRoles(roles);

        rolesModel = new ListModelList<>(filteredRoles);
        for (Role role : filteredRoles){
            typeOfUserRoleModelMap.put(role.getRoleName(),role.getRoleName());
        }

        Product product = WebUtil.getCurrentProduct();
        typeOfProductModelMap.put(product.getName(),product.getName());
        switch (operation){

            case Add:{
                editUserDialog.setTitle( ELFunctions.getMessage("Labels.manage-users-add-user") );
                break;
            }
            case Edit: {
                editUserDialog.setTitle( ELFunctions.getMessage("Labels.manage-users-edit-user"));
                break;
            }
            case Unknown: {
                editUserDialog.setTitle( "INVALID OPERATION" );
                break;
            }
        }

        productCombobox.setValue(product.getName());
        // Shows the role of the user's SQL Inventory Manager permission, or an empty string when
        // it has none.
        userRoleCombobox.setValue(getUserRole(user.getBean()));
        setSelectInstanceVisibility(userRoleCombobox.getValue());

        SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
        // Current access lists for this user id; they decide which tag and instance checkboxes
        // start ticked.
        selectedTags = restClient.getUserTagNames(user.getBean().getId());
        selectedInstances = restClient.getUserInstances(user.getBean().getId(), false);

        // Both branches call the click handler directly, so the instance listboxes are shown or
        // hidden to match the radio set here.
        if (SessionUtil.isUserHasAccessToAllInstances(user.getBean().getId())) {            
            selectAllInstances.setChecked(true);
            selectAllInstancesOnClick();
        } else {
            selectSpecificInstances.setChecked(true);
            selectSpecificInstancesOnClick();
        }

        // ZK reads the text between slashes as a pattern and the text after the colon as the error
        // message shown when the value fails it.
        emailTextBox.setConstraint("/"+EMAIL_CONSTRAINT + "/: " + ELFunctions.getMessage("Messages.UI.email-address-is-invalid"));  
        binder = new AnnotateDataBinder(comp);
        binder.bindBean("typeOfUserRoleModelMap",typeOfUserRoleModelMap);
        binder.bindBean("typeOfProductModelMap",typeOfProductModelMap);        
        binder.bindBean("userModel", user );

        boolean showEmailConfigurationLink = false;

        try {
            // The email configuration link is shown only while no email server is configured.
            showEmailConfigurationLink = !EmailConfigurationFacade.isEmailServerConfigured();

            // Per instance alerts
            perInstanceTagModel.clear();

            // Tags are sorted and each maps to whether the user holds it. For example, tags [Dev,
            // Prod] with selectedTags [Prod] give Dev→false and Prod→true.
            List<String> tags = WeightedTagFacade.getTagStrings(WeightedTagFacade.getSqlElementsTags());

            Collections.sort(tags, InventoryManagerTagFacade.TAG_NAME_COMPARATOR_ASC);

            for (String tag : tags) {
                perInstanceTagModel.put(tag,selectedTags.contains(tag));
            }
        } catch (CoreException x) {
            x.printStackTrace();
        }

        // Only instances from the "managed" view are listed, sorted by name and ticked when their
        // name is in selectedInstances.
        instances = InstanceViewFacade.getInstanceViewInstances("managed", null);
        Collections.sort(instances, InstanceViewFacade.INSTANCE_NAME_COMPARATOR_ASC);

        for (InstanceViewInstance instance : instances) {
            perInstanceModel.put(instance.getName(),selectedInstances.contains(instance.getName()));
        }

        binder.bindBean("perInstanceTagModel", perInstanceTagModel);   
        binder.bindBean("perInstanceModel", perInstanceModel);   
    

        binder.bindBean("showEmailConfigurationLink" , showEmailConfigurationLink);

        // Pushes every bound bean to the components, so it comes after the last bindBean call.
        binder.loadAll();
        userNameTextBox.setFocus(true);
        
        // Applied after loading, so the session's all-instances flag cannot leave a
        // ProductAdministrator on specific instances.
        if (getUserRole(user.getBean()).equals(PRODUCT_ADMINISTRATOR_ROLE_NAME)) {
            selectAllInstances.setChecked(true);
            selectAllInstancesOnClick();
            selectSpecificInstances.setDisabled(true);
        }

    }

    /**
     * Validates, then saves by operation. For Add, the new user's permission is looked up from the
     * server's user list. Its role is set when one was picked, and the subscription is pointed at
     * the new user id before it is stored. For Edit, any exception shows an error box and returns
     * early, keeping the dialog open.
     */
    @Listen("onClick = #saveButton")
    public void saveEventHandler(){

        if( !isValid(user) ){
            return;
        }
        switch (operation)
        {
            case Add: {

                try{
                ApplicationUser appUser = com.ixleria.core.facade.UserFacade.createUser(user.getBean(), applicationId, new String[]{"User","Admin"});
                Permission newPermission = getUserPermission(getUpdatedUser(appUser.getUser()));
                // The role is changed only when one was picked and the new user has an SQL
                // Inventory Manager permission.
                if (selectedRole > 0 && newPermission != null) {
                    newPermission.setRoleid(selectedRole);
                    updatePermission(newPermission);
                }
                UserAlertSubscription subscription = user.getSubscriptionData();
                subscription.setUserId(appUser.getUser().getId());
                com.ixleria.sqlinventorymanager.facade.UserFacade.setUserAlertSubscription(subscription);
                user.setBean(appUser.getUser());
                }catch(Exception ex){
                    WebUtil.showErrorBox(ex,"Labels.manage-users-failed-add-users");
                }
                args.put("result", true);
                ((Window)getSelf()).detach();
                break;
            }
            case Edit: {
                try {
                    com.ixleria.core.facade.UserFacade.updateUser(user.getBean());
                    Permission permission = getUserPermission(user.getBean());
                    // Keeps the existing role unless a combobox selection set selectedRole.
                    if (selectedRole > 0) {
                        permission.setRoleid(selectedRole);
                    }
                    updatePermission(permission);

                    // Choosing all instances sends empty tag and instance lists; the choice itself
                    // is stored as the preference further down.
                    if (selectAllInstances.isChecked()) {
                        selectedTags.clear();
                        selectedInstances.clear();
                    }


                    SQLInventoryManagerRestClient sqlimRestClient = new SQLInventoryManagerRestClient();
                    // When the client returns users for this username, the same tag and instance
                    // lists go to each of them and to the user in one call per kind. For example,
                    // two returned entries give three UserTags and three UserInstances. Otherwise
                    // only the user's own lists are written.
                    List<User> userGroups = sqlimRestClient.getUserGroups(user.getBean().getUsername());
                    if (userGroups.size() > 0) {
                        List<UserTags> userTagsList = new ArrayList<>();
                        List<UserInstances> userInstancesList = new ArrayList<>();

                        Iterator itUsersGroupTagsList = userGroups.iterator();
                        while (itUsersGroupTagsList.hasNext()) {
                            User ug = (User) itUsersGroupTagsList.next();
                            UserTags ut = new UserTags(ug.getId(), selectedTags);
                            userTagsList.add(ut);

                            UserInstances ui = new UserInstances(ug.getId(), selectedInstances);
                            userInstancesList.add(ui);
                        }

                        UserTags utGroup = new UserTags(user.getBean().getId(), selectedTags);
                        userTagsList.add(utGroup);
                        sqlimRestClient.addUserGroupTags(userTagsList);

                        UserInstances uiGroup = new UserInstances(user.getBean().getId(), selectedInstances);
                        userInstancesList.add(uiGroup);
                        sqlimRestClient.addUserGroupInstances(userInstancesList);

                    } else {
                        sqlimRestClient.addUserTags(user.getBean().getId(), selectedTags);
                        sqlimRestClient.addUserInstances(user.getBean().getId(), selectedInstances);
                    }

                    // Stores the all-instances choice as the string "true" or "false" under this
                    // preference key.
                    InventoryManagerSessionUtil.setSelectedCurrentUserPreference("sql-elements-user-has-access-to-all-instances-key", String.valueOf(selectAllInstances.isChecked()));

                    User you = com.ixleria.server.web.session.SessionUtil.getCurrentUser();

                    // When the logged-in user edited their own account, the session's User gets
                    // the new email as well.
                    if(you.getId() == user.getBean().getId()) {
                        you.setEmail(user.getBean().getEmail());
                    }

                    com.ixleria.sqlinventorymanager.facade.UserFacade.setUserAlertSubscription(user.getSubscriptionData());
                    com.ixleria.sqlinventorymanager.facade.UserFacade.setUserEmailAddress(user.getBean().getId(), user.getBean().getEmail());

                    // Runs after the subscription and email are stored.
                    sqlimRestClient.refreshAlertThresholds();

                    args.put("result", true);

                }catch(Exception ex){
                    WebUtil.showErrorBox(ex,"Labels.manage-users-failed-edit-users");
                    return;
                }
                ((Window)getSelf()).detach();
                break;
            }
        }

    }

    private boolean isValid(ManageUsersDialog.UserViewModel user){

        boolean ret = true;

        String userName = user.getBean().getUsername();

        boolean isOpt   = user.getSubscriptionData().getOptIn();
        String  email   = user.getBean().getEmail();

        if(userName == null || userName.isEmpty()) {
            userNameTextBox.setErrorMessage(ELFunctions.getMessage("Messages.error-user-empty"));
            return false;
        } else {
            // Splits on a single backslash. Java drops trailing empty parts, so "CORP\" yields one
            // part and fails the length check.
            String[] splitUser = userName.split("[\\\\]");
            if (splitUser.length == 2 && (splitUser[0].trim().length() != 0) && (splitUser[1].trim().length() != 0)) {
                user.getBean().setUsername(splitUser[0].
                trim().
                concat("\\").
                concat(splitUser[1].trim()));
            } else {
                userNameTextBox.setErrorMessage(ELFunctions.getMessage("Messages.UI.user-is-invalid"));
                return false;
            }
        }

        // The isValid check comes first, so a malformed address falls through to the
        // invalid-address message below rather than the empty one.
        if(isOpt && emailTextBox.isValid() && (email == null || email.isEmpty())){
            emailTextBox.setErrorMessage( ELFunctions.getMessage("Labels.email-address-can-not-be-empty"));
            return false;
        }

        if(!emailTextBox.isValid()){
            emailTextBox.setErrorMessage( ELFunctions.getMessage("Messages.UI.email-address-is-invalid"));
            return false;
        }

        return ret;
    }

    /**
     * Reports result false to the caller through args before closing.
     */
    @Listen("onClick = #closeCancelButton")
    public void closeEventHandler(){
        args.put("result", false);
        ((Window)getSelf()).detach();
    }

    /**
     * Opens the email configuration dialog and hides the link when that dialog's success attribute
     * is true. The attribute must be set, since a null Boolean cannot be unboxed.
     */
    @Listen("onClick = #smtpConfigurationLink")
    public void smtpConfigurationLinkOnClick() throws CoreException {
        Window window = (Window) Executions.createComponents("dialogs/emailConfigurationDialog.zul", null, null);
        window.doModal();

        binder.bindBean("showEmailConfigurationLink" , !(Boolean)window.getAttribute("email-configuration-dialog-return-value-success"));
        binder.loadAll();
    }

    /**
     * Hides the instance and tag listboxes while all instances is selected. It is also called
     * directly after setChecked from compose and role selection.
     */
    @Listen("onClick = #selectAllInstances")
    public void selectAllInstancesOnClick() throws CoreException, RestException {

        if (selectAllInstances.isSelected()) {
            instanceListBoxes.setVisible(false);
        } else {
            instanceListBoxes.setVisible(true);
        }
    }

    /**
     * Mirror of selectAllInstancesOnClick: the listboxes are visible only while specific instances
     * is selected.
     */
    @Listen("onClick = #selectSpecificInstances")
    public void selectSpecificInstancesOnClick() throws CoreException, RestException {

        if (selectSpecificInstances.isSelected()) {
            instanceListBoxes.setVisible(true);
        } else {
            instanceListBoxes.setVisible(false);
        }
    }

    /**
     * Sets selectedRole from the Role at the combobox index; -1 changes nothing.
     * ProductAdministrator forces all instances, while any other role re-enables the specific
     * radio and switches to it, even if all instances was chosen before.
     */
    @Listen("onSelect = #userRoleCombobox")
    public void onSelectUserRole() throws CoreException, RestException {
        int selectedRoleIndex = userRoleCombobox.getSelectedIndex();
        if (selectedRoleIndex != -1) {
            Role role = rolesModel.get(selectedRoleIndex);
            selectedRole = role.getRoleId();

            if (role.getRoleName().equals(PRODUCT_ADMINISTRATOR_ROLE_NAME)) {
                selectAllInstances.setChecked(true);
                selectAllInstancesOnClick();
                selectSpecificInstances.setDisabled(true);
            } else {
                selectSpecificInstances.setDisabled(false);
                selectSpecificInstances.setChecked(true);
                selectSpecificInstancesOnClick();
            }

            Comboitem listitem = userRoleCombobox.getSelectedItem();
            String type = listitem.getLabel();
            setSelectInstanceVisibility(type);
        }
    }

    /**
     * Hides the whole instance area for the ADMIN label and shows it for USER or GUEST. Any other
     * value, including "" from getUserRole, leaves visibility as it was.
     */
    private void setSelectInstanceVisibility(String roleType) {
        switch (roleType) {
            case "ADMIN":
                selectInstances.setVisible(false);
                break;
            case "USER":
            case "GUEST":
                selectInstances.setVisible(true);
                break;
        }
    }

    /**
     * The checkbox value is taken as the tag name: checking adds it, and unchecking removes one
     * occurrence. Boxes ticked at compose are already in the list, so unticking them removes them.
     */
    @Listen("onCheck = #tagAccessCheckbox")
    public void onCheckTagAccessCheckbox(Event event) {
        if (event != null && event.getTarget() != null && event.getTarget() instanceof Checkbox) {
            Checkbox checkbox = (Checkbox) event.getTarget();
            if (checkbox.isChecked()) {
                selectedTags.add(checkbox.getValue().toString());
            } else {
                selectedTags.remove(checkbox.getValue().toString());
            }
        }
    }

    /**
     * Same add and remove rule as the tag checkbox, applied to instance names.
     */
    @Listen("onCheck = #instanceAccessCheckbox")
    public void onCheckInstanceAccessCheckbox(Event event) {
        if (event != null && event.getTarget() != null && event.getTarget() instanceof Checkbox) {
            Checkbox checkbox = (Checkbox) event.getTarget();
            if (checkbox.isChecked()) {
                selectedInstances.add(checkbox.getValue().toString());
            } else {
                selectedInstances.remove(checkbox.getValue().toString());
            }
        }
    }

    /**
     * Refreshes the user from the server's user list first, so the role reflects the server's
     * current permissions. Returns "" when no SQL Inventory Manager permission exists.
     */
    private String getUserRole(User user) throws RestException {
        String userRole = "";
        user = getUpdatedUser(user);
        Permission permission = getUserPermission(user);

        if (permission != null) {
            userRole = permission.getRole();


        }

        return userRole;
    }

    /**
     * Returns the first permission whose product string contains the SQL Inventory Manager product
     * name. Returns null for a null user or when nothing matches.
     */
    private Permission getUserPermission(User user) {

        if (user != null) {
            for (Permission permission : user.getPermissions()) {
                if (permission.getProduct() != null && permission.getProduct().contains(Products.SQL_INVENTORY_MANAGER.getProductName())) {
                    return permission;
                }
            }
        }
        return null;
    }

    /**
     * Removes the two dashboard roles from a copy, so the list being iterated is never changed.
     */
    private List<Role> filterRoles(List<Role> roles) {
        List<Role> filteredRoles = new ArrayList<>(roles);
        for (Role role: roles) {
            String roleName = role.getRoleName();
            if (roleName.equals("DashboardAdministrator") || roleName.equals("DashboardGuest")) {
                filteredRoles.remove(role);
            }
        }
        return filteredRoles;
    }

    /**
     * PUTs the whole permission to /Permissions/{id}. Any status other than 200 becomes a
     * RestException, which both save branches catch and show in an error box.
     */
    private void updatePermission(Permission permission) throws RestException {
        CoreRestClient restClient = CoreRestClient.getInstanceWithoutTimeout();
        RestResponse response = restClient.put("/Permissions/" + permission.getId(), permission);
        if (response.getHttpReturnCode() != 200) {
            throw new RestException("Server returned " + response.getHttpReturnCode(), new Serializable[0]);
        }
    }

    /**
     * Linear search by id over all users; when the id is not found, the passed object comes back
     * unchanged.
     */
    private User getUpdatedUser(User currentUser) throws RestException {
        for (User user: UserFacade.getUsers()) {
            if (user.getId() == currentUser.getId()) {
                return user;
            }
        }
        return currentUser;
    }
}
