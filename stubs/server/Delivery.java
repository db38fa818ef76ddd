// Part of the server stand-in (see ApiServer): a certificate sent to an account (by public key), to
// a phone number, or put behind a share pick code; picked up once by its pick code.
package server;

import com.google.gson.JsonObject;

class Delivery {
    String assetId, data, fromUserId, fromPubkey, toPubkey, toAccountId, toPhone, pickCode;
    boolean encrypted, picked, senderDeleted, receiverDeleted;
    final long createdDate = System.currentTimeMillis();

    /** The app's EncryptedAssetResult, seen by the sender (event "from") or the receiver ("to"). */
    JsonObject result(String event) {
        JsonObject o = new JsonObject();
        o.addProperty("encryptData", data);
        o.addProperty("fromUserId", fromUserId);
        o.addProperty("fromPubkey", fromPubkey == null ? "" : fromPubkey);
        o.addProperty("toPubkey", toPubkey == null ? "" : toPubkey);
        o.addProperty("event", event);
        o.addProperty("createdDate", createdDate);
        o.addProperty("encrypted", encrypted);
        return o;
    }
}
