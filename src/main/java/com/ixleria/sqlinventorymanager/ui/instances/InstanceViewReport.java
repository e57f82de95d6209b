/*
 * Turns lists of licensing records or inventory list entries into the rows and column definitions
 * that BaseReport reads through getData and getColumns. Each setter walks its input once and
 * builds one LinkedHashMap per record through addValidValueToMap, then appends it to dataMap, so
 * the key order in a row follows the order of the calls. The addColumn flag is true only while the
 * first record is processed, so any column work tied to it happens once per setter call. For list
 * entries, the runtime class of the given view decides which fields become columns. Both setters
 * only append, so rows from earlier calls stay in dataMap.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import ar.com.fdvs.dj.domain.constants.HorizontalAlign;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.helpers.GetResource;
import com.ixleria.sqlinventorymanager.server.web.BaseReport;
import com.ixleria.sqlinventorymanager.ui.WidgetComposers.ServerLicensingComposer;
import com.ixleria.sqlinventorymanager.ui.components.ListInstance;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import mazz.i18n.LoggerFactory;

/**
 * Report whose rows and columns are filled by the two setters below rather than computed when
 * BaseReport asks for them.
 */
public class InstanceViewReport extends BaseReport {

	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(InstanceViewReport.class);
	protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(InstanceViewReport.class);	
	/**
	 * Rows of the report, one LinkedHashMap per record, with values keyed by column keys such as
	 * VERSION or STATUS.
	 */
	protected List<LinkedHashMap<String, Object>> dataMap = new ArrayList<LinkedHashMap<String, Object>>();
    /**
     * Column definitions keyed the same way as the row values. As a LinkedHashMap it keeps keys in
     * the order they are first put, and getColumns hands this same map to BaseReport.
     */
    protected LinkedHashMap<String, ColumnProperties> columnPropertiesMap = new LinkedHashMap<String, ColumnProperties>();

    /**
     * Starts with no rows and no columns. Only the setters below fill dataMap, so one of them must
     * run before the report has content.
     */
    public InstanceViewReport(String reportTitle, String reportSubTitle, String reportName) {
		super(reportTitle, reportSubTitle, reportName);
	}


    @Override
    public List<LinkedHashMap<String, Object>> getData() {
        // Returns the live list, not a copy, so rows appended by later setter calls show up
        // through it.
        return dataMap;
    }

    @Override
    protected LinkedHashMap<String, ColumnProperties> getColumns() {
        // Returns the live map. The managed-view branch below also writes to it through this
        // method.
        return columnPropertiesMap;
    }

    @Override
    protected String getMessageWhenNoData() {
        // Returns a label key in the same Labels. form as the column headings, not literal text.
        return "Labels.sqlinventorymanager.not-found";
    }

