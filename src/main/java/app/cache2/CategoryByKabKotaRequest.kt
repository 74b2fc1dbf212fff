/*
 * Calls the categories-by-kab/kota endpoint with the search text and page currently held in the
 * shared refs and turns the response into a Result. A successful body is round-tripped through
 * Gson into BaseApiDao to check for data or a message. When the mapped list is non-empty, the list
 * is logged with a user-type code and the installed version name is saved under LAST_APP_VERSION.
 * A 401 clears the stored token and user data. Other error bodies and most thrown exceptions
 * become Failures, and a message that mentions ".exception" or ".java" is replaced by the default
 * one.
 */
package app.cache2

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import app.common.AppLogger
import app.common.ErrorMessages
import app.dispatch.AppPreferences
import app.filter.Failure
import app.filter.Result
import app.filter.Success
import app.session.UserSession
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import com.valdevel.component_base_domain.HttpError
import com.valdevel.component_base_network.baseDao.BaseApiDao
import com.valdevel.component_base_network.baseDao.BaseErrorResponseDao
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_user.data.UserDomainDao
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.g0_2

/**
 * Loads the categories of a kab/kota and logs the loaded list.
 */
class CategoryByKabKotaRequest(
    private val repository: SmartgovLiteRepository,
    private val endpoint: String,
    private val searchQuery: Ref.ObjectRef<String>,
    private val pageNumber: Ref.ObjectRef<Int?>,
    private val kabKotaId: Int?,
    private val categoryId: Int?,
    private val perPage: Int?,
    private val sortOrder: Int?,
    private val appVersionTag: String
) {
    /**
     * The refs are read at call time, so the caller can change the query or page between calls;
     * the request sits outside the try, so an exception it throws reaches the caller instead of
     * becoming a Failure.
     */
    suspend operator fun invoke(): Result<List<CategoryDomainDao?>?> {
        val response = repository.garrodorService.getCategoriesByKabKota(
            endpoint,
            g0_2.A(
                searchQuery.element
            ),
            pageNumber.element,
            kabKotaId,
            categoryId,
            true,
            perPage,
            sortOrder
        )
        try {
            if (response.isSuccessful() && response.body() != null) {
                val categoryDomainDaos = response.body()!!
                var errorMessage = ""
                try {
                    // The typed body is serialized and reread as BaseApiDao only to inspect its
                    // generic data and message fields; the typed body is still what gets mapped
                    // into the returned list.
                    val baseApiDao =
                        ValdevelApp.gson.fromJson(
                            ValdevelApp.gson.toJson(
                                categoryDomainDaos
                            ), BaseApiDao::class.java
                        )
                    // Outcomes: data present gives Success even if the mapped list is empty; no
                    // data but a message containing "success" in any case, such as "Success load",
                    // also gives Success; any other message becomes the Failure text; no data and
                    // no message gives the default message.
                    if (baseApiDao.getData() != null) {
                        val data = categoryDomainDaos.mapToDomainModel()
                        // Logging and the version write happen only for a non-empty list, and the
                        // body is mapped a second time for the returned Success.
                        if (data.size > 0) {
                            var appUserDomainDao: UserDomainDao?
                            appUserDomainDao = try {
                                val userData = UserSession.getUserData()
                                if (!android.text.TextUtils.isEmpty(userData)) {
                                    ValdevelApp.gson.fromJson(
                                        userData,
                                        UserDomainDao::class.java
                                    )
                                } else {
                                    null
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                null
                            }

                            // Internal means the stored user has an officer object; that picks 24
                            // instead of 1 as the second log argument.
                            val isInternalUser =
                                appUserDomainDao != null && appUserDomainDao.getOfficerDomainDao() != null
                            AppLogger.log(
                                10,
                                if ((isInternalUser))
                                    24
                                else
                                    1, appVersionTag,
                                ValdevelApp.gson.toJson(data)
                            )
                            // If the package lookup fails, versionName stays null and null is
                            // still written under LAST_APP_VERSION.
                            val pInfo: PackageInfo
                            var versionName: String? = null
                            try {
                                pInfo =
                                    ValdevelApp.getContext().getPackageManager().getPackageInfo(
                                        ValdevelApp.getContext().getPackageName(),
                                        0
                                    )
                                versionName = pInfo.versionName
                            } catch (e: PackageManager.NameNotFoundException) {
                                Log.e("VersionUtil", "Error getting version name", e)
                            }
                            AppPreferences.putString("LAST_APP_VERSION", versionName)
                        }
                        return Success(categoryDomainDaos.mapToDomainModel())
                    } else if (!android.text.TextUtils.isEmpty(baseApiDao.getMessage())) {
                        errorMessage = "" + baseApiDao.getMessage()
                        if (errorMessage.contains("Success", true)) {
                            return Success(categoryDomainDaos.mapToDomainModel())
                        }
                        return Failure(HttpError(Throwable(errorMessage)))
                    }
                    return Failure(HttpError(Throwable(ErrorMessages.defaultMessage())))
                } catch (e: java.lang.Exception) {
                    // Because this inner catch handles parse and mapping errors, they never reach
                    // the outer catch, and their message is never shown.
                    e.printStackTrace()
                }
                // Reached when parsing or mapping the body throws. The exception is printed and
                // the default message is used.
                return Failure(
                    HttpError(
                        Throwable(
                            ErrorMessages.defaultMessage()
                        )
                    )
                )
            } else if (!response.isSuccessful() && response.errorBody() != null) {
                // Only a failed response with an error body gets here; a failed response without
                // one falls through to the default Failure below.
                val error = HttpError(Throwable(response.message()), response.code())
                // The token and user data are deleted before the unauthorized message is returned,
                // so the stored session is gone by the time the caller handles the Failure.
                if (error.errorCode == 401) {
                    AppPreferences.deleteTokenValue()
                    AppPreferences.deleteUserData()
                    return Failure(HttpError(Throwable(ErrorMessages.unauthorizedMessage())))
                } else {
                    var message: String? = ErrorMessages.defaultMessage()
                    try {
                        // The HttpError built above is serialized and reread, not the response's
                        // error body, so any detail message comes from that object.
                        val baseErrorResponseDao =
                            ValdevelApp.gson.fromJson(
                                ValdevelApp.gson.toJson(error),
                                BaseErrorResponseDao::class.java
                            )
                        if (baseErrorResponseDao.getThrowable() != null) {
                            if (!android.text.TextUtils.isEmpty(
                                    baseErrorResponseDao.getThrowable().getDetailMessage()
                                )
                            ) {
                                message = baseErrorResponseDao.getThrowable().getDetailMessage()
                                // A message mentioning ".exception" or ".java" in any case, such
                                // as "at Foo.java:42", is replaced by the default message.
                                if (android.text.TextUtils.isEmpty(message) ||
                                    ("" + message).contains(".exception", true) ||
                                    ("" + message).contains(".java", true)
                                ) {
                                    message = ErrorMessages.defaultMessage()
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    return Failure(HttpError(Throwable(message)))
                }
            }
            // Reached for a successful response whose body is null and for a failed response
            // without an error body.
            return Failure(
                HttpError(
                    Throwable(
                        ErrorMessages.defaultMessage()
                    )
                )
            )
        } catch (e: java.lang.Exception) {
            // A null exception message is checked as the text "null", passes the filter and leaves
            // the Throwable with a null message.
            val errorMessage = if (("" + e.message).contains(".exception", true) ||
                ("" + e.message).contains(".java", true)
            ) ErrorMessages.defaultMessage() else e.message
            return Failure(HttpError(Throwable(errorMessage)))
        }
    }
}
