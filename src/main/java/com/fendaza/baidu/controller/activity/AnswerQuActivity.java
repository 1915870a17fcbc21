/*
 * Walks the user through unanswered questions one at a time. GetQuestionsTask fetches page 1 of
 * unanswered questions. setQuestionView renders the question at currentIndex with option rows
 * built in code. Tapping an option marks it, stores it in checkedOptions and submits it with
 * SubmitQuesAnswerTask. It also starts a 200 ms timer on a background thread that posts to
 * AnimHandler, which slides animLayout out. When that slide ends, nextTv is clicked in code, which
 * moves to the next question, or refetches after the last one. The advancing flag, set on a tap
 * and cleared when the slide ends, ignores further option taps in between.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.GetQuestionsTask;
import com.fendaza.baidu.model.business.SubmitQuesAnswerTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.QuestionModel;
import com.fendaza.baidu.pojo.QuestionsReturnModel;
import com.fendaza.baidu.pojo.dto.QuestionsGetMethodParams;
import com.fendaza.baidu.pojo.dto.SubmitQuesAnswerParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerQuActivity extends BaseActivity {
	
	/**
	 * Intent extra keys for the starting answered and unanswered counts.
	 */
	public static final String ANSWER_COUNT="answerCount", UNANSWER_COUNT="unanswerCount";
	
	/**
	 * -1 means a count is unknown, and it is shown as "X". currentIndex indexes quesList.
	 */
	int answerCount=-1, unanswerCount=-1, currentIndex=0;
	
	TextView questionTitleTv, backTv, nextTv, currentIndexTv, unanswerCountTv;
	LinearLayout optionsLayout, animLayout;
	
	List<QuestionModel> quesList;
	QuestionModel currentQues;
	/**
	 * Option id chosen on the current question; setQuestionView resets it to null.
	 */
	Integer checkedOptionId;
	boolean advancing = false;
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and can touch views.
	 */
	AnimHandler animHandler = new AnimHandler();
	/**
	 * Chosen option id per question object; setQuestionView shows a check mark when an option's id
	 * appears among the values for any question.
	 */
	Map<QuestionModel, Integer> checkedOptions = new HashMap<QuestionModel, Integer>();
	
	Animation nextAnim ;
	
	//**********************************override**********************************//

	@Override
	protected int getTitleViewResId() {
		
		return R.id.activity_answer_qu_title;
	}

	@Override
	protected void initTitleLeftButton() {

		setTitleDefaultLeftButton();		
	}

	@Override
	protected void initTitleRightButton() {

		setTitleButton(false, false, -1, -1, null);		
	}

	@Override
	protected int getTitleNameResId() {

		return R.string.q_and_a;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_answer_qu);


		
		initTitle(-1);
		
		questionTitleTv = (TextView) findViewById(R.id.activity_answer_qu_question_tv);
		optionsLayout = (LinearLayout) findViewById(R.id.activity_answer_qu_options_layout);
		backTv = (TextView) findViewById(R.id.activity_answer_qu_back_tv);
		nextTv = (TextView) findViewById(R.id.activity_answer_qu_next_tv);

		currentIndexTv = (TextView) findViewById(R.id.activity_answer_qu_currentindex_tv);
		unanswerCountTv = (TextView) findViewById(R.id.activity_answer_qu_unanswercount_tv);
		animLayout = (LinearLayout) findViewById(R.id.activity_answer_qu_anim_layout);
	
		
		// The intent counters are read before initView displays them. The fetch callback later
		// replaces them with the server's values when those are present.
		initIntentParams();
		getQuestions();
		initView();
		
		// Loaded once and reused for every advance; AnimHandler starts it on animLayout.
		nextAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_left_exit2);
		nextAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Clears the guard before the programmatic click, so the next question's options
				// accept taps again.
				advancing = false;
				nextTv.performClick();
			}
		});
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AnswerQuActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AnswerQuActivity");
		MobclickAgent.onPause(this);
	}
	

	
	//**********************************private**********************************//
	
	
	private void initIntentParams(){
		
		Intent intent = getIntent();
		// A missing extra yields -1, which displays as "X".
		answerCount = intent.getIntExtra(ANSWER_COUNT, -1);
		unanswerCount = intent.getIntExtra(UNANSWER_COUNT, -1);
	}
	
	private void initView(){
		
		setAnswerStatusView();
		
		backTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Steps back only when a previous question exists; for example, index 0 does
				// nothing and index 2 goes to 1.
				if(quesList != null && currentIndex-1>=0 && quesList.size()>currentIndex-1){
					
					currentIndex -- ;
					setQuestionView();
				}						
			}
		});
		
		nextTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Hidden while moving on; setQuestionView shows it again for the next question.
				nextTv.setVisibility(View.INVISIBLE);
				//当前是最后一个，重新拉取问题，再展示
				if(quesList == null || quesList.size()==currentIndex+1 ){

					getQuestions();	
				}else if(quesList != null && quesList.size()>currentIndex+1){
					
					currentIndex++;
					setQuestionView();
				}
				
			}
		});
	}
	
	private void setAnswerStatusView(){
	
		// Shows the next question's number: with 3 already answered it shows 4.
		if(answerCount>=0)
			currentIndexTv.setText(String.valueOf(answerCount+1));
		else
			currentIndexTv.setText("X");
		
		if(unanswerCount>=0)
			unanswerCountTv.setText(String.valueOf(unanswerCount));
		else
			unanswerCountTv.setText("X");
	}
	
	//拉取问题
	private void getQuestions(){
		
		showProgressBar(R.string.loading, false);
		
		QuestionsGetMethodParams params = new QuestionsGetMethodParams();
		// Every fetch asks for page 1 of unanswered questions only.
		params.page = 1;
		params.no_answer = true;
		
		GetQuestionsTask getQuestionsTask = new GetQuestionsTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				
				hideProgressBar();
				
				// This callback reads obj[0] as the error info and obj[1] as the returned model.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				T result = obj[1];
				
				// No result means the screen cannot go on: it shows the server message when it is
				// non-empty, otherwise a fixed message, and then closes.
				if(result == null){
					Toast.makeText(mContext, (errorInfo!=null&&errorInfo.errorMsg!=null&&errorInfo.errorMsg.length()>0)?errorInfo.errorMsg:"获取信息失败，请稍后再试", Toast.LENGTH_SHORT).show();				
					finish();
				}else{
					
					QuestionsReturnModel returnModel = (QuestionsReturnModel) result;
					List<QuestionModel> questions = returnModel.questions;
					
					//更新状态统计
					if(returnModel.answerCount!=null)
						answerCount = returnModel.answerCount;
					if(returnModel.unanswerCount!=null)
						unanswerCount = returnModel.unanswerCount;
					
					setAnswerStatusView();
					

						//有问题
					if(questions!=null && questions.size()>0){

						// A non-empty list replaces the previous one and restarts at its first
						// question.
						quesList = questions;
						currentIndex = 0;
						if(returnModel.answerCount!=null && returnModel.answerCount>=0)
							answerCount = returnModel.answerCount;
						
						setQuestionView();
						
					}else if(errorInfo!=null && errorInfo.errorCode==0){
						//没有更多问题了
						Toast.makeText(mContext, R.string.no_more_questions, Toast.LENGTH_SHORT).show();
						
						Intent intent = new Intent(mContext, QAListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("whoseName", "你");
						startActivity(intent);
						finish();
					}else{
						// Any other empty outcome shows a toast and stays on this screen.
						Toast.makeText(mContext, (errorInfo!=null&&errorInfo.errorMsg!=null&&errorInfo.errorMsg.length()>0)?errorInfo.errorMsg:getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		
		getQuestionsTask.start(params);
	}
	
	//设置问题视图
	private void setQuestionView(){
		
		// There is no back button on the first question.
		if(currentIndex==0)
			backTv.setVisibility(View.INVISIBLE);
		else if(currentIndex>0)
			backTv.setVisibility(View.VISIBLE);
		
		nextTv.setVisibility(View.VISIBLE);
		questionTitleTv.setText(null);
		optionsLayout.removeAllViews();
		
		// Counts are offset by the position in the batch. With answerCount 3 and unanswerCount 10,
		// index 0 shows 4 and 9, and index 2 shows 6 and 7. A negative remainder leaves the
		// previous text in place.
		int currAnsCount=answerCount+currentIndex+1;
		currentIndexTv.setText(answerCount>=0 ? String.valueOf(currAnsCount) : "X");
		int unAnsCount=unanswerCount-(currentIndex+1);
		if(unAnsCount>=0)
			unanswerCountTv.setText(String.valueOf(unAnsCount));
		
		checkedOptionId = null;

		// Renders only when currentIndex is a valid position in the list.
		if(quesList!= null && quesList.size()>currentIndex && currentIndex>=0){
			
			QuestionModel ques = quesList.get(currentIndex);
			
			if(ques!= null){
				
				questionTitleTv.setText(ques.title);
				
				QuestionModel.Option[] options = ques.options;
				
				for (int p = 0; options!= null && p < options.length; p++) {
					
					final QuestionModel.Option option = options[p];
					
					if(option != null){
						
						RelativeLayout opLayout = new RelativeLayout(mContext);
						LinearLayout.LayoutParams opLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						opLayout.setLayoutParams(opLayoutParams);
						// 20 dp padding on the sides and 10 dp above and below each option row.
						opLayout.setPadding(AppTools.dip2px(mContext, 20), AppTools.dip2px(mContext, 10), AppTools.dip2px(mContext, 20), AppTools.dip2px(mContext, 10));
						opLayout.setBackgroundResource(R.drawable.f0_selector);
						
						final ImageView checkImgView = new ImageView(mContext);
						RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(AppTools.dip2px(mContext, 10), AppTools.dip2px(mContext, 9));
						imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						imgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
						checkImgView.setLayoutParams(imgLayoutParams);
						checkImgView.setImageResource(R.drawable.checked);
						// The fixed id 1 lets the option text be placed LEFT_OF the check image.
						// It only has to be unique within its own row.
						checkImgView.setId(1);
						
						if(checkedOptions != null && checkedOptions.containsValue(option.option_id))
							checkImgView.setVisibility(View.VISIBLE);
						else 
							checkImgView.setVisibility(View.GONE);
						
						TextView optionTv = new TextView(mContext);
						RelativeLayout.LayoutParams optionTvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						optionTvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
						optionTvLayoutParams.addRule(RelativeLayout.LEFT_OF, checkImgView.getId()); 
						optionTv.setLayoutParams(optionTvLayoutParams);
						optionTv.setGravity(Gravity.LEFT);
						optionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						optionTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
				    	optionTv.setText(option.option_title);

				    	opLayout.addView(checkImgView);
						opLayout.addView(optionTv);
						
						// Each row's listener captures its own option and check image through the
						// final locals.
						opLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

								checkedOption(option, checkImgView);					
							}
						});
						
						optionsLayout.addView(opLayout);
						
						//分隔线
						if(p != options.length-1){
							
							View splitLine = new View(mContext);
							LinearLayout.LayoutParams lineLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppTools.dip2px(mContext, 0.7F));
							splitLine.setLayoutParams(lineLParams);
							splitLine.setBackgroundColor(getResources().getColor(R.color.c_F3F3F3));
							
							optionsLayout.addView(splitLine);
						}
					}
				}
			}else if(quesList!= null && quesList.size()>currentIndex+1){
				
				currentIndex++;
				setQuestionView();
			}
		}
		
	}
	
	
	
	private void checkedOption(final QuestionModel.Option option, final ImageView checkImg){
		
		// Ignores taps while an answer is being advanced past, which stops double submissions
		// during the delay and slide.
		if(advancing)
			return;
		advancing = true;
		
		checkedOptionId = option.option_id;
		
		//create checked status
		int cc = optionsLayout.getChildCount();
		for (int i = 0; i < cc; i++) {
			
			View childView = optionsLayout.getChildAt(i);
			
			if(childView instanceof ViewGroup){

				ViewGroup optionLayout = (ViewGroup) childView;
				
				if(optionLayout != null){
					
					int occ = optionLayout.getChildCount();
					for (int j = 0; j < occ; j++) {
						
						View optionView = optionLayout.getChildAt(j);
						
						if(optionView instanceof ImageView){

							optionView.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		checkImg.setVisibility(View.VISIBLE);
		
		//set to list
		checkedOptions.put(quesList.get(currentIndex), checkedOptionId);
		
		//submit answer
		SubmitQuesAnswerParams params = new SubmitQuesAnswerParams();
		params.option_id = checkedOptionId;
		
		SubmitQuesAnswerTask task = new SubmitQuesAnswerTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];

				// Only a non-zero error code shows a toast. Success, or a null error info, is
				// silent.
				if(errorInfo!=null && errorInfo.errorCode!=0){

					Toast.makeText(mContext, (errorInfo.errorMsg!=null&&errorInfo.errorMsg.length()>0)?errorInfo.errorMsg:getString(R.string.answer_submit_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		task.start(params);
		
		//下一个问题
		nextAnim();
	}
	
	/**
	 * Waits about 200 ms off the main thread, so the check mark stays visible briefly, then lets
	 * the handler start the slide on the main thread.
	 */
	private void nextAnim(){
		new Thread(){
			public void run() {
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				animHandler.sendEmptyMessage(0);
			};
		}.start();
	}
	
	/**
	 * Overrides dispatchMessage, so any message it receives, whatever its what value, starts the
	 * slide animation.
	 */
	class AnimHandler extends Handler{
		
		@Override
		public void dispatchMessage(Message msg) {

			animLayout.startAnimation(nextAnim);
		}
	}
	
	
}
