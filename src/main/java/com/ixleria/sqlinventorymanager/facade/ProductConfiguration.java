/*
 * Holds the product's auto-registration settings as a Jackson-bound bean: one switch for
 * registering discovered instances, plus eight per-edition flags whose JSON keys read
 * AutoRegisterExclude...EditionInstances. ProductConfigurationFacade reads and writes it through
 * the REST client. The getters and setters only copy values and do no checking.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys the class does not declare are skipped instead of failing deserialization. Any declared key
 * missing from the payload leaves its boolean at false.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ProductConfiguration {
	

	/**
	 * This field's getter uses a get prefix instead of is, but its wire name still comes from this
	 * annotation.
	 */
	@JsonProperty("AutoRegisterDiscoveredInstances")
	private boolean autoRegisterDiscoveredInstances;

	/**
	 * From here on each Java field name is a short edition label such as enterprise, web or
	 * others, so the annotation is the only place that shows which JSON key the field maps to.
	 */
	@JsonProperty("AutoRegisterExcludeEnterpriseEditionInstances")
	protected boolean enterprise;

	@JsonProperty("AutoRegisterExcludeStandardEditionInstances")
	protected boolean standard;

	@JsonProperty("AutoRegisterExcludeDeveloperEditionInstances")
	protected boolean developer;

	@JsonProperty("AutoRegisterExcludeBIEditionInstances")
	protected boolean businessIntelligence;

	@JsonProperty("AutoRegisterExcludeWebEditionInstances")
	protected boolean web;

	@JsonProperty("AutoRegisterExcludeExpressEditionInstances")
	protected boolean express;

	@JsonProperty("AutoRegisterExcludeOtherEditionInstances")
	protected boolean others;

	@JsonProperty("AutoRegisterExcludeUnknownEditionInstances")
	protected boolean unknownEditions;

	public boolean getAutoRegisterDiscoveredInstances() {
		return autoRegisterDiscoveredInstances;
	}

	public void setAutoRegisterDiscoveredInstances(
			boolean autoRegisterDiscoveredInstances) {
		this.autoRegisterDiscoveredInstances = autoRegisterDiscoveredInstances;
	}

	public boolean isEnterprise() {
		return enterprise;
	}

	public void setEnterprise(boolean enterprise) {
		this.enterprise = enterprise;
	}

	public boolean isBusinessIntelligence() {
		return businessIntelligence;
	}

	public void setBusinessIntelligence(boolean businessIntelligence) {
		this.businessIntelligence = businessIntelligence;
	}

	public boolean isStandard() {
		return standard;
	}

	public void setStandard(boolean standard) {
		this.standard = standard;
	}

	public boolean isWeb() {
		return web;
	}

	public void setWeb(boolean web) {
		this.web = web;
	}

	public boolean isDeveloper() {
		return developer;
	}

	public void setDeveloper(boolean developer) {
		this.developer = developer;
	}

	public boolean isExpress() {
		return express;
	}

	public void setExpress(boolean express) {
		this.express = express;
	}

	public boolean isOthers() {
		return others;
	}

	public void setOthers(boolean others) {
		this.others = others;
	}

	public boolean isUnknownEditions() {
		return unknownEditions;
	}

	public void setUnknownEditions(boolean unknownEditions) {
		this.unknownEditions = unknownEditions;
	}
}
