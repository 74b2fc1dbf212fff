package altator

import android.text.TextUtils
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Uploads every attachment that has a file path concurrently and waits for all of them. The
 * returned list holds one Unit per started upload, and is empty when no attachment has a path.
 */
suspend fun VerificationDranoZoViewModel.sendImageCoroutine(
    scope: CoroutineScope,
    isLoading: Ref.BooleanRef,
): List<Unit> {
    // The async calls use the passed scope as receiver, so each upload is a child of that scope,
    // not of the caller.
    return scope.run {
        // A list of tasks to be executed asynchronously
        val uploadTasks = mutableListOf<Deferred<Unit>>()

        // Loop through each attachment and create a task for uploading
        attachments().forEach { data ->
            // Skip attachments without a file path
            val isSkip = TextUtils.isEmpty(data.filePath)
            // TextUtils.isEmpty is true for both null and "", so those attachments start no
            // upload.
            if (!isSkip) {

                // Perform upload operation asynchronously
                val task = async {
                    val uploadResult = taxRepository.uploadAttachment(
                        nbId = sentId,
                        kodeJenisLampiran = data.kodeJenisLampiran,
                        data.filePath
                    )
                    when (uploadResult) {
                        is Success -> {
                            val response = uploadResult.data
                        }

                        is Failure -> {
                            // Only failure and no-connection clear the caller's loading flag; a
                            // success leaves it as set.
                            isLoading.element = false
                        }

                        is NoConnection -> {
                            isLoading.element = false
                        }
                    }
                }
                uploadTasks.add(task)
            }
        }

        // Await the completion of all uploading tasks

        uploadTasks.awaitAll()

    }
}
