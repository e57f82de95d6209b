/*
 * Holds one shared mutable string map, visible to every implementer.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import java.util.HashMap;
import java.util.Map;

public interface InstanceStateInterface {


    Map<String, String> instState = new HashMap<String, String>();

}
