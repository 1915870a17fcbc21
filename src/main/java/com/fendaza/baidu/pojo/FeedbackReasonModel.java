/*
 * Serializable feedback choice: a display title and its integer reasonType.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class FeedbackReasonModel implements Serializable{
    public String title;
    public Integer reasonType;
}
