/*
 * Stand-in for me.kareluo.ui.OptionMenuView of the kareluo popup-menu library (not served by any registry):
 * a row of option items; a click on an item calls OnOptionMenuClickListener with its position and menu.
 */
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionMenuView extends LinearLayout {

    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }

    private List<OptionMenu> optionMenus = new ArrayList<>();
    private OnOptionMenuClickListener onOptionMenuClickListener;

    public OptionMenuView(Context context) {
        this(context, null);
    }

    public OptionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#E6333333"));
    }

    public void setOptionMenus(List<OptionMenu> menus) {
        optionMenus = menus == null ? new ArrayList<OptionMenu>() : new ArrayList<>(menus);
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < optionMenus.size(); i++) {
            final int position = i;
            final OptionMenu menu = optionMenus.get(i);
            TextView item = new TextView(getContext());
            item.setText(menu.getTitle());
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOptionMenuClickListener != null) {
                        onOptionMenuClickListener.onOptionMenuClick(position, menu);
                    }
                }
            });
            addView(item);
        }
    }

    public List<OptionMenu> getOptionMenus() {
        return optionMenus;
    }

    public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
        this.onOptionMenuClickListener = listener;
    }
}
