package com.valdevel.domain_user.data;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The signed-in user as the app keeps it: stored as JSON under USER_DATA and read back by the
 * screens through the getters (Kotlin callers use both the property and the getter form).
 */
@Keep
public class UserDomainDao {
    private String fullName = "";
    private String email;
    private List<UserProfileDomainDao> profiles;
    private OfficerDomainDao officerDomainDao;

    public UserDomainDao() {
    }

    public UserDomainDao(String fullName, String email, List<UserProfileDomainDao> profiles,
                         OfficerDomainDao officerDomainDao) {
        this.fullName = fullName == null ? "" : fullName;
        this.email = email;
        this.profiles = profiles;
        this.officerDomainDao = officerDomainDao;
    }

    public String getFullName() {
        return fullName == null ? "" : fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<UserProfileDomainDao> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<UserProfileDomainDao> profiles) {
        this.profiles = profiles;
    }

    public OfficerDomainDao getOfficerDomainDao() {
        return officerDomainDao;
    }

    public void setOfficerDomainDao(OfficerDomainDao officerDomainDao) {
        this.officerDomainDao = officerDomainDao;
    }
}
