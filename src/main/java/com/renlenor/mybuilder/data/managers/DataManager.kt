package com.renlenor.mybuilder.data.managers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import java.io.File
import java.lang.reflect.Field

/**
 * The app's local data. The model objects it is handed are kept as JSON in an app-private folder,
 * one file per class (no Realm is opened), and each read returns fresh, unmanaged copies.
 */
class DataManager(context: Context) {

    private val folder = File(context.filesDir, "objects").apply { mkdirs() }
    private val gson = Gson()

    /** Stores the object, replacing the stored one with the same primary key. */
    @Synchronized
    fun addObject(item: RealmModel?) {
        if (item == null) return
        val items = read(item.javaClass)
        primaryKey(item.javaClass)?.let { key -> items.removeAll { key.get(it) == key.get(item) } }
        items.add(item)
        file(item.javaClass).writeText(gson.toJson(items))
    }

    /** The first stored object of the class whose field holds the value. */
    @Synchronized
    fun <T> getItem(clazz: Class<T>, field: String, value: Any?): T? {
        val column = clazz.getDeclaredField(field).apply { isAccessible = true }
        return read(clazz).firstOrNull { column.get(it) == value }
    }

    @Synchronized
    fun clear(clazz: Class<out RealmModel>) {
        file(clazz).delete()
    }

    private fun file(clazz: Class<*>) = File(folder, clazz.name + ".json")

    private fun <T> read(clazz: Class<T>): MutableList<T> {
        val file = file(clazz)
        if (!file.exists()) return mutableListOf()
        val type = TypeToken.getParameterized(List::class.java, clazz).type
        return gson.fromJson<List<T>>(file.readText(), type).toMutableList()
    }

    private fun primaryKey(clazz: Class<*>): Field? =
        clazz.declaredFields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
            ?.apply { isAccessible = true }
}
