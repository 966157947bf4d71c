/*
 * Callback that reports a selected item by its long key together with its list position.
 */
package com.galredor.app.ui;

public interface LongCallbacks {

    public void onItemSelected(long key, int position);

}
