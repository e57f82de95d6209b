/*
 * Read-only view of a SQL Server instance and the active and passive servers behind it, filled by
 * Jackson from JSON whose unknown properties are dropped. Only the aliases and the server name can
 * be changed after parsing. Every other field keeps what the JSON gave, or the Java default (0,
 * false, null) when its key is missing.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComputerInstance {

    @JsonProperty("SQLServerName")
    private String sqlServerName;

    @JsonProperty("ActiveServerName")
    private String activeServerName;

	@JsonProperty("ActiveServerID")
    private int activeServerID;

    @JsonProperty("PassiveServerName")
    private String passiveServerName;

	@JsonProperty("PassiveServerID")
    private int passiveServerID;

    @JsonProperty("IsSqlAlias")
    private boolean sqlAlias;

    /**
     * Null, not an empty list, when the JSON has no Aliases key.
     */
    @JsonProperty("Aliases")
    private List<Aliases> aliases;

	/**
	 * getSQLServerName and getSqlServerName below both return the same field, so callers can use
	 * either spelling.
	 */
	public String getSQLServerName(){return sqlServerName;}

	public String getActiveServerName(){return activeServerName;}

	public int getActiveServerID(){return activeServerID;}

	public String getPassiveServerName(){return passiveServerName;}

	public int getPassiveServerID(){return passiveServerID;}

	public boolean isSqlAlias(){return sqlAlias;}

	public List<Aliases> getAliases(){return aliases;}

	public void setAliases(List<Aliases> aliases){
		this.aliases = aliases;
	}

	public String getSqlServerName() {
		return sqlServerName;
	}

	public void setSqlServerName(String sqlServerName) {
		this.sqlServerName = sqlServerName;
	}
}
