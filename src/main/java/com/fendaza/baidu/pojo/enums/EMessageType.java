/*
 * Kinds of chat message content, from TEXT through TIP.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

public enum EMessageType implements Serializable {

	TEXT, IMAGE, AUDIO, VIDEO, EMOTION, LOCATION, TIP 
}
