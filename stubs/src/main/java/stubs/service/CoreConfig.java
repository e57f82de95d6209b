// Stand-in for the service's settings (product REST API): licence (always refused), core factor tables, e-mail
// settings and the test e-mail (sent through javax.mail), product configuration, version and status, cloud accounts,
// regions and instance types.
package stubs.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.EncryptionHelper;
import com.ixleria.common.rest.ServiceStatusResponse;
import com.ixleria.sqlinventorymanager.facade.CoreFactor;
import com.ixleria.sqlinventorymanager.facade.CoreFactorOverride;
import com.ixleria.sqlinventorymanager.facade.EmailConfiguration;
import com.ixleria.sqlinventorymanager.facade.InstanceTypeDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;
import com.ixleria.sqlinventorymanager.facade.ProductConfiguration;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorOverrideTableDialog;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorTableDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import static stubs.service.CoreRows.num;
import static stubs.service.CoreRows.str;

/**
 * Binds routes under the prefix p to handlers that read and write rows of the shared Estate
 * tables, so every setting lives in an in-memory row rather than in a store. The single-row tables
 * (service, license, emailconfig, productconfig) are read with get(0), so each needs a seeded row
 * before its GET route is called, and each save replaces that row. The licence is reported with
 * Status 1, and its set and update routes throw a 500 Fault. Applying core factor updates merges
 * them into corefactors by version and processor type, then empties corefactorupdates. That step
 * and saving overrides each write today's date to the licence row. The test e-mail builds a
 * JavaMail session from the given settings, falls back to the saved ones for host, port, sender
 * and footer, and turns a MessagingException into a 500 Fault.
 */
public class CoreConfig {

	private static final TypeReference<List<CoreFactorOverride>> OVERRIDES = new TypeReference<List<CoreFactorOverride>>() {
	};

	static void register(ServiceStub stub, String p) {
		Estate estate = stub.estate;
		stub.route("GET", p + "/GetVersion", r -> str(estate.table("service").get(0), "Version"));
		stub.route("GET", p + "/GetServiceStatus", r -> Estate.as(estate.table("service").get(0), ServiceStatusResponse.class));

		stub.route("GET", p + "/License/GetLicense", r -> license(estate));
		stub.route("PUT", p + "/License/SetLicense", r -> refuseLicense("The licence key " + r.param("license_key") + " is not valid"));
		stub.route("PUT", p + "/License/UpdateLicenseDetails", r -> refuseLicense("The licence details cannot be changed"));
		stub.route("GET", p + "/License/GetCoreFactors", r -> coreFactorsView(estate, r));
		stub.route("GET", p + "/License/GetCoreFactorOverrides", r -> overridesModel(estate));
		stub.route("GET", p + "/License/GetCoreFactorTableUpdates", r -> Estate.asList(estate.table("corefactorupdates"), CoreFactor.class));
		stub.route("PUT", p + "/License/ApplyCoreFactorTableUpdates", r -> applyCoreFactorUpdates(estate));
		stub.route("PUT", p + "/License/UpdateCoreFactorOverrides", r -> updateOverrides(estate, r.body(OVERRIDES.getType())));

		stub.route("GET", p + "/GetEmailConfiguration", r -> Estate.as(estate.table("emailconfig").get(0), EmailConfiguration.class));
		stub.route("PUT", p + "/SetEmailConfiguration", r -> saveRow(estate, "emailconfig", r.body(EmailConfiguration.class)));
		stub.route("PUT", p + "/SendTestEmail", r -> sendTestEmail(estate, r.body(EmailConfiguration.class)));
		stub.route("GET", p + "/GetProductConfiguration", r -> Estate.as(estate.table("productconfig").get(0), ProductConfiguration.class));
		stub.route("PUT", p + "/SetProductConfiguration", r -> saveRow(estate, "productconfig", r.body(ProductConfiguration.class)));

		stub.route("GET", p + "/AWSService/GetAWSRegions", r -> estate.table("awsregions"));
		stub.route("POST", p + "/AWSService/InsertAWSAccountDetails", r -> saveCloudAccount(estate, "AWS", r.body(Map.class)));
		stub.route("POST", p + "/AzureService/InsertAzureAccountDetails", r -> saveCloudAccount(estate, "Azure", r.body(Map.class)));
		stub.route("GET", p + "/CloudService/GetCloudInstanceTypeMaster", r -> Estate.asList(estate.table("cloudinstancetypes"), InstanceTypeDetails.class));
	}

