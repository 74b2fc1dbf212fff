package util

object CoroutineUtils {
    /** The id a call's target URL ends with, e.g. ".../pelayanan-detail/45/" gives "45". */
    fun toPassId(targetUrl: String): String = targetUrl.trimEnd('/').substringAfterLast('/')
}
