/*
 * Pairs one app section with its own NavigationStack and a root screen class, delegating pushes,
 * back navigation and peeks to the stack. The stack can be swapped out as a Parcelable to save and
 * restore state. ensureRoot and reset put the root screen back when the stack is empty or cleared.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import com.quanorix.ems2.gui.common.controllers.NavigationStack;

public class NavigationHolder {
        private final Class<?> rootClass;
        private final Section section;
        private NavigationStack stack;

        public static enum Section {
                        ANTIVIR,
                        ANTITHEFT,
                        ANTISPAM,
                        SETTINGS,
                        HOME,
                        SECURITY_AUDIT,
                        ANTIPHISHING,
                        UNDEFINED,
                        MAIN
        }

        public NavigationHolder(Section section, Class<?> rootClass) {
            this.rootClass = rootClass;
            this.section = section;
            stack = new NavigationStack();
        }

        public Section getSection() {
            return section;
        }

        public NavigationStack.Entry push(Class<?> type, Bundle params) {
            return stack.add(type, params);
        }
        
        public void addStack(NavigationStack destStack) {
            stack.add(destStack);
        }

        public NavigationStack.Entry goBack() {
            return stack.navigateBack();
        }
        
        public NavigationStack.Entry peekItem() {
            return stack.peek();
        }
        
        public void updateParams(Bundle params) {
            stack.updateLastItemParams(params);
        }

        public boolean hasItem() {
            return stack.peek() != null;
        }

        public void restoreStack(Parcelable nav) {
            // The Parcelable must be a NavigationStack, such as one returned by saveStack;
            // anything else fails the cast.
            stack = (NavigationStack) nav;
        }

        public Parcelable saveStack() {
            // The live stack itself is returned, so later pushes change what was handed out.
            return stack;
        }

        public void ensureRoot() {
            if (!hasItem()) {
                push(rootClass, null);
            }
        }

        public void reset() {
            stack.clear();
            // With a null root class, reset leaves the stack empty.
            if(rootClass != null)
            {
                push(rootClass, null);
            }
        }
        
        public boolean canGoBack()
        {
            return stack.canNavigateBack();
        }
}
