// Stand-in for the Talbero framework's test harness: a test that opens and ends its own Hibernate session and
// transaction on the booted host.
package com.talbero.framework.test;

import com.talbero.framework.host.TalberoHost;
import com.talbero.framework.persistence.hibernate.PersistenceUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.hibernate.Session;

public abstract class ManualHibernateTestCase extends BaseTestCase {

    private Session _session;

    protected ManualHibernateTestCase(String inName) {
        super(inName);
    }

    protected void setUp() throws Exception {
        super.setUp();
        TalberoHost.boot();
    }

    protected void tearDown() throws Exception {
        if (_session != null) {
            if (_session.getTransaction().isActive()) {
                _session.getTransaction().rollback();
            }
            closeSession();
        }
        super.tearDown();
    }

    public UserContext getTestUserContext() {
        return new UserContext("test");
    }

    /** Opens a session bound to the thread. */
    public void startHibernate() {
        _session = PersistenceUtils.getSessionFactory().openSession();
        PersistenceUtils.bindSession(_session);
        TransactionParms.bind(new TransactionParms(getTestUserContext(), MessageCollectorFactory.createMessageCollector()));
    }

    public void startTransaction() {
        _session.beginTransaction();
    }

    /** Commits the open transaction, if any, and closes the session. */
    public void endHibernate() {
        if (_session.getTransaction().isActive()) {
            _session.getTransaction().commit();
        }
        closeSession();
    }

    private void closeSession() {
        _session.close();
        _session = null;
        PersistenceUtils.bindSession(null);
        TransactionParms.bind(null);
    }
}
