/*
 * Holds a singly linked list of distinct values with the newest at the head, and runs an action on
 * each one, logging and skipping any throw. add, remove and contains compare values with equals,
 * and forEach walks the list from root.
 */
package com.velvovik.sdk.base

import android.util.Log

open class CASEvent<T> {

    @Suppress("MemberVisibilityCanBePrivate")
    class Node<T>(val value: T, var next: Node<T>?)

    private var head: Node<T>? = null

    val root: Node<T>?
        get() = head

    val isEmpty: Boolean
        get() = root == null

    /**
     * Dropping an equal entry first keeps each value in the list once, and re-adding an existing
     * value moves it to the front.
     */
    fun add(value: T) {
        remove(value)
        head = Node(value, head)
    }

    fun clear() {
        head = null
    }

    operator fun contains(value: T): Boolean {
        var node: Node<T>? = head
        while (node != null) {
            if (node.value == value) return true
            node = node.next
        }
        return false
    }

    fun remove(value: T) {
        var node: Node<T>? = head
        var previous: Node<T>? = null
        while (node != null) {
            if (node.value == value) {
                if (previous == null) {
                    head = node.next
                } else {
                    previous.next = node.next
                }
                break
            }
            previous = node
            node = node.next
        }
    }

    inline fun forEach(operation: (value: T) -> Unit) {
        var node = root
        while (node != null) {
            // Reading next before calling operation lets the action remove its own node without
            // cutting the walk short.
            val next = node.next
            try {
                operation(node.value)
            } catch (t: Throwable) {
                Log.e("CAS", "From event", t)
            }
            node = next
        }
    }
}
