/*
 * Resets the attachment send status to 0 on each officer element and on the nested elements and
 * officer elements of its group results, then appends each element to the given list in order.
 */
package app.cache2

import kotlinx.coroutines.runBlocking
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

suspend fun saveOfficerElements(
    dao: FormBuilderDomainDao,
    elements: ArrayList<ElementDomainDao>,
) {
    dao.officerElements.forEach { item ->
        item.attachmentDomainDao?.sendStatus = 0

        // Resets the send status of every nested group element as well
        runBlocking {
            item.groupBuilderResult.onEach { detailItem ->
                detailItem.elements.onEach {
                    it.attachmentDomainDao?.sendStatus = 0
                }

                detailItem.officerElements.onEach {
                    it.attachmentDomainDao?.sendStatus = 0
                }
            }
        }

        // Adds the reset instance itself, so the list and dao.officerElements share it.
        elements.add(item)
    }
}
