package report

import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao

/** The list of a tax object's non-PBB reports. */
object NonPbbReportList {
    /** Told which report of the list was picked. */
    interface NonPbbReportCallback {
        fun onDranoZoSelected(dao: DranoZoDomainDao?)
    }
}
