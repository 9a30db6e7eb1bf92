// Stand-in for the Talbero extension framework's IDataModelNotExtensible marker.
package com.talbero.extension.model.persistence;

public interface IDataModelNotExtensible {
}
