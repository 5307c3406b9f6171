/*
 * Exposes the profile endpoints of the API service as RxJava Singles of SignUpResponse: editing,
 * fetching and uploading a profile image. Every method subscribes to the service call through the
 * subscription extension. It emits the response body's data when present. Otherwise it turns the
 * HTTP status or error body into a Throwable whose message carries the reason.
 */
package com.seltevex.order.feature.shared.repository

import android.content.Context
import android.util.Log
import com.seltevex.order.feature.shared.model.request.EditProfileRequest
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.extensions.subscription
import com.seltevex.order.utils.util.ImageUtils
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class EditProfileRepository : BaseRepository() {


    /**
     * The request body comes from getGlobalUtils applied to the request object. Callers learn of
     * any failure only through the Throwable's message.
     */
    fun editProfile(accessToken: String, signUpRequest: EditProfileRequest) : Single<SignUpResponse> {
        return Single.create { e ->
            apiService?.updateProfile(accessToken, requestBody = getGlobalUtils(signUpRequest))?.subscription?.subscribe({
                // Success needs both a body and its data. A 2xx response with null data falls into
                // the error branch.
                if (it.body() != null && it.body()?.data != null){
                    it.body()?.data?.let { data ->
                        e.onSuccess(data)
                    } ?: run {
                        throw NullPointerException()
                    }
                }else{
                    // Codes 401 and 500 get fixed messages. Any other code, e.g. 422, passes the
                    // error body text, or an empty string when there is none, to getErrorMessage.
                    if (it.code() == 401){
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    }else if (it.code() == 500){
                        e.onError(Throwable("Error in Server"))
                    }else{
                        val errormessage = getErrorMessage(it.errorBody()?.string() ?: "")
                        e.onError(Throwable(errormessage))
                    }
                }
            },{ error->
                e.onError(Throwable(error.localizedMessage))
            })
        }
    }

    fun showProfile(accessToken: String) : Single<SignUpResponse> {
        // Registering the inner subscription lets disposal of the returned Single also dispose the
        // service call.
        return Single.create { e ->
            e.setDisposable(apiService?.showProfile(accessToken)?.subscription?.subscribe({
                if (it.body() != null && it.body()?.data != null){
                    it.body()?.data?.let { data ->
                        e.onSuccess(data)
                    } ?: run {
                        throw NullPointerException()
                    }
                }else{
                    // Here a 500 gets no fixed message; it goes through getErrorMessage like any
                    // other non-401 code.
                    if (it.code() == 401){
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    }else{
                        val errormessage = getErrorMessage(it.errorBody()?.string() ?: "")
                        e.onError(Throwable(errormessage))
                    }
                }
            },{ error->
                e.onError(Throwable(error.localizedMessage))
            }))
        }
    }

    fun postProfileImage(context: Context, accessToken: String, imagePath: String) : Single<SignUpResponse> {
        return Single.create { e ->
            val file = File(imagePath.toString())
            // The upload sends a resized, compressed copy; the original file supplies only the
            // name handed to ImageUtils.
            val reducedImagePath: String =
                ImageUtils.resizeAndCompressImageBeforeUpload(context, imagePath, file.name)

            val file1 = File(reducedImagePath)
            // media subtype taken from the file extension
            val lastType = "image/${imagePath.substringAfterLast(".")}"
            // The subtype comes from the original path, not the compressed copy. For example,
            // '/x/photo.png' gives 'image/png', while a path with no dot puts the whole path after
            // 'image/'.
            val reqFile: RequestBody = file1.asRequestBody(lastType.toMediaTypeOrNull())

            val type = "text/plain".toMediaTypeOrNull()
            val profile = "profiles".toRequestBody(type)

            Log.d("PostImage", file1.path)

            // The part is sent as form field 'image', named with the compressed file's full path.
            val upload = MultipartBody.Part.createFormData("image",
                        file1.path, reqFile)

            apiService?.postProfileImage(accessToken, image = upload).subscription?.subscribe({
                if (it.body() != null && it.body()?.data != null){
                    it.body()?.data?.let { data ->
                        e.onSuccess(data)
                    } ?: run {
                        throw NullPointerException()
                    }
                }else{
                    if (it.code() == 401){
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    }else{
                        val errormessage = getErrorMessage(it.errorBody()?.string() ?: "")
                        e.onError(Throwable(errormessage))
                    }
                }
            },{ error->
                e.onError(Throwable(error.localizedMessage))
            })
        }
    }



}
