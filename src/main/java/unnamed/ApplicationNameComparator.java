/*
 * Orders installed apps by the natural String order of their names; the audit controller uses it
 * to sort a category listing before replying to the UI.
 */
package unnamed;

import java.util.Comparator;

class ApplicationNameComparator implements Comparator<InstalledApp> {

    final ApplicationsAuditController owner;

    ApplicationNameComparator(ApplicationsAuditController owner) {
        this.owner = owner;
    }

    @Override
    public int compare(InstalledApp obj1, InstalledApp obj2) {
        return compareByName(obj1, obj2);
    }

    public int compareByName(InstalledApp app1, InstalledApp app2) {
        // compareTo is case-sensitive, so "Zoo" sorts before "apple", and a null name throws
        // NullPointerException.
        return app1.getName().compareTo(app2.getName());
    }
}
