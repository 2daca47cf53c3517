package com.renlenor.mybuilder.features.downline_reporting.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import io.realm.RealmObject

/**
 * A Realm model that an intent extra carries: it is parcelled as its JSON, so the objects and lists
 * it links travel with it.
 */
abstract class JsonParcelable : RealmObject(), Parcelable {

    /**
     * Nothing in the parcel is a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * The whole object is one JSON string, so linked objects and lists travel inside it without
     * being Parcelable themselves.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    /** The CREATOR of a model class: reads the JSON back into that class. */
    open class Creator<T>(private val clazz: Class<T>) : Parcelable.Creator<T> {
        // Reads back the string writeToParcel wrote, as a new object not tied to any Realm.
        override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), clazz)

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int) = java.lang.reflect.Array.newInstance(clazz, size) as Array<T?>
    }
}
