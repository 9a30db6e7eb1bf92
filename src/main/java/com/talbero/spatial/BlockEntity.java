/*
 * Holds four string constants, each value being its constant's name in camel case without the
 * underscores.
 */
package com.talbero.spatial;

public interface BlockEntity {

    public static final String ABSTRACT_STACK = "AbstractStack";
    public static final String ABSTRACT_SECTION = "AbstractSection";
    public static final String ABSTRACT_BLOCK = "AbstractBlock";
    public static final String ABSTRACT_SLOT_ATTRIBUTES = "AbstractSlotAttributes";


}
