/*
 * Reads the bin class metadata bean to check that a sub type code resolves to its class, and that
 * instance checks follow the class hierarchy upward but not to sibling classes.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.spatial.business.api.IBinClassesMetaData;
import com.talbero.spatial.business.model.block.AbstractSection;
import com.talbero.spatial.business.model.block.AbstractStack;
import com.talbero.spatial.business.model.configurable.ConfigurableStack;

/**
 * The bin class tree that BinTreePostInitializer builds at boot, read through its bean.
 */
public class BinClassesMetaDataTest extends ManualHibernateTestCase {

    public BinClassesMetaDataTest(String inName) {
        super(inName);
    }

    public void testSubTypesMapToClassesUpTheTree() {
        IBinClassesMetaData metaData = (IBinClassesMetaData) Roastery.getBean(IBinClassesMetaData.BEAN_ID);
        assertEquals(ConfigurableStack.class, metaData.getClassForBinSubType("CST"));
        assertTrue(metaData.isBinSubTypeAnInstanceOf("CST", AbstractStack.class));
        assertTrue(metaData.isBinSubTypeAnInstanceOf("CST", AbstractBin.class));
        assertFalse(metaData.isBinSubTypeAnInstanceOf("CST", AbstractSection.class));
        // An unknown sub type code gives false instead of an exception.
        assertFalse(metaData.isBinSubTypeAnInstanceOf("NONE", AbstractBin.class));
        // A bin object is checked by its class, without being stored.
        assertTrue(metaData.isBinAnInstanceOf(new ConfigurableStack(), AbstractBin.class));
    }
}
