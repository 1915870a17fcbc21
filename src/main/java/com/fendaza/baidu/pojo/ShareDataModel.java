/*
 * Serializable share payload with content text, a source url and a picture url.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class ShareDataModel  implements Serializable{
    public String content;
    public String src_url;
    public String pic_url;
}
