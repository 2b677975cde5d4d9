/*
 * Holds one account's seven string values, set once by the constructor and read back through
 * getters; with no setters, changing a value means building a new instance.
 */
package base.signup;

/**
 * One stored account row, as DatabaseOperations.INSERTAccount writes it.
 */
public class UserModel {
    private String name, status, code, ip, email, mobile, password;

    public UserModel(String name, String status, String code, String ip, String email, String mobile, String password) {
        this.name = name;
        this.status = status;
        this.code = code;
        this.ip = ip;
        this.email = email;
        this.mobile = mobile;
        this.password = password;
    }

    public String getName() { return name; }
    public String getStatus() { return status; }
    public String getCode() { return code; }
    public String getIp() { return ip; }
    public String getEmail() { return email; }
    public String getMobile() { return mobile; }
    public String getPassword() { return password; }
}
