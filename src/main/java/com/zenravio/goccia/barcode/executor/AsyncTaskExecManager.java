/*
 * Hands PlatformSupportManager the interface type and a DefaultAsyncTaskExecInterface as the
 * default instance.
 */
package com.zenravio.goccia.barcode.executor;

public final class AsyncTaskExecManager
        extends PlatformSupportManager<AsyncTaskExecInterface> {

    public AsyncTaskExecManager() {
        super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
    }

}
