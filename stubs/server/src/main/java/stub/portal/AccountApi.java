// Stand-in for the portal server used on this machine: endpoints still to come.
package stub.portal;

final class AccountApi {
    private final PortalStubServer s;

    AccountApi(PortalStubServer s) { this.s = s; }

    void register() { }
}
