/*
 * Holds one server session's activity, such as identifiers, CPU, elapsed and idle times, read and
 * write figures, memory, status and the last command, mapped from JSON by Jackson. Field names
 * often differ from the JSON keys, so the JsonProperty value is what must match the wire format.
 * The three date fields share one localized serializer and deserializer pair, so dates are read
 * and written in the same format.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.Date;

public class SessionModel {

    /**
     * The session Id arrives as a string, while spid and connectionID below are separate int
     * values from their own keys.
     */
    @JsonProperty("Id")
    private String sessionID;
    /**
     * Each int field is primitive, so a key missing from the JSON leaves it at 0 rather than null;
     * 0 cannot be told apart from an absent value.
     */
    @JsonProperty("CommandCount")
    private int commandCount;
    @JsonProperty("ConnectionId")
    private int connectionID;
    @JsonProperty("CpuTime")
    private int cpuTime;
    @JsonProperty("CurrentDatabase")
    private String currentDatabase;
    @JsonProperty("ElapsedTime")
    private int elapsedTime;
    @JsonProperty("IdleTime")
    private int idleTime;
    @JsonProperty("LastCmd")
    private String lastCommand;
    @JsonProperty("LastCmdCpuTime")
    private int lastCommandCpuTime;
    /**
     * readKB and writeKB come from ReadsKb and WritesKb, separate keys from the Reads and Writes
     * counts held further down.
     */
    @JsonProperty("ReadsKb")
    private int readKB;
    @JsonProperty("WritesKb")
    private int writeKB;
    @JsonProperty("Spid")
    private int spid;
    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("UsedMemory")
    private int usedMemory;
    /**
     * Kept as one raw string exactly as received; no parsing happens here.
     */
    @JsonProperty("Properties")
    private String properties;
    /**
     * Uses the custom pair in both directions, so a date serialized from this model can be read
     * back by the same deserializer.
     */
    @JsonProperty("StartTime")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    private Date startTime;
    /**
     * The last command's start, end and elapsed time are three separate keys, and none is derived
     * from the others.
     */
    @JsonProperty("LastCmdStartTime")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    private Date lastCmdStartTime;
    @JsonProperty("LastCmdEndTime")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    private Date lastCmdEndTime;
    @JsonProperty("LastCmdElapsedTime")
    private int lastCmdElapsedTime;
    /**
     * Stored as the raw int code with no mapping to named states.
     */
    @JsonProperty("Status")
    private int status;
    @JsonProperty("Reads")
    private int reads;
    @JsonProperty("Writes")
    private int writes;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getCommandCount() {
        return commandCount;
    }

    public void setCommandCount(int commandCount) {
        this.commandCount = commandCount;
    }

    public int getConnectionID() {
        return connectionID;
    }

    public void setConnectionID(int connectionID) {
        this.connectionID = connectionID;
    }

    public int getCpuTime() {
        return cpuTime;
    }

    public void setCpuTime(int cpuTime) {
        this.cpuTime = cpuTime;
    }

    public String getCurrentDatabase() {
        return currentDatabase;
    }

    public void setCurrentDatabase(String currentDatabase) {
        this.currentDatabase = currentDatabase;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public int getIdleTime() {
        return idleTime;
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    public String getLastCommand() {
        return lastCommand;
    }

    public void setLastCommand(String lastCommand) {
        this.lastCommand = lastCommand;
    }

    public int getLastCommandCpuTime() {
        return lastCommandCpuTime;
    }

    /**
     * Writes lastCommandCpuTime, the same field the setter further down writes.
     */
    public void setLastCommmandCpuTime(int lastCommmandCpuTime) {
        this.lastCommandCpuTime = lastCommmandCpuTime;
    }

    public int getReadKB() {
        return readKB;
    }

    public void setReadKB(int readKB) {
        this.readKB = readKB;
    }

    public int getWriteKB() {
        return writeKB;
    }

    public void setWriteKB(int writeKB) {
        this.writeKB = writeKB;
    }

    public int getSpid() {
        return spid;
    }

    public void setSpid(int spid) {
        this.spid = spid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(int usedMemory) {
        this.usedMemory = usedMemory;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getLastCmdStartTime() {
        return lastCmdStartTime;
    }

    public void setLastCmdStartTime(Date lastCmdStartTime) {
        this.lastCmdStartTime = lastCmdStartTime;
    }

    public Date getLastCmdEndTime() {
        return lastCmdEndTime;
    }

    public void setLastCmdEndTime(Date lastCmdEndTime) {
        this.lastCmdEndTime = lastCmdEndTime;
    }

    public int getLastCmdElapsedTime() {
        return lastCmdElapsedTime;
    }

    public void setLastCmdElapsedTime(int lastCmdElapsedTime) {
        this.lastCmdElapsedTime = lastCmdElapsedTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReads() {
        return reads;
    }

    public void setReads(int reads) {
        this.reads = reads;
    }

    public int getWrites() {
        return writes;
    }

    public void setWrites(int writes) {
        this.writes = writes;
    }

    /**
     * Writes the same field as setLastCommmandCpuTime.
     */
    public void setLastCommandCpuTime(int lastCommandCpuTime) {
        this.lastCommandCpuTime = lastCommandCpuTime;
    }
}
