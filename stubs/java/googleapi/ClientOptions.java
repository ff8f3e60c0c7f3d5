// Stand-in for the Play services API client options (device host): the SMS retriever takes none.
package googleapi;

public final class ClientOptions {
    ClientOptions() {
    }
}
