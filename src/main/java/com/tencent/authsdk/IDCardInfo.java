package com.tencent.authsdk;

import java.io.Serializable;

/**
 * Fields read from an ID card by OCR; handed back from CameraActivity as an intent extra.
 */
public class IDCardInfo implements Serializable {
    /**
     * Serializable with no serialVersionUID, so adding, removing or retyping a field changes the
     * computed id.
     */
    private final String IDcard;
    private final String name;
    private final String IDcard_address;
    private final String authority;
    private final String valid_date;

    /**
     * Builder fields that were never set stay null; only the ID number and name have getters.
     */
    private IDCardInfo(Builder builder) {
        IDcard = builder.IDcard;
        name = builder.name;
        IDcard_address = builder.IDcard_address;
        authority = builder.authority;
        valid_date = builder.valid_date;
    }

    public String getIDcard() {
        return IDcard;
    }

    public String getName() {
        return name;
    }

    /**
     * Each setter returns the builder for chaining, and build accepts any subset of fields.
     */
    public static class Builder {
        private String IDcard;
        private String name;
        private String IDcard_address;
        private String authority;
        private String valid_date;

        public Builder IDcard(String IDcard) {
            this.IDcard = IDcard;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder IDcard_address(String address) {
            this.IDcard_address = address;
            return this;
        }

        public Builder authority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder valid_date(String validDate) {
            this.valid_date = validDate;
            return this;
        }

        public IDCardInfo build() {
            return new IDCardInfo(this);
        }
    }
}
