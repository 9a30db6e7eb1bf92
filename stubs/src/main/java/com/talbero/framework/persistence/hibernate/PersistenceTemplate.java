// Stand-in for the Talbero framework's PersistenceTemplate: runs work in its own session and transaction,
// bound to the thread; commits, or rolls back when the work threw or reported an error.
package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.util.concurrent.Callable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class PersistenceTemplate<T> {

    private final UserContext _userContext;
    private boolean _throwIfError;

    public PersistenceTemplate(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    /** Makes the calls of this template throw the first error they collect. */
    public PersistenceTemplate<T> throwIfError() {
        _throwIfError = true;
        return this;
    }

    public MessageCollector invoke(CarinaPersistenceCallback<T> inCallback) {
        MessageCollector collector = MessageCollectorFactory.createMessageCollector();
        TransactionParms outerParms = TransactionParms.bind(new TransactionParms(_userContext, collector));
        Session session = PersistenceUtils.getSessionFactory().openSession();
        Session outerSession = PersistenceUtils.bindSession(session);
        Transaction tx = session.beginTransaction();
        boolean done = false;
        try {
            inCallback.run();
            if (!collector.hasError()) {
                tx.commit();
                done = true;
            }
        } catch (RuntimeException e) {
            collector.registerExceptions(e);
        } finally {
            if (!done && tx.isActive()) {
                tx.rollback();
            }
            session.close();
            PersistenceUtils.bindSession(outerSession);
            TransactionParms.bind(outerParms);
        }
        if (_throwIfError) {
            throwFirstError(collector);
        }
        return collector;
    }

    public Result<T> invokeRunnable(final Runnable inRunnable) {
        return invokeCallable(new Callable<T>() {
            public T call() {
                inRunnable.run();
                return null;
            }
        });
    }

    public Result<T> invokeCallable(final Callable<T> inCallable) {
        final Object[] result = new Object[1];
        MessageCollector collector = invoke(new CarinaPersistenceCallback<T>() {
            protected void doInTransaction() {
                try {
                    result[0] = inCallable.call();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return new Result<T>((T) result[0], collector);
    }

    static void throwFirstError(MessageCollector inCollector) {
        if (inCollector.hasError()) {
            BizViolation first = inCollector.getMessages().get(0);
            throw first;
        }
    }

    /** The outcome of invokeRunnable / invokeCallable. */
    public static class Result<T> {

        private final T _result;
        private final MessageCollector _messageCollector;

        Result(T inResult, MessageCollector inMessageCollector) {
            _result = inResult;
            _messageCollector = inMessageCollector;
        }

        public T getResult() {
            return _result;
        }

        public MessageCollector getMessageCollector() {
            return _messageCollector;
        }

        public Result<T> throwIfError() {
            throwFirstError(_messageCollector);
            return this;
        }
    }
}