	private static Object saveRow(Estate estate, String table, Object value) {
		estate.table(table).clear();
		estate.table(table).add(Estate.row(value));
		return null;
	}

	// ---- licence: never valid

	/** The stored licence: expired (Status 1), with its days to expiry and the count of managed instances. */
	private static LicenseDetails license(Estate estate) {
		Map<String, Object> row = new LinkedHashMap<>(estate.table("license").get(0));
		long expiration = Long.parseLong(str(row, "Expiration").replaceAll("[^0-9-]", ""));
		row.put("DaysToExpire", TimeUnit.MILLISECONDS.toDays(expiration - System.currentTimeMillis()));
		row.put("MonitoredServers", estate.table("instances").stream().filter(CoreApi::isManaged).count());
		row.put("Status", 1);
		return Estate.as(row, LicenseDetails.class);
	}

	/** Nothing changes the licence: a fault with the reason, which the client raises as a RestException. */
	private static Object refuseLicense(String reason) {
		throw new ServiceStub.Fault(500, reason);
	}

	// ---- core factors

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static Map<String, Object> licenseRow(Estate estate) {
		return estate.table("license").get(0);
	}

	/** A page (page from 0, pagesize 0: all) of the core factor table, TotalSize on each, with the dates of the last changes. */
	private static CoreFactorTableDialog.CoreFactorsView coreFactorsView(Estate estate, ServiceStub.Request r) {
		List<Map<String, Object>> rows = new ArrayList<>(estate.table("corefactors"));
		rows.sort(Comparator.comparing((Map<String, Object> row) -> str(row, "SqlServerVersion")).thenComparing(row -> num(row, "ProcessorType")));
		List<Map<String, Object>> page = new ArrayList<>();
		for (Map<String, Object> row : CoreRows.pageOf(rows, r.intParam("page", 0), r.intParam("pagesize", 0))) {
			Map<String, Object> copy = new LinkedHashMap<>(row);
			copy.put("TotalSize", rows.size());
			page.add(copy);
		}
		Map<String, Object> view = new LinkedHashMap<>();
		view.put("CoreFactors", page);
		view.put("UserOverrides", licenseRow(estate).get("CoreFactorOverridesUpdated"));
		view.put("AllOther", licenseRow(estate).get("CoreFactorsUpdated"));
		return Estate.as(view, CoreFactorTableDialog.CoreFactorsView.class);
	}

	private static CoreFactorOverrideTableDialog.CoreFactorOverrideTableModel overridesModel(Estate estate) {
		Map<String, Object> model = new LinkedHashMap<>();
		model.put("CoreFactors", estate.table("corefactors"));
		model.put("OverridedCoreFactors", estate.table("corefactoroverrides"));
		return Estate.as(model, CoreFactorOverrideTableDialog.CoreFactorOverrideTableModel.class);
	}

	/** Merges the published updates into the table (same version and processor type: new factor) and clears them. */
	private static Object applyCoreFactorUpdates(Estate estate) {
		for (Map<String, Object> update : estate.table("corefactorupdates")) {
			Map<String, Object> existing = estate.table("corefactors").stream()
					.filter(row -> str(row, "SqlServerVersion").equals(str(update, "SqlServerVersion"))
							&& num(row, "ProcessorType") == num(update, "ProcessorType"))
					.findFirst().orElse(null);
			if (existing != null) {
				existing.put("CoreFactor", update.get("CoreFactor"));
				existing.put("ProcessorTypeDescription", update.get("ProcessorTypeDescription"));
			} else {
				Map<String, Object> row = new LinkedHashMap<>(update);
				row.remove("Id");
				estate.insert("corefactors", row);
			}
		}
		estate.table("corefactorupdates").clear();
		licenseRow(estate).put("CoreFactorsUpdated", today());
		return null;
	}

