/*
 * Serializable pair of a contact name and a phone number, both strings.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class ContactsModel implements Serializable{
    public String name;
    public String phoneNum;
}
