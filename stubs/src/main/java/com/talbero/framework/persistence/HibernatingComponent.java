// Stand-in for the Talbero framework's HibernatingComponent: the base of mapped value components.
package com.talbero.framework.persistence;

import java.io.Serializable;

public abstract class HibernatingComponent implements Serializable {
}
