/*
 * Receives the device identifiers; OaidHelper always passes an empty vaid.
 */
package com.orange.core.oaid;

public interface OaidCallback {
    void deviceResult(String oaid, String vaid);
}
