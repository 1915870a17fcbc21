/*
 * Serializable question list with answerCount and unanswerCount integers.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;
import java.util.List;

public class QuestionsReturnModel implements Serializable{
    public Integer answerCount;
    public Integer unanswerCount;
    public List<QuestionModel> questions;
}
