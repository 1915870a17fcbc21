/*
 * Chat screen root layout. It inflates an input bar pinned to the bottom and places the screen's
 * ListView above it. The bar switches between text input and a hold-to-talk button, and it can
 * open one of two panels inside autoHeightLy: panel 0 for emoji and dynamic emotions, panel 1 for
 * photo, camera and location. Local toggles are handled inside this class. Sending, picking media,
 * adding emotions and panel open/close state are reported to a single KeyBoardBarViewListener,
 * which the host must set before those buttons do anything.
 */
package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fendaza.baidu.R;
import com.fendaza.baidu.model.db.dbmanager.EmotionCollectionDBManager;
import com.fendaza.baidu.model.db.dbmanager.EmotionDBManager;
import com.fendaza.baidu.model.preference.EmojiPreference;
import com.fendaza.baidu.pojo.EmotionCollectionModel;
import com.fendaza.baidu.pojo.EmotionModel;
import com.fendaza.baidu.view.adapter.DynamicEmotionGridAdapter;
import com.fendaza.baidu.view.adapter.EmoteGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏: 文字输入、发送、按住说话, 以及表情面板(0)和更多面板(1: 照片/拍照/位置)。
 * 作为聊天页的根布局使用, 输入栏加在底部, 布局里的ListView自动排在输入栏上方。
 */
public class ChatComponentView extends RelativeLayout {

	/**
	 * Implemented by the chat page. Any call that needs a listener is silently skipped while none
	 * is set.
	 */
	public interface KeyBoardBarViewListener {
		/** state: 1 面板或键盘打开, 0 关闭; height: 面板高度 */
		void OnKeyBoardStateChange(int state, int height);

		void onSendBtnListener();

		void onSendPicListener();

		void onTakePhotoListener();

		void onSendGeoListener();

		void onAddEmotionListener();

		void onSendDyMotionListener(EmotionModel emotionModel);
	}

	/** 每页表情数(另加一个删除键) */
	private static final int EMOJI_PER_PAGE = 20;

	/**
	 * These fields are public so the host page can read the typed text, wire up the hold-to-talk
	 * button and measure the panel container.
	 */
	public EditText mBottomSendEdit;
	public Button sendAudioBtn;
	public View autoHeightLy;

	private View barView;
	private Button voiceBtn;
	private View emotionLy, moreLy;
	private ViewPager emojiPager;
	private GridView dyEmotionGrid;
	/**
	 * Indexed by grid position in the click handler. initDynamicEmotion replaces it together with
	 * the grid adapter, so the two stay in step.
	 */
	private List<EmotionModel> dyEmotions = new ArrayList<EmotionModel>();
	private KeyBoardBarViewListener listener;

	public ChatComponentView(Context context) {
		super(context);
		init(context);
	}

