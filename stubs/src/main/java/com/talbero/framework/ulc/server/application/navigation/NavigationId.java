// Stand-in for the Talbero framework's NavigationId: the id of a node of the navigation tree.
package com.talbero.framework.ulc.server.application.navigation;

public class NavigationId {

    private final String _id;

    private NavigationId(String inId) {
        _id = inId;
    }

    public static NavigationId getInstance(String inId) {
        return new NavigationId(inId);
    }

    public String toString() {
        return _id;
    }
}
