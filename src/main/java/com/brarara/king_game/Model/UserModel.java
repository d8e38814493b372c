/*
 * Holds one user's account record as a flat set of String values, covering identity and login
 * details, wallet figures, payout details, referral data and agent links. Four constructors fill
 * different subsets of the fields, and the no-argument constructor plus the setters lets a caller
 * build or patch a record one field at a time. No method validates, parses or converts anything,
 * so each getter returns exactly what was last stored, and any field a constructor skips stays
 * null until it is set. Because the class is Serializable and every field is a String, a whole
 * instance can be written and read back with Java serialization.
 */
package com.brarara.king_game.Model;

import java.io.Serializable;

/**
 * Neither equals nor hashCode is overridden, so equality comes from Object and two instances with
 * the same userid are still distinct keys in a set or map.
 */
public class UserModel implements Serializable {

    /**
     * Only userid, name, phone, password, status and user_type are private; the other fields have
     * package access, so code in the same package can read or write them directly without going
     * through the setters.
     */
    private String userid;
    private String name;
    private String phone;
    private String password;
    /**
     * status and user_type are free-form Strings with no allowed values defined here, so any
     * comparison against expected codes happens in the caller.
     */
    private String status;
    String mobileid;
    String email;
    String profileimage;
    /**
     * Fields such as balance, bonus_balance, deposit and withdraw are Strings, so any caller doing
     * arithmetic with them must parse them first and handle null or non-numeric text itself.
     */
    String balance;
    String dob;
    private String user_type;
    String lastlogin;
    String registerdate;
    String ref_by;
    String refcode;
    String phonepe;
    String paytm;
    String upi;
    String gpay;
    String bankname;
    String ifsccode;
    String accountnumber;



    String admin_permission;
    String plandate;
    String plankey;
    String refing;
    String biding;
    String winning;
    String deposit;
    String withdraw;
    String user_payment_qr;
    String agent_id;
    String agent_type;
    String bonus_balance;
    /**
     * _id is separate from userid, and nothing here copies one into the other, so a record can
     * carry either, both or neither.
     */
    String _id;
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBonus_balance() {
        return bonus_balance;
    }

    public void setBonus_balance(String bonus_balance) {
        this.bonus_balance = bonus_balance;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Sets only userid; every other field stays null until a setter fills it.
     */
    public UserModel(String userid) {
        this.userid = userid;
    }

    /**
     * All thirty parameters are Strings bound by position, and their order differs from the field
     * order (mobileid comes second, email follows phone, password follows profileimage), so
     * swapped arguments compile without complaint and land in the wrong fields. token,
     * bonus_balance, _id, user_payment_qr, agent_id and agent_type are not parameters and stay
     * null.
     */
    public UserModel(String userid, String mobileid, String name, String phone, String email, String profileimage, String password, String balance, String dob, String status, String user_type, String lastlogin, String registerdate, String ref_by, String refcode, String phonepe, String paytm, String upi, String gpay, String bankname, String ifsccode, String accountnumber, String admin_permission, String plandate, String plankey, String refing, String biding, String winning, String deposit, String withdraw) {
        this.userid = userid;
        this.mobileid = mobileid;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.profileimage = profileimage;
        this.password = password;
        this.balance = balance;
        this.dob = dob;
        this.status = status;
        this.user_type = user_type;
        this.lastlogin = lastlogin;
        this.registerdate = registerdate;
        this.ref_by = ref_by;
        this.refcode = refcode;
        this.phonepe = phonepe;
        this.paytm = paytm;
        this.upi = upi;
        this.gpay = gpay;
        this.bankname = bankname;
        this.ifsccode = ifsccode;
        this.accountnumber = accountnumber;
        this.admin_permission = admin_permission;
        this.plandate = plandate;
        this.plankey = plankey;
        this.refing = refing;
        this.biding = biding;
        this.winning = winning;
        this.deposit = deposit;
        this.withdraw = withdraw;
    }

    /**
     * Takes password before phone, the reverse of the field order, so a call that passes the phone
     * third stores it as the password; every other field stays null.
     */
    public UserModel(String userid, String name, String password, String phone, String status) {
        this.userid = userid;
        this.name = name;
        this.password = password;
        this.phone = phone;
        this.status = status;
    }


    /**
     * Unlike the five-argument form, phone is the third argument here.
     */
    public UserModel(String userid, String name, String phone) {
        this.userid = userid;
        this.name = name;
        this.phone = phone;
    }


    public String getAgent_type() {
        return agent_type;
    }

    public void setAgent_type(String agent_type) {
        this.agent_type = agent_type;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getUser_payment_qr() {
        return user_payment_qr;
    }

    public void setUser_payment_qr(String user_payment_qr) {
        this.user_payment_qr = user_payment_qr;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getRegisterdate() {
        return registerdate;
    }

    public void setRegisterdate(String registerdate) {
        this.registerdate = registerdate;
    }

    public String getGpay() {
        return gpay;
    }

    public void setGpay(String gpay) {
        this.gpay = gpay;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getIfsccode() {
        return ifsccode;
    }

    public void setIfsccode(String ifsccode) {
        this.ifsccode = ifsccode;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPlankey() {
        return plankey;
    }

    public void setPlankey(String plankey) {
        this.plankey = plankey;
    }

    public String getPlandate() {
        return plandate;
    }

    public void setPlandate(String plandate) {
        this.plandate = plandate;
    }

    public String getAdmin_permission() {
        return admin_permission;
    }

    public void setAdmin_permission(String admin_permission) {
        this.admin_permission = admin_permission;
    }

    public String getMobileid() {
        return mobileid;
    }

    public void setMobileid(String mobileid) {
        this.mobileid = mobileid;
    }

    public String getLastlogin() {
        return lastlogin;
    }

    public void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }

    public String getRef_by() {
        return ref_by;
    }

    public void setRef_by(String ref_by) {
        this.ref_by = ref_by;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUpi() {
        return upi;
    }

    public void setUpi(String upi) {
        this.upi = upi;
    }

    public String getPhonepe() {
        return phonepe;
    }

    public void setPhonepe(String phonepe) {
        this.phonepe = phonepe;
    }

    public String getPaytm() {
        return paytm;
    }

    public void setPaytm(String paytm) {
        this.paytm = paytm;
    }

    public String getRefing() {
        return refing;
    }

    public void setRefing(String refing) {
        this.refing = refing;
    }

    public String getRefcode() {
        return refcode;
    }

    public void setRefcode(String refcode) {
        this.refcode = refcode;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Creates a record with every field null, for callers that fill it through the setters.
     */
    public UserModel() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getBiding() {
        return biding;
    }

    public void setBiding(String biding) {
        this.biding = biding;
    }

    public String getWinning() {
        return winning;
    }

    public void setWinning(String winning) {
        this.winning = winning;
    }
}
