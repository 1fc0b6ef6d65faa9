/*
 * Runs an upload on a pool thread and finishes the task with its error, or null, unless it was
 * cancelled.
 */
package unnamed;

import com.teltavo.exception.LASException;

class UploadRunnable implements Runnable {
  final FileUploadTask task;

  UploadRunnable(FileUploadTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    LASException e = this.task.upload();
    if (!this.task.isCancelled()) {
      this.task.finish(this.task.callback, null, e, this.task.request);
    }
  }
}
