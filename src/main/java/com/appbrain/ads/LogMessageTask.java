/*
 * Runnable that passes one stored message to MessageLogger.log when it runs.
 */
package com.appbrain.ads;

import com.appbrain.util.MessageLogger;

final class LogMessageTask implements Runnable {
    final String message;

    LogMessageTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        MessageLogger.log(message);
    }
}
