package app.messages

import com.valdevel.feature_efd.R

/** The outlet registration's check messages, under their resource names. */
object StringRes {
    val mandatory = R.string.mandatory
    val location_not_found_please_wait = R.string.location_not_found_please_wait
    val mandatory_field_must_be_filled = R.string.mandatory_field_must_be_filled
}
