package com.ixleria.sqlinventorymanager.server.web;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.SelectedInstance;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.CustomMessageBox;
import com.ixleria.sqlinventorymanager.ui.components.CustomMessageBox.UserResponse;
import com.ixleria.sqlinventorymanager.ui.components.SaveUserPreferenceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.DataBinder;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

/**
 * Static helpers shared by the product's pages: message boxes, the current product and page
 * paths, refresh events and component tree look-ups.
 *
 * Confirmation boxes wait for the user's answer, which ZK does only with event processing
 * threads enabled (zk.xml: system-config/disable-event-thread false). Outside an execution (a
 * worker thread or a test) a box is only logged and a confirmation answers no.
 */
public final class WebUtil {

	private static final Logger log = LoggerFactory.getLogger(WebUtil.class);

	/**
	 * Request or session attribute under which the host puts the product being served.
	 */
	public static final String CURRENT_PRODUCT_ATTRIBUTE = "currentProduct";

	/**
	 * Path under the web application's context path at which the host serves the product's pages.
	 */
	public static final String PRODUCT_PATH = "sqlinventorymanager";

	/**
	 * Core product name of this product, as registered with the core service.
	 */
	public static final String PRODUCT_NAME = "SQLInventoryManager";

	public static final String INSTANCE_REFRESH_EVENT_QUEUE = "instance-properties-refresh-event-queue";
	public static final String INSTANCE_REFRESH_EVENT = "instance-properties-refresh-event";
	public static final String DASHBOARD_INSTANCE_REFRESH_EVENT_QUEUE = "dashboard-instance-refresh-event-queue";
	public static final String DASHBOARD_INSTANCE_REFRESH_EVENT = "dashboard-instance-refresh-event";
	public static final String TAG_REFRESH_EVENT_QUEUE = "tag-refresh-event-queue";
	public static final String TAG_REFRESH_EVENT = "tag-refresh-event";

	private static final String ERROR_TITLE = "Labels.error";
	private static final String INFORMATION_TITLE = "Labels.information";
	private static final String SUCCESS_TITLE = "Messages.success";

	/**
	 * Product set by a dashboard widget (TagcloudComposer) for pages that have no current product.
	 */
	public static Product productForDashboard;

	/**
	 * Product read from the core service when neither the host nor a widget named one.
	 */
	private static volatile Product coreProduct;

	/**
	 * Orders instances by name, ignoring case.
	 */
	public static final Comparator<SelectedInstance> CORE_SELECTED_INSTANCE_COMPARATOR = new Comparator<SelectedInstance>() {
		@Override
		public int compare(SelectedInstance o1, SelectedInstance o2) {
			// Instances with a null name sort before all others; the instances themselves must not
			// be null.
			return Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(o1.getName(), o2.getName());
		}
	};

	private WebUtil() {
	}

	// ---------------------------------------------------------------- current product and paths

	/**
	 * The product the host set for this request or session, else the dashboard's product, else the
	 * first SQLInventoryManager product the core service knows (looked up once).
	 */
	public static Product getCurrentProduct() {
		Execution execution = Executions.getCurrent();
		if (execution != null) {
			// The request attribute wins over the session one; a value that is not a Product is
			// ignored and the search goes on.
			Object product = execution.getAttribute(CURRENT_PRODUCT_ATTRIBUTE);
			if (product == null) {
				Session session = Sessions.getCurrent();
				product = (session != null) ? session.getAttribute(CURRENT_PRODUCT_ATTRIBUTE) : null;
			}
			if (product instanceof Product) {
				return (Product) product;
			}
		}
		// productForDashboard is static, so a product set from one session applies to every
		// session without a current product.
		if (productForDashboard != null) {
			return productForDashboard;
		}
		// A failed or empty lookup leaves coreProduct null, so the next call asks the core service
		// again; a product once found is kept in this static field and serves every session that
		// has no product of its own.
		if (coreProduct == null) {
			try {
				List<Product> products = CoreRestClient.getInstance().getProductInstances(PRODUCT_NAME, null, null);
				if (products != null && !products.isEmpty()) {
					coreProduct = products.get(0);
				}
			} catch (Exception e) {
				log.error(e, "Failed to get the " + PRODUCT_NAME + " product from the core service: " + e.getMessage());
			}
		}
		return coreProduct;
	}

