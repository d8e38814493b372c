/*
 * Holds the app settings record as plain fields with getters and setters. Gson fills it by
 * reflection, matching each JSON key to a field of the same name, so the field names are the wire
 * keys and renaming a field changes what is read and sent. Methods play no part in the mapping, so
 * getter and setter names can change without affecting the JSON. WebFragment reads the terms,
 * privacy and about-us values from an instance cached in Utils.appDetailModel.
 */
package com.brarara.king_game.Model;

/**
 * The app's settings document (one per owner, key = the owner's userid), read with Gson from
 * get-doc / get-app-detail and sent with the same keys to create-doc / update-doc/<_id>.
 * The is_* and is* flags are booleans; every other value is a String, numbers included.
 * _id is the server's document id.
 */
public class AppDetailModel {

    /**
     * This is the only field without a setter, so here it is set only when Gson reads a server
     * reply. A model built locally has a null _id, and with default Gson settings null fields are
     * left out of the JSON it writes.
     */
    private String _id;
    private String key;
    private String app_url;
    private String app_version;
    /**
     * WebFragment treats each of these three page values the same way: a value starting with
     * "http" is loaded as a URL, any other non-blank text is rendered as HTML.
     */
    private String aboutus_url;
    private String privacy_url;
    /**
     * Unlike its two neighbours, this field has no _url suffix, but WebFragment handles it exactly
     * the same way.
     */
    private String terms;
    private String video_link;
    private String whatsappno;
    /**
     * Amounts and limits from here on are Strings, so any arithmetic needs parsing first, and
     * Integer.parseInt throws NumberFormatException on null, empty or decimal text such as "10.5".
     */
    private String joining_bonus;
    private String ref_bounus;
    private String ref_bounus_per;
    private String commission;
    private String commission_5k;
    private String min_bid;
    private String min_harup_bid;
    private String max_jodi;
    private String max_harup;
    private String mindeposit;
    private String minwithdraw;
    private String stipulated_am;
    private String withdraw_time;
    /**
     * These strings are stored exactly as received; nothing in this class trims or checks them.
     */
    private String onlineupi;
    private String upiqr;
    private String upi_gateway_key;
    private String indpay_api_token;
    private String indpay_api_pw_token;
    private String indpay_marchant_id;
    private String indpay_wallet_id;
    private String twofactorkey;
    private String resultbtnlink;
    /**
     * A boolean flag stays false when the JSON omits its key or the object is built with the
     * no-arg constructor, so each flag is off unless the data sets it to true.
     */
    private boolean is_ref;
    private boolean is_ref_per;
    private boolean is_pay_offline;
    private boolean is_offline_withdraw;
    private boolean is_online_withdraw;
    private boolean is_upi_gateway;
    private boolean is_indpay_gateway;
    private boolean isphonelogin;
    private boolean isgooglelogin;
    private boolean isresultbtnlink;

    /**
     * Gson calls this constructor when it creates an instance, and no field has an initializer, so
     * every String starts null and every flag false until the JSON fills them.
     */
    public AppDetailModel() {
    }

    public String get_id() {
        return _id;
    }

    /**
     * Returns whatever Gson read or setKey last stored, which may be null.
     */
    public String getKey() {
        return key;
    }

    /**
     * No setter checks its input; null is stored as given and, with default Gson settings, dropped
     * from the JSON written out.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * Of all the getters, WebFragment calls only this one, getPrivacy_url and getTerms, and it
     * handles a null result by showing "Not Available".
     */
    public String getAboutus_url() {
        return aboutus_url;
    }

