/*
 * Serializable page of matching users together with the next_page_key string.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;
import java.util.List;

public class ContactsSearchResultModel implements Serializable{
    public String next_page_key;
    public List<UserModel> users;
}
