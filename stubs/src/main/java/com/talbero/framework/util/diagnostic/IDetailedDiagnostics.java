// Stand-in for the Talbero framework's IDetailedDiagnostics.
package com.talbero.framework.util.diagnostic;

public interface IDetailedDiagnostics {

    String getDetailedDiagnostics();
}
