package gg

/** List helpers the file viewer calls. */
object ListUtils {
    @JvmStatic fun <T> last(list: List<T>): T = list.last()
}
