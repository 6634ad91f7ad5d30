/*
 * Version response body; a null version makes TaggedCallback skip the comparison.
 */
package model

class Version(val version: String?)
