/*
 * Builds an in-memory tree of the AbstractBin Hibernate class hierarchy and answers type questions
 * from it. buildTree walks the mapping from AbstractBin down through each level of subclasses. It
 * registers one node per class in _classMap, keyed by discriminator value, and each node links to
 * its parent's node. Later queries look a node up by a bin's subtype string and climb the parent
 * links. buildTree must run before any query, because on an empty map every lookup gives false or
 * null.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.hibernate.PersistenceUtils;
import com.talbero.framework.util.diagnostic.IDetailedDiagnostics;
import com.talbero.spatial.business.api.IBinClassesMetaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Subclass;
import org.hibernate.metadata.ClassMetadata;

/**
 *
 * porLog4j:off
 */
public class BinClassesMetaData implements IBinClassesMetaData, IDetailedDiagnostics {


    /**
     * Parse the AbstractBin class hierarchy, looking for each discriminator and subtype.  The discriminator is the
     * key to the map used at runtime.
     */
    public void buildTree() {
        // The session factory supplies class metadata, which yields an entity name. The mapping
        // configuration turns that name into a PersistentClass, which carries the discriminator
        // and subclass data.
        SessionFactory hiberFactory = (SessionFactory) Roastery.getBean("hibernateSessionFactory");
        Configuration configuration = PersistenceUtils.getMappingConfiguration();

        try {
            Map classMetas = hiberFactory.getAllClassMetadata();
            // The metadata map is looked up with AbstractBin's fully qualified class name, so that
            // entry must be present.
            PersistentClass pc = getPersistentClassDataForClass(configuration, classMetas, AbstractBin.class.getName());

            // The root is registered with a null parent, so every ancestry walk ends at the
            // AbstractBin node or at null.
            BinClassMetaData bcmd = createAndRegisterMetaDataForOneClass(pc, null);
            registerSubclasses(configuration, classMetas, pc, bcmd);

        } catch (HibernateException e) {
            // Hibernate failures are rethrown unchecked, so callers of buildTree need not declare
            // them.
            throw new RuntimeException("failure initializing HibernatingEntity" + e);
        }
    }


    public boolean isBinAnInstanceOf(AbstractBin inBin, Class inTestType) {
        //look for the discriminator from the bin
        //maybe we can tighten up the protocol here.. ie checking parent classes only,
        //checking children classes only... etc.
        if (inBin == null || inTestType == null) {
            return false;
        }
        // This is the plain Java runtime type check. When it fails, the answer comes from the
        // discriminator chain instead.
        if (inTestType.isInstance(inBin)) {
            return true;
        }
        // For example, suppose subtype "S" maps to class C, whose parent node is AbstractBin.
        // Testing AbstractBin walks C, then AbstractBin, finds a match and returns true. Testing
        // an unrelated class climbs to null and returns false, as does a subtype that is not
        // registered. Matching uses exact class equality, so only mapped classes can match.
        BinClassMetaData bcmd = _classMap.get(inBin.getAbnSubType());
        while (bcmd != null && ! bcmd.getMappedClass().equals(inTestType)) {
            bcmd = bcmd.getClassSuper();
        }
        return (bcmd != null);
    }

    /**
     * This is the same parent-chain walk, started from a raw subtype string and without the
     * runtime instanceof step.
     */
    public boolean isBinSubTypeAnInstanceOf(String inBinSubType, Class inTestType) {
        if (inBinSubType == null || inTestType == null) {
            return false;
        }
        BinClassMetaData bcmd = _classMap.get(inBinSubType);
        while (bcmd != null && ! bcmd.getMappedClass().equals(inTestType)) {
            bcmd = bcmd.getClassSuper();
        }
        return (bcmd != null);
    }

    /**
     * inBin must be non-null, since its subtype is read without a check. An unregistered subtype
     * returns null.
     */
    public Class getClassForBin(AbstractBin inBin) {
        Class result = null;
        BinClassMetaData bcmd = _classMap.get(inBin.getAbnSubType());
        if (bcmd != null) {
            result = bcmd.getMappedClass();
        }
        return result;
    }

