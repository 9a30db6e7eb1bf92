// Stand-in for the Talbero framework's DatabaseType: the kinds of database the host runs on.
package com.talbero.framework.persistence;

public enum DatabaseType {
    ORACLE, H2
}
