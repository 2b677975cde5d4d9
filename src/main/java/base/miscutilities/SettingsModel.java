/*
 * Plain holder for the signed-in user's profile, server identifiers, account details and chosen
 * payment type, with one getter and setter per field. SharedPrefrenceHelper writes it as a JSON
 * object whose keys are the field names. Default_Payment changes only PaymentType, by reading the
 * model, setting that field and writing it back.
 */
package base.miscutilities;

/**
 * The signed-in user's profile and payment choice, kept by SharedPrefrenceHelper.
 */
public class SettingsModel {
    /**
     * String fields start null and stay null until set. PaymentType holds the names
     * Default_Payment stores, such as "cash" or "card in car".
     */
    private String LoginID, Name, Email, Mobile, Password, Address, Phone, UserServerID,
            PaymentType, AccountWebID, AccountNo;
    /**
     * Defaults to false, which is also what is read back when no stored value exists.
     */
    private boolean Verified;

    public String getLoginID() { return LoginID; }
    public void setLoginID(String loginID) { LoginID = loginID; }
    public String getName() { return Name; }
    public void setName(String name) { Name = name; }
    public String getEmail() { return Email; }
    public void setEmail(String email) { Email = email; }
    public String getMobile() { return Mobile; }
    public void setMobile(String mobile) { Mobile = mobile; }
    public String getPassword() { return Password; }
    public void setPassword(String password) { Password = password; }
    public String getAddress() { return Address; }
    public void setAddress(String address) { Address = address; }
    public String getPhone() { return Phone; }
    public void setPhone(String phone) { Phone = phone; }
    public String getUserServerID() { return UserServerID; }
    public void setUserServerID(String userServerID) { UserServerID = userServerID; }
    public String getPaymentType() { return PaymentType; }
    public void setPaymentType(String paymentType) { PaymentType = paymentType; }
    public String getAccountWebID() { return AccountWebID; }
    public void setAccountWebID(String accountWebID) { AccountWebID = accountWebID; }
    public String getAccountNo() { return AccountNo; }
    public void setAccountNo(String accountNo) { AccountNo = accountNo; }
    public boolean isVerified() { return Verified; }
    public void setVerified(boolean verified) { Verified = verified; }
}
