// Stands in for the Getui push server: gives each device (app id and local id) a client id, the
// same one every time that device registers while the server runs.
package com.igexin.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class PushServer {

    static final String ADDRESS = "push://in-process";

    private static final Map<String, String> CLIENT_IDS = new HashMap<>();

    private PushServer() {
    }

    static synchronized String register(String appId, String localId) {
        String device = appId + "|" + localId;
        String clientId = CLIENT_IDS.get(device);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            CLIENT_IDS.put(device, clientId);
        }
        return clientId;
    }
}
