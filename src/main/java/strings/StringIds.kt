package strings

import com.valdevel.feature_efd.R

/** The outlet verification's dialog strings and the login link, under their resource names. */
object StringIds {
    val feature_user_login = R.string.feature_user_login
    val cancel_verification_question = R.string.cancel_verification_question
    val yes = R.string.yes
    val no = R.string.no
}
