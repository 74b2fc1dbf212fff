package pdf

import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Writes each image of the list as one page of the document, sized to the image. The empty
 * placeholder and files that do not decode are skipped.
 */
class PdfPageWriter(
    private val images: List<String>,
    private val document: PdfDocument,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var pageNumber = 1
        for (path in images) {
            if (TextUtils.isEmpty(path)) continue
            val bitmap = BitmapFactory.decodeFile(path) ?: continue
            val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, pageNumber++).create())
            page.canvas.drawBitmap(bitmap, 0f, 0f, null)
            document.finishPage(page)
            bitmap.recycle()
        }
    }
}
