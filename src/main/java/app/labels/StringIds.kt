package app.labels

import com.valdevel.feature_efd.R

/** The outlet registration's dialog strings, under their resource names. */
object StringIds {
    val cancel_verification_question = R.string.cancel_verification_question
    val yes = R.string.yes
    val no = R.string.no
}
