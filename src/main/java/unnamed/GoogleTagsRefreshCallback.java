/*
 * Receives a Tag Manager load result and broadcasts the loaded container, wrapped, to every
 * module.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;

class GoogleTagsRefreshCallback implements ResultCallback {

	final GoogleTagsModule module;

	GoogleTagsRefreshCallback(GoogleTagsModule m) {
		module = m;
	}

	@Override
	public void onResult(Result result) {
	    // Assumes the result is a ContainerHolder; any other Result type fails the cast.
	    onContainerLoaded((ContainerHolder) result);
	}

	public void onContainerLoaded(ContainerHolder loadedContainerHolder) {
		ContainerConfig.ContainerWrapper wrapper = null;

		// A failed load is logged, but the broadcast still goes out with a null wrapper, so
		// receivers must handle null.
		if(!loadedContainerHolder.getStatus().isSuccess()) {
			Logger.log(8, GoogleTagsModule.class, new Object[]{"loadConfigurationFromGoogleTags().onResult - load failed"});
		} else {
			wrapper = new ContainerConfig.ContainerWrapper(loadedContainerHolder.getContainer());
		}

		CommandDispatcher.sendCommandWithData(ModuleAddress.ALL,
				CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED, wrapper);
	}
}
