/*
 * Receives a package threat lookup for its owning module and removes the threat from the
 * unresolved list only when exactly one was found, reporting through the owner's threatsListener.
 */
package unnamed;

class PackageThreatsListener implements ThreatRequest.ThreatCallback {

    final AntivirusModule owner;

    PackageThreatsListener(AntivirusModule owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ThreatRequest request) {
        if (request.getThreats() != null && request.getThreats().size() == 1) {
            final Threat packageThreat = request.getThreats().get(0);
            owner.threatManager.removeUnresolvedThreat(packageThreat, owner.threatsListener);
        }
    }
}
