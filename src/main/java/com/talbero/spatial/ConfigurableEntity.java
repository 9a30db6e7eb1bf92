/*
 * Defines five string constants whose values repeat their names in camel case; interface fields
 * are implicitly public, static and final.
 */
package com.talbero.spatial;

public interface ConfigurableEntity {

	public static final String CONFIGURABLE_BIN = "ConfigurableBin";
	public static final String CONFIGURABLE_BIN_MODEL = "ConfigurableBinModel";
	public static final String CONFIGURABLE_BLOCK = "ConfigurableBlock";
	public static final String CONFIGURABLE_SECTION = "ConfigurableSection";
	public static final String CONFIGURABLE_STACK = "ConfigurableStack";

}
