package unnamed;

import android.view.SurfaceView;
import android.view.View;

import com.quanorix.ems2.R;

public class CameraSurfaceDialogView extends BasePage3 {

	private View surfaceView;

	public CameraSurfaceDialogView() {
		setLayoutId(R.layout.camera_support_surface_holder_dialog);
	}

	@Override
	public void onContentViewCreated(View view) {
		super.onContentViewCreated(view);
		surfaceView = view;
	}

	/**
	 * Valid only after onContentViewCreated has stored the root view; an earlier call fails on
	 * null.
	 */
	public SurfaceView getSurfaceView() {
		return (SurfaceView) surfaceView.findViewById(R.id.mini_surface_view);
	}

}
