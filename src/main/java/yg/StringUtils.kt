/*
 * Exposes Kotlin's contains, split and removeSuffix as static methods for Java callers, forwarding
 * their arguments unchanged.
 */
package yg

/** Text helpers the file viewer calls. */
object StringUtils {
    @JvmStatic fun contains(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)
    @JvmStatic fun split(text: CharSequence, vararg delimiters: String): List<String> = text.split(*delimiters)
    @JvmStatic fun removeSuffix(text: String, suffix: CharSequence): String = text.removeSuffix(suffix)
}
