/*
 * Wraps either a section header string or a Contact, so one sectioned list can hold both kinds of
 * row.
 */
package cn.eltevel.lianpin.data.vo

import android.text.TextUtils

import com.chad.library.adapter.base.entity.SectionEntity

class ContactSectionEntity: SectionEntity<Contact> {
    constructor(isHeader: Boolean, header: String): super(isHeader, header)

    constructor(contact: Contact): super(contact)

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other is ContactSectionEntity) {
            // Two headers match by header text; two contacts match when both id and name are
            // equal; a header never equals a contact.
            return (other.isHeader && isHeader && TextUtils.equals(other.header, header))
                    || (!other.isHeader
                            && !isHeader
                            && TextUtils.equals(other.t.id, t.id)
                            && TextUtils.equals(other.t.name, t.name))
        }
        return false
    }
}
