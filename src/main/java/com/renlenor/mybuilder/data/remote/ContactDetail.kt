package com.renlenor.mybuilder.data.remote

/**
 * A contact of merged_contacts: the device's contact (its local id, name, numbers and emails, and
 * when the app stored it) and what the backend holds of it (its id there, and the numbers and
 * emails it answered with, by field name).
 */
data class ContactDetail(
    val id: String,
    var fullName: String,
    var onlyPhoneNumbers: List<String> = emptyList(),
    var onlyEmails: List<String> = emptyList(),
    var updated: Long = 0,
    var apiContactId: Long = 0,
    var apiPhoneNumbers: Map<String, String> = emptyMap(),
    var apiEmailAddresses: Map<String, String> = emptyMap()
) {
    /** The fields the backend takes: "name", "phone1".., "email1"... */
    fun toMap(): Map<String, String> = mapOf(NAME to fullName) +
            onlyPhoneNumbers.mapIndexed { i, phone -> "$PHONE${i + 1}" to phone } +
            onlyEmails.mapIndexed { i, email -> "$EMAIL${i + 1}" to email }

    /**
     * These are the keys toMap builds, numbered from 1. Two numbers and one email give name,
     * phone1, phone2 and email1.
     */
    companion object {
        const val NAME = "name"
        const val PHONE = "phone"
        const val EMAIL = "email"
    }
}
