/*
 * Maps an instance's SQL and WMI logins to JSON; each login has an account type, a user name and a
 * password. Both passwords pass through the encrypting serializer pair when written and read. The
 * nested AccountType enum gives each account kind an integer wire id and a message key, and its
 * three static lists choose which kinds each screen offers.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.EncryptedStringDeserializer;
import com.ixleria.sqlinventorymanager.rest.EncryptedStringSerializer;

import java.util.Arrays;
import java.util.List;

/**
 * SQL and WMI credentials of an instance. Passwords travel encrypted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceCredentials {

	@JsonProperty("SqlAccountType")
	private AccountType sqlAccountType;

	@JsonProperty("SqlUsername")
	private String sqlUsername;

	@JsonProperty("SqlPassword")
	@JsonDeserialize(using = EncryptedStringDeserializer.class)
	@JsonSerialize(using = EncryptedStringSerializer.class)
	private String sqlPassword;

	@JsonProperty("WmiAccountType")
	private AccountType wmiAccountType;

	@JsonProperty("WmiUsername")
	private String wmiUsername;

	@JsonProperty("WmiPassword")
	@JsonDeserialize(using = EncryptedStringDeserializer.class)
	@JsonSerialize(using = EncryptedStringSerializer.class)
	private String wmiPassword;

	public AccountType getSqlAccountType() {
		return sqlAccountType;
	}

	public void setSqlAccountType(AccountType sqlAccountType) {
		this.sqlAccountType = sqlAccountType;
	}

	public String getSqlUsername() {
		return sqlUsername;
	}

	public void setSqlUsername(String sqlUsername) {
		this.sqlUsername = sqlUsername;
	}

	public String getSqlPassword() {
		return sqlPassword;
	}

	public void setSqlPassword(String sqlPassword) {
		this.sqlPassword = sqlPassword;
	}

	public AccountType getWmiAccountType() {
		return wmiAccountType;
	}

	public void setWmiAccountType(AccountType wmiAccountType) {
		this.wmiAccountType = wmiAccountType;
	}

	public String getWmiUsername() {
		return wmiUsername;
	}

	public void setWmiUsername(String wmiUsername) {
		this.wmiUsername = wmiUsername;
	}

	public String getWmiPassword() {
		return wmiPassword;
	}

	public void setWmiPassword(String wmiPassword) {
		this.wmiPassword = wmiPassword;
	}

	/**
	 * Account used to connect. The id is the wire form, and it equals the position of the type in
	 * getAccountTypesForManageDiscovery (AddDomainDialog selects the combobox index by id).
	 */
	public enum AccountType {
		/**
		 * Ids are the wire values, and the first three match their index in the discovery list.
		 * Renumbering changes what is sent and breaks that match.
		 */
		USE_SQL_ELEMENTS_SERVICE_ACCOUNT(0, "Labels.sqlinventorymanager.account-type-service-account"),
		WINDOWS_USER_ACCOUNT(1, "Labels.sqlinventorymanager.account-type-windows-user-account"),
		MULTIPLE_ACCOUNTS(2, "Labels.sqlinventorymanager.account-type-multiple-accounts"),
		/**
		 * Id 3 has no slot in the discovery list, whose indexes run 0 to 2; only the SQL login
		 * list offers this type.
		 */
		SQL_SERVER_USER_ACCOUNT(3, "Labels.sqlinventorymanager.account-type-sql-server-user-account");

		private final int id;
		private final String i18nKey;

		AccountType(int id, String i18nKey) {
			this.id = id;
			this.i18nKey = i18nKey;
		}

		/**
		 * Jackson writes this id, for example 3 for SQL_SERVER_USER_ACCOUNT, and maps incoming
		 * integers back to constants by the same id.
		 */
		@JsonValue
		public int getId() {
			return id;
		}

		public String getI18nKey() {
			return i18nKey;
		}

		/**
		 * Leaves out MULTIPLE_ACCOUNTS, so index and id differ here: SQL_SERVER_USER_ACCOUNT sits
		 * at index 2 but has id 3.
		 */
		public static List<AccountType> getSqlAccountTypes() {
			return Arrays.asList(USE_SQL_ELEMENTS_SERVICE_ACCOUNT, WINDOWS_USER_ACCOUNT, SQL_SERVER_USER_ACCOUNT);
		}

		/**
		 * In the WMI list, index and id agree for both entries.
		 */
		public static List<AccountType> getWmiAccountTypes() {
			return Arrays.asList(USE_SQL_ELEMENTS_SERVICE_ACCOUNT, WINDOWS_USER_ACCOUNT);
		}

		/**
		 * Arrays.asList returns a new fixed-size list on each call. Callers can replace elements
		 * but cannot add or remove them.
		 */
		public static List<AccountType> getAccountTypesForManageDiscovery() {
			return Arrays.asList(USE_SQL_ELEMENTS_SERVICE_ACCOUNT, WINDOWS_USER_ACCOUNT, MULTIPLE_ACCOUNTS);
		}
	}
}
