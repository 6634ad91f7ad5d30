/*
 * Memberless marker type; the pool tests store Item objects that implement it.
 */
package model

interface Poolable
