/*
 * Retrofit GET request to version, passing the app name as the app query.
 */
package api

import model.Version
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface VersionService {
    @GET("version")
    fun checkVersion(@Query("app") app: String): Call<Version>
}
