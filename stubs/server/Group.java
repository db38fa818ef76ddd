// Part of the server stand-in (see ApiServer): a contact group of an account and its contacts, in
// the shapes of the app's Group, Contact and ContactDetailResult.
package server;

import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.List;

class Group {
    String id, name, accountId, requiredField;
    JsonArray templates;
    int total;
    transient final List<Contact> contacts = new ArrayList<>();

    Group counted() {
        total = contacts.size();
        return this;
    }

    Contact contact(String contactId) {
        for (Contact c : contacts) if (c.id.equals(contactId)) return c;
        return null;
    }

    static class Contact {
        /** null for a field the contact did not give. */
        String id, ethAddress, headImage, idNum, name = "", phone, email;
        String address, birth, idcardFront, idcardBack, nation, sex;
        boolean authenticated;
        JsonArray certificates;
        /** The account that joined by QR code; null for a contact added from an ID card. */
        transient String accountId;
    }
}
