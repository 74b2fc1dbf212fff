/*
 * Starts one async upload in the given scope for each attachment that has a non-empty filePath,
 * then waits for all of them. Success or failure is recorded in the shared isSuccessSendFile flag,
 * not in the returned list of Units.
 */
package dranozo

import android.text.TextUtils
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.sendAttachmentsCoroutine(
    viewModel: DranoZoViewModel,
    isSuccessSendFile: Ref.BooleanRef
): List<Unit> {
    val tasks: MutableList<Deferred<Unit>> = ArrayList()
    // A null attachment list starts no tasks and returns an empty list.
    viewModel.attachmentsLiveData.value?.forEach {
        if (!TextUtils.isEmpty(it.filePath)) {
            val deferred =
                async { uploadAttachmentCoroutine(it, viewModel, isSuccessSendFile) }
            tasks.add(deferred)
        }
    }
    return tasks.awaitAll()
}
