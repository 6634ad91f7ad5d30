/*
 * Keeps reusable objects in a fixed-size array that works as a stack. release and addIfAbsent
 * store at index size and move it up, and acquire takes the last stored object back out. Once the
 * array is full, release ignores the object and addIfAbsent returns false.
 */
package app.pool

import model.Poolable

/**
 * 단순 배열 풀
 */
class ObjectPool{
    val items : Array<Any?>
    var size = 0
    
    constructor(max : Int){
        if(max <= 0){
            throw IllegalArgumentException("The max pool size must be > 0")
        }else{
            items = arrayOfNulls(max)
        }
    }
    constructor(){
        items = arrayOfNulls(256)
    }
    
    
    fun <T : Any> acquire(): T? {
        var result: T?
        if (size > 0) {
            val lastIdx = size - 1
            result = items[lastIdx] as T
            items[lastIdx] = null
            size--
        } else {
            result = null
        }
        return result
    }

    fun release(instance: Poolable) {
        if (size < items.size) {
            items[size++] = instance
        }
    }
    /**
     * A duplicate throws rather than returning false, so false always means the pool is full.
     */
    fun addIfAbsent(instance : Any):Boolean {
        // only the filled part of the array is searched, by identity
        for (i in 0 until size) {
            if (items[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }

        return if (size < items.size) {
            items[size++] = instance;
            true
        } else {
            false
        }
    }
}
