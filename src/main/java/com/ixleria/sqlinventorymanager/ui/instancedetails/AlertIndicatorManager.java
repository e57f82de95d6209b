package com.ixleria.sqlinventorymanager.ui.instancedetails;

import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works out one severity per section as the highest severity among the alerts whose metric belongs
 * to that section.
 */
public class AlertIndicatorManager {
	
	//map of severity code of each sections
	Map<String, Alert.Severity> severityOfSection;
		
	//the alerts for this instance
	List<com.ixleria.sqlinventorymanager.rest.alerts.Alert> alerts;
	
	//metrics belonging to each section
	Map<String, Set<AlertMetrics> > sectionMembership;  
	
	Set<String> sectionNames;
	
	public AlertIndicatorManager(List<com.ixleria.sqlinventorymanager.rest.alerts.Alert> alerts, 
			Set<String> sectionNames, Map<String, Set<AlertMetrics> > sectionMembership) {
		this.alerts = alerts;
		this.sectionMembership = sectionMembership;
		this.sectionNames = sectionNames;
		// Must run before populateSeverityMap, which reads every section's current severity and
		// would fail on a missing entry.
		initSectionSeverityMap(sectionNames);	
		populateSeverityMap();
			
	}
	
	//create map for all show sections
	private void initSectionSeverityMap(Set<String> sections) {
		 severityOfSection = new HashMap<String, Alert.Severity>();		 
		 
		 for(String sectionName:sections) {
			 // Every section starts at OK, so a section with no alerts reports OK rather than
			 // null.
			 severityOfSection.put(sectionName, Alert.Severity.OK);
		 }
	}
	
	private void populateSeverityMap() {
		for (com.ixleria.sqlinventorymanager.rest.alerts.Alert a : alerts) {            	
        	//we get metric id (name); search for the group section and its severity
        	String sectionName = getSectionNameForMetric(a.getMetric());
        	// Alerts whose metric is in no section are skipped.
        	if(sectionName==null||sectionName.length()==0)
        		continue;
        			
        	// if the alert severity is higher than the group severity
        	// then set the group severity to the alert severity
        	Alert.Severity s = a.getSeverity();
        	Alert.Severity currentGrpSeverity = severityOfSection.get(sectionName);
        	
        	// Relies on enum declaration order: a later constant counts as more severe.
        	if((currentGrpSeverity).ordinal() < s.ordinal()){
            	severityOfSection.put(sectionName, s);
            }     
        }
	}
	
	/**
	 * The first matching section in set iteration order wins; every section name needs a
	 * membership entry or get returns null. An empty string means no match.
	 */
	private String getSectionNameForMetric(AlertMetrics metric) {
		//find the metric in which section.
		String sectionName = "";
		for(String section:sectionNames) {
			if(sectionMembership.get(section).contains(metric)){
				sectionName = section;
				break;
			}
		}
		
		return sectionName;
	}
	
	/**
	 * Null for names that were not passed to the constructor.
	 */
	public Alert.Severity getSeverityForSection(String sectionName)
	{
		return severityOfSection.get(sectionName);
	}


}
