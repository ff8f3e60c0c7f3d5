package crypto.cipher;

/**
 * A cipher whose ciphertext starts with its IV.
 */
public interface IvPrefixCipher {
}
