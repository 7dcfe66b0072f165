package ru.renrotia.bible.util

import java.util.concurrent.ConcurrentHashMap

/**
 * Потокобезопасная карта, сообщающая об изменениях
 */
class ObservableConcurrentMap<K : Any, V : Any>(
    private val onChanged: ObservableConcurrentMap<K, V>.(K) -> Unit,
) : ConcurrentHashMap<K, V>() {

    /**
     * Notifies after the change, with the affected key.
     */
    override fun put(key: K, value: V): V? = super.put(key, value).also { onChanged(this, key) }
}
