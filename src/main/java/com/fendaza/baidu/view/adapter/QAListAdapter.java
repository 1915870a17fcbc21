/*
 * Binds a list of questions to rows showing each question's title and a line about the answer
 * given by one chosen user. For each row, getView finds the first answer from that user and maps
 * its chosen option id to an option title through searchAnswerContent. When no title matches, it
 * falls back to a fixed string, picked by whether the chosen user is the signed-in user read from
 * preferences at construction. updateList swaps the list and triggers a redraw.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.QuestionModel;
import com.fendaza.baidu.pojo.UserModel;

import java.util.List;

public class QAListAdapter extends BaseAdapter{
	
	Context mContext;
	List<QuestionModel> dataList;
	ItemClass itemClass;
	UserModel user;
	/**
	 * User id compared with each answer's answer_uid, and with the signed-in user's id to pick the
	 * fallback text.
	 */
	Integer whoseQuestionUID;
	
	public QAListAdapter(Context context, List<QuestionModel> list, Integer whoseQues){
		mContext = context;
		dataList = list;
		user = UserModelPreferences.getInstance(mContext).getUserModel();
		whoseQuestionUID = whoseQues;	//que_uid
	}
	
	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (dataList != null && dataList.size() > position && position >= 0)
				? dataList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList != null && dataList.size() > position && position >= 0) {
			QuestionModel questionModel = dataList.get(position);
			if (questionModel != null) {
				// A row is inflated and its two text views cached in the tag only when nothing is
				// offered for reuse; otherwise the cached views come back from the tag.
				if(convertView == null) {
					itemClass = new ItemClass();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_list_item, null);
					itemClass.questionTitleTv = (TextView) convertView.findViewById(R.id.qa_list_item_question_tv);
					itemClass.answerTv = (TextView) convertView.findViewById(R.id.qa_list_item_answer_tv);
					convertView.setTag(itemClass);
				} else {
					itemClass = (ItemClass) convertView.getTag();
				}
				
				itemClass.questionTitleTv.setText(questionModel.title);
				
				QuestionModel.Answer[] answers = questionModel.answers;
				
				String answerContent = null;
				boolean isAnswer = false;
				if (answers != null && answers.length > 0) {
					for (int i = 0; i < answers.length; i++) {
						QuestionModel.Answer answer = answers[i];
						// Stops at the first answer from the chosen user, so later answers from
						// the same user are ignored.
						if (answer != null && answer.answer_uid != null && answer.answer_uid.intValue() == whoseQuestionUID.intValue()) {
							//answer问题的人是当前问题的拥有者，则说明已经回答过此问题
							isAnswer = true;
							
							// Example: with chosen id 7, signed-in id 7 and an answer by user 7
							// with option 3, the title of option 3 becomes the answer text.
							if (whoseQuestionUID.intValue() == user.userId.intValue()) {
								//回答别人的问题 ，则其 que_uid == 当前用户ID
								answerContent = searchAnswerContent(answer, questionModel);
							} else {
								//查看自己的问题 ，回答是question model answers中某个question的 需要匹配
								for (int j = 0; j < answers.length; j++) {
									QuestionModel.Answer temAns = answers[j];
									if (temAns != null && temAns.answer_uid != null && temAns.answer_uid.intValue() == whoseQuestionUID.intValue()) {
										answerContent = searchAnswerContent(temAns, questionModel);
										break;
									}
								}
							}
							break;
						} 
					}
				}
				
				if (isAnswer) {
					// A found answer whose option matches no title still marks the row, with a
					// string that depends on whether the chosen user is the signed-in user.
					if (answerContent == null) {
						if (whoseQuestionUID.intValue() == user.userId.intValue()) {
							itemClass.answerTv.setText(R.string.answered);
						} else {
							itemClass.answerTv.setText(R.string.answer_then_lookup);
						}
					} else {
						itemClass.answerTv.setText(answerContent);
					}
				} else {
					// Clears text a reused row may still hold from an earlier question.
					itemClass.answerTv.setText(null);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Method to search the content of answer
	 * @param answer
	 * @param qModel
	 * @return The option title of the answer
	 */
	private String searchAnswerContent(QuestionModel.Answer answer, QuestionModel qModel) {
		// Returns null when the answer has no option id, the question has no options, or no option
		// id equals it; the first matching option wins.
		Integer optionId = answer.answer_option_id;
		if (optionId != null && qModel.options != null) {
			QuestionModel.Option[] options = qModel.options;
			for (int i = 0; i < options.length; i++) {
				QuestionModel.Option option = options[i];
				if (option != null && option.option_id != null && option.option_id.intValue() == optionId.intValue()) {
					return option.option_title;
				}
			}
		}
		
		return null;
	}
	
	public void updateList(List<QuestionModel> list) {
		dataList = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Method to acquire the data source of current adapter
	 * @return Current data source in list
	 */
	public List<QuestionModel> getDataList() {
		return dataList;
	}
	
	class ItemClass {
		TextView questionTitleTv;
		TextView answerTv;
	}

}