	/**
	 * Builds one row per LicenseInfo with a fixed column set: server, version, edition, host, CPU,
	 * socket, logical-processor and core counts, core factor, possible core licenses, virtual
	 * flag, SA flag and last-changed time. A null list throws NullPointerException when it is
	 * copied, and an empty list adds no rows.
	 */
	public void setDataMapForLicenseinfo(List<ServerLicensingComposer.LicenseInfo> instList) {
		 // True only for the first record. It is cleared after that row is appended, so for three
		 // records the calls get true once and false twice.
		 boolean addColumn = true;
         // The loop walks a copy, so changes to the caller's list during the loop do not affect
         // it.
         List<ServerLicensingComposer.LicenseInfo> instanceList = new ArrayList<ServerLicensingComposer.LicenseInfo>(instList);
	        for (ServerLicensingComposer.LicenseInfo result : instanceList) {
	            LinkedHashMap<String, Object> tmpMap = new LinkedHashMap<String, Object>();
	            
	            addValidValueToMap(((result.getServerName())),"INSTANCE_DASHBOARD_SQL_SERVER","Labels.instance-dashboard-sql-server",tmpMap, addColumn);
	            
	    	    addValidValueToMap(((result.getVersion())),"VERSION","Labels.version",tmpMap, addColumn);
	                            
	            addValidValueToMap(((result.getEdition())),"INSTANCE_DASHBOARD_EDITION","Labels.instance-dashboard-edition",tmpMap, addColumn);
	            
	            addValidValueToMap(((result.getHost())),"HOST_COMPUTER_NAME","Labels.host",tmpMap, addColumn);
		        
	            addValidValueToMap(((result.getCpuName())),"CPU_NAME","Labels.cpu-name",tmpMap, addColumn);
		
	            // From here the count and flag values use the six-argument form with a trailing
	            // true. The SA flag and last-changed time go back to the five-argument form.
	            addValidValueToMap(((result.getPhysicalProcessor())),"NUMBER_OF_SOCKETS","Labels.sqlinventorymanager.number-of-sockets",tmpMap, addColumn, true);	                                                   

	            addValidValueToMap(((result.getLogicalProcessor())),"NUMBER_OF_LOGICAL_PROCESSORS","Labels.sqlinventorymanager.number-of-logical-processors",tmpMap, addColumn, true);
	            
	            addValidValueToMap(((result.getCores())),"NUMBER_OF_CORES","Labels.sqlinventorymanager.number-of-cores",tmpMap, addColumn, true);

		    	addValidValueToMap(((result.getCoreFactor())),"CORE_FACTOR","Labels.sqlinventorymanager.core-factor",tmpMap, addColumn, true);
		                    
		    	addValidValueToMap(((result.getPossibleCoreLicenses())),"POSSIBLE_CORE_LICENSES","Labels.sqlinventorymanager.possible-core-licenses",tmpMap, addColumn, true);
		        
                addValidValueToMap(((result.getVirtual())),"IS_VIRTUAL","Labels.virtual",tmpMap, addColumn, true);
                
                addValidValueToMap(((result.getFullyLicensedSA())),"FULLY_LICENSED_SA","Labels.sqlinventorymanager.fully-licensed-sa",tmpMap, addColumn);

	            // toString runs before the call, so a null last-changed value throws
	            // NullPointerException here and stops the whole method part way through.
	            addValidValueToMap(((result.getLastChanged().toString())),"LAST_CHANGED","Labels.sqlinventorymanager.last-changed",tmpMap, addColumn);

	            dataMap.add(tmpMap);
	            addColumn = false;
	        }
	}