    /**
     * Returns null for a null or unregistered subtype.
     */
    public Class getClassForBinSubType(String inBinSubType) {
        Class result = null;
        BinClassMetaData bcmd = _classMap.get(inBinSubType);
        if (bcmd != null) {
            result = bcmd.getMappedClass();
        }
        return result;
    }

    /**
     * Return a string with the most current diagnostic data for the class map.
     * So over-ride this diagnostic to describe only the map.
     *
     * @return a string with the most current diagnostic data for the class.
     */
    public String getDetailedDiagnostics() {
        StringBuilder buf = new StringBuilder();
        // Yields an empty string when the map is null or has no entries.
        if (_classMap != null && ! _classMap.isEmpty()) {
            buf.append("  " + _classMap.size() + " entries {");
            try {
                // Keys are sorted so the output order is stable. If sorting or formatting throws,
                // a warning is logged and the closing brace is still appended.
                List sorted = new ArrayList<String>(_classMap.keySet());
                Collections.sort(sorted);
                for (Object key : sorted) {
                    BinClassMetaData o = _classMap.get(key);
                    buf.append("\n       -" + key + "=" + o.toString());
                }
            } catch (Exception e) {
                LOGGER.warn("trouble sorting map values due to " + e);
            }
            buf.append("}");
        }
        return buf.toString();
    }




    //------------------------------------------------
    private static PersistentClass getPersistentClassDataForClass(Configuration inConfiguration,
                                                           Map inClassMetas, String inClassName) {
        ClassMetadata meta = (ClassMetadata) inClassMetas.get(inClassName);
        // The entity name from the metadata is what the configuration uses to find the mapping.
        return inConfiguration.getClassMapping(meta.getEntityName());
    }

    private BinClassMetaData createAndRegisterMetaDataForOneClass(PersistentClass inPersistentClass, BinClassMetaData inParent) {
        BinClassMetaData bcmd = new BinClassMetaData(inPersistentClass.getMappedClass(), inPersistentClass.getDiscriminatorValue(), inParent);
        // A second class with the same discriminator would replace the earlier entry in the map.
        _classMap.put(bcmd.getDiscriminatorValue(), bcmd);
        return bcmd;
    }

    private void registerSubclasses(Configuration inConfiguration, Map inClassMetas, PersistentClass inClass, BinClassMetaData inParent) {
        if (inClass.hasSubclasses()) {
            // The iterator may also yield deeper descendants. The superclass identity check keeps
            // only direct children, so each class is registered under its true parent, and the
            // recursion below handles the next level.
            Iterator subclasses = inClass.getSubclassIterator();
            while (subclasses.hasNext()) {
                Subclass subclass = (Subclass) subclasses.next();
                if (subclass.getSuperclass() == inClass) {
                    BinClassMetaData bcmd = createAndRegisterMetaDataForOneClass(subclass, inParent);
                    registerSubclasses(inConfiguration, inClassMetas, subclass, bcmd);
                }
            }
        }

    }


    //=================================================

    private static class BinClassMetaData {


        /**
         * @param inDiscriminatorValue cant be null
         * @param inParent can be null
         */
        BinClassMetaData(Class inEntityClass, String inDiscriminatorValue, BinClassMetaData inParent) {
            // The discriminator must not be null, since it becomes the map key. The parent is null
            // only for the root.
            _class = inEntityClass;
            _discriminatorValue = inDiscriminatorValue;
            _classSuper = inParent;
        }

        public Class getMappedClass() {
            return _class;
        }

        public BinClassMetaData getClassSuper() {
            return _classSuper;
        }

        public String getDiscriminatorValue() {
            return _discriminatorValue;
        }

        public String toString() {
            return _class.getName() + " " + _discriminatorValue;
        }

//------------------------------------------------
        private Class              _class;
        /**
         * This points to the parent class's node, or is null for AbstractBin. The query methods
         * climb it to test ancestry.
         */
        private BinClassMetaData    _classSuper;

        // this is the value inserted into the database as a discriminator in the database
        private String             _discriminatorValue;
    }




    //=================================================

    private Map<String, BinClassMetaData> _classMap = new HashMap<String, BinClassMetaData>();
    private static final Logger LOGGER = Logger.getLogger(BinClassesMetaData.class);


}
