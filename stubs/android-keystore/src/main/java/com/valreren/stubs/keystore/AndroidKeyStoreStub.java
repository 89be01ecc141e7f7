// Stand-in for the device's AndroidKeyStore (not available under Robolectric): a JCA provider named
// "AndroidKeyStore" keeping AES secret keys in memory for the life of the JVM. It offers only what
// androidx.security's MasterKey and Tink's Android keystore client call: KeyStore (load, containsAlias,
// getKey, getEntry, deleteEntry, aliases) and an AES KeyGenerator taking a KeyGenParameterSpec.
package com.valreren.stubs.keystore;

import java.security.Provider;
import java.security.Security;

public final class AndroidKeyStoreStub extends Provider {
    public static final String NAME = "AndroidKeyStore";

    public AndroidKeyStoreStub() {
        super(NAME, "1.0", "In-memory stand-in for the Android keystore");
        put("KeyStore.AndroidKeyStore", InMemoryKeyStoreSpi.class.getName());
        // Only AES key generation here; AndroidKeyStore also generates HMAC keys and RSA and EC
        // key pairs.
        put("KeyGenerator.AES", AesKeyGeneratorSpi.class.getName());
    }

    /** Registers the provider once per JVM; later calls do nothing. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(new AndroidKeyStoreStub());
    }
}
