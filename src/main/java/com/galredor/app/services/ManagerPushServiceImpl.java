/*
 * Push service whose registration does nothing, so no push registration happens.
 */
package com.galredor.app.services;

public class ManagerPushServiceImpl implements IPushService {
    @Override
    public void registerGCM() { }
}
