/*
 * Builds the chat input bar in code. A row holds the switch button, text field, face, function and
 * send buttons, above a 220dp frame that shows either the face panel (face grid plus category
 * strip) or the function grid. togglePanel and hidePanel keep the frame and its two children in
 * step so at most one panel shows, and opening or closing input areas asks the listener to refresh
 * the chat list. Small faces are inserted as markers and drawn through ExpressionUtil, while other
 * faces and function taps go straight to the listener.
 */
package com.dorroro.xyx.activity.awcl;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面底部的输入栏：文本输入、表情面板、功能面板（视频/照片/名片）和切换聊天按钮。
 * 用户的每个操作都通过 OnOperationListener 交给宿主处理。
 *
 * 小表情（资源名以 f0 开头）以 "&lt;#face#&gt;名称&lt;##face#&gt;" 的标记插入输入框，随文字作为图文发送；
 * 其他分类的大表情点击后直接作为表情消息发送。
 */
public class MessageInputToolBox extends LinearLayout {

    /** 插入输入框的小表情的名称前缀 */
    private static final String SMALL_FACE_PREFIX = "f0";
    /** 小表情标记的匹配规则，与 MessageAdapter 显示图文时一致 */
    private static final String SMALL_FACE_PATTEN = "<#face#>f0[0-9]{2}<##face#>";

    private Context ct;
    /**
     * May stay null; every callback in this class checks it before calling.
     */
    private OnOperationListener onOperationListener;

    private Button btnSwitch;
    private EditText etContent;
    private Button btnFace;
    private Button btnFunction;
    private Button btnSend;

    private FrameLayout flPanel;
    private LinearLayout llFacePanel;
    private GridView gvFaces;
    private GridView gvFaceCategroy;
    private GridView gvFunctions;

    /**
     * Keyed by category icon resource id; each value lists drawable names that FaceAdapter looks
     * up by name.
     */
    private Map<Integer, ArrayList<String>> faceData;
    /**
     * Sets the order of the category strip; position i reads faceData under the key
     * faceCategroyIcons[i].
     */
    private int[] faceCategroyIcons;
    private FaceCategroyAdapter faceCategroyAdapter;
    private FaceAdapter faceAdapter;
    /**
     * Starts as an empty list so FunctionAdapter can count it before setFunctionData is called.
     */
    private List<Option> functionData = new ArrayList<>();
    private FunctionAdapter functionAdapter;

    public MessageInputToolBox(Context context) {
        this(context, null);
    }

