/*
 * Checks that a TLS session matches the requested hostname by passing both to
 * TrustManagerProvider.verifyHostname and returning its answer unchanged.
 */
package com.caldefen.android;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class DelegatingHostnameVerifier implements HostnameVerifier {

  public DelegatingHostnameVerifier() {
  }

  @Override
  public final boolean verify(String hostname, SSLSession sslSession){
    return TrustManagerProvider.verifyHostname(hostname, sslSession);
  }
}
