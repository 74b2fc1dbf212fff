package com.valdevel.domain_tax_smartgov.data;

/** The user's reporting access to a tax object: the request id, owner flag and admins. */
public class UserPelaporanSolmeDorDomainDao {
    private Integer id;
    private boolean isOwner;
    private java.util.ArrayList<PengelolaUserPelaporanSolmeDorDomainDao> pengelolas;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public boolean isOwner() { return isOwner; }
    public void setOwner(boolean isOwner) { this.isOwner = isOwner; }
    public java.util.ArrayList<PengelolaUserPelaporanSolmeDorDomainDao> getPengelolas() { return pengelolas; }
    public void setPengelolas(java.util.ArrayList<PengelolaUserPelaporanSolmeDorDomainDao> pengelolas) { this.pengelolas = pengelolas; }
}