	/** Stores the factor and processor type chosen for each given processor (by override id, else processor name). */
	private static Object updateOverrides(Estate estate, List<CoreFactorOverride> overrides) {
		for (CoreFactorOverride override : overrides) {
			Map<String, Object> row = estate.table("corefactoroverrides").stream()
					.filter(o -> override.getCoreFactorOverrideId() != null ? num(o, "CoreFactorOverrideId") == override.getCoreFactorOverrideId()
							: String.valueOf(override.getProcessorName()).equalsIgnoreCase(str(o, "ProcessorName")))
					.findFirst().orElseThrow(() -> new ServiceStub.Fault(404, "No core factor override for " + override.getProcessorName()));
			row.put("CoreFactor", override.getCoreFactor());
			// a processor type picked from the table keeps its type and description; a typed factor is a user override
			Map<String, Object> catalogued = estate.table("corefactors").stream()
					.filter(f -> override.getProcessorType() != null && num(f, "ProcessorType") == override.getProcessorType()).findFirst().orElse(null);
			row.put("ProcessorType", catalogued != null ? num(catalogued, "ProcessorType") : CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE);
			row.put("ProcessorTypeDescription", catalogued != null ? str(catalogued, "ProcessorTypeDescription")
					: CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE_DESCRIPTION);
		}
		licenseRow(estate).put("CoreFactorOverridesUpdated", today());
		return null;
	}

	// ---- e-mail

	/**
	 * Sends a test message to ToList (and CCList) through the SMTP server of the given settings; what they leave out
	 * comes from the saved settings. A failure answers 500 with the mail error.
	 */
	/** An address list as the dialogs accept it (',' or ';' between the addresses) in the form JavaMail parses. */
	private static String addresses(String list) {
		return list.replace(';', ',');
	}

	private static Object sendTestEmail(Estate estate, EmailConfiguration given) {
		EmailConfiguration saved = Estate.as(estate.table("emailconfig").get(0), EmailConfiguration.class);
		String host = given.getSmtpServerName() != null && !given.getSmtpServerName().isEmpty() ? given.getSmtpServerName() : saved.getSmtpServerName();
		int port = given.getSmtpServerPort() > 0 ? given.getSmtpServerPort() : saved.getSmtpServerPort();
		String from = given.getFromAddr() != null && !given.getFromAddr().isEmpty() ? given.getFromAddr() : saved.getFromAddr();
		if (given.getToList() == null || given.getToList().trim().isEmpty()) {
			throw new ServiceStub.Fault(500, "No recipient for the test e-mail");
		}
		Properties properties = new Properties();
		properties.put("mail.smtp.host", host);
		properties.put("mail.smtp.port", String.valueOf(port));
		properties.put("mail.smtp.connectiontimeout", "10000");
		properties.put("mail.smtp.timeout", "10000");
		properties.put("mail.smtp.ssl.enable", String.valueOf(given.getUseSSL()));
		boolean auth = given.getUserName() != null && !given.getUserName().isEmpty();
		properties.put("mail.smtp.auth", String.valueOf(auth));
		try {
			Session session = Session.getInstance(properties);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			if (given.getReplyToAddr() != null && !given.getReplyToAddr().isEmpty()) {
				message.setReplyTo(InternetAddress.parse(addresses(given.getReplyToAddr())));
			}
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(addresses(given.getToList())));
			if (given.getCcList() != null && !given.getCcList().isEmpty()) {
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(addresses(given.getCcList())));
			}
			message.setSubject("SQL Inventory Manager test e-mail");
			String footer = given.getFooter() != null ? given.getFooter() : saved.getFooter();
			message.setText("This is a test e-mail from SQL Inventory Manager: the e-mail settings work."
					+ (footer == null || footer.isEmpty() ? "" : "\n\n" + footer));
			message.setSentDate(new Date());
			if (auth) {
				Transport.send(message, given.getUserName(), password(given.getEncryptedPassword()));
			} else {
				Transport.send(message);
			}
		} catch (MessagingException e) {
			throw new ServiceStub.Fault(500, "The test e-mail could not be sent through " + host + ":" + port + ": " + e.getMessage());
		}
		return null;
	}

	/** The dialog sends the password through EncryptionHelper.quickEncrypt; an unencoded one is used as it is. */
	private static String password(String encrypted) {
		try {
			return EncryptionHelper.quickDecrypt(encrypted);
		} catch (IllegalArgumentException e) {
			return encrypted;
		}
	}

	// ---- cloud

	/** Stores the account the instance dialog sends (its JSON as is), replacing one of the same name. */
	private static Object saveCloudAccount(Estate estate, String cloud, Map<String, Object> account) {
		Map<String, Object> row = new LinkedHashMap<>(account);
		row.put("Cloud", cloud);
		String name = str(row, "AWS".equals(cloud) ? "aws_account_name" : "azure_account_name");
		estate.table("cloudaccounts").removeIf(other -> cloud.equals(other.get("Cloud")) && name != null
				&& name.equals(str(other, "AWS".equals(cloud) ? "aws_account_name" : "azure_account_name")));
		estate.insert("cloudaccounts", row);
		return null;
	}
}
