/*
 * One method that returns an opened Camera; implementations decide how.
 */
package com.zenravio.goccia.barcode.camera;

import android.hardware.Camera;

public interface OpenCameraInterface {

  Camera open();

}
