package com.caldefen.android.vtap.pki;

/** The subject fields of a PKI certificate signing request; the common name is given when the subject is built. */
public class DistinguishedName {
    private final String country;
    private final String stateName;
    private final String localityName;
    private final String organizationName;
    private final String organizationUnit;
    private final String emailAddress;

    public DistinguishedName(String country, String stateName, String localityName, String organizationName,
            String organizationUnit, String emailAddress) {
        this.country = country;
        this.stateName = stateName;
        this.localityName = localityName;
        this.organizationName = organizationName;
        this.organizationUnit = organizationUnit;
        this.emailAddress = emailAddress;
    }

    public String getCountry() {
        return country;
    }

    public String getStateName() {
        return stateName;
    }

    public String getLocalityName() {
        return localityName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getOrganizationUnit() {
        return organizationUnit;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    /** The X.500 subject with the given common name. */
    public String toString(String commonName) {
        return "CN=" + commonName + ", OU=" + organizationUnit + ", O=" + organizationName + ", L=" + localityName
                + ", ST=" + stateName + ", C=" + country + ", EMAILADDRESS=" + emailAddress;
    }
}
