/*
 * Serializable profile bundle: a user with verifications, photos, dates, questions and a qaMatch
 * array. hasAnswerQA scans the questions to check whether this user answered any of them.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;
import java.util.List;

public class UserDetailModel implements Serializable{
    public UserModel user;
    public List<VerifyModel> verifies;
    public List<PhotoModel> photos;
    public List<PostModel> dates;//存放报名或发布的约会
    public List<QuestionModel> questionList;
    public Integer[] qaMatch;

    /**
     * Returns false when questions, user or userId is missing; otherwise it returns true at the
     * first answer whose answer_uid equals user.userId. For example, with userId 7 and one
     * question answered by uids 3 and 7, it returns true at the second answer.
     */
    public boolean hasAnswerQA(){
    	//是否答过问题
        boolean result=false;
        if (questionList==null||questionList.size()==0||user==null||user.userId==null){
            return result;
        }

        for (QuestionModel model:questionList){
            QuestionModel.Answer[] answers=model.answers;
            if (answers==null||answers.length==0){
                // A question with no answers is skipped and does not end the scan.
                continue;
            }

            for (int i=0;i<answers.length;i++){
                QuestionModel.Answer aModel=answers[i];
                // Compares intValue() because both sides are boxed Integers, where == would
                // compare references; null answers or uids are passed over.
                if (aModel!=null&&aModel.answer_uid!=null&&aModel.answer_uid.intValue()== user.userId.intValue()){
                    return true;
                }
            }
        }

        return result;
    }
}
