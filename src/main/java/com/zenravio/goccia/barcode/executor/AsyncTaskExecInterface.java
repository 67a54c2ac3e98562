/*
 * One method that starts an AsyncTask with its parameters; implementations decide how.
 */
package com.zenravio.goccia.barcode.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

  <T> void execute(AsyncTask<T, ?, ?> task, T... taskParams);

}
