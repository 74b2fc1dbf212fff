package payment

/** Which bill a payment inquiry is for (the route's pass_parent). */
object InquiryType {
    const val PBB = 1
    const val NON_PBB = 2
}
