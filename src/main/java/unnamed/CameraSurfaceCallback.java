package unnamed;

import android.view.SurfaceHolder;

/**
 * Hands the camera support dialog's surface to the camera controller once it exists.
 */
class CameraSurfaceCallback implements SurfaceHolder.Callback {
	final CameraSupportDialog owner;

	CameraSurfaceCallback(CameraSupportDialog dialog) {
		owner = dialog;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CameraController.getInstance().onSurfaceReady(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
