/*
 * Serializable question with arrays of options and answers. An Option pairs an id with its title,
 * and an Answer links an answer id, the answering uid and the chosen option id; UserDetailModel
 * matches answer_uid against a user id.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class QuestionModel implements Serializable{
    public Integer id;
    public String title;
    public Option[] options;
    public Answer[] answers;

    public static class Option implements Serializable {
        public Integer option_id;
        public String option_title;
    }

    public static class Answer implements Serializable {
        public Integer answer_id;
        public Integer answer_uid;
        public Integer answer_option_id;
    }
}
