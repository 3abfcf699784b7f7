package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

import java.util.List;

/**
 * Module answering the remote management camera snapshot: the pictures taken are dispatched as a
 * PICTURES_CREATED event, and the command is answered with how many there are.
 */
public class CameraSnapshotHandler extends BaseModule implements RdmCommandListener {

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.CAMERA_SNAPSHOT;
	}

	@Override
	public RdmResponse handleRequest(final RdmCommand command) {
		switch (command.getCode()) {
			case CAMERA_SNAPSHOT:
				CameraController.getInstance().capture(new CameraController.CaptureListener() {
					@Override
					public void onCaptured(List<PictureData> pictures) {
						CommandDispatcher.dispatchEvent(RdmEventType.PICTURES_CREATED, pictures);
						ServiceLocator2.get(RdmDispatcher.class).handleResponse(new RdmResponse(command, Integer.valueOf(pictures.size())), true);
					}
				});
				break;
			default:
				break;
		}
		return null;
	}
}
