package repository

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Result
import app.filter.Success
import app.option.OptionDomainSource
import com.valdevel.component_base_domain.HttpError
import com.valdevel.domain_form_builder.data.OptionDomainDao
import java.io.IOException
import networking.AreaFormApi

/**
 * Loads the options of an area dropdown level ("Provinsi", "Kabupaten / Kota", "Kecamatan",
 * "Desa / Kelurahan") below [parentId]. Each option's value is "id;name", as the cascade reads it.
 */
class EfdRepository(private val api: AreaFormApi) : OptionDomainSource {
    override suspend fun loadOptions(key: String, parentId: Int?): Result<ArrayList<OptionDomainDao>> {
        val params = HashMap<String, String>()
        params["level"] = key
        if (parentId != null) params["parent_id"] = "$parentId"
        return try {
            val response = api.getAreaForm("form-builder/areas", params)
            val body = response.body()
            val areas = body?.data
            if (!response.isSuccessful || areas == null) {
                Failure(HttpError(Throwable(body?.message ?: response.message()), response.code()))
            } else {
                Success(areas.mapTo(ArrayList()) { OptionDomainDao(it.id, "${it.id};${it.name}", it.name, 0, 1) })
            }
        } catch (e: IOException) {
            NoConnection("${e.message}")
        }
    }
}
