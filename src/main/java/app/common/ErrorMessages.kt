package app.common

/** Messages shown when a reply carries none of its own. */
object ErrorMessages {
    fun defaultMessage(): String = "Terjadi kesalahan, silakan coba lagi"

    fun unauthorizedMessage(): String = "Sesi Anda telah berakhir, silakan masuk kembali"
}
