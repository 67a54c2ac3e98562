/*
 * Opens the first back-facing camera through Camera.open() and returns it.
 */
package com.zenravio.goccia.barcode.camera;

import android.hardware.Camera;

public final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}
