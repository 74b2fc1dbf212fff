package com.valdevel.data_form_builder.networking.response

/** The options of one level of the area dropdowns: {data: [{id, name}], message}. */
class AreaFormBuilderResponse(val data: List<Area>? = null, val message: String? = null) {
    class Area(val id: Int = 0, val name: String? = null)
}
