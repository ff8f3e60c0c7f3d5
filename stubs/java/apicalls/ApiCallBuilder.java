// Stand-in for the Play services API call builder (device host): collects the remote call, the
// features it needs and its method key.
package apicalls;

import com.google.android.gms.common.Feature;

import remotecalls.RetrieverCall;

public final class ApiCallBuilder {
    public boolean autoResolve;
    public RetrieverCall remoteCall;
    public Feature[] features;
    public int methodKey;

    public ApiCallBuilder build() {
        if (remoteCall == null) {
            throw new IllegalArgumentException("execute parameter required");
        }
        return this;
    }
}
