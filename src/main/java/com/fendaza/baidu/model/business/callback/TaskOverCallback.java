/*
 * Receives a task's results as varargs; UploadIdentifyFileTask passes a one-element ErrorInfo
 * array.
 */
package com.fendaza.baidu.model.business.callback;

import java.io.Serializable;

public interface TaskOverCallback extends Serializable {
    <T> void onTaskOver(T... params);
}
