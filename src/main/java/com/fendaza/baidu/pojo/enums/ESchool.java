/*
 * Education levels, ordered by ordinal from NONE up to DOCTOR.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 学历的筛选分
 * 
 */
public enum ESchool implements Serializable {

	NONE, HIGH_SCHOOL, COLLEAGE, BACHELOR, MASTER, DOCTOR
}
