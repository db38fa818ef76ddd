// Part of the server stand-in (see ApiServer): an account of the backend, a person (type 0) or an
// institution (type 1). Gson writes it in the shape of the app's AccountVO; transient fields stay
// on the server.
package server;

import java.util.ArrayList;
import java.util.List;

class Account {
    Credential activeCredential;
    String id, headImage, imtoken;
    String idcard = "", name = "", phone = "", elecseal = "", orgcode = "", email = "", status = "";
    String legalperson = "", orgaddress = "", category = "", establishdate = "", registration = "";
    String englishname = "", logo = "";
    Boolean mobileauth;
    long createdDate = System.currentTimeMillis();
    boolean authenticated, realname, showpassed;
    Long passdate;
    transient int type;
    transient final List<Credential> credentials = new ArrayList<>();

    /** A key pair of the account, in the shape of the app's Credential. */
    static class Credential {
        boolean active;
        String address, encryptMnemonic, encryptpPk, publickey, id;
        long createdDate = System.currentTimeMillis();
    }

    /** Makes c the one active credential. */
    void activate(Credential c) {
        for (Credential o : credentials) o.active = o == c;
        activeCredential = c;
    }

    boolean holdsKey(String publicKey) {
        for (Credential c : credentials) if (c.publickey != null && c.publickey.equals(publicKey)) return true;
        return false;
    }
}
