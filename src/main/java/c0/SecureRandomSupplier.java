package c0;

import java.security.SecureRandom;

/**
 * Per-thread SecureRandom; kind is unused (8).
 */
public final class SecureRandomSupplier extends ThreadLocal<Object> {
    public final int kind;

    public SecureRandomSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        SecureRandom random = new SecureRandom();
        random.nextLong();
        return random;
    }
}
