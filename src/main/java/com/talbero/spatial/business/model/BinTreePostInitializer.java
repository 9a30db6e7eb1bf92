package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.hibernate.AbstractSessionFactoryPostInitializer;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.spatial.business.api.IBinClassesMetaData;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.ListableBeanFactory;

/**
 *  Builds the tree of bin class meta data. The tree is managed
 *  by the binClassesMetaData bean.
 */
public class BinTreePostInitializer extends AbstractSessionFactoryPostInitializer {
    public BinTreePostInitializer()
    {
    }

    /**
     *  Callback to build the meta data for the bin classes tree.
     *
     *  @param inBeanFactory Spring bean factory.
     */
    public void postInitialize(ListableBeanFactory inBeanFactory)
    {
        LOGGER.info("postInitialize: Create cache of meta data for bin class tree.");
        
        PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        // The tree is built inside a persistence transaction opened with the system user context,
        // so it does not depend on any logged-in user.
        pt.invoke(new CarinaPersistenceCallback()
        {
            protected void doInTransaction()
            {
                // The metadata bean is looked up through Roastery when the transaction runs; the
                // bean factory passed to postInitialize is not used.
                IBinClassesMetaData md = (IBinClassesMetaData)Roastery.getBean(
                    IBinClassesMetaData.BEAN_ID);
                md.buildTree();
            }
        });
        
        LOGGER.info("postInitialize: Complete.");
    }
    
    private static final Logger                 LOGGER = Logger.getLogger(BinTreePostInitializer.class);
}
