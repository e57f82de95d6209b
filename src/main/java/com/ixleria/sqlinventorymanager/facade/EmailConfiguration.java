package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * E-mail configuration DTO.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmailConfiguration {

    /**
     * SMTP server name.
     */
	@JsonProperty("SmtpServerName")
    private String smtpServerName;

    /**
     * SMTP server port.
     */
	@JsonProperty("SmtpServerPort")
    private int smtpServerPort;

    /**
     * Whether use SSL.
     */
	@JsonProperty("UseSSL")
    private boolean useSSL;

    /**
     * SMTP-server login name.
     */
	@JsonProperty("UserName")
    private String userName;

    /**
     * Encrypted authentication password.
     */
	@JsonProperty("EncryptedPassword")
    private String encryptedPassword;

    /**
     * Email sending address.
     */
	@JsonProperty("FromAddr")
    private String fromAddr;

    /**
     * Email reply sending address.
     */
	@JsonProperty("ReplyToAddr")
    private String replyToAddr;

    /**
     * Email addresses of recipients.
     */
	@JsonProperty("ToList")
    private String toList;

    /**
     * Email addresses of copy recipients.
     */
	@JsonProperty("CCList")
    private String ccList;

    /**
     * Email footer.
     */
	@JsonProperty("Footer")
    private String footer;

    /**
     * Gets SMTP server name.
     *
     * @return SMTP server name
     */
    public String getSmtpServerName() {
        return smtpServerName;
    }

    /**
     * Sets SMTP server name.
     *
     * @param smtpServerName SMTP server name
     */
    public void setSmtpServerName(String smtpServerName) {
        this.smtpServerName = smtpServerName;
    }

    /**
     * Gets SMTP server port.
     *
     * @return SMTP server port
     */
    public int getSmtpServerPort() {
        return smtpServerPort;
    }

    /**
     * Sets SMTP server port.
     *
     * @param smtpServerPort SMTP server port
     */
    public void setSmtpServerPort(int smtpServerPort) {
        this.smtpServerPort = smtpServerPort;
    }

    /**
     * Gets flag for SSL usage.
     *
     * @return flag for SSL usage
     */
    public boolean getUseSSL() {
        return useSSL;
    }

    /**
     * Sets flag for SSL usage.
     *
     * @param useSSL flag for SSL usage
     */
    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    /**
     * Gets SMTP-server login name.
     *
     * @return SMTP-server login name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets SMTP-server login name.
     *
     * @param userName SMTP-server login name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Gets encrypted SMTP-server password.
     *
     * @return encrypted SMTP-server password
     */
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    /**
     * Sets encrypted SMTP-server password.
     *
     * @param encryptedPassword encrypted SMTP-server password
     */
    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    /**
     * Gets email sender address.
     *
     * @return email sender address
     */
    public String getFromAddr() {
        return fromAddr;
    }

    /**
     * Sets email sender address.
     *
     * @param fromAddr email sender address
     */
    public void setFromAddr(String fromAddr) {
        this.fromAddr = fromAddr;
    }

    /**
     * Gets email reply sender address.
     *
     * @return email reply sender address
     */
    public String getReplyToAddr() {
        return replyToAddr;
    }

    /**
     * Sets email reply sender address.
     *
     * @param replyToAddr email reply sender address
     */
    public void setReplyToAddr(String replyToAddr) {
        this.replyToAddr = replyToAddr;
    }

    /**
     * Gets comma separated email addresses of recipients.
     *
     * @return email addresses of recipients
     */
    public String getToList() {
        return toList;
    }

    /**
     * Sets comma separated email addresses of recipients.
     *
     * @param toList email addresses of recipients
     */
    public void setToList(String toList) {
        this.toList = toList;
    }

    /**
     * Gets comma separated email addresses of copy recipients.
     *
     * @return email addresses of copy recipients
     */
    public String getCcList() {
        return ccList;
    }

    /**
     * Sets comma separated email addresses of copy recipients.
     *
     * @param ccList email addresses of copy recipients
     */
    public void setCcList(String ccList) {
        this.ccList = ccList;
    }

    /**
     * Gets email footer
     *
     * @return email footer
     */
    public String getFooter() {
        return footer;
    }

    /**
     * Sets email footer
     *
     * @param footer email footer
     */
    public void setFooter(String footer) {
        this.footer = footer;
    }
}
