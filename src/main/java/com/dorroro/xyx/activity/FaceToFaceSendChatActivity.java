/*
 * Lets the user key a four-digit group code on an on-screen pad to join a face-to-face group chat.
 * The pad grid and the four-slot display grid use the same inner adapter class over two arrays.
 * Taps fill the slots in strs, and when the fourth slot fills, the code goes to
 * PasswordIntoGroupChatActivity with request code 1. That screen's result either clears the slots
 * or closes this one.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

/**
 * 面对面多人聊天
 */
public class FaceToFaceSendChatActivity extends BaseActivity {

    /**
     * Twelve pad keys in grid order; index 9 is the dot and index 11 the clear key, which the
     * click listener relies on.
     */
    private static String[] numbers = new String[]{"1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            ".", "0", "x",
    };
    /**
     * Four code slots, shared by reference with myAdapter so writes show after
     * notifyDataSetChanged; an empty string marks a free slot.
     */
    private String[] strs = new String[]{"", "", "", ""};
    private GridView gvNumbers;
    private GridView gvTables;
    private MyAdapter myAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.face_toface_sendchat_activity);
        gvNumbers = (GridView) findViewById(R.id.gv_face_toface_sendchat_number);
        gvTables = (GridView) findViewById(R.id.gv_face_toface_sendchat);

        initTitleBar();
        myAdapter = this.new MyAdapter(strs);
        gvNumbers.setAdapter(myAdapter);
        MyAdapter adapter = this.new MyAdapter(numbers);
        gvTables.setAdapter(adapter);
        gvTables.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 9 为"."不处理，11 为"x"清空输入
                if (position != 11 && position != 9) {
                    // Digit keys pass their label, not their position, so position 10 enters 0.
                    ergodicArray(numbers[position]);
                } else if (position == 11) {
                    resetArray();
                }
            }
        });
    }

    /**
     * 组合成群组密码了
     */
    private String getGroupPassword(String[] strs) {
        // Joins the slots in order, so slots 1, 2, 3, 4 give 1234.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            sb.append(strs[i]);
        }
        return sb.toString();
    }

    // 把输入的数字填入第一个空位,填满后进入群组
    public void ergodicArray(String position) {
        // Fills only the first free slot; once all four hold digits, further taps change nothing
        // until resetArray runs.
        for (int i = 0; i < strs.length; i++) {
            if (strs[i] == "") {
                strs[i] = position;
                // Filling the last slot completes the code: keys 1, 2, 3, 4 send group_password
                // 1234.
                if (i == strs.length - 1) {
                    //去群组弹出窗的页面显示的形式进入群组
                    Intent intent = new Intent(ct, PasswordIntoGroupChatActivity.class);
                    intent.putExtra("group_password", getGroupPassword(strs));
                    startActivityForResult(intent, 1);
                }
                break;
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    // 数组的元素全部赋值为空
    public void resetArray() {

        for (int i = strs.length - 1; i >= 0; i--) {
            if (strs[i] != "") {
                strs[i] = "";
            }
        }
        myAdapter.notifyDataSetChanged();

    }

    class MyAdapter extends BaseAdapter {
        private String[] strs;

        public MyAdapter(String[] strs) {
            this.strs = strs;
        }

        @Override
        public int getCount() {
            return strs.length;
        }

        @Override
        public Object getItem(int position) {
            return strs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The array length decides the cell type: the four-slot display gets code cells, and
            // the twelve-key pad gets key cells, with the dot and x keys on a grey background.
            if (strs.length < 5) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ct).inflate(
                            R.layout.item_face_toface_sendchat_code, null);
                }
                TextView tvCode = (TextView) convertView.findViewById(R.id.tv_face_toface_code);
                tvCode.setText(strs[position]);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ct).inflate(R.layout.item_face_toface_sendchat_table, null);
                }
                TextView mTextView = (TextView) convertView.findViewById(R.id.tv_face_toface_table);
                if (".".equals(strs[position]) || "x".equalsIgnoreCase(strs[position])) {
                    mTextView.setBackgroundColor(Color.parseColor("#e0e0e0"));
                }
                mTextView.setText(strs[position]);
            }
            return convertView;
        }

    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        tvTitleName.setText("面对面多人聊天组");
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {
    }


    @Override
    protected void processClick(View v) {

    }

    //密码进群页面返回: 0 清空输入, 1 关闭当前页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Any other result code leaves the slots as they are.
                if (resultCode == 0) {
                    resetArray();

                } else if (resultCode == 1) {
                    finishCurrentActivity(this);

                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
