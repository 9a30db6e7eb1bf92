/*
 * Declares how bins, or their subtype strings, map to Java classes and how they are checked as
 * instances of a given class.
 */
package com.talbero.spatial.business.api;

import com.talbero.spatial.business.model.AbstractBin;

public interface IBinClassesMetaData {

    /**
     * Bean name for looking up the implementation.
     */
    public final static String BEAN_ID = "binClassesMetaData";

    public void buildTree();

    public boolean isBinAnInstanceOf(final AbstractBin abstractBin, final Class className);

    public boolean isBinSubTypeAnInstanceOf(final String abnSubType, final Class className);

    public Class getClassForBin(final AbstractBin abstractBin);
    public Class getClassForBinSubType(final String abnSubType);

}
