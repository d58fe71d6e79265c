/*
 * Runnable that initializes the given instance with the context and then its services, both with
 * true and in that order, on whichever thread runs it.
 */
package com.arcsoft.closeli;

import android.content.Context;

class CloseliInitTask implements Runnable {

    final Closeli closeli;
    final Context context;

    CloseliInitTask(Closeli closeli, Context context) {
        this.closeli = closeli;
        this.context = context;
    }

    @Override
    public void run() {
        closeli.initialize(context, true);
        closeli.initializeServices(context, true);
    }

}
