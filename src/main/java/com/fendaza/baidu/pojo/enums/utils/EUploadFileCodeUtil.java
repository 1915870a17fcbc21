/*
 * Maps EUploadFileCode to upload codes and back. The codes are not contiguous: 12 to 20, 41, 81
 * and 82. Both methods must list the same pairs.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EUploadFileCode;

public class EUploadFileCodeUtil {
	public static Integer toInt(EUploadFileCode target){
		// The comparison order doesn't matter because every code is distinct. An unmatched value
		// or null yields 1, which no constant uses. toEnum turns 1 into UPLOAD_PHOTO_ON_REGISTER,
		// whose code is 12.
		return target == EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER ? 12 : target == EUploadFileCode.MODIFY_HEAD_PHOTO ? 13 : target == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND ? 14 : target == EUploadFileCode.VERIFY_IDENTITY ? 15 : target == EUploadFileCode.UPLOAD_PHOTO ? 16 : target == EUploadFileCode.GIFT_PHOTO ? 17 : target == EUploadFileCode.VIDEO_VERIFY_PHOTO ? 18 : target == EUploadFileCode.FEEDBACK_PHOTO ? 19 : target == EUploadFileCode.VIDEO_VERIFY_VIDEO ? 41 : target == EUploadFileCode.AUDIO_INTRODUCE ? 82 : target == EUploadFileCode.CHAT_PHOTO ? 20 : target == EUploadFileCode.CHAT_AUDIO ? 81 : 1;
	}
	
	public static EUploadFileCode toEnum(Integer target){
		// Null throws NullPointerException on unboxing. Any code outside the listed set, such as 1
		// or 21, gives UPLOAD_PHOTO_ON_REGISTER.
		return target == 12 ? EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER : target == 13 ? EUploadFileCode.MODIFY_HEAD_PHOTO : target == 14 ? EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND : target == 15 ? EUploadFileCode.VERIFY_IDENTITY : target == 16 ? EUploadFileCode.UPLOAD_PHOTO : target == 17 ? EUploadFileCode.GIFT_PHOTO : target == 18 ? EUploadFileCode.VIDEO_VERIFY_PHOTO : target == 19 ? EUploadFileCode.FEEDBACK_PHOTO : target == 41 ? EUploadFileCode.VIDEO_VERIFY_VIDEO : target == 82 ? EUploadFileCode.AUDIO_INTRODUCE : target == 20 ? EUploadFileCode.CHAT_PHOTO : target == 81 ? EUploadFileCode.CHAT_AUDIO : EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER;
	}
}
