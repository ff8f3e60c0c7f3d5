// Stand-in for the Play services API client defaults (device host).
package googleapi;

public final class ClientDefaults {
    public static final ClientOptions EMPTY_OPTIONS = new ClientOptions();

    private ClientDefaults() {
    }
}