	public ChatComponentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Runs from the constructors, before any XML children exist, so the bar becomes child 0.
	 * onFinishInflate later adds the XML children after it.
	 */
	private void init(Context context) {
		// attachToRoot is false so the bar can be added with explicit bottom-aligned layout
		// params.
		barView = LayoutInflater.from(context).inflate(R.layout.view_chat_component, this, false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(barView, 0, lp);

		mBottomSendEdit = (EditText) barView.findViewById(R.id.chat_component_view_edit);
		sendAudioBtn = (Button) barView.findViewById(R.id.chat_component_view_audio_btn);
		autoHeightLy = barView.findViewById(R.id.chat_component_view_auto_ly);
		voiceBtn = (Button) barView.findViewById(R.id.chat_component_view_voice_btn);
		emotionLy = barView.findViewById(R.id.chat_component_view_emotion_ly);
		moreLy = barView.findViewById(R.id.chat_component_view_more_ly);
		emojiPager = (ViewPager) barView.findViewById(R.id.chat_component_view_emoji_pager);
		dyEmotionGrid = (GridView) barView.findViewById(R.id.chat_component_view_dyemotion_grid);

		// clickListener is a field initializer, and field initializers run before the constructor
		// body, so it is already set when init calls this.
		voiceBtn.setOnClickListener(clickListener);
		barView.findViewById(R.id.chat_component_view_emotion_btn).setOnClickListener(clickListener);
		barView.findViewById(R.id.chat_component_view_more_btn).setOnClickListener(clickListener);
		barView.findViewById(R.id.chat_component_view_send_btn).setOnClickListener(clickListener);
		barView.findViewById(R.id.chat_component_view_tab_emoji).setOnClickListener(clickListener);
		barView.findViewById(R.id.chat_component_view_tab_dyemotion).setOnClickListener(clickListener);
		barView.findViewById(R.id.chat_component_view_tab_add).setOnClickListener(clickListener);
		barView.findViewById(R.id.chat_component_view_photo_btn).setOnClickListener(clickListener);
		barView.findViewById(R.id.chat_component_view_camera_btn).setOnClickListener(clickListener);
		barView.findViewById(R.id.chat_component_view_location_btn).setOnClickListener(clickListener);

		// 点输入框时收起面板, 改用软键盘
		mBottomSendEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the text box closes any open panel. The host then gets state 1 with
				// height 0, because the soft keyboard replaces the panel.
				if (event.getAction() == MotionEvent.ACTION_DOWN && autoHeightLy.getVisibility() != View.GONE) {
					showOrHideRichLayout(0, false);
					showOrHideRichLayout(1, false);
					hideAutoView();
					if (listener != null) {
						listener.OnKeyBoardStateChange(1, 0);
					}
				}
				// Returning false lets the EditText handle the touch itself, so the cursor moves
				// and the keyboard opens.
				return false;
			}
		});

		dyEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bounds check guards against a click on a position the current list no longer
				// holds.
				if (listener != null && position < dyEmotions.size()) {
					listener.onSendDyMotionListener(dyEmotions.get(position));
				}
			}
		});

		initEmoji(context);
		initDynamicEmotion();
	}

	/** 布局里的列表排在输入栏上方 */
	@Override
	protected void onFinishInflate() {
		// This runs after the XML children are added, so the ListView declared inside this layout
		// is found here.
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ListView && child.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
				// A rule slot of 0 means no ABOVE rule has been set, so an ABOVE rule the layout
				// already declares is kept. The new rule only places the list if the inflated bar
				// carries the id chat_component_view_bar.
				if (lp.getRules()[ABOVE] == 0) {
					lp.addRule(ABOVE, R.id.chat_component_view_bar);
				}
			}
		}
	}

	public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener listener) {
		this.listener = listener;
	}

	/** which: 0 表情面板, 1 更多面板 */
	public void showOrHideRichLayout(int which, boolean show) {
		// Hiding only hides the panel. Callers also call hideAutoView to collapse the container,
		// as the click handler does.
		View panel = which == 0 ? emotionLy : moreLy;
		if (!show) {
			panel.setVisibility(View.GONE);
			return;
		}
		(which == 0 ? moreLy : emotionLy).setVisibility(View.GONE);
		// The other panel was hidden just before, so at most one panel is visible at a time.
		panel.setVisibility(View.VISIBLE);
		autoHeightLy.setVisibility(View.VISIBLE);
		// 打开面板时回到文字输入, 收起软键盘
		setVoiceMode(false);
		// Opening a panel also leaves voice mode and hides the soft keyboard, so the panel is not
		// shown alongside the keyboard.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mBottomSendEdit.getWindowToken(), 0);
		}
		if (listener != null) {
			// This reports the layout-param height. It is a pixel size only when the layout gives
			// autoHeightLy a fixed height; wrap and match sizes arrive as negative constants.
			listener.OnKeyBoardStateChange(1, autoHeightLy.getLayoutParams().height);
		}
	}

	public void hideAutoView() {
		autoHeightLy.setVisibility(View.GONE);
	}

	/** 重新读取已导入的动态表情 */
	public void initDynamicEmotion() {
		// A fresh list is built on each call. Emotions are flattened collection by collection in
		// the order the database managers return them, and a grid position is an index into this
		// list.
		dyEmotions = new ArrayList<EmotionModel>();
		List<EmotionCollectionModel> collections = new EmotionCollectionDBManager(getContext()).selectAll();
		if (collections != null) {
			for (EmotionCollectionModel collection : collections) {
				List<EmotionModel> emotions = new EmotionDBManager(getContext()).selectByCollectionId(collection.id);
				if (emotions != null) {
					dyEmotions.addAll(emotions);
				}
			}
		}
		// A new adapter is set on each call, so the grid shows the newly read list.
		dyEmotionGrid.setAdapter(new DynamicEmotionGridAdapter(getContext(), dyEmotions));
	}

	private void initEmoji(Context context) {
		EmojiPreference emojiPreference = EmojiPreference.getInstance(context);
		final List<List<String>> pages = new ArrayList<List<String>>();
		int count = emojiPreference.getEmojiCount();
		// Emoji are split into pages of 20. For example, 45 emoji give pages of 20, 20 and 5, and
		// each page gets a backspace cell, giving 21, 21 and 6 cells, or three, three and one rows
		// of 7. A count of 0 gives no pages and an empty pager.
		for (int i = 0; i < count; i += EMOJI_PER_PAGE) {
			List<String> page = new ArrayList<String>();
			for (int j = i; j < count && j < i + EMOJI_PER_PAGE; j++) {
				page.add(emojiPreference.getEmoji(j));
			}
			// The backspace cell is the drawable resource id turned into a string. onEmojiClick
			// compares against the same string to recognise it.
			page.add(String.valueOf(R.drawable.backspace_selector));
			pages.add(page);
		}
		// Each page's grid is created when the pager asks for it and removed in destroyItem.
		// isViewFromObject works because instantiateItem returns the grid view itself.
		emojiPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final List<String> page = pages.get(position);
				GridView grid = new GridView(getContext());
				grid.setNumColumns(7);
				grid.setAdapter(new EmoteGridAdapter(getContext(), page));
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						// The click receives the code from this page's own list, not from the
						// adapter.
						onEmojiClick(page.get(pos));
					}
				});
				container.addView(grid);
				return grid;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private void onEmojiClick(String code) {
		// A null code from the page list is ignored.
		if (code == null) {
			return;
		}
		if (code.equals(String.valueOf(R.drawable.backspace_selector))) {
			// Sending a DEL down/up pair makes the EditText delete exactly as a hardware backspace
			// would, including removing a selected range.
			mBottomSendEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			mBottomSendEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		} else {
			// getSelectionStart returns -1 when the box has no cursor, so the text is inserted at
			// 0. Any selected text is not replaced; the code goes in before it.
			int start = Math.max(mBottomSendEdit.getSelectionStart(), 0);
			mBottomSendEdit.getText().insert(start, code);
		}
	}

	/** 语音模式显示“按住说话”, 否则显示输入框 */
	private void setVoiceMode(boolean voice) {
		// In voice mode the input box is swapped for the hold-to-talk button, and the toggle's
		// label switches to the keyboard text.
		sendAudioBtn.setVisibility(voice ? View.VISIBLE : View.GONE);
		mBottomSendEdit.setVisibility(voice ? View.GONE : View.VISIBLE);
		voiceBtn.setText(voice ? R.string.view_chat_keyboard : R.string.view_chat_voice);
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.chat_component_view_voice_btn) {
				// The new mode is the opposite of the current one, read from whether the
				// hold-to-talk button is showing. Both panels and the container close before
				// switching.
				boolean voice = sendAudioBtn.getVisibility() != View.VISIBLE;
				showOrHideRichLayout(0, false);
				showOrHideRichLayout(1, false);
				hideAutoView();
				setVoiceMode(voice);
				if (voice) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(mBottomSendEdit.getWindowToken(), 0);
					}
				}
			} else if (id == R.id.chat_component_view_emotion_btn || id == R.id.chat_component_view_more_btn) {
				// A second tap on the button of the panel already open closes that panel and the
				// container. Any other tap opens the requested panel.
				int which = id == R.id.chat_component_view_emotion_btn ? 0 : 1;
				View panel = which == 0 ? emotionLy : moreLy;
				if (autoHeightLy.getVisibility() == View.VISIBLE && panel.getVisibility() == View.VISIBLE) {
					showOrHideRichLayout(which, false);
					hideAutoView();
				} else {
					showOrHideRichLayout(which, true);
				}
			} else if (id == R.id.chat_component_view_tab_emoji || id == R.id.chat_component_view_tab_dyemotion) {
				boolean dynamic = id == R.id.chat_component_view_tab_dyemotion;
				// These tabs switch inside panel 0 between the static emoji pager and the dynamic
				// emotion grid.
				dyEmotionGrid.setVisibility(dynamic ? View.VISIBLE : View.GONE);
				emojiPager.setVisibility(dynamic ? View.GONE : View.VISIBLE);
			} else if (listener == null) {
				// The ids above work without a listener. The remaining buttons only forward to it,
				// so they do nothing while none is set.
				return;
			} else if (id == R.id.chat_component_view_send_btn) {
				listener.onSendBtnListener();
			} else if (id == R.id.chat_component_view_tab_add) {
				listener.onAddEmotionListener();
			} else if (id == R.id.chat_component_view_photo_btn) {
				listener.onSendPicListener();
			} else if (id == R.id.chat_component_view_camera_btn) {
				listener.onTakePhotoListener();
			} else if (id == R.id.chat_component_view_location_btn) {
				listener.onSendGeoListener();
			}
		}
	};
}
