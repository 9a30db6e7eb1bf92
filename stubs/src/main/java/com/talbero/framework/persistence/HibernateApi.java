// Stand-in for the Talbero framework's HibernateApi: works on the session bound to the thread; domain queries
// run as HQL.
package com.talbero.framework.persistence;

import com.talbero.framework.persistence.hibernate.PersistenceUtils;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.TransactionParms;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.proxy.HibernateProxy;

public class HibernateApi {

    private static final HibernateApi INSTANCE = new HibernateApi();

    public static HibernateApi getInstance() {
        return INSTANCE;
    }

    private static Session session() {
        return PersistenceUtils.getCurrentSession();
    }

    /** A violation becomes an error of the current call. */
    void report(BizViolation inViolation) {
        if (inViolation != null) {
            TransactionParms.getBoundParms().getMessageCollector().appendMessage(inViolation);
        }
    }

    public Object get(Class inClass, Serializable inKey) {
        return session().get(inClass, inKey);
    }

    public Object load(Class inClass, Serializable inKey) {
        return session().load(inClass, inKey);
    }

    /** Saves a new entity (after its preProcessInsert) or an existing one, validating it first. */
    public void save(Object inEntity) {
        if (inEntity instanceof HibernatingEntity) {
            HibernatingEntity entity = (HibernatingEntity) inEntity;
            FieldChanges changes = new FieldChanges();
            if (entity.getPrimaryKey() == null) {
                entity.preProcessInsert(changes);
            }
            report(entity.validateChanges(changes));
        }
        session().saveOrUpdate(inEntity);
    }

    public void update(Object inEntity) {
        save(inEntity);
    }

    public void delete(Object inEntity) {
        session().delete(inEntity);
    }

    /** Deletes the entities of the given name with the given keys. */
    public void batchDelete(String inEntityName, Object[] inKeys) {
        if (inKeys.length > 0) {
            session().createQuery("delete from " + inEntityName + " where id in (:keys)")
                    .setParameterList("keys", Arrays.asList(inKeys)).executeUpdate();
        }
    }

    public void flush() {
        session().flush();
    }

    public void setFlushMode(FlushMode inFlushMode) {
        session().setFlushMode(inFlushMode);
    }

    public Query createQuery(String inHql) {
        return session().createQuery(inHql);
    }

    /** The object itself rather than its proxy, cast to the class. */
    public Object downcast(Object inObject, Class inClass) {
        Object object = inObject instanceof HibernateProxy
                ? ((HibernateProxy) inObject).getHibernateLazyInitializer().getImplementation() : inObject;
        return inClass.cast(object);
    }

    public List findEntitiesByDomainQuery(DomainQuery inDq) {
        return inDq.listEntities(session());
    }

    public Object getUniqueEntityByDomainQuery(DomainQuery inDq) {
        List result = inDq.listEntities(session());
        if (result.size() > 1) {
            throw new IllegalStateException("more than one " + inDq.getEntityName() + " found");
        }
        return result.isEmpty() ? null : result.get(0);
    }

    public Serializable[] findPrimaryKeysByDomainQuery(DomainQuery inDq) {
        return (Serializable[]) inDq.listKeys(session()).toArray(new Serializable[0]);
    }

    public QueryResult findValuesByDomainQuery(DomainQuery inDq) {
        return new QueryResult(inDq, inDq.listValues(session()));
    }

    public int findCountByDomainQuery(DomainQuery inDq) {
        return inDq.count(session());
    }

    public boolean existsByDomainQuery(DomainQuery inDq) {
        return inDq.count(session()) > 0;
    }
}
