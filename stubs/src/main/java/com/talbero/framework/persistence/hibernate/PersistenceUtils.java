// Stand-in for the Talbero framework's PersistenceUtils: the host's mapping configuration, session factory
// and the session bound to the current thread.
package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.host.TalberoHost;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

public class PersistenceUtils {

    private static Configuration _configuration;
    private static SessionFactory _sessionFactory;
    private static final Map<String, String> ENTITY_NAMES = new HashMap<String, String>();
    private static final ThreadLocal<Session> SESSION = new ThreadLocal<Session>();

    public static void init(Configuration inConfiguration, SessionFactory inSessionFactory) {
        _configuration = inConfiguration;
        _sessionFactory = inSessionFactory;
        for (String entityName : inSessionFactory.getAllClassMetadata().keySet()) {
            ENTITY_NAMES.put(entityName.substring(entityName.lastIndexOf('.') + 1), entityName);
        }
    }

    public static Configuration getMappingConfiguration() {
        TalberoHost.boot();
        return _configuration;
    }

    public static SessionFactory getSessionFactory() {
        TalberoHost.boot();
        return _sessionFactory;
    }

    /** The session of the current PersistenceTemplate call (or test transaction). */
    public static Session getCurrentSession() {
        Session session = SESSION.get();
        if (session == null) {
            throw new IllegalStateException("no Hibernate session is bound to this thread");
        }
        return session;
    }

    /** Binds the session to the thread, returning the one it replaces. */
    public static Session bindSession(Session inSession) {
        Session previous = SESSION.get();
        SESSION.set(inSession);
        return previous;
    }

    /** The persister of a mapped entity, by its short or full name. */
    public static AbstractEntityPersister getPersister(String inEntityName) {
        String fullName = ENTITY_NAMES.containsKey(inEntityName) ? ENTITY_NAMES.get(inEntityName) : inEntityName;
        return (AbstractEntityPersister) getSessionFactory().getClassMetadata(fullName);
    }

    public static AbstractEntityPersister getPersister(Class inClass) {
        return getPersister(inClass.getName());
    }

    /** The type at the end of a dotted property path, walking through associations (subclass properties included). */
    public static Type getPathType(ClassMetadata inRoot, String inPath) {
        ClassMetadata meta = inRoot;
        Type type = null;
        for (String node : inPath.split("\\.")) {
            if (type != null) {
                meta = getPersister(((EntityType) type).getAssociatedEntityName());
            }
            type = ((AbstractEntityPersister) meta).toType(node);
        }
        return type;
    }
}