	/**
	 * Builds one row per list entry, with columns chosen by the view's class: discovered, ignored,
	 * managed or managed physical host, license info or license server info, decommissioned,
	 * patches, or BI services. The checks run in order and the first match wins. A view that
	 * matches none of them, null included, still gets one empty row per entry appended.
	 */
	public void setDataMapForListInstance(List<ListInstance> instList, BaseInstanceView view) {
		 boolean addColumn = true;
         List<ListInstance> instanceList = new ArrayList<ListInstance>(instList);
	        for (ListInstance result : instanceList) {
	            LinkedHashMap<String, Object> tmpMap = new LinkedHashMap<String, Object>();

	            // Discovered instances show name, instance type, version, edition, first discovery
	            // time and discovery methods. getFirstDiscovered must be non-null because toString
	            // is called on it.
	            if (view instanceof DiscoveredInstancesView) {
	                
	                addValidValueToMap((result.getName()),"INSTANCE_DASHBOARD_SQL_SERVER","Labels.instance-dashboard-sql-server",tmpMap, addColumn);
	                	                
	                addValidValueToMap(((result.getInstanceType())),"INSTANCE_DASHBOARD_INSTANCE_TYPE","Labels.sqlinventorymanager.instance-dashboard-instance-type",tmpMap, addColumn,true);	                	                                                   
		
		            addValidValueToMap(((result.getSqlVersion())),"VERSION","Labels.version",tmpMap, addColumn);
		            
		            addValidValueToMap(((result.getSqlEdition())),"INSTANCE_DASHBOARD_EDITION","Labels.instance-dashboard-edition",tmpMap, addColumn);
	
		            addValidValueToMap(((result.getFirstDiscovered().toString())),"DISCOVERED","Labels.discovered",tmpMap, addColumn);
		            
		            addValidValueToMap(((result.getDiscoveryMethods())),"DISCOVERY_METHODS","Labels.sqlinventorymanager.discovery.methods",tmpMap, addColumn);
		            		            
	            } else if (view instanceof IgnoredInstancesView) {
	            	
		                // Ignored instances show the discovered fields except discovery methods.
		                // Instance type moves to the last column and uses the five-argument form
		                // instead of the trailing true.
		                addValidValueToMap((result.getName()),"INSTANCE_DASHBOARD_SQL_SERVER","Labels.instance-dashboard-sql-server",tmpMap, addColumn);
	
			            addValidValueToMap(((result.getSqlVersion())),"VERSION","Labels.version",tmpMap, addColumn);
		                            
			            addValidValueToMap(((result.getSqlEdition())),"INSTANCE_DASHBOARD_EDITION","Labels.instance-dashboard-edition",tmpMap, addColumn);
		            
			            addValidValueToMap(((result.getFirstDiscovered().toString())),"DISCOVERED","Labels.discovered",tmpMap, addColumn);
		                        
			            addValidValueToMap(((result.getInstanceType())),"INSTANCE_DASHBOARD_INSTANCE_TYPE","Labels.sqlinventorymanager.instance-dashboard-instance-type",tmpMap, addColumn);	                	                                                   
		                		                
	            } else if (view instanceof ManagedInstancesView || view instanceof ManagedPhysicalHostView) {
	                // The status icon path plus a .png suffix is loaded through GetResource. When
	                // nothing comes back, the row has no stateImage entry. getStatus must be
	                // non-null here and again for the STATUS value below.
	                InputStream tmpUrl =  GetResource.getResource(result.getStatus().getIconURL() + ".png");
	                if(tmpUrl != null) {
	                    // The image stream itself is stored as the cell value. It is put before
	                    // any other value, so it is the first key of the row.
	                    tmpMap.put("stateImage", tmpUrl);
	                    // The image column is registered only for the first entry, and only if
	                    // that entry's icon was found. If the first icon is missing, later rows
	                    // still carry stateImage values, but this code puts no column for them.
	                    if(addColumn == true) {
	                        // Empty header text, centered and fixed width, for the icon cell.
	                        ColumnProperties col = new ColumnProperties("");
	                        col.setHorizontalAlign(HorizontalAlign.CENTER);			                        
	                        col.setFixedWidth(true);
	                        // Goes straight into columnPropertiesMap through getColumns, ahead of
	                        // the columns for the values that follow in this row.
	                        getColumns().put("stateImage", col);
	                    }
	                }		                
	                
	                addValidValueToMap(((result.getInstanceType())),"INSTANCE_DASHBOARD_INSTANCE_TYPE","Labels.sqlinventorymanager.instance-dashboard-instance-type",tmpMap, addColumn,true);	                	                                                   
	                
	                addValidValueToMap((result.getName()),"INSTANCE_DASHBOARD_SQL_SERVER","Labels.instance-dashboard-sql-server",tmpMap, addColumn);

					// The cell holds what ELFunctions.getLabel returns for the state, not the raw
					// state value.
					addValidValueToMap((ELFunctions.getLabel(result.getStatus().getState())),"STATUS","Labels.status",tmpMap, addColumn);
					
		            addValidValueToMap(((result.getSqlVersion())),"VERSION","Labels.version",tmpMap, addColumn);
                    
		            addValidValueToMap(((result.getSqlEdition())),"INSTANCE_DASHBOARD_EDITION","Labels.instance-dashboard-edition",tmpMap, addColumn);
		            
		            addValidValueToMap(((result.getDatabaseCount())),"INSTANCE_DASHBOARD_NUM_DBS","Labels.instance-dashboard-num-dbs",tmpMap, addColumn, true);
		            
		            addValidValueToMap(((result.getDatabaseSizeMb())),"INSTANCE_DASHBOARD_SIZEOF_DBS","Labels.sqlinventorymanager.instance-dashboard-sizeof-dbs",tmpMap, addColumn, true);          

		            addValidValueToMap(((result.getOwner())),"OWNER","Labels.owner",tmpMap, addColumn, true);
		            
		            addValidValueToMap(((result.getLocation())),"LOCATION","Labels.location",tmpMap, addColumn, true);

                    addValidValueToMap(((result.getClustered())),"CLUSTERED","Labels.clustered",tmpMap, addColumn, true);

                    addValidValueToMap(((result.getDiscoveryMethods())),"DISCOVERY_METHODS","Labels.sqlinventorymanager.discovery.methods",tmpMap, addColumn, true);
                    
	                    		                		                
	            } else if (view instanceof LicenseInfoView || view instanceof LicenseServerInfoView) {
	                
	            	// License views repeat the LicenseInfo column set but read host fields from
	            	// the list entry. They key the socket and logical-processor columns as
	            	// PHYSICAL_CPUS and LOGICAL_CPUS while reusing the same heading label keys as
	            	// NUMBER_OF_SOCKETS and NUMBER_OF_LOGICAL_PROCESSORS.
	            	addValidValueToMap((result.getName()),"INSTANCE_DASHBOARD_SQL_SERVER","Labels.instance-dashboard-sql-server",tmpMap, addColumn);
	            	            	
	            	addValidValueToMap(((result.getSqlVersion())),"VERSION","Labels.version",tmpMap, addColumn);
	            	
	            	addValidValueToMap(((result.getInstanceType())),"INSTANCE_DASHBOARD_INSTANCE_TYPE","Labels.sqlinventorymanager.instance-dashboard-instance-type",tmpMap, addColumn,true);	                	                                                   
		
		            addValidValueToMap(((result.getSqlEdition())),"INSTANCE_DASHBOARD_EDITION","Labels.instance-dashboard-edition",tmpMap, addColumn);
                            
	                addValidValueToMap(((result.getHostName())),"HOST_COMPUTER_NAME","Labels.host",tmpMap, addColumn);
	                
		            addValidValueToMap(((result.getHostCpuName())),"CPU_NAME","Labels.cpu-name",tmpMap, addColumn);
		
		            addValidValueToMap(((result.getHostPhysicalCores())),"PHYSICAL_CPUS","Labels.sqlinventorymanager.number-of-sockets",tmpMap, addColumn, true);
	
		            addValidValueToMap(((result.getHostLogicalCores())),"LOGICAL_CPUS","Labels.sqlinventorymanager.number-of-logical-processors",tmpMap, addColumn, true);
	
		            addValidValueToMap(((result.getCores())),"NUMBER_OF_CORES","Labels.sqlinventorymanager.number-of-cores",tmpMap, addColumn, true);
		            
		            addValidValueToMap(((result.getCoreFactor())),"CORE_FACTOR","Labels.sqlinventorymanager.core-factor",tmpMap, addColumn, true);
		            
		            addValidValueToMap(((result.getPossibleCoreLicenses())),"POSSIBLE_CORE_LICENSES","Labels.sqlinventorymanager.possible-core-licenses",tmpMap, addColumn, true);
		        
		            addValidValueToMap(((result.getHostIsVirtual())),"IS_VIRTUAL","Labels.virtual",tmpMap, addColumn, true);
		            
		            addValidValueToMap(((result.getFullyLicensedSA())),"FULLY_LICENSED_SA","Labels.sqlinventorymanager.fully-licensed-sa",tmpMap, addColumn);

		            // getLastChanged must be non-null for every entry in these views, since
		            // toString is called before the value is stored.
		            addValidValueToMap(((result.getLastChanged().toString())),"LAST_CHANGED","Labels.sqlinventorymanager.last-changed",tmpMap, addColumn);
		
	            } else if (view instanceof DecomissionedInstancesView) {
	                
	                addValidValueToMap((result.getName()),"INSTANCE_DASHBOARD_SQL_SERVER","Labels.instance-dashboard-sql-server",tmpMap, addColumn);
	                
	                // Decommissioned rows put the decommission date second, passed as returned
	                // without toString, and the instance type last.
	                addValidValueToMap((result.getDecomissionDate()),"DECOMMISSION_DATE","Labels.sqlinventorymanager.instance-dashboard-decommission-date",tmpMap, addColumn);
	                
	                addValidValueToMap((result.getSqlVersion()),"VERSION","Labels.version",tmpMap, addColumn);
	                
	                addValidValueToMap((result.getSqlEdition()),"INSTANCE_DASHBOARD_EDITION","Labels.instance-dashboard-edition",tmpMap, addColumn);
	                
	    			addValidValueToMap((result.getDatabaseCount()),"INSTANCE_DASHBOARD_NUM_DBS","Labels.instance-dashboard-num-dbs",tmpMap, addColumn, true);	                            

	    			addValidValueToMap((result.getDatabaseSizeMb()),"INSTANCE_DASHBOARD_SIZEOF_DBS","Labels.sqlinventorymanager.instance-dashboard-sizeof-dbs",tmpMap, addColumn, true);
	    			
	    			addValidValueToMap((result.getOwner()),"OWNER","Labels.owner",tmpMap, addColumn, true);
	    			
	    			addValidValueToMap((result.getLocation()),"LOCATION","Labels.location",tmpMap, addColumn, true);
	    			
	    			addValidValueToMap(((result.getInstanceType())),"INSTANCE_DASHBOARD_INSTANCE_TYPE","Labels.sqlinventorymanager.instance-dashboard-instance-type",tmpMap, addColumn, true);	                	                                                   
	                
	            }else if (view instanceof PatchesView) {
	                
	                // Patch rows follow name, version, edition, database count and owner with
	                // update availability, the supported flag and support status.
	                addValidValueToMap((result.getName()),"INSTANCE_DASHBOARD_SQL_SERVER","Labels.instance-dashboard-sql-server",tmpMap, addColumn);
	                
	                addValidValueToMap((result.getSqlVersion()),"VERSION","Labels.version",tmpMap, addColumn);
	                
	                addValidValueToMap((result.getSqlEdition()),"INSTANCE_DASHBOARD_EDITION","Labels.instance-dashboard-edition",tmpMap, addColumn);
	                
	    			addValidValueToMap((result.getDatabaseCount()),"INSTANCE_DASHBOARD_NUM_DBS","Labels.instance-dashboard-num-dbs",tmpMap, addColumn, true);	                            

	    			addValidValueToMap((result.getOwner()),"OWNER","Labels.owner",tmpMap, addColumn, true);
	    			
					addValidValueToMap((result.getUpdatesAvailable()),"UPDATES_AVAILABLE","Labels.sql-im.updates-available",tmpMap, addColumn, true);	                            

					addValidValueToMap((result.getSupported()),"SUPPORTED","Labels.sql-im.supported",tmpMap, addColumn, true);
					
					addValidValueToMap((result.getSupportStatus()),"SUPPORT_STATUS","Labels.sql-im.support-status",tmpMap, addColumn);
					
	            }else if (view instanceof BiServicesView) {

	                // BI service rows lead with the service name and put the entry's name under a
	                // service-server heading.
	                addValidValueToMap((result.getBiServiceName()),"INSTANCE_DASHBOARD_SERVICE_NAME","Labels.sqlinventorymanager.instance-dashboard-service-name",tmpMap, addColumn);
	                
	                addValidValueToMap((result.getName()),"INSTANCE_DASHBOARD_SERVICE_SERVER","Labels.sqlinventorymanager.instance-dashboard-service-server",tmpMap, addColumn);	                
	                
	                // getBiServiceType and getBiServiceStatus must both be non-null, because
	                // getLabel is called on each before the value is stored.
	                addValidValueToMap((result.getBiServiceType().getLabel()),"INSTANCE_DASHBOARD_SERVICE_TYPE","Labels.sqlinventorymanager.instance-dashboard-service-type",tmpMap, addColumn);	                	              
	                
	                addValidValueToMap((result.getBiServiceStatus().getLabel()),"STATUS","Labels.status",tmpMap, addColumn);
	                
	                addValidValueToMap((result.getSqlVersion()),"VERSION","Labels.version",tmpMap, addColumn);
	                           
	                addValidValueToMap((result.getSqlEdition()),"INSTANCE_DASHBOARD_EDITION","Labels.instance-dashboard-edition",tmpMap, addColumn);
	                
	                // getFirstDiscovered must be non-null here as in the discovered view.
	                addValidValueToMap((result.getFirstDiscovered().toString()),"DISCOVERED","Labels.discovered",tmpMap, addColumn);               
	                
	            }

	            // Each entry yields exactly one appended row, whichever branch ran, including
	            // none.
	            dataMap.add(tmpMap);
	            // Clearing the flag after the first row means column setup depends only on the
	            // first entry, as in the license setter. A second call to this method starts with
	            // the flag true again.
	            addColumn = false;
	        }
	}

}
