/*
 * Loads the Google Tag Manager container at init and again on each periodic refresh broadcast.
 * Each load hands its asynchronous result to a new GoogleTagsRefreshCallback, which broadcasts the
 * outcome to all modules.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

public class GoogleTagsModule extends BaseModule {
    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.GOOGLE_TAGS;
    }
    
    @Override
    protected void onInit() {
    	super.onInit();
   		// Called after super.onInit, so the base setup is done before the first load starts.
   		loadContainer();
    }
    
    @Override
    public void handleCommand(ModuleChannel session, CommandMessage req) {
        
        CmdCode code = req.getCode();
        switch(code) {
	        // Refresh broadcasts only reload the container and are not passed to the base class;
	        // every other command is.
	        case BROADCAST_PERIODIC_REFRESH:
	        	loadContainer();
	        	break;
	        default:
	        	super.handleCommand(session, req);
	        	break;
        }
    }

    public void loadContainer() {     
        
        TagManager tagManager = TagManager.getInstance(ServiceLocator2.get(EmsApplication.class));
        
        String containerId = ProductInfoProvider.getProductInfo().googleTagsContainerId;
        int containerResourceId = R.raw.google_tags_defaults;
        
        // Asks for a fresh container by id and names the bundled default resource as the fallback.
        // The callback gets a 30-second timeout.
        PendingResult<ContainerHolder> pendingResult =
                tagManager.loadContainerPreferFresh(containerId, containerResourceId);
        pendingResult.setResultCallback(new GoogleTagsRefreshCallback(this), 30, TimeUnit.SECONDS);  

    }
}
