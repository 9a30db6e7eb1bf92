// Stand-in for the Talbero framework's LovKeyFactory.
package com.talbero.framework.presentation.lovs.key;

public class LovKeyFactory {

    public static LovKey valueOf(String inName) {
        return new LovKey(inName);
    }
}
