/*
 * Extends the bin factory with a method that creates an AbstractBin from a ValueHolder.
 */
package com.talbero.spatial.business.api;

import com.talbero.framework.util.ValueHolder;
import com.talbero.spatial.business.model.AbstractBin;
import com.talbero.spatial.business.model.IBinFactory;

public interface IShallowAbstractBinFactory extends IBinFactory {
    /**
     * Bean name for the implementation.
     */
    public static final String BEAN_ID = "shallowAbstractBinFactory";

    public AbstractBin createShallowAbstractBin(final ValueHolder vh);
}
