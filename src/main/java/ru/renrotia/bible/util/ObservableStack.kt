package ru.renrotia.bible.util

import java.util.Stack

/**
 * Реализация стека следования, c возможность получить количество элементов
 */
class ObservableStack<T>(
    private val onChanged: ObservableStack<T>.(T) -> Unit,
) : Stack<T>() {

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): T = super.removeAt(index)

    /**
     * Adds without calling onChanged. Only push and pop notify, after the change, with the
     * affected item.
     */
    fun pushSilently(item: T) = super.push(item)

    override fun push(item: T): T = super.push(item).also { onChanged(this, item) }

    override fun pop(): T = super.pop().also { onChanged(this, it) }
}
//Возможно стоит добавить возможность синхронизации
