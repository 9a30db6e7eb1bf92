// Stand-in for the Talbero framework's UnitUtils.
package com.talbero.framework.util.unit;

public class UnitUtils {

    public static double convertTo(double inValue, LengthUnit inFrom, LengthUnit inTo) {
        return inValue * inFrom._meters / inTo._meters;
    }
}
