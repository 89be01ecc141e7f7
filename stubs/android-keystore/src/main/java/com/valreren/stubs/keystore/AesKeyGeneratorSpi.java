// Stand-in for the device's AndroidKeyStore: AES key generation. The KeyGenParameterSpec is read by
// reflection (keystore alias and key size), and the new key is kept in the in-memory key store under
// that alias.
package com.valreren.stubs.keystore;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesKeyGeneratorSpi extends KeyGeneratorSpi {
    private String alias;
    private int keySize = 256;
    private SecureRandom random = new SecureRandom();

    @Override
    protected void engineInit(SecureRandom random) {
        throw new UnsupportedOperationException("a KeyGenParameterSpec naming the alias is required");
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        try {
            alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
            if (size > 0) keySize = size;
        } catch (ReflectiveOperationException e) {
            throw new InvalidAlgorithmParameterException("expected a KeyGenParameterSpec", e);
        }
        if (random != null) this.random = random;
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        throw new UnsupportedOperationException("a KeyGenParameterSpec naming the alias is required");
    }

    @Override
    protected SecretKey engineGenerateKey() {
        byte[] bytes = new byte[keySize / 8];
        random.nextBytes(bytes);
        // AndroidKeyStore keys never expose their bytes and keep the spec's purposes; this key
        // carries raw bytes, and only alias and size were read.
        SecretKey key = new SecretKeySpec(bytes, "AES");
        InMemoryKeyStoreSpi.put(alias, key);
        return key;
    }
}