	/**
	 * "instanceDetails?id=3" becomes "<context path>/sqlinventorymanager/instanceDetails?id=3"; a
	 * leading "/" of the path is dropped.
	 */
	public static String buildPathRelativeToCurrentProduct(String path) {
		String contextPath = "";
		Execution execution = Executions.getCurrent();
		if (execution != null && execution.getContextPath() != null) {
			contextPath = execution.getContextPath();
		}
		String relative = (path == null) ? "" : path;
		// All leading slashes are dropped: "//a" gives ".../sqlinventorymanager/a"; a null or
		// empty path gives the product root with a trailing "/". Without an execution the context
		// path is empty.
		while (relative.startsWith("/")) {
			relative = relative.substring(1);
		}
		return contextPath + "/" + PRODUCT_PATH + "/" + relative;
	}

	/**
	 * Names of the instances the user is restricted to, directly or through tags. An empty list
	 * means no restriction: that is the answer for core and product administrators and for users
	 * granted access to all instances.
	 */
	public static List<String> getUserInstances(User user, Product product) throws RestException {
		// Without a product the product admin check is skipped; the service is asked for the list
		// only when all three checks fail.
		if (user.isCoreAdmin()
				|| (product != null && user.isProductAdmin(product.getName(), product.getInstanceName()))
				|| SessionUtil.isUserHasAccessToAllInstances(user.getId())) {
			return new ArrayList<String>();
		}
		List<String> instances = new SQLInventoryManagerRestClient().getUserInstances(user.getId(), true);
		// A null answer also becomes the empty list, which callers read as no restriction.
		return (instances != null) ? instances : new ArrayList<String>();
	}

	/**
	 * Splits "DOMAIN\\user" at the first character that is not a letter, digit, '.' or '-' (the
	 * same test the callers use): part 0 is the domain, part 1 the user. A name without such a
	 * character has only part 0, the name itself.
	 */
	public static String splitDomainAndUser(String domainAndUser, int part) {
		// The name is split at most once: DOMAIN\jdoe gives DOMAIN and jdoe, a\b\c gives a and
		// b\c. An underscore also splits, so john_doe gives john and doe. Asking for part 1 of a
		// name with no such character throws ArrayIndexOutOfBoundsException.
		return domainAndUser.split("[^A-Za-z0-9.-]", 2)[part];
	}

	// ---------------------------------------------------------------- refresh events

	/**
	 * Tells every page showing instances (instance lists, details, database lists, dashboard) to
	 * reload. The events carry no data, which is what the subscribers refresh on.
	 */
	public static void triggerInstanceRefreshEvent() {
		publish(INSTANCE_REFRESH_EVENT_QUEUE, INSTANCE_REFRESH_EVENT);
		publish(DASHBOARD_INSTANCE_REFRESH_EVENT_QUEUE, DASHBOARD_INSTANCE_REFRESH_EVENT);
	}

	/**
	 * Tells every page showing tags to reload them.
	 */
	public static void triggerTagRefreshEvent() {
		publish(TAG_REFRESH_EVENT_QUEUE, TAG_REFRESH_EVENT);
	}

	/**
	 * Publishes on the application-wide queue only when some page already subscribed to it.
	 */
	private static void publish(String queueName, String eventName) {
		if (Executions.getCurrent() == null) {
			log.info("No execution, event not published: " + eventName);
			return;
		}
		// With autocreate off, no queue is made only to publish into; when no page subscribed, the
		// event is dropped without a trace.
		EventQueue<Event> queue = EventQueues.lookup(queueName, EventQueues.APPLICATION, false);
		if (queue != null) {
			queue.publish(new Event(eventName, null, null));
		}
	}

	// ---------------------------------------------------------------- component tree

	/**
	 * Any component of the desktop with this id, whatever ID space it sits in.
	 */
	public static Component getComponentById(Desktop desktop, String id) {
		// Every component is searched, so when ids repeat across ID spaces the first one in the
		// desktop's order wins; null when none matches.
		for (Component component : desktop.getComponents()) {
			if (id.equals(component.getId())) {
				return component;
			}
		}
		return null;
	}

	/**
	 * The direct children of the given class.
	 */
	public static <T extends Component> List<T> getChildrenByClass(Component parent, Class<T> clazz) {
		return getChildrenByClass(parent, clazz, false);
	}

