package com.torneren.sdk.constants.keys;

/*The publisher's keys, set before the manager loads any page*/
public class TornerenKeys {

    private static String privateKey;
    private static String publicKey;

    public static void setPrivateKey(String key) {
        privateKey = key;
    }

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    public static String getPrivateKey() {
        return privateKey;
    }

    public static String getPublicKey() {
        return publicKey;
    }
}
