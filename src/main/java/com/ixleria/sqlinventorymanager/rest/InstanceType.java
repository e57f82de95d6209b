/*
 * Enum with one constant, ALL, pairing an int code with a name; two static maps built once allow
 * lookup by either value.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;

public enum InstanceType {
    
    ALL(-1,"ALL");
    
    private int instanceType;
    private String strInstanceType;
    
    private static HashMap<Integer, InstanceType> reverseLookUpMapOnTypeValue = new HashMap<Integer, InstanceType>();
    private static HashMap<String, InstanceType> reverseLookUpMapOnTypeName = new HashMap<String, InstanceType>();

    static {

        // The maps are filled in a static block because enum constants are built before the enum's
        // other static fields, so the constructor could not reach the maps.
        for (InstanceType type : values()){
            reverseLookUpMapOnTypeValue.put(type.instanceType, type);
            reverseLookUpMapOnTypeName.put(type.strInstanceType, type);
        }
    }

    private InstanceType(int instanceType, String strInstanceType){
        this.instanceType = instanceType;
        this.strInstanceType = strInstanceType;
    }
    
    /**
     * Lookups are exact and case-sensitive and return null for unknown input; get("ALL") and
     * get(-1) both give ALL.
     */
    public static InstanceType get(String type){
        return reverseLookUpMapOnTypeName.get(type);
    }

    public static InstanceType get(int value){
        return reverseLookUpMapOnTypeValue.get(value);
    }

    // JsonValue makes Jackson serialize an instance as its int value.
    @JsonValue    
    public int getInstanceType() {
        return instanceType;
    }
    
    @Override
    public String toString() {
        return strInstanceType;
    }
}