    public void setAboutus_url(String aboutus_url) {
        this.aboutus_url = aboutus_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public String getWhatsappno() {
        return whatsappno;
    }

    public void setWhatsappno(String whatsappno) {
        this.whatsappno = whatsappno;
    }

    public String getJoining_bonus() {
        return joining_bonus;
    }

    public void setJoining_bonus(String joining_bonus) {
        this.joining_bonus = joining_bonus;
    }

    public String getRef_bounus() {
        return ref_bounus;
    }

    public void setRef_bounus(String ref_bounus) {
        this.ref_bounus = ref_bounus;
    }

    public String getRef_bounus_per() {
        return ref_bounus_per;
    }

    public void setRef_bounus_per(String ref_bounus_per) {
        this.ref_bounus_per = ref_bounus_per;
    }

    /**
     * The commission values are Strings like the other amounts; this class does no conversion or
     * range check.
     */
    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommission_5k() {
        return commission_5k;
    }

    public void setCommission_5k(String commission_5k) {
        this.commission_5k = commission_5k;
    }

    public String getMin_bid() {
        return min_bid;
    }

    public void setMin_bid(String min_bid) {
        this.min_bid = min_bid;
    }

    public String getMin_harup_bid() {
        return min_harup_bid;
    }

    public void setMin_harup_bid(String min_harup_bid) {
        this.min_harup_bid = min_harup_bid;
    }

    public String getMax_jodi() {
        return max_jodi;
    }

    public void setMax_jodi(String max_jodi) {
        this.max_jodi = max_jodi;
    }

    public String getMax_harup() {
        return max_harup;
    }

    public void setMax_harup(String max_harup) {
        this.max_harup = max_harup;
    }

    public String getMindeposit() {
        return mindeposit;
    }

    public void setMindeposit(String mindeposit) {
        this.mindeposit = mindeposit;
    }

    public String getMinwithdraw() {
        return minwithdraw;
    }

    public void setMinwithdraw(String minwithdraw) {
        this.minwithdraw = minwithdraw;
    }

    public String getStipulated_am() {
        return stipulated_am;
    }

    public void setStipulated_am(String stipulated_am) {
        this.stipulated_am = stipulated_am;
    }

    public String getWithdraw_time() {
        return withdraw_time;
    }

    public void setWithdraw_time(String withdraw_time) {
        this.withdraw_time = withdraw_time;
    }

    public String getOnlineupi() {
        return onlineupi;
    }

    public void setOnlineupi(String onlineupi) {
        this.onlineupi = onlineupi;
    }

    public String getUpiqr() {
        return upiqr;
    }

    public void setUpiqr(String upiqr) {
        this.upiqr = upiqr;
    }

    public String getUpi_gateway_key() {
        return upi_gateway_key;
    }

    public void setUpi_gateway_key(String upi_gateway_key) {
        this.upi_gateway_key = upi_gateway_key;
    }

    public String getIndpay_api_token() {
        return indpay_api_token;
    }

    public void setIndpay_api_token(String indpay_api_token) {
        this.indpay_api_token = indpay_api_token;
    }

    public String getIndpay_api_pw_token() {
        return indpay_api_pw_token;
    }

    public void setIndpay_api_pw_token(String indpay_api_pw_token) {
        this.indpay_api_pw_token = indpay_api_pw_token;
    }

    public String getIndpay_marchant_id() {
        return indpay_marchant_id;
    }

    public void setIndpay_marchant_id(String indpay_marchant_id) {
        this.indpay_marchant_id = indpay_marchant_id;
    }

    public String getIndpay_wallet_id() {
        return indpay_wallet_id;
    }

    public void setIndpay_wallet_id(String indpay_wallet_id) {
        this.indpay_wallet_id = indpay_wallet_id;
    }

    public String getTwofactorkey() {
        return twofactorkey;
    }

    public void setTwofactorkey(String twofactorkey) {
        this.twofactorkey = twofactorkey;
    }

    public String getResultbtnlink() {
        return resultbtnlink;
    }

    public void setResultbtnlink(String resultbtnlink) {
        this.resultbtnlink = resultbtnlink;
    }

    /**
     * The boolean getters are named "is" plus the field name, which gives names like isIs_ref;
     * Gson ignores them, so they can be renamed without changing the JSON keys.
     */
    public boolean isIs_ref() {
        return is_ref;
    }

    public void setIs_ref(boolean is_ref) {
        this.is_ref = is_ref;
    }

    public boolean isIs_ref_per() {
        return is_ref_per;
    }

    public void setIs_ref_per(boolean is_ref_per) {
        this.is_ref_per = is_ref_per;
    }

    public boolean isIs_pay_offline() {
        return is_pay_offline;
    }

    public void setIs_pay_offline(boolean is_pay_offline) {
        this.is_pay_offline = is_pay_offline;
    }

    public boolean isIs_offline_withdraw() {
        return is_offline_withdraw;
    }

    public void setIs_offline_withdraw(boolean is_offline_withdraw) {
        this.is_offline_withdraw = is_offline_withdraw;
    }

    public boolean isIs_online_withdraw() {
        return is_online_withdraw;
    }

    public void setIs_online_withdraw(boolean is_online_withdraw) {
        this.is_online_withdraw = is_online_withdraw;
    }

    public boolean isIs_upi_gateway() {
        return is_upi_gateway;
    }

    public void setIs_upi_gateway(boolean is_upi_gateway) {
        this.is_upi_gateway = is_upi_gateway;
    }

    public boolean isIs_indpay_gateway() {
        return is_indpay_gateway;
    }

    public void setIs_indpay_gateway(boolean is_indpay_gateway) {
        this.is_indpay_gateway = is_indpay_gateway;
    }

    /**
     * This flag and the next two are not prefixed with an underscore, so their JSON keys are
     * isphonelogin, isgooglelogin and isresultbtnlink, matching the field names exactly.
     */
    public boolean isIsphonelogin() {
        return isphonelogin;
    }

    public void setIsphonelogin(boolean isphonelogin) {
        this.isphonelogin = isphonelogin;
    }

    public boolean isIsgooglelogin() {
        return isgooglelogin;
    }

    public void setIsgooglelogin(boolean isgooglelogin) {
        this.isgooglelogin = isgooglelogin;
    }

    /**
     * Stored on its own next to resultbtnlink; this class does not tie one value to the other.
     */
    public boolean isIsresultbtnlink() {
        return isresultbtnlink;
    }

    /**
     * Like the other setters, this changes only the local object; sending it anywhere is left to
     * the caller.
     */
    public void setIsresultbtnlink(boolean isresultbtnlink) {
        this.isresultbtnlink = isresultbtnlink;
    }
}
