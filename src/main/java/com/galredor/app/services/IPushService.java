/*
 * Contract for starting push registration; one implementation does nothing.
 */
package com.galredor.app.services;

public interface IPushService {

    void registerGCM();
}
