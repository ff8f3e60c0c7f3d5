// Stand-in for the Play services API client settings (device host): the default settings.
package googleapi;

public final class ClientSettings {
    public static final ClientSettings DEFAULT = new ClientSettings();

    private ClientSettings() {
    }
}
