package com.ixleria.sqlinventorymanager.rest.alerts;

/**
 * A recommendation on one instance, as listed by the instance recommendations call.
 */
public class SQLInstanceRecommendation extends SQLRecommendation {
}
