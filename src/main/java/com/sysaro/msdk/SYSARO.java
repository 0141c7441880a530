/*
 * Provides one lazily created BFTSDK instance shared by all callers through getInstance.
 */
package com.sysaro.msdk;

public class SYSARO extends BFTSDK {

    private static SYSARO sysaro = null;

    private SYSARO() {

    }

    public static SYSARO getInstance() {
        if (sysaro == null) {
            sysaro = new SYSARO();
        }
        return sysaro;
    }

}
