package com.valdevel.domain_tax_smartgov.data;

/** The tax the server computes for a self-report (omzet, charge, rate). */
public class SolmeDorTaxStimulusCalculationDomainDao {
    private Double jumlahKetetapan;

    public Double getJumlahKetetapan() { return jumlahKetetapan; }
    public void setJumlahKetetapan(Double jumlahKetetapan) { this.jumlahKetetapan = jumlahKetetapan; }
}
