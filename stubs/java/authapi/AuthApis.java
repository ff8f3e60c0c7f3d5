// Stand-in for the Play services auth API descriptors (device host): names the SMS Retriever API
// that an SmsClient is opened for.
package authapi;

public final class AuthApis {
    public static final AuthApis SMS_RETRIEVER_API = new AuthApis("SmsRetriever.API");

    public final String name;

    private AuthApis(String name) {
        this.name = name;
    }
}
