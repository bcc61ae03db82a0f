/*
 * Stand-in for libadblockplus-android's AdblockEngineProvider (see AdblockEngine): hands out the
 * one engine and the lock that guards reading it.
 */
package org.adblockplus.libadblockplus.android;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public interface AdblockEngineProvider {

    interface EngineCreatedListener {
        void onAdblockEngineCreated(AdblockEngine engine);
    }

    interface EngineDisposedListener {
        void onAdblockEngineDisposed();
    }

    /** The engine, or null while it is not created yet. */
    AdblockEngine getEngine();

    ReentrantReadWriteLock.ReadLock getReadEngineLock();
}
