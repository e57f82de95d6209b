/*
 * Holds the reply for one database's detail view: the Database, its file list, data and log sizes
 * summed over those files, and whether its instance is enabled. Jackson fills every value from the
 * service JSON; the class has no setters, and unknown properties are ignored.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Details of one database: the database itself, its files and the sizes summed over them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabaseDetails {

	@JsonProperty("Database")
	private Database database;

	@JsonProperty("DatabaseFiles")
	private List<DatabaseFile> databaseFiles;

	@JsonProperty("DataSizeMB")
	private float dataSizeMB;

	@JsonProperty("LogSizeMB")
	private float logSizeMB;

	@JsonProperty("InstanceEnabled")
	private boolean instanceEnabled;

	public Database getDatabase() {
		return database;
	}

	public List<DatabaseFile> getDatabaseFiles() {
		return databaseFiles;
	}

	public float getDataSizeMB() {
		return dataSizeMB;
	}

	public float getLogSizeMB() {
		return logSizeMB;
	}

	public boolean getInstanceEnabled() {
		return instanceEnabled;
	}
}
