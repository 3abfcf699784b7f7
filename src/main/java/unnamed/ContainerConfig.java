/*
 * Wraps a Tag Manager Container so GoogleTagsRefreshCallback can broadcast it as command data, or
 * broadcast null when loading fails.
 */
package unnamed;

import com.google.android.gms.tagmanager.Container;

public class ContainerConfig{
    public static class ContainerWrapper {

		public ContainerWrapper(Container container) {
			this.container = container;
		}

		public Container getContainer() {
			return container;
		}

		private Container container;
	}

}
