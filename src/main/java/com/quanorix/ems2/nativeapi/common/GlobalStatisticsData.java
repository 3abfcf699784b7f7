/*
 * Holds the values passed in one object to the native CharonModule.setGlobalStatisticsData. Each
 * field has a plain getter and setter that store the value without checks, so nulls pass through
 * unchanged.
 */
package com.quanorix.ems2.nativeapi.common;

import com.quanorix.ems2.common.NotObfuscable;

/** Contains some info required in statistics
 */
public class GlobalStatisticsData implements NotObfuscable {

    /** country*/
    private String m_country;
    /* language */
    private String m_language;
    /* os version */
    private String m_osVersion;
    /* application version */
    private String m_appVersion;
    /* device id */
    private String m_deviceId;
    /* product type */
    private String m_productType;
    /* RA status of app */
    private int m_remoteAdminStatus;


    public String getCountry() {return m_country;}
    /**
     * The value is stored exactly as given; no format or case is enforced for the country code.
     */
    public void setCountry(String countryCode) {m_country = countryCode;}

    public String getLanguage() {return m_language;}
    public void setLanguage(String language) {m_language = language;}

    public String getOsVersion() {return m_osVersion;}
    public void setOsVersion(String version) {m_osVersion = version;}

    public String getAppVersion() {return m_appVersion;}
    public void setAppVersion(String version) {m_appVersion = version;}

    public void setDeviceId(String deviceId) {m_deviceId = deviceId;}
    public String getDeviceId() {return m_deviceId;}

    public void setProductType(String productType) {m_productType = productType;}
    public String getProductType() {return m_productType;}

    /**
     * Unset, this stays 0, the int default; unset string fields stay null.
     */
    public void setRemoteAdminStatus(int remoteAdminStatus) {m_remoteAdminStatus = remoteAdminStatus;}
    public int getRemoteAdminStatus() {return m_remoteAdminStatus;}
}