    public MessageInputToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ct = context;
        initView();
    }

    /**
     * Converts dp to pixels for the current screen; for example dp(40) is 80 at density 2.0.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));

        // 输入行
        LinearLayout llInput = new LinearLayout(ct);
        llInput.setOrientation(HORIZONTAL);
        llInput.setGravity(Gravity.CENTER_VERTICAL);
        llInput.setPadding(dp(4), dp(4), dp(4), dp(4));

        btnSwitch = newButton("切换");
        // Hidden until setSwitchButton is called.
        btnSwitch.setVisibility(GONE);
        llInput.addView(btnSwitch);

        etContent = new EditText(ct);
        etContent.setMaxLines(4);
        // Width 0 with weight 1 lets the text field take all the width the buttons leave.
        LayoutParams etParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        llInput.addView(etContent, etParams);

        btnFace = newButton("表情");
        llInput.addView(btnFace);
        btnFunction = newButton("+");
        llInput.addView(btnFunction);
        btnSend = newButton("发送");
        // Send starts hidden because the field starts empty; afterTextChanged swaps it with the +
        // button.
        btnSend.setVisibility(GONE);
        llInput.addView(btnSend);

        addView(llInput, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 表情、功能面板
        flPanel = new FrameLayout(ct);
        // The panel frame starts hidden; togglePanel shows it with one child visible.
        flPanel.setVisibility(GONE);

        llFacePanel = new LinearLayout(ct);
        llFacePanel.setOrientation(VERTICAL);
        gvFaces = new GridView(ct);
        gvFaces.setNumColumns(7);
        gvFaces.setVerticalSpacing(dp(4));
        // Weight 1 with height 0 gives the face grid the height left after the 40dp category
        // strip.
        llFacePanel.addView(gvFaces, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        gvFaceCategroy = new GridView(ct);
        gvFaceCategroy.setBackgroundColor(Color.WHITE);
        llFacePanel.addView(gvFaceCategroy, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        llFacePanel.setVisibility(GONE);
        flPanel.addView(llFacePanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        gvFunctions = new GridView(ct);
        gvFunctions.setNumColumns(4);
        gvFunctions.setVerticalSpacing(dp(8));
        gvFunctions.setPadding(dp(8), dp(8), dp(8), dp(8));
        gvFunctions.setVisibility(GONE);
        flPanel.addView(gvFunctions, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(flPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        // Adapters are attached before initListener, so the click handlers always find an adapter
        // to read items from.
        faceAdapter = new FaceAdapter();
        gvFaces.setAdapter(faceAdapter);
        functionAdapter = new FunctionAdapter();
        gvFunctions.setAdapter(functionAdapter);

        initListener();
    }

    private Button newButton(String text) {
        Button button = new Button(ct);
        button.setText(text);
        // Both minimum widths are cleared so each button shrinks to its text plus 8dp side
        // padding.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(dp(8), 0, dp(8), 0);
        return button;
    }

    private void initListener() {
        // 有内容时显示发送键，否则显示功能键
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of spaces counts as empty, so the + button stays visible.
                boolean hasText = !TextUtils.isEmpty(s.toString().trim());
                btnSend.setVisibility(hasText ? VISIBLE : GONE);
                btnFunction.setVisibility(hasText ? GONE : VISIBLE);
            }
        });
        // The click listener covers taps while the field already has focus, when the focus
        // listener below does not fire; both close the panel so it and the keyboard do not show
        // together.
        etContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
                notifyUpdateChatList();
            }
        });
        etContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hidePanel();
                    notifyUpdateChatList();
                }
            }
        });

        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                // Text made only of spaces is not sent and stays in the field. Otherwise the
                // untrimmed text is handed to send and the field is cleared, which swaps the +
                // button back in.
                if (TextUtils.isEmpty(content.trim())) {
                    return;
                }
                if (onOperationListener != null) {
                    onOperationListener.send(content);
                }
                etContent.setText("");
            }
        });

        btnFace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The face and function buttons pass the two panels in opposite order, so each
                // opens its own panel and hides the other.
                togglePanel(llFacePanel, gvFunctions);
            }
        });

        btnFunction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(gvFunctions, llFacePanel);
            }
        });

        btnSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperationListener != null) {
                    onOperationListener.openPopupWindow(v);
                }
            }
        });

        gvFaceCategroy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFaceCategroy(position);
            }
        });

        gvFaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) faceAdapter.getItem(position);
                // The name prefix decides the path: names starting with "f0" go into the text as
                // markers, all others are handed to the listener as a face message.
                if (name.startsWith(SMALL_FACE_PREFIX)) {
                    // 小表情插入到输入框光标处，并显示成图片
                    String face = ExpressionUtil.FACE_START + name + ExpressionUtil.FACE_END;
                    // getSelectionStart is -1 when the field has no cursor; clamping to 0 inserts
                    // the marker at the start.
                    int index = Math.max(etContent.getSelectionStart(), 0);
                    Editable editable = etContent.getText();
                    editable.insert(index, face);
                    // The target cursor is computed before setText, which resets the selection.
                    // For example, with the cursor at 3 and the 21-character marker
                    // "<#face#>f012<##face#>", the cursor ends at 24.
                    int selection = index + face.length();
                    // The whole text is rendered again, so images are reapplied to every marker in
                    // the field, earlier ones included.
                    etContent.setText(ExpressionUtil.getExpressionString(ct, editable.toString(), SMALL_FACE_PATTEN));
                    etContent.setSelection(Math.min(selection, etContent.getText().length()));
                } else if (onOperationListener != null) {
                    // 大表情直接发送
                    onOperationListener.selectedFace(name);
                }
            }
        });

        gvFunctions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperationListener != null) {
                    onOperationListener.selectedFuncation(position);
                }
            }
        });
    }

    /**
     * 显示 show 面板并隐藏 other；show 已显示时收起面板
     */
    private void togglePanel(View show, View other) {
        // It closes only when the same panel is already open; tapping the other button switches
        // panels instead.
        if (flPanel.getVisibility() == VISIBLE && show.getVisibility() == VISIBLE) {
            hidePanel();
            return;
        }
        // The keyboard is hidden before the panel appears, so the two never share the screen.
        hideKeyboard();
        other.setVisibility(GONE);
        show.setVisibility(VISIBLE);
        flPanel.setVisibility(VISIBLE);
        notifyUpdateChatList();
    }

    /**
     * The frame and both children are hidden, so the next togglePanel starts with no child
     * visible.
     */
    private void hidePanel() {
        flPanel.setVisibility(GONE);
        llFacePanel.setVisibility(GONE);
        gvFunctions.setVisibility(GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }
    }

    private void notifyUpdateChatList() {
        if (onOperationListener != null) {
            onOperationListener.updateChatList();
        }
    }

    private void showFaceCategroy(int position) {
        // Positions outside the categories, or no categories at all, are ignored.
        if (faceCategroyIcons == null || position < 0 || position >= faceCategroyIcons.length) {
            return;
        }
        faceCategroyAdapter.setSelectedPosition(position);
        // A category missing from the map gives null, which FaceAdapter turns into an empty grid.
        ArrayList<String> faces = faceData == null ? null : faceData.get(faceCategroyIcons[position]);
        faceAdapter.setFaces(faces);
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * @param faceData          分类图标 id -> 该分类的表情资源名
     * @param faceCategroyIcons 分类图标的显示顺序
     */
    public void setFaceData(Map<Integer, ArrayList<String>> faceData, int[] faceCategroyIcons) {
        this.faceData = faceData;
        this.faceCategroyIcons = faceCategroyIcons == null ? new int[0] : faceCategroyIcons;
        // A new category adapter is built on each call, so the highlight restarts at the first
        // category.
        faceCategroyAdapter = new FaceCategroyAdapter(ct, this.faceCategroyIcons);
        // One column per category puts the whole strip in a single row, and there is at least one
        // column even with no categories.
        gvFaceCategroy.setNumColumns(Math.max(this.faceCategroyIcons.length, 1));
        gvFaceCategroy.setAdapter(faceCategroyAdapter);
        // With no categories showFaceCategroy returns at once and the face grid keeps whatever it
        // showed before.
        showFaceCategroy(0);
    }

    public void setFunctionData(List<Option> functionData) {
        // A null list becomes an empty one, and the grid is told to redraw from it.
        this.functionData = functionData == null ? new ArrayList<Option>() : functionData;
        functionAdapter.notifyDataSetChanged();
    }

    /**
     * 显示切换聊天的按钮（点击时通过 openPopupWindow 交给宿主弹出切换列表）
     */
    public void setSwitchButton() {
        btnSwitch.setVisibility(VISIBLE);
    }

    /**
     * 收起表情、功能面板和软键盘
     */
    public void hide() {
        hidePanel();
        hideKeyboard();
    }

    /**
     * 当前分类的表情网格
     */
    private class FaceAdapter extends BaseAdapter {
        private List<String> faces = new ArrayList<>();

        void setFaces(List<String> faces) {
            // A null list becomes an empty one, so getCount returns zero.
            this.faces = faces == null ? new ArrayList<String>() : faces;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return faces.size();
        }

        @Override
        public Object getItem(int position) {
            return faces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = new TextView(ct);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(40)));
            }
            String name = faces.get(position);
            // 表情资源按名称查找，与 MessageAdapter 显示表情消息一致；找不到资源时显示名称
            int resId = ct.getResources().getIdentifier(name, "drawable", ct.getPackageName());
            if (resId != 0) {
                // Text and drawable are both reset in each branch because cells are recycled
                // between faces.
                textView.setText("");
                textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
            } else {
                textView.setText(name);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return textView;
        }
    }

    /**
     * 功能键网格
     */
    private class FunctionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return functionData.size();
        }

        @Override
        public Object getItem(int position) {
            return functionData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = new TextView(ct);
                textView.setGravity(Gravity.CENTER);
                textView.setCompoundDrawablePadding(dp(4));
            }
            Option option = functionData.get(position);
            textView.setText(option.getName());
            // The option's drawable is drawn above its name.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, option.getIconDrawable(), null, null);
            return textView;
        }
    }
}
