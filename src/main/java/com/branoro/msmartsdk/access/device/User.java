package com.branoro.msmartsdk.access.device;

import java.io.Serializable;

/**
 * <功能描述> 用户相关信息
 * 
 */
public class User implements Serializable {


	private String address;// 用户地址
	/**
	 * Age is a String, and no numeric check is made here.
	 */
	private String age;// 用户年龄
	private String email;// 用户邮箱
	/**
	 * The id starts as "", and every constructor and setId turn null into "", so getId never
	 * returns null.
	 */
	private String id = "";// 用户唯一标识
	private String mobile;// 用户手机号
	private String name;// 用户真实姓名
	private String nickName;// 用户昵称
	private String sex;// 用户性别
	private String telephone;// 用户其他手机号
	private String extra;

	public User() {
	}

	public User(String id) {
		this.id = id == null ? "" : id;
	}

	/**
	 * name and extra are not parameters, so they stay null. All the other parameters are Strings
	 * in a fixed order, and a swapped argument still compiles.
	 */
	public User(String id, String nickName, String sex, String age, String address, String telephone, String email,
			String mobile) {
		super();
		this.id = id == null ? "" : id;
		this.nickName = nickName;
		this.sex = sex;
		this.age = age;
		this.address = address;
		this.telephone = telephone;
		this.email = email;
		this.mobile = mobile;
	}

	/**
	 * Get the address. *
	 *
	 * @return Returns the address.
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Set the address. *
	 *
	 * @param address The address to set.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Get the age. *
	 *
	 * @return Returns the age.
	 */
	public String getAge() {
		return age;
	}

	/**
	 * Set the age. *
	 *
	 * @param age The age to set.
	 */
	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * Get the email. *
	 *
	 * @return Returns the email.
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Set the email. *
	 *
	 * @param email The email to set.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Get the id. *
	 *
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the id. *
	 *
	 * @param id The id to set.
	 */
	public void setId(String id) {
		// Mapping null to "" here keeps the rule that id is never null.
		this.id = id == null ? "" : id;
	}

	/**
	 * Get the mobile. *
	 *
	 * @return Returns the mobile.
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * Set the mobile. *
	 *
	 * @param mobile The mobile to set.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Get the name. *
	 *
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name. *
	 *
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the nickName. *
	 *
	 * @return Returns the nickName.
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * Set the nickName. *
	 *
	 * @param nickName The nickName to set.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Get the sex. *
	 *
	 * @return Returns the sex.
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * Set the sex. *
	 *
	 * @param sex The sex to set.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Get the telephone. *
	 *
	 * @return Returns the telephone.
	 */
	public String getTelephone() {
		return telephone;
	}

	/**
	 * Set the telephone. *
	 *
	 * @param telephone The telephone to set.
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * @return the extra
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * @param extra the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public String toString() {
		// The output includes the address, email and phone numbers. The extra field is not
		// printed.
		return "User{" +
				"userAddress='" + address + '\'' +
				", userID='" + id + '\'' +
				", userNickName='" + nickName + '\'' +
				", userName='" + name + '\'' +
				", userSex='" + sex + '\'' +
				", userAge='" + age + '\'' +
				", userTelephone='" + telephone + '\'' +
				", userEmail='" + email + '\'' +
				", userMobile='" + mobile + '\'' +
				'}';
	}
}
