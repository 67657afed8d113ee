/*
 * Declares an empty package-private class with no members.
 */
package lk.cipher.utils;

class zInfo {}
