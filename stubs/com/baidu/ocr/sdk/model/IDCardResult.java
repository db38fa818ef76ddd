// Stands in for the Baidu OCR SDK's IDCardResult (com.baidu.ocr.sdk.model): the fields read from
// one side of an ID card (the other side's fields stay null).
package com.baidu.ocr.sdk.model;

import java.util.Map;

public class IDCardResult {

    private final Word name;
    private final Word gender;
    private final Word ethnic;
    private final Word birthday;
    private final Word address;
    private final Word idNumber;
    private final Word issueAuthority;
    private final Word signDate;
    private final Word expiryDate;

    /** The fields by their names (name, gender, ..., expiryDate); absent ones stay null. */
    public IDCardResult(Map<String, String> fields) {
        name = word(fields, "name");
        gender = word(fields, "gender");
        ethnic = word(fields, "ethnic");
        birthday = word(fields, "birthday");
        address = word(fields, "address");
        idNumber = word(fields, "idNumber");
        issueAuthority = word(fields, "issueAuthority");
        signDate = word(fields, "signDate");
        expiryDate = word(fields, "expiryDate");
    }

    private static Word word(Map<String, String> fields, String key) {
        String value = fields.get(key);
        return value == null ? null : new Word(value);
    }

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getAddress() {
        return address;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }
}
