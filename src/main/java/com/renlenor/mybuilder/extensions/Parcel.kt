/*
 * Writes and reads a nullable RealmList through a Parcel as a presence flag, then a size, then
 * each element as a Parcelable; the reader must follow the writer's order exactly.
 */
package com.renlenor.mybuilder.extensions

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmList
import io.realm.RealmModel

fun <T> Parcel.readRealmList(clazz: Class<T>): RealmList<T>?
        where T : RealmModel, T : Parcelable {
    val present = readInt()

    // Any positive flag counts as present; the writer emits 1 for a list and 0 for null.
    return if (present > 0) {
        val realmList = RealmList<T>()
        val size = readInt()
        repeat(size) {
            realmList.add(readParcelable(clazz.classLoader))
        }
        realmList
    } else {
        null
    }
}

fun <T> Parcel.writeRealmList(realmList: RealmList<T>?, clazz: Class<T>)
        where T : RealmModel, T : Parcelable {
    writeInt(
        if (realmList == null) {
            0
        } else {
            1
        }
    )

    realmList?.let {
        writeInt(it.size)
        
        it.forEach {
            writeParcelable(it, 0)
        }
    }
}
