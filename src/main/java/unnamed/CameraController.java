package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes one picture at a time, with the front camera where there is one. The preview goes to a
 * texture of its own, or to the camera support dialog's surface once that dialog is attached.
 */
public class CameraController {

	public interface CaptureListener {
		void onCaptured(List<PictureData> pictures);
	}

	private static CameraController instance;

	/**
	 * Path of the picture the current capture wrote, set by PictureSaver.
	 */
	String picturePath;

	private Camera camera;
	private CameraSupportDialog dialog;
	private CaptureListener listener;
	private long captureTime;

	public static synchronized CameraController getInstance() {
		if (instance == null) {
			instance = new CameraController();
		}
		return instance;
	}

	/**
	 * Captures a picture; the listener hears of it, with no pictures when the camera fails. A
	 * capture asked for while one runs gets no pictures.
	 */
	public synchronized void capture(CaptureListener captureListener) {
		if (listener != null) {
			captureListener.onCaptured(new ArrayList<PictureData>());
			return;
		}
		listener = captureListener;
		picturePath = null;
		captureTime = System.currentTimeMillis();
		try {
			camera = Camera.open(findCamera());
			if (camera == null) {
				finishCapture();
				return;
			}
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
			camera.takePicture(null, null, new PictureSaver(this));
		} catch (Exception e) {
			Logger.log(16, CameraController.class, new Object[]{"capture()", e});
			finishCapture();
		}
	}

	private static int findCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		return 0;
	}

	public synchronized void attachDialog(CameraSupportDialog supportDialog) {
		dialog = supportDialog;
	}

	synchronized void onSurfaceReady(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				Logger.log(16, CameraController.class, new Object[]{"onSurfaceReady()", e});
			}
		}
	}

	File getOutputFile() {
		File dir = new File(ServiceLocator2.get(EmsApplication.class).getFilesDir(), "snapshots");
		dir.mkdirs();
		return new File(dir, "snapshot_" + captureTime + ".jpg");
	}

	/**
	 * Ends the capture: the camera is released, the dialog closed and the listener told.
	 */
	synchronized void finishCapture() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		List<PictureData> pictures = new ArrayList<PictureData>();
		if (picturePath != null) {
			pictures.add(new PictureData(picturePath, captureTime));
		}
		CaptureListener done = listener;
		listener = null;
		if (done != null) {
			done.onCaptured(pictures);
		}
	}
}
