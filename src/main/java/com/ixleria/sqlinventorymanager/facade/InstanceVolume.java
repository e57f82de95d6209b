package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys are ignored. Every numeric field is primitive, so a missing key reads as 0 and
 * cannot be told apart from a measured 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceVolume {

    /**
     * The JSON key AvgDiskQueueLength maps to avgDiskLength. The getter and setter take their
     * names from the field, not the key.
     */
    @JsonProperty("AvgDiskQueueLength")
    private double avgDiskLength;

    /**
     * The per-second counters are longs, so fractional rates from the server are truncated.
     */
    @JsonProperty("DiskReadBytesPerSec")
    private long diskReadBytesPerSec;

    @JsonProperty("DiskReadsPerSec")
    private long diskReadsPerSec;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("ID")
    private int id;

    /**
     * The millisecond averages are held as double, so a fractional value such as 0.8 ms keeps its
     * fraction.
     */
    @JsonProperty("AvgDiskMillisecondsPerRead")
    private double avgDiskMillisecondsPerRead;

    @JsonProperty("AvgDiskMillisecondsPerWrite")
    private double avgDiskMillisecondsPerWrite;

    @JsonProperty("AvgDiskMillisecondsPerTransfer")
    private double avgDiskMillisecondsPerTransfer;

    /**
     * @return the avgDiskLength
     */
    public double getAvgDiskLength() {
        return avgDiskLength;
    }

    /**
     * @param avgDiskLength
     *            the avgDiskLength to set
     */
    public void setAvgDiskLength(double avgDiskLength) {
        this.avgDiskLength = avgDiskLength;
    }

    /**
     * @return the diskReadBytesPerSec
     */
    public long getDiskReadBytesPerSec() {
        return diskReadBytesPerSec;
    }

    /**
     * @param diskReadBytesPerSec
     *            the diskReadBytesPerSec to set
     */
    public void setDiskReadBytesPerSec(long diskReadBytesPerSec) {
        this.diskReadBytesPerSec = diskReadBytesPerSec;
    }

    /**
     * @return the diskReadsPerSec
     */
    public long getDiskReadsPerSec() {
        return diskReadsPerSec;
    }

    /**
     * @param diskReadsPerSec
     *            the diskReadsPerSec to set
     */
    public void setDiskReadsPerSec(long diskReadsPerSec) {
        this.diskReadsPerSec = diskReadsPerSec;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the avgDiskMillisecondsPerRead
     */
    public double getAvgDiskMillisecondsPerRead() {
        return avgDiskMillisecondsPerRead;
    }

    /**
     * @param avgDiskMillisecondsPerRead
     *            the avgDiskMillisecondsPerRead to set
     */
    public void setAvgDiskMillisecondsPerRead(double avgDiskMillisecondsPerRead) {
        this.avgDiskMillisecondsPerRead = avgDiskMillisecondsPerRead;
    }

    /**
     * @return the avgDiskMillisecondsPerWrite
     */
    public double getAvgDiskMillisecondsPerWrite() {
        return avgDiskMillisecondsPerWrite;
    }

    /**
     * @param avgDiskMillisecondsPerWrite
     *            the avgDiskMillisecondsPerWrite to set
     */
    public void setAvgDiskMillisecondsPerWrite(double avgDiskMillisecondsPerWrite) {
        this.avgDiskMillisecondsPerWrite = avgDiskMillisecondsPerWrite;
    }

    /**
     * @return the avgDiskMillisecondsPerTransfer
     */
    public double getAvgDiskMillisecondsPerTransfer() {
        return avgDiskMillisecondsPerTransfer;
    }

    /**
     * @param avgDiskMillisecondsPerTransfer
     *            the avgDiskMillisecondsPerTransfer to set
     */
    public void setAvgDiskMillisecondsPerTransfer(double avgDiskMillisecondsPerTransfer) {
        this.avgDiskMillisecondsPerTransfer = avgDiskMillisecondsPerTransfer;
    }
}