	/**
	 * The children of the given class, in tree order; with recursive, all descendants.
	 */
	public static <T extends Component> List<T> getChildrenByClass(Component parent, Class<T> clazz, boolean recursive) {
		List<T> result = new ArrayList<T>();
		if (parent == null) {
			return result;
		}
		// A child is added before its own descendants, which gives getFirstChildByClass its
		// depth-first order. A null parent gives an empty list.
		for (Component child : parent.getChildren()) {
			if (clazz.isInstance(child)) {
				result.add(clazz.cast(child));
			}
			if (recursive) {
				result.addAll(getChildrenByClass(child, clazz, true));
			}
		}
		return result;
	}

	/**
	 * The first descendant of the given class, depth first, or null.
	 */
	public static <T extends Component> T getFirstChildByClass(Component parent, Class<T> clazz) {
		List<T> children = getChildrenByClass(parent, clazz, true);
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * The component itself or its nearest ancestor of the given class, or null.
	 */
	public static <T extends Component> T getParentByClass(Component component, Class<T> clazz) {
		for (Component c = component; c != null; c = c.getParent()) {
			if (clazz.isInstance(c)) {
				return clazz.cast(c);
			}
		}
		return null;
	}

	/**
	 * The bean bound to the row (or list item) that holds the event's target.
	 */
	public static Object getRowBindingData(Event event) {
		// A forwarded event's target is the forwarding component; the real origin is the one
		// inside the row.
		Event origin = (event instanceof ForwardEvent) ? Events.getRealOrigin((ForwardEvent) event) : event;
		return getRowBindingByComponent(origin.getTarget());
	}

	/**
	 * The bean bound to the row or list item holding this component: the "each" bean of an
	 * AnnotateDataBinder row template, else the Row or Listitem value set by a renderer.
	 */
	public static Object getRowBindingByComponent(Component component) {
		for (Component c = component; c != null; c = c.getParent()) {
			// At each level the data binder template is tried before the Row or Listitem value, so
			// the nearest ancestor holding either wins; a Row or Listitem with a null value is
			// passed over.
			Object template = c.getAttribute(DataBinder.TEMPLATE);
			if (template instanceof Component) {
				Object varName = ((Component) template).getAttribute(DataBinder.VARNAME);
				Object templateMap = c.getAttribute(DataBinder.TEMPLATEMAP);
				if (varName != null && templateMap instanceof Map) {
					return ((Map<?, ?>) templateMap).get(varName);
				}
			}
			if (c instanceof Row && ((Row) c).getValue() != null) {
				return ((Row) c).getValue();
			}
			if (c instanceof Listitem && ((Listitem) c).getValue() != null) {
				return ((Listitem) c).getValue();
			}
		}
		return null;
	}

	/**
	 * The values (e.g. DaysOfWeek bits) of the checked check boxes in the row.
	 */
	public static List<Integer> getCheckedCheckboxesValues(Row row) {
		List<Integer> values = new ArrayList<Integer>();
		for (Checkbox checkbox : getChildrenByClass(row, Checkbox.class, true)) {
			Integer value = getCheckboxValue(checkbox);
			if (checkbox.isChecked() && value != null) {
				values.add(value);
			}
		}
		return values;
	}

	/**
	 * Checks the check boxes of the row whose value is listed and unchecks the others.
	 */
	public static void setCheckboxes(Row row, List<Integer> checkedValues) {
		for (Checkbox checkbox : getChildrenByClass(row, Checkbox.class, true)) {
			Integer value = getCheckboxValue(checkbox);
			// A check box whose value is not a number is always unchecked.
			checkbox.setChecked(value != null && checkedValues.contains(value));
		}
	}

	/**
	 * A check box value given in a page is a String ("2"), one set in Java may be a number.
	 */
	private static Integer getCheckboxValue(Checkbox checkbox) {
		Object value = checkbox.getValue();
		if (value == null) {
			return null;
		}
		try {
			// Surrounding whitespace is allowed ("2 " reads as 2); a value that is not a whole
			// number counts as none, so that box is never reported as checked.
			return Integer.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- message boxes

	/**
	 * A label key ("Labels.x", "Messages.y", "Errors.z") is looked up; other text comes back as it is.
	 */
	private static String translate(String keyOrText) {
		// A null key or text gives "", so a missing title shows as empty.
		return (keyOrText == null) ? "" : ELFunctions.getLabel(keyOrText);
	}

	private static String translate(String keyOrText, Object... params) {
		if (params == null || params.length == 0) {
			return translate(keyOrText);
		}
		return ELFunctions.getLabelWithParams(keyOrText, params);
	}

	private static String join(List<String> messages, boolean translate) {
		StringBuilder text = new StringBuilder();
		for (String message : messages) {
			if (text.length() > 0) {
				text.append("\n");
			}
			text.append(translate ? translate(message) : message);
		}
		return text.toString();
	}

	/**
	 * Shows a ZK message box and returns the button pressed (Messagebox.YES, OK, ...), or 0 when
	 * nobody can answer: no execution (only logged), or called outside an event listener, where ZK
	 * cannot wait (shown as a client alert).
	 */
	private static int show(String message, String title, int buttons, String icon) {
		if (Executions.getCurrent() == null) {
			log.info(title + ": " + message);
			return 0;
		}
		// Messagebox.show can wait for the answer only inside an event listener; elsewhere a
		// client alert is shown and 0 returned.
		if (!Events.inEventListener()) {
			Clients.alert(message, title, null);
			return 0;
		}
		return Messagebox.show(message, title, buttons, icon);
	}

	private static boolean confirm(String message, String title, String icon) {
		// The 0 returned without an execution or outside a listener is not YES, so such a
		// confirmation answers false.
		return show(message, title, Messagebox.YES | Messagebox.NO, icon) == Messagebox.YES;
	}

	public static void showBox(String messageKey, String titleKey) {
		show(translate(messageKey), translate(titleKey), Messagebox.OK, Messagebox.INFORMATION);
	}

	/**
	 * Opens the product's message box (SaveUserPreferenceDialog.URL) listing the messages under an
	 * optional primary message, with the given buttons and, when showSavePreference, the
	 * "don't ask again" check box saved under preferenceKey. With translate, the texts are label
	 * keys. With waitForResponse (inside an event listener) it blocks until the box is closed and
	 * returns the button pressed, null for No or the close icon; otherwise it returns null at once.
	 */
	public static UserResponse showBox(boolean translate, String primaryMessage, List<String> messages, String title,
			String sclass, List<UserResponse> buttons, boolean showSavePreference, String preferenceKey,
			boolean waitForResponse) {
		String titleText = translate ? translate(title) : title;
		List<String> messageTexts = new ArrayList<String>();
		for (String message : messages) {
			messageTexts.add(translate ? translate(message) : message);
		}
		String primaryText = (translate && primaryMessage != null) ? translate(primaryMessage) : primaryMessage;

		if (Executions.getCurrent() == null) {
			log.info(titleText + ": " + (primaryText != null ? primaryText + " " : "") + messageTexts);
			return null;
		}

		Map<String, Object> args = new HashMap<String, Object>();
		// A null title is passed to the page as "".
		args.put("title", titleText == null ? "" : titleText);
		args.put("primaryMessage", primaryText);
		args.put("messages", messageTexts);
		args.put("sclass", sclass);
		// Only YES and OK in the list turn buttons on; other responses in it change nothing.
		args.put("showYesButton", buttons.contains(UserResponse.YES));
		args.put("showOkButton", buttons.contains(UserResponse.OK));
		args.put("showSavePreference", showSavePreference);
		args.put(SaveUserPreferenceDialog.PREF_KEY, preferenceKey);

		Window window = (Window) Executions.createComponents(SaveUserPreferenceDialog.URL, null, args);
		// Outside an event listener the box opens non-modally even with waitForResponse, and null
		// is returned, the same as for No.
		if (waitForResponse && Events.inEventListener()) {
			window.doModal();
			return (UserResponse) window.getAttribute(CustomMessageBox.USER_RESPONSE);
		}
		window.doHighlighted();
		return null;
	}

	/**
	 * Asks for a Yes, unless the user ticked "don't ask again" before (the user preference
	 * preferenceKey is "true"), in which case the answer is yes without asking.
	 */
	public static boolean showMessageBoxWithUserPreference(String messageKey, String titleKey, String preferenceKey) {
		// Without an execution the answer is false even when the preference is set, since this
		// check comes first.
		if (Executions.getCurrent() == null) {
			log.info(translate(titleKey) + ": " + translate(messageKey));
			return false;
		}
		// Only the string "true", in any case, skips the box; a missing preference defaults to
		// "false".
		if (Boolean.parseBoolean(InventoryManagerSessionUtil.getUserPreference(preferenceKey, String.valueOf(false)))) {
			return true;
		}
		UserResponse response = showBox(true, null, Arrays.asList(messageKey), titleKey, Messagebox.QUESTION,
				Collections.singletonList(UserResponse.YES), true, preferenceKey, true);
		return response == UserResponse.YES;
	}

	public static void showMessageBox(String message, String title, String icon, boolean translate) {
		show(translate ? translate(message) : message, translate ? translate(title) : title, Messagebox.OK, icon);
	}

	public static boolean showConfirmationBox(String messageKey, String titleKey) {
		return confirm(translate(messageKey), translate(titleKey), Messagebox.QUESTION);
	}

	public static boolean showConfirmationBoxWithWarning(String messageKey, String titleKey) {
		return confirm(translate(messageKey), translate(titleKey), Messagebox.EXCLAMATION);
	}

	public static boolean showConfirmationBoxWithError(String messageKey, String titleKey) {
		return confirm(translate(messageKey), translate(titleKey), Messagebox.ERROR);
	}

	public static boolean showConfirmationBoxWithIcon(String message, String title, String icon, boolean translate) {
		return showConfirmationBoxWithIcon(Collections.singletonList(message), title, icon, translate);
	}

	/**
	 * The messages are shown one per line.
	 */
	public static boolean showConfirmationBoxWithIcon(List<String> messages, String title, String icon, boolean translate) {
		return confirm(join(messages, translate), translate ? translate(title) : title, icon);
	}

	public static void showInfoBox(String messageKey) {
		show(translate(messageKey), translate(INFORMATION_TITLE), Messagebox.OK, Messagebox.INFORMATION);
	}

	public static void showInfoBox(String messageKey, String param) {
		show(translate(messageKey, param), translate(INFORMATION_TITLE), Messagebox.OK, Messagebox.INFORMATION);
	}

	/**
	 * A short notification that does not wait for the user.
	 */
	public static void showSuccessBox(String messageKey) {
		String message = translate(messageKey);
		if (Executions.getCurrent() == null) {
			log.info(message);
			return;
		}
		// Shown for 3000 ms in the middle of the page with a close button; the caller goes on at
		// once.
		Clients.showNotification(message, Clients.NOTIFICATION_TYPE_INFO, null, "middle_center", 3000, true);
	}

	public static void showSuccessBox(Logger logger, String messageKey) {
		// The key itself is logged, not the translated text.
		logger.info(messageKey);
		showSuccessBox(messageKey);
	}

	/**
	 * A success box that waits until the user presses OK.
	 */
	public static void showSuccessBoxThatStopsExecution(String messageKey) {
		show(translate(messageKey), translate(SUCCESS_TITLE), Messagebox.OK, Messagebox.INFORMATION);
	}

	public static void showErrorBox(String messageKey) {
		show(translate(messageKey), translate(ERROR_TITLE), Messagebox.OK, Messagebox.ERROR);
	}

	public static void showErrorBox(boolean translate, String message) {
		show(translate ? translate(message) : message, translate(ERROR_TITLE), Messagebox.OK, Messagebox.ERROR);
	}

	public static void showErrorBoxWithMessageInBody(String messageKey) {
		showErrorBox(messageKey);
	}

	public static void showErrorBox(Exception exception, String messageKey) {
		showErrorBox(exception, messageKey, new Object[0]);
	}

	/**
	 * Logs the exception and shows the message of the key formatted with the params.
	 */
	public static void showErrorBox(Exception exception, String messageKey, Object... params) {
		// The message is formatted once and used for both the log entry and the box.
		String message = translate(messageKey, params);
		log.error(exception, message);
		show(message, translate(ERROR_TITLE), Messagebox.OK, Messagebox.ERROR);
	}

	public static void showMessageListErrorBox(List<String> messageKeys, String titleKey) {
		show(join(messageKeys, true), translate(titleKey), Messagebox.OK, Messagebox.ERROR);
	}

	/**
	 * Like showMessageListErrorBox, but the messages (e.g. from the service) are looked up only
	 * with translateMessages; the title is always a key.
	 */
	public static void showMessageListErrorBoxWithTranslatedParam(List<String> messages, String titleKey, boolean translateMessages) {
		show(join(messages, translateMessages), translate(titleKey), Messagebox.OK, Messagebox.ERROR);
	}
}
