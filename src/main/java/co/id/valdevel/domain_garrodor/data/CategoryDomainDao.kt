/*
 * A service category that can pass between Android components as a Parcelable, with each field
 * written and read by hand.
 */
package co.id.valdevel.domain_garrodor.data

import android.os.Parcel
import android.os.Parcelable

/** A service (ticket category) that a citizen can request. */
data class CategoryDomainDao(
    var id: Int = 0,
    var name: String? = null,
    var code: String? = null,
    var type: Int = 0,
    var dinasId: Int = 0,
    var estimation: Int = 0,
    var tipeLayanan: Int = 0,
    var value: String? = null,
    var ikon: String? = null,
    var initial: String? = null,
    var description: String? = null,
    var opdName: String? = null,
    var jamOperasional: String? = null
) : Parcelable {
    /**
     * The write order must match the read order in createFromParcel exactly: id, name, code, type,
     * dinasId, estimation, tipeLayanan, then the six strings. A field added in only one of the two
     * places shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id); dest.writeString(name); dest.writeString(code); dest.writeInt(type)
        dest.writeInt(dinasId); dest.writeInt(estimation); dest.writeInt(tipeLayanan)
        dest.writeString(value); dest.writeString(ikon); dest.writeString(initial)
        dest.writeString(description); dest.writeString(opdName); dest.writeString(jamOperasional)
    }

    /**
     * Zero, because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Android finds the creator through a static field named CREATOR, which this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<CategoryDomainDao> {
        override fun createFromParcel(p: Parcel) = CategoryDomainDao(
            p.readInt(), p.readString(), p.readString(), p.readInt(), p.readInt(), p.readInt(),
            p.readInt(), p.readString(), p.readString(), p.readString(), p.readString(),
            p.readString(), p.readString()
        )

        override fun newArray(size: Int): Array<CategoryDomainDao?> = arrayOfNulls(size)
    }
}
