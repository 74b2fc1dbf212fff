package notification

/** Where an OTP is sent: the sendTo values of the OTP request (the OTP screen: 2 email, 3 WhatsApp). */
object NotificationEnums {
    const val WHATSAPP = 3
}
