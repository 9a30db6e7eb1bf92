// Stand-in for the Talbero framework's CarinaPersistenceCallback: the work of one PersistenceTemplate call.
package com.talbero.framework.persistence.hibernate;

public abstract class CarinaPersistenceCallback<T> {

    protected abstract void doInTransaction();

    void run() {
        doInTransaction();
    }
}
