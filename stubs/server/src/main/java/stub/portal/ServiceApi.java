// Stand-in for the portal server used on this machine: endpoints still to come.
package stub.portal;

final class ServiceApi {
    private final PortalStubServer s;

    ServiceApi(PortalStubServer s) { this.s = s; }

    void register() { }
}
