/*
 * Holds per-object counters read from JSON under Object-prefixed names. They cover hits and
 * misses, aggregation hits and misses, CPU time, reads and writes with their sizes, and rows
 * returned and scanned, plus id, parent path and two version numbers. Each value can be reached as
 * a field and through a getter and setter pair. The class has no @JsonIgnoreProperties, so how
 * unknown properties are handled depends on the mapper's settings.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ObjectModel {

    @JsonProperty("ObjectId")
    protected String objectId;

    /**
     * Some counters are public fields and the rest protected, so code can write the public ones
     * directly without the setters.
     */
    @JsonProperty("ObjectAggregationHit")
    public int aggregationHit;

    @JsonProperty("ObjectAggregationMiss")
    public int aggregationMiss;

    /**
     * The JSON value ObjectCpuTimeMs is stored as a plain int under the shorter name cpuTime.
     */
    @JsonProperty("ObjectCpuTimeMs")
    protected int cpuTime;

    @JsonProperty("ObjectDataVersion")
    protected int dataVersion;

    @JsonProperty("ObjectHit")
    protected int objectHit;

    @JsonProperty("ObjectMiss")
    protected int objectMiss;

    @JsonProperty("ObjectParentPath")
    protected String parentPath;

    /**
     * readKB and writeKB spell KB in upper case, while their JSON names end in Kb.
     */
    @JsonProperty("ObjectReadKb")
    public int readKB;

    @JsonProperty("ObjectReads")
    protected int reads;

    @JsonProperty("ObjectWriteKb")
    public int writeKB;

    @JsonProperty("ObjectWrites")
    protected int writes;

    /**
     * ObjectVersion and ObjectDataVersion are separate values, kept in version and dataVersion.
     */
    @JsonProperty("ObjectVersion")
    protected int version;

    @JsonProperty("ObjectRowsReturned")
    public int rowsReturned;

    @JsonProperty("ObjectRowsScanned")
    public int rowsScanned;


    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getAggregationHit() {
        return aggregationHit;
    }

    public void setAggregationHit(int aggregationHit) {
        this.aggregationHit = aggregationHit;
    }

    public int getAggregationMiss() {
        return aggregationMiss;
    }

    public void setAggregationMiss(int aggregationMiss) {
        this.aggregationMiss = aggregationMiss;
    }

    public int getCpuTime() {
        return cpuTime;
    }

    public void setCpuTime(int cpuTime) {
        this.cpuTime = cpuTime;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public int getObjectHit() {
        return objectHit;
    }

    public void setObjectHit(int objectHit) {
        this.objectHit = objectHit;
    }

    public int getObjectMiss() {
        return objectMiss;
    }

    public void setObjectMiss(int objectMiss) {
        this.objectMiss = objectMiss;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public int getReadKB() {
        return readKB;
    }

    public void setReadKB(int readKB) {
        this.readKB = readKB;
    }

    public int getReads() {
        return reads;
    }

    public void setReads(int reads) {
        this.reads = reads;
    }

    /**
     * These accessors are spelled WriteKb, differing in case from the writeKB field, whereas
     * getReadKB matches its field.
     */
    public int getWriteKb() {
        return writeKB;
    }

    public void setWriteKb(int writeKB) {
        this.writeKB = writeKB;
    }

    public int getWrites() {
        return writes;
    }

    public void setWrites(int writes) {
        this.writes = writes;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getRowsReturned() {
        return rowsReturned;
    }

    public void setRowsReturned(int rowsReturned) {
        this.rowsReturned = rowsReturned;
    }

    public int getRowsScanned() {
        return rowsScanned;
    }

    public void setRowsScanned(int rowsScanned) {
        this.rowsScanned = rowsScanned;
    }

}
