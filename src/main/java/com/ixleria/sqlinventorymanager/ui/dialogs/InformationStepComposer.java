/*
 * Drives the information step of an add-instance wizard. It collects owner, location, comment and
 * a list of tags for the instances passed in as "instanceList". Everything that must survive
 * moving between steps lives in the shared state map: the owner and location choices, the
 * weight-sorted tag catalogue, the chosen and popular tag models, and the entered text.
 * doAfterCompose reads these back, and updateState writes them out on Next, Back and Cancel. Tags
 * are chosen from a popular grid, a "see all" popup or a semicolon-separated textbox. Names the
 * user removes are queued and sent to the server for the first instance when the wizard is
 * submitted.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.Tag;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceStateInterface;
import com.ixleria.sqlinventorymanager.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vbox;

public class InformationStepComposer extends IxleriaWizardStepBaseComposer implements InstanceStateInterface,
		AddInstanceWizardInterface {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by the first call to prePopulateCurrentTags, so the named instance's tags are fetched at
	 * most once per composer.
	 */
	private boolean isCurrentTagListPrePopulate = false;
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(InformationStepComposer.class);
	protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger
			.getLogger(InstanceStepComposer.class);
	/**
	 * Every known tag, sorted by weight. It is fetched once and then reused from the state key
	 * "existingTags", and it feeds the popular list, the see-all list and the duplicate checks.
	 */
	protected List<SQLelementsWeightedTag> existingTags = new ArrayList<>();

	public ListModelList<String> ownerModel;
	public ListModelList<String> locationModel;
	/**
	 * Tags chosen for the instance; two entries are the same tag when their names and global flags
	 * match. It is saved in state, and doAfterCompose swaps in the saved instance when one exists.
	 */
	public ListModelList<SQLelementsWeightedTag> currentTagListModel = new BindingListModelList<>(
			new ArrayList<SQLelementsWeightedTag>(), false);
	public ListModelList<SQLelementsWeightedTag> popularTagListModel = new BindingListModelList<>(
			new ArrayList<SQLelementsWeightedTag>(), false);
	public ListModelList<AddInstanceWizardInterface.SelectedEntry> seeAllTagListModel = new BindingListModelList<>(
			new ArrayList<AddInstanceWizardInterface.SelectedEntry>(), false);
	/**
	 * Names the user removed with the row remove button. Re-adding a tag from the popular grid
	 * takes its name back out, and removeTags sends what remains on submit.
	 */
	private List<String> tagNamesForRemove = new ArrayList<>();

	/**
	 * Instances passed in the execution argument "instanceList"; this may be null.
	 */
	private List<InstanceViewInstance> instances;

	protected AnnotateDataBinder binder = null;

	@Wire
	protected Textbox addNewTagTextbox;

	@Wire
	public Grid popularTagGrid;

	@Wire
	public Popup seeAllTagsPopup;

	@Wire
	public Vbox tagsVLayout;

	@Wire
	protected Textbox commentsTextBox;

	@Wire
	public Grid currentTagGid;

	@Wire
	protected Combobox ownerCombobox;

	@Wire
	protected Combobox locationCombobox;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		List<String> listInstanceNames = new LinkedList<String>();
		List<SQLelementsWeightedTag> instanceTags = new ArrayList<SQLelementsWeightedTag>();

		setNewTagTextboxConstraint();
		populateOwner();
		populateLocation();

		Execution execution = Executions.getCurrent();
		instances = (List<InstanceViewInstance>) execution.getArg().get("instanceList");

		if (instances != null) {
			// Existing tags are preloaded only when exactly one instance is being edited.
			if (instances.size() == 1) {
				instanceTags.addAll(WeightedTagFacade.getRemovedInstanceTags(instances.get(0).getId().intValue()));
				currentTagListModel.addAll(instanceTags);
				for (SQLelementsWeightedTag tag : instanceTags) {
					if (!tag.isGlobal())
						removeFromPopularTagListModel(tag);
				}
			}

			for (InstanceViewInstance instanceViewInstance : instances) {
				listInstanceNames.add(instanceViewInstance.getName());
			}
		}

		// Loads the tag catalogue before the popular and see-all models are built from it. The
		// popular model built here is replaced below if state already holds one.
		getSetAllData();

		if (state.containsKey("comment"))
			commentsTextBox.setText(state.get("comment").toString());
		if (state.containsKey("owner"))
			ownerCombobox.setText(state.get("owner").toString());
		if (state.containsKey("location"))
			locationCombobox.setText(state.get("location").toString());
		if (state.containsKey("comment"))
			commentsTextBox.setText(state.get("comment").toString());
		if (state.containsKey("ownerSummaryClick")) {
			ownerCombobox.setFocus((Boolean) state.get("ownerSummaryClick"));
		}
		if (state.containsKey("locationSummaryClick")) {
			locationCombobox.setFocus((Boolean) state.get("locationSummaryClick"));
		}
		if (state.containsKey("commentSummaryClick")) {
			commentsTextBox.setFocus((Boolean) state.get("commentSummaryClick"));
		}
		if (state.containsKey("tagsSummaryClick")) {
			addNewTagTextbox.setFocus((Boolean) state.get("tagsSummaryClick"));
		}

		// On a return visit, the models saved by updateState replace those built above, so earlier
		// picks survive. This must run before binding so the binder sees these instances.
		if (state.containsKey("currentTagListModel")) {
			currentTagListModel = (ListModelList<SQLelementsWeightedTag>) state.get("currentTagListModel");
		}

		if (state.containsKey("popularTagListModel")) {
			popularTagListModel = (ListModelList<SQLelementsWeightedTag>) state.get("popularTagListModel");
		}

		// Beans are bound only after every model field holds its final instance; binding earlier
		// would leave components pointing at replaced lists.
		binder = new AnnotateDataBinder(comp);
		binder.bindBean("ownerModel", ownerModel);
		binder.bindBean("locationModel", locationModel);
		binder.bindBean("popularTagListModel", popularTagListModel);
		binder.bindBean("seeAllTagListModel", seeAllTagListModel);
		binder.bindBean("currentTagListModel", currentTagListModel);
		binder.loadAll();
	}

	/**
	 * Location choices are fetched once and cached under "locationModel", so later visits to the
	 * step reuse them.
	 */
	private void populateLocation() {
		if (state.containsKey("locationModel")) {
			locationModel = (ListModelList<String>) state.get("locationModel");

		} else {
			locationModel = new BindingListModelList<>(Utils.getAllLocation(), false);
			state.put("locationModel", locationModel);
		}
	}

	/**
	 * Owner choices are fetched once and cached under "ownerModel", so later visits reuse them.
	 */
	private void populateOwner() {
		if (state.containsKey("ownerModel")) {
			ownerModel = (ListModelList<String>) state.get("ownerModel");
		} else {
			ownerModel = new BindingListModelList<>(Utils.getAllOwners(), false);
			state.put("ownerModel", ownerModel);
		}
	}

	/**
	 * Reads the tag catalogue from state, or fetches and sorts it. On a fetch failure it logs the
	 * error and keeps the previous list, which starts empty. It then rebuilds the popular and
	 * see-all models from the catalogue.
	 */
	private void getSetAllData() {
		try {
			if (state.containsKey("existingTags")) {
				existingTags = (List<SQLelementsWeightedTag>) state.get("existingTags");
			} else {
				existingTags = WeightedTagFacade.getSqlElementsTags();
				Collections.sort(existingTags, WeightedTagFacade.WEIGHTED_TAG_BY_WEIGHT_COMPARATOR);
				state.put("existingTags", existingTags);
			}

		} catch (RestException exception) {
			logger.error(exception, "Labels.failed-to-fetch-tags");
		}

		popularTagListModel = new BindingListModelList<>(getPopularTagList(), false);
		seeAllTagListModel = new BindingListModelList<>(getAllTagList(), false);
	}

	/**
	 * In the ZK "/pattern/: message" form, the text after the colon is the message shown on
	 * failure. The pattern describes blank input or semicolon-separated names, each one leading
	 * letter or digit plus at most 49 more characters, so up to 50.
	 */
	private void setNewTagTextboxConstraint() {
		addNewTagTextbox
				.setConstraint("/^\\s*$|(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)(;((\\s*)|(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)))*/: "
						+ ELFunctions.getLabel("Labels.sqlinventorymanager.manage-tags-invalid-tag-name"));
	}

	/**
	 * Builds one entry per catalogue tag in weight order. An entry is marked selected when the tag
	 * is already chosen and disabled when the tag is global.
	 */
	protected List<AddInstanceWizardInterface.SelectedEntry> getAllTagList() {
		List<AddInstanceWizardInterface.SelectedEntry> allTagList = new ArrayList<>();
		for (SQLelementsWeightedTag tag : existingTags) {
			allTagList.add(new AddInstanceWizardInterface.SelectedEntry(tag.getName(),
					isCurrentTagListModelContainsTag(tag), tag.isGlobal()));
		}
		return allTagList;
	}

	/**
	 * Matches case-insensitively on the name but exactly on the global flag. So a local "Prod" and
	 * a local "prod" count as one tag, while a global "prod" does not.
	 */
	private boolean isCurrentTagListModelContainsTag(SQLelementsWeightedTag tag) {
		for (SQLelementsWeightedTag sqlElementsWeightedTag : currentTagListModel) {
			if (sqlElementsWeightedTag.getName().equalsIgnoreCase(tag.getName())
					&& sqlElementsWeightedTag.isGlobal() == tag.isGlobal()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the catalogue in weight order and keeps the first five local tags that are not already
	 * chosen. For example, with catalogue order G (global), a, b, c, d, e, f and b chosen, the
	 * result is a, c, d, e, f.
	 */
	protected List<SQLelementsWeightedTag> getPopularTagList() {
		List<AddInstanceWizardInterface.SelectedEntry> allTagList = getAllTagList();
		final List<SQLelementsWeightedTag> popularTagList = new ArrayList<>();
		for (int i = 0; popularTagList.size() < 5 && allTagList.size() > i; i++) {
			final AddInstanceWizardInterface.SelectedEntry tag = allTagList.get(i);
			if (!isTagGlobal(tag)) {
				final SQLelementsWeightedTag localTag = new SQLelementsWeightedTag(tag.getName(), false);
				if (!isCurrentTagListModelContainsTag(localTag))
					popularTagList.add(localTag);
			}
		}
		return popularTagList;
	}

	/**
	 * The disabled flag on an entry is how this class marks a global tag.
	 */
	public boolean isTagGlobal(AddInstanceWizardInterface.SelectedEntry tag) {
		return tag.isDisabled();
	}

	/**
	 * The name comparison here is case-sensitive, unlike isCurrentTagListModelContainsTag, and
	 * only the first match is removed.
	 */
	private void removeFromPopularTagListModel(SQLelementsWeightedTag tag) {
		Iterator<SQLelementsWeightedTag> iterator = popularTagListModel.iterator();
		while (iterator.hasNext()) {
			SQLelementsWeightedTag sqlElementsWeightedTag = iterator.next();
			if (sqlElementsWeightedTag.getName().equals(tag.getName())
					&& sqlElementsWeightedTag.isGlobal() == tag.isGlobal()) {
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * Rebuilds the popular list from the current choices and rebinds it. It relies on binder, so
	 * it works only after doAfterCompose has run.
	 */
	public void updatePopularTags() {
		popularTagListModel = new BindingListModelList<>(getPopularTagList(), false);
		binder.bindBean("popularTagListModel", popularTagListModel);
		binder.loadComponent(popularTagGrid);
		binder.loadComponent(tagsVLayout);
	}

	@Listen("onClick = #seeAllTagsItem")
	public void onCLickSeeAllTagsItem() {
		updateSeeAllTags();
		// The list is refreshed before the popup opens so its check marks reflect the current
		// choices.
		seeAllTagsPopup.open(850, 58);
	}

	/**
	 * Builds the popup list with the chosen tags first, all selected, followed by catalogue
	 * entries whose names are not chosen.
	 */
	public void updateSeeAllTags() {
		List<AddInstanceWizardInterface.SelectedEntry> allTagsList = getAllTagList();

		List<String> tagsName = new ArrayList<String>();

		for (AddInstanceWizardInterface.SelectedEntry list : allTagsList) {
			if (!tagsName.contains(list.getName()))
				tagsName.add(list.getName());
		}

		// Drops catalogue entries that share a name with a chosen tag, whatever their global flag,
		// so each chosen tag shows only as the entry added below.
		for (int t = 0; t < currentTagListModel.size(); t++) {
			if (tagsName.contains(currentTagListModel.get(t).getName())) {
				for (int i = 0; i < allTagsList.size(); i++) {
					if (allTagsList.get(i).name.equals(currentTagListModel.get(t).getName())) {
						allTagsList.remove(i);
					}
				}
			}
		}

		// Inserting at index 0 while walking backwards keeps the chosen order. With chosen x, y, y
		// is inserted first and then x, so the list starts x, y.
		for (int t = currentTagListModel.size() - 1; t >= 0; t--) {
			allTagsList.add(0, new AddInstanceWizardInterface.SelectedEntry(currentTagListModel.get(t).getName(), true,
					currentTagListModel.get(t).isGlobal()));
		}

		seeAllTagListModel = new BindingListModelList<>(allTagsList, false);
		binder.bindBean("seeAllTagListModel", seeAllTagListModel);
		binder.loadComponent(seeAllTagsPopup);
	}

	@Listen("onClick = #removeSelectedTagButton")
	public void onClickRemoveSelectedTagButton(Event evt) {
		// The row data is the tag bound to the clicked grid row. Its name is queued for removal on
		// submit, and the popular tags are rebuilt so it can appear there again.
		SQLelementsWeightedTag tag = (SQLelementsWeightedTag) WebUtil.getRowBindingData(evt);
		removeFromCurrentTagListModel(new SQLelementsWeightedTag(tag.getName(), tag.isGlobal()));
		tagNamesForRemove.add(tag.getName());
		updatePopularTags();
	}

	private void removeFromCurrentTagListModel(SQLelementsWeightedTag tag) {
		Iterator<SQLelementsWeightedTag> iterator = currentTagListModel.iterator();
		while (iterator.hasNext()) {
			SQLelementsWeightedTag sqlElementsWeightedTag = iterator.next();
			if (sqlElementsWeightedTag.getName().equals(tag.getName())
					&& sqlElementsWeightedTag.isGlobal() == tag.isGlobal()) {
				iterator.remove();
				break;
			}
		}
	}

	@Listen("onClick = #submitButton")
	public void onClicksubmitButton(Event evt) {
		// Nothing happens when the textbox fails its constraint.
		if (addNewTagTextbox.isValid()) {
			List<SQLelementsWeightedTag> validTagNames = new ArrayList<SQLelementsWeightedTag>();

			// StringTokenizer skips empty tokens between consecutive semicolons. Whitespace-only
			// tokens become empty after trim and are skipped below.
			StringTokenizer st = new StringTokenizer(addNewTagTextbox.getValue().trim(), ";");
			while (st.hasMoreElements()) {
				String tagNameToAdd = st.nextToken().trim();

				if (tagNameToAdd.length() == 0)
					continue;

				// Local names are checked before global ones, so a name present as both is added
				// as local. The catalogue's spelling replaces the typed one: typed "PROD" becomes
				// "Prod" when that local tag exists.
				if (isLocalTagExist(tagNameToAdd)) {
					SQLelementsWeightedTag localTag = new SQLelementsWeightedTag(tagNameToAdd, false);

					if (!isCurrentTagListModelContainsTag(localTag)) {
						for (SQLelementsWeightedTag existingTag : existingTags) {
							if (existingTag.getName().equalsIgnoreCase(tagNameToAdd) && !existingTag.isGlobal()) {
								localTag.setName(existingTag.getName());
								validTagNames.add(localTag);
								break;
							}
						}
					}
				} else if (isGlobalTagExist(tagNameToAdd)) {
					// Any name matching a global tag aborts the whole entry. Nothing typed is
					// added, including names before it, and the text stays in the box.
					validTagNames.clear();
					WebUtil.showMessageListErrorBox(
							Arrays.asList("Labels.sql-im.one-or-more-tags-already-exist-as-global"),
							"Labels.sql-im.cannot-add-tags");
					return;
				} else {
					SQLelementsWeightedTag localTag = new SQLelementsWeightedTag(tagNameToAdd, false);

					if (!isCurrentTagListModelContainsTag(localTag)) {
						validTagNames.add(localTag);
					}
				}
			}
			// The grid is reloaded right away; the popular list is rebuilt by updatePopularTags at
			// the end.
			currentTagListModel.addAll(validTagNames);
			binder.loadComponent(currentTagGid);
			popularTagListModel.removeAll(validTagNames);
			// The constraint is lifted while the box is emptied and then reapplied.
			clearNewTagTextboxConstraint();
			addNewTagTextbox.setValue("");
			setNewTagTextboxConstraint();
			updatePopularTags();
		}
	}

	/**
	 * Searches the catalogue case-insensitively for a local tag of that name; isGlobalTagExist
	 * does the same for global tags.
	 */
	private boolean isLocalTagExist(String tagNameToAdd) {
		for (SQLelementsWeightedTag existingTag : existingTags) {
			if (existingTag.getName().equalsIgnoreCase(tagNameToAdd) && !existingTag.isGlobal()) {
				return true;
			}
		}
		return false;
	}

	private void clearNewTagTextboxConstraint() {
		addNewTagTextbox.setConstraint("");
	}

	private boolean isGlobalTagExist(String tagNameToAdd) {
		for (SQLelementsWeightedTag existingTag : existingTags) {
			if (existingTag.getName().equalsIgnoreCase(tagNameToAdd) && existingTag.isGlobal()) {
				return true;
			}
		}
		return false;
	}

	@Listen("onClick = #addSelectedTagButton")
	public void addSelectedTagButton(Event evt) {
		// The row data is a tag from the popular grid. Adding it also cancels a pending removal of
		// that name, and List.remove drops only the first occurrence from the queue.
		SQLelementsWeightedTag tag = (SQLelementsWeightedTag) WebUtil.getRowBindingData(evt);

		if (!isCurrentTagListModelContainsTag(tag)) {
			currentTagListModel.add(tag);
			removeFromPopularTagListModel(tag);
		}
		tagNamesForRemove.remove(tag.getName());
		updatePopularTags();
	}

	@Listen("onClick = #closeSeeAllTagsPopup")
	public void closeSeeAllTagsPopup() {
		// The chosen list is rebuilt entirely from the popup's selected entries, so anything
		// unticked is dropped. The removal queue is not touched here.
		currentTagListModel.clear();

		for (AddInstanceWizardInterface.SelectedEntry tag : seeAllTagListModel.getInnerList()) {
			if (tag.isSelected) {
				currentTagListModel.add(new SQLelementsWeightedTag(tag.getName(), tag.isDisabled));
				removeFromPopularTagListModel(new SQLelementsWeightedTag(tag.getName(), isTagGlobal(tag)));
			}
		}

		updatePopularTags();
		seeAllTagsPopup.close();
	}

	@Listen("onChange = #ownerCombobox")
	public void onChangeOwnerCombobox(Event evt) {
	}

	@Listen("onChange = #locationCombobox")
	public void onChangeLocationCombobox(Event evt) {
	}

	/**
	 * Sends the queued names, as name-only tags, to the server for the first instance only. A
	 * failure shows an error box, and onClickSubmit still goes on with the submit.
	 */
	private void removeTags() {
		if (instances != null && instances.size() > 0) {
			List<Tag> tagForRemove = new LinkedList<Tag>();
			for (String tagName : tagNamesForRemove) {
				tagForRemove.add(new Tag(tagName));
			}
			try {
				InventoryManagerTagFacade.removeTagsFromInstance(instances.get(0).getId(), tagForRemove);
				tagForRemove.clear();
			} catch (RestException e) {
				WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.failed-to-remove-instance-tags");
			}
		}
	}

	private void prePopulateCurrentTags() {
		// Expects state to hold "instanceNameText" and "browseInstanceModel". Only a single name,
		// not a semicolon-separated list, gets its tags preloaded.
		String[] listofNames = state.get("instanceNameText").toString().split(";");
		if (listofNames.length != 1) {
			return;
		}

		// The flag is set before the lookup, so later calls never retry, even after a failed
		// fetch.
		if (!isCurrentTagListPrePopulate) {
			isCurrentTagListPrePopulate = true;
		} else {
			return;
		}

		String instanceName = listofNames[0];
		List<SQLelementsWeightedTag> listOfTags = null;
		ListModelList<AddInstanceWizardInterface.SelectedEntry> browseInstanceModel = (ListModelList<AddInstanceWizardInterface.SelectedEntry>) state
				.get("browseInstanceModel");
		// The instance id comes from the browse model entry whose name matches case-insensitively.
		// A fetch error quietly leaves the chosen list as it is.
		for (AddInstanceWizardInterface.SelectedEntry tmp : browseInstanceModel) {
			if (tmp.getName().equalsIgnoreCase(instanceName)) {
				try {
					listOfTags = WeightedTagFacade.getApplicationInstanceTags(tmp.getId());
				} catch (RestException e) {
					return;
				}
				break;
			}
		}
		if (listOfTags != null && !listOfTags.isEmpty()) {
			for (SQLelementsWeightedTag tmp : listOfTags) {
				SQLelementsWeightedTag tag = new SQLelementsWeightedTag(tmp.getName(), tmp.isGlobal());
				if (!isCurrentTagListModelContainsTag(tag)) {
					currentTagListModel.add(tag);
				}
			}
			updatePopularTags();
			binder.bindBean("currentTagListModel", currentTagListModel);
			binder.loadComponent(currentTagGid);
		}

	}

	/**
	 * Writes this step's inputs into the shared state; Next, Back and Cancel all call this before
	 * leaving the step.
	 */
	private void updateState() {
		state.put("owner", ownerCombobox.getValue().trim());
		state.put("location", locationCombobox.getValue().trim());
		state.put("comment", commentsTextBox.getValue());

		// When no tags are chosen, the tags of the named instance are filled in before the summary
		// is built.
		if (currentTagListModel.isEmpty()) {
			prePopulateCurrentTags();
		}

		// Each name is followed by ", ", so tags a and b give "a, b, ", and no tags give an empty
		// string.
		String allTagsSummaryString = "";
		for (SQLelementsWeightedTag tag : currentTagListModel.getInnerList()) {
			allTagsSummaryString += tag.getName() + ", ";
		}
		state.put("allTagsSummary", allTagsSummaryString);

		state.put("popularTagListModel", popularTagListModel);
		state.put("currentTagListModel", currentTagListModel);
	}

	/**
	 * State is saved before moving on so the next step, and a later return here, see the current
	 * inputs. The title is set after the step change.
	 */
	public void onClickNext(Event event) throws Exception {
		updateState();
		setState(state);
		gotoNextStep();
		setIxleriaWizardTitle();
	}

	@Override
	public void onClickBack(Event event) throws Exception {
		updateState();
		setState(state);
		super.onClickBack(event);
		setIxleriaWizardTitle();
	}

	@Override
	public void onClickSubmit(Event event) throws Exception {
		// Queued removals are sent before the wizard's own submit runs.
		removeTags();
		super.onClickSubmit(event);
	}

	/**
	 * The wizard object may be absent from state, in which case the title is left unchanged.
	 */
	private void setIxleriaWizardTitle() {
		IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("addInstanceIxleriaWizardObject");
		if (ixleriaWizard != null)
			ixleriaWizard.getWizardPanel().setTitle("Add Instance Wizard");
	}

	/**
	 * State is saved first. When no instance name was entered, the wizard closes without asking;
	 * otherwise it closes only after the user confirms. Closing cancels, clears both state maps
	 * and detaches this step.
	 */
	public void onClickCancel(Event event) throws Exception {
		updateState();
		setState(state);
		if (state.get("instanceNameText").toString().isEmpty()) {
			cancel(null);
			this.state.clear();
			instState.clear();
			getSelf().detach();
		} else {
			if (WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard",
					"Messages.close-wizard")) {
				cancel(null);
				this.state.clear();
				instState.clear();
				getSelf().detach();
			} else
				gotoStep(3);
		}

	}
}
