package unnamed;

import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes each captured JPEG buffer to the controller's output file and records its path.
 */
class PictureSaver implements Camera.PictureCallback {
	final CameraController controller;

	PictureSaver(CameraController ctrl) {
		controller = ctrl;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			File out = controller.getOutputFile();
			FileOutputStream fos = new FileOutputStream(out);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			controller.picturePath = out.toString();
		} catch (Exception exc) {
			Logger.log(16, CameraController.class, new Object[] { "${15}", exc.getMessage() });
		} finally {
			// Runs even when the write fails, so the capture always ends; picturePath then keeps
			// its previous value.
			controller.finishCapture();
		}
	}

}
