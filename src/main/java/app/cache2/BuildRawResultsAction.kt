/*
 * Walks the form result's element results in order and, for each index i, puts element_id[i],
 * value[i] and presence[i] request bodies into the caller's formData map and, for most element
 * types, appends a question and value pair to the caller's rawResults list. Both collections are
 * owned by the caller and changed in place. If they are reused, keys at the same indices are
 * overwritten, while rawResults keeps growing. Date and time values are reformatted before each
 * value is resolved through the repository.
 */
package app.cache2

import id.fendador.metro.R
import app.ticket.TicketEndpoints
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.ElementResultDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.domain_form_builder.data.RawResultDomainDao
import kotlinx.coroutines.CoroutineScope
import okhttp3.RequestBody

/**
 * Fills the form data parts and the raw results from the form's element results.
 */
class BuildRawResultsAction(
    private val formBuilderResult: FormBuilderResultDomainDao,
    private val formData: HashMap<String, RequestBody?>,
    private val rawResults: ArrayList<RawResultDomainDao>,
) {
    /**
     * The loop index numbers the multipart keys, so the fourth element always lands at
     * element_id[3], value[3] and presence[3], even when earlier elements added no raw result;
     * rawResults can therefore hold fewer entries than there are indices.
     */
    suspend operator fun invoke(network: CoroutineScope) {
        val formBuilderResultDao: FormBuilderResultDomainDao = formBuilderResult
        for (index in formBuilderResultDao.elementResults.indices) {
            var answerResult: String?


            val elementResult: ElementResultDomainDao =
                formBuilderResultDao.elementResults[index]

            answerResult = elementResult.value
            // Type 7 values are rewritten from the short date format to the long one and type 8
            // values from the short time format to the long one; a null value is passed on as an
            // empty string.
            if (elementResult.type == 7) {
                answerResult = TicketEndpoints.reformatDate(
                    answerResult.orEmpty(),
                    TicketEndpoints.dateShortFormat,
                    TicketEndpoints.dateLongFormat
                )
            } else if (elementResult.type == 8) {
                answerResult = TicketEndpoints.reformatDate(
                    answerResult.orEmpty(),
                    TicketEndpoints.timeShortFormat,
                    TicketEndpoints.timeLongFormat
                )
            }
            // The group and non-group branches build identical keys and raw results, so a change
            // to what is sent has to be made in both.
            if (elementResult.isGrup()) {
                val valueToSend: String?

                valueToSend = app.cache2.SmartgovLiteRepository.resolveValue(answerResult, elementResult)
                // value[i] carries the value resolved from the possibly reformatted answer, not
                // the element's rawValue.
                formData.put(
                    "element_id[$index]",
                    TicketEndpoints.createIntRequestBody(elementResult.elementId)
                )
                formData.put("value[$index]",
                    TicketEndpoints.createStringRequestBody(valueToSend))
                formData.put(
                    "presence[$index]",
                    TicketEndpoints.createIntRequestBody(elementResult.presence)
                )
                // types 9 and 10 get no raw result, type 16 only tells that a file is attached
                if (elementResult.type != 10 && elementResult.type != 9) {
                    // Any resolved value other than the exact empty string, null included, is
                    // recorded as the localized contains_file text, so "" stays "" and a file path
                    // shows only that text.
                    if (elementResult.type == 16) {
                        var coltek = valueToSend
                        if (coltek != "") {
                            coltek = ValdevelApp.getContext().getString(R.string.contains_file)
                        }
                        rawResults.add(RawResultDomainDao(elementResult.question, coltek))
                    } else {
                        // Other types record rawValue, not the value sent in value[i], so a type 7
                        // date appears here as stored rather than in the long format.
                        rawResults.add(
                            RawResultDomainDao(
                                elementResult.question,
                                elementResult.rawValue
                            )
                        )
                    }
                }
            } else {
                val valueToSend: String?

                valueToSend = app.cache2.SmartgovLiteRepository.resolveValue(answerResult, elementResult)
                formData.put(
                    "element_id[$index]",
                    TicketEndpoints.createIntRequestBody(elementResult.elementId)
                )
                formData.put(
                    "value[$index]",
                    TicketEndpoints.createStringRequestBody(valueToSend)
                )
                formData.put(
                    "presence[$index]",
                    TicketEndpoints.createIntRequestBody(elementResult.presence)
                )
                if (elementResult.type != 10 && elementResult.type != 9) {
                    if (elementResult.type == 16) {
                        var coltek = valueToSend
                        if (coltek != "") {
                            coltek = ValdevelApp.getContext().getString(R.string.contains_file)
                        }
                        rawResults.add(RawResultDomainDao(elementResult.question, coltek))
                    } else {
                        rawResults.add(
                            RawResultDomainDao(
                                elementResult.question,
                                elementResult.rawValue
                            )
                        )
                    }
                }
            }
        }
    }
}
