/*
 * Serializable entry with an id, a title, a time string and an integer type.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class EntriesModel implements Serializable {
    public Integer id;
    public String title;
    public String time;
    public Integer type;
}
