/*
 * Fetches an area form through Retrofit from a full URL given per call, plus the map's query
 * parameters.
 */
package networking

interface AreaFormApi {
  @retrofit2.http.GET
  suspend fun getAreaForm(@retrofit2.http.Url url: String, @retrofit2.http.QueryMap params: Map<kotlin.String, kotlin.String>): retrofit2.Response<com.valdevel.data_form_builder.networking.response.AreaFormBuilderResponse>
}
