package co.id.valdevel.domain_garrodor.data

/** A web page that a service opens in the app. */
data class WebviewCommonDomainDao(
    var id: Int = 0,
    var name: String? = null,
    var url: String? = null,
    var icon: String? = null,
    var description: String? = null,
    var type: Int = 0
)
