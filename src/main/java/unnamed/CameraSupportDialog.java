package unnamed;

import android.view.SurfaceHolder;

@DialogController(value = "CameraSupportSurfaceHolderDialogController")
public class CameraSupportDialog extends BaseDialog {

	final SurfaceHolder.Callback surfaceCallback = new CameraSurfaceCallback(this);
	private CameraSurfaceDialogView dialogView = new CameraSurfaceDialogView();

	@Override
	public void bindView(BasePage3 dialogView) {
		// Any failure while wiring the surface or registering with the camera controller dismisses
		// the dialog.
		try {
			super.bindView(dialogView);
			// Uses the field, not the parameter of the same name.
			SurfaceHolder sh = this.dialogView.getSurfaceView().getHolder();
			sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			sh.addCallback(surfaceCallback);
			CameraController.getInstance().attachDialog(this);
		} catch (Exception exc) {
			dismiss();
		}
	}

	@Override
	public BasePage3 getView() {
		return dialogView;
	}

}
