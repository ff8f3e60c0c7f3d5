/*
 * Returns a new array of the requested size, filled from the SecureRandom held by the shared
 * secureRandom supplier.
 */
package crypto.cipher;

import c0.SecureRandomSupplier;

import java.security.SecureRandom;

public abstract class RandomBytes {
  public static final SecureRandomSupplier secureRandom =
      new SecureRandomSupplier(8);

  public static byte[] randomBytes(int size) {
    byte[] result = new byte[size];
    ((SecureRandom) secureRandom.get()).nextBytes(result);
    return result;
  }
}
