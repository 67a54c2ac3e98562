package com.zenravio.goccia.barcode.executor;

import android.os.AsyncTask;

/**
 * Runs the task with AsyncTask.execute, on the platform's default executor.
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

  @Override
  public <T> void execute(AsyncTask<T, ?, ?> task, T... taskParams) {
    // AsyncTask runs a task once; executing the same task again throws IllegalStateException.
    task.execute(taskParams);
  }

}
